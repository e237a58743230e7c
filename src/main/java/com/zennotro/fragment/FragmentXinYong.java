/*
 * Shows one status tab of a paged card log in a pull-to-refresh list, fetched with the
 * "uc_card_log" request, whose info field is the row list itself. Loads from first display, tab
 * switches, pull-down, pull-up and retry taps all call getServerData with a page number. Its
 * callbacks then update pageNumber, currentPageNumber and mPageFinish, which decide what the next
 * pull asks for. A placeholder view is inserted at index 0 of mllMax for empty or failed loads and
 * removed on success, with a child count of two meaning it is present.
 */
package com.zennotro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.R;
import com.zennotro.adapter.XinYongAdapter;
import com.zennotro.entity.XinYongDataEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Uses the same layout and view ids as the score log tab; only the request action and the shape of
 * the reply differ.
 */
@ContentView(value = R.layout.fragment_integral)
public class FragmentXinYong extends BaseFragment {
    /**
     * Cached across view recreation, so the rows and paging state are kept while this fragment
     * lives.
     */
    private View view;
    @ViewInject(value = R.id.lv_fragment_integral)
    private PullToRefreshListView mListView;
    /**
     * Contains the list alone until a placeholder sits at index 0; every callback tests its child
     * count to know which is showing.
     */
    @ViewInject(value = R.id.ll_fragment_integral_max)
    private LinearLayout mllMax;
    //分页处理
    private int pageSize = 10;
    /**
     * Last page loaded. Pull-down sets it back to 1, and pull-up requests this value plus one.
     */
    private int pageNumber = 1;
    /**
     * Becomes true when a page brings fewer than pageSize rows, and only pull-down clears it.
     */
    private boolean mPageFinish = false;
    private XinYongAdapter integralAdapter;
    List<XinYongDataEntity> rechargeLogEntityList = new ArrayList<>();
    /**
     * Tab index read once from the arguments and mapped to status "1", "2" or "3" for indexes 0 to
     * 2.
     */
    private int currentItem;
    /**
     * Last page appended, compared with each reply so that the same page is not added twice.
     */
    private int currentPageNumber = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls skip setup and return the view built the first time.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            currentItem = getArguments().getInt("com.zennotro.LOG_title");
            setupView();
            addListener();
        }
        // Detaches the cached view from the previous container, since a View with a parent cannot
        // be added to another.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public void setupView() {
        mllMax = (LinearLayout) view.findViewById(R.id.ll_fragment_integral_max);
        integralAdapter = new XinYongAdapter(getActivity(), rechargeLogEntityList);
        mListView.setAdapter(integralAdapter);
    }

    public void addListener() {
        // Allows both directions: pull-down reloads from page 1 and pull-up loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置上次刷新的时间
        mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + SystemUtil.getUploadtime(getActivity()));
        //刷新监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                pageNumber = 1;
                mPageFinish = false;
                getServerData(pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                if (mPageFinish) {
                    // Nothing else will complete the refresh on this path, so the indicator is
                    // closed after a one-second delay.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            integralAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                    Toast.makeText(getActivity(), "列表已全部加载", Toast.LENGTH_SHORT).show();
                } else {
                    // The next page is requested; the page number advances only once that page
                    // loads.
                    getServerData(pageNumber + 1);
                }
            }
        });

    }

    //ViewPager左右切换的时候调用该方法 当Fragment可见的时执行网络请求
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only fires for a tab whose view is already shown; before that, onActivityCreated makes
        // the first request.
        if (isVisibleToUser && isVisible()) {
            getServerData(pageNumber);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    //Fragment创建完成时若可见则执行网络请求
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (getUserVisibleHint()) {
            getServerData(pageNumber);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Requests one page and merges the answer into rechargeLogEntityList. The field pageNumber
     * moves only when a non-empty page is received.
     */
    private void getServerData(final int pageNumber) {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "uc_card_log");
            // If no uid is stored, the null value makes org.json leave the key out.
            map.put("uid", PreferenceUtils.getString("uid", null));
            // Tab indexes outside 0 to 2 send no status field.
            if (currentItem==0){
                map.put("status", "1");
            }else if (1==currentItem){
                map.put("status", "2");
            }else if (2==currentItem){
                map.put("status", "3");
            }
            map.put("page", "" + pageNumber);
            new HttpPost<GsonObjModel<List<XinYongDataEntity>>>(map, getActivity(), false) {

                @Override
                public void onParseNullInfo(String result) {
                    super.onParseNullInfo(result);
                    //info为null时会走 提示：没有数据
                    if (1 == pageNumber && rechargeLogEntityList.size() != 0) {
                        rechargeLogEntityList.clear();
                    }
                    if (rechargeLogEntityList.size() == 0) {
                        // Drops any placeholder already at index 0 so that re-adding it keeps a
                        // single copy.
                        if (mllMax.getChildCount() > 1) {
                            mllMax.removeViewAt(0);
                        }
                        mllMax.addView(nullView, 0);
                        mListView.setVisibility(View.GONE);
                        mTvDataNull.setText("没有日志");
                    } else {
                        // Rows already exist, so an empty later page just ends the list and the
                        // pull.
                        if (mListView.isRefreshing()) {
                            Toast.makeText(getActivity(), "列表已全部加载", Toast.LENGTH_SHORT).show();
                            mListView.onRefreshComplete();
                        }
                    }
                }

                @Override
                public void onErrorWIFI() {
                    super.onErrorWIFI();
                    // When the list is empty, the placeholder is shown and tapping mllMax repeats
                    // the request for this page. When rows exist, they stay and a toast is shown
                    // instead.
                    if (integralAdapter.getCount() == 0) {
                        // Skips the insert if a placeholder is already there.
                        if (mllMax.getChildCount() < 2) {
                            mllMax.addView(nullView, 0);
                            mListView.setVisibility(View.GONE);
                        }
                        mllMax.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getServerData(pageNumber);
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "请检查网络设置", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onParseSuccess(GsonObjModel<List<XinYongDataEntity>> mResponse, String results) {
                    // Two children means the placeholder is in place, so it is removed along with
                    // its retry listener and the list is shown.
                    if (2 == mllMax.getChildCount()) {
                        mllMax.removeViewAt(0);
                        mllMax.setOnClickListener(null);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    mListView.onRefreshComplete();
                    super.onParseSuccess(mResponse, results);

                    List<XinYongDataEntity> mList = mResponse.info;
                    // A null or empty info list changes neither the rows nor the paging fields.
                    if (mList != null && mList.size() != 0) {
                        // Taken before the list may be cleared, so the end test below counts the
                        // rows the server sent.
                        int receivedCount = mList.size();
                        if (pageNumber == 1) {
                            rechargeLogEntityList.clear();
                        } else {
                            // The same page arriving twice is discarded. For example, becoming
                            // visible again after page 3 loaded re-requests page 3, and that
                            // answer appends nothing.
                            if (currentPageNumber == pageNumber) {
                                mList.clear();
                            }
                        }
                        rechargeLogEntityList.addAll(mList);
                        currentPageNumber = pageNumber;
                        // Updates the field rather than the shadowing parameter.
                        FragmentXinYong.this.pageNumber = pageNumber;
                        // Fewer than pageSize (10) rows, for example 7, means no further page
                        // exists.
                        if (receivedCount < pageSize) {
                            mPageFinish = true;
                        }

                        integralAdapter.notifyDataSetChanged();
                        mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + SystemUtil.getUploadtime(getActivity()));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Closes the indicator after a failed request so another pull is possible.
                    mListView.onRefreshComplete();
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onParseError(String results) {
                    // A reply that cannot be parsed also ends the pull.
                    mListView.onRefreshComplete();
                    super.onParseError(results);
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
