/*
 * Shows one status tab of a paged score log in a pull-to-refresh list, loaded with the
 * "uc_score_log" request. Every load goes through getServerData with a page number: first display,
 * becoming the visible tab, pull-down, pull-up and a tap to retry. Its callbacks update
 * pageNumber, currentPageNumber and mPageFinish, which the refresh listener reads to choose the
 * next request. The callbacks also swap a placeholder view in and out of mllMax at index 0, so a
 * child count of two is taken to mean the placeholder is showing.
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
import com.zennotro.adapter.IntegralAdapter;
import com.zennotro.entity.LogDataEntity;
import com.zennotro.entity.LogEntitiy;
import com.zennotro.entity.RechargeLogEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Paged log list for one status tab; the tab index comes from the "com.zennotro.LOG_title" argument
 * and picks the status sent to the server.
 */
@ContentView(value = R.layout.fragment_integral)
public class FragmentRecharge extends BaseFragment {
    /**
     * Built once and reused, so the list rows and the paging state survive when the host drops and
     * recreates this fragment's view.
     */
    private View view;
    @ViewInject(value = R.id.lv_fragment_integral)
    private PullToRefreshListView mListView;
    /**
     * Holds the list as its only child until a placeholder is inserted at index 0. The callbacks
     * compare its child count with 2 to tell which state it is in.
     */
    @ViewInject(value = R.id.ll_fragment_integral_max)
    private LinearLayout mllMax;
    //分页处理
    private int pageSize = 10;
    /**
     * Last page that loaded successfully. Pull-up asks for the one after it, and pull-down resets
     * it to 1.
     */
    private int pageNumber = 1;
    /**
     * Set once a page returns fewer than pageSize rows. While it is true, pull-up sends no
     * request.
     */
    private boolean mPageFinish = false;
    private IntegralAdapter integralAdapter;
    List<LogDataEntity> rechargeLogEntityList = new ArrayList<>();
    /**
     * Tab index from the arguments. Values 0, 1 and 2 map to status "1", "2" and "3", and getInt
     * yields 0 when the key is missing.
     */
    private int currentItem;
    /**
     * Page whose rows were last appended, kept so that a repeated answer for the same page can be
     * dropped; 0 means nothing has loaded yet.
     */
    private int currentPageNumber = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view and wires it up; later calls hand back the same
        // instance.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            // mListView is used right after this, so it relies on the base call having filled the
            // @ViewInject fields.
            currentItem = getArguments().getInt("com.zennotro.LOG_title");
            setupView();
            addListener();
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before being returned; re-adding it otherwise would throw.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public void setupView() {
        mllMax = (LinearLayout) view.findViewById(R.id.ll_fragment_integral_max);
        integralAdapter = new IntegralAdapter(getActivity(), rechargeLogEntityList);
        mListView.setAdapter(integralAdapter);
    }

    public void addListener() {
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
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
                    // No request is sent on this path to end the loading indicator, so it is
                    // closed after one second.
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
        // isVisible() is false until the view is attached and shown, so this covers switching to a
        // tab that is already built. The first load is left to onActivityCreated.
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
     * Builds the request for the given page and, on a reply, replaces or appends rows. The
     * parameter shadows the field, which is updated only after a non-empty page arrives.
     */
    private void getServerData(final int pageNumber) {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "uc_score_log");
            // With no stored uid, org.json drops the key instead of writing null.
            map.put("uid", PreferenceUtils.getString("uid", null));
            // Any other tab index sends no status at all.
            if (currentItem==0){
                map.put("status", "1");
            }else if (1==currentItem){
                map.put("status", "2");
            }else if (2==currentItem){
                map.put("status", "3");
            }
            map.put("page", "" + pageNumber);
            new HttpPost<GsonObjModel<LogEntitiy>>(map, getActivity(), false) {

                @Override
                public void onParseNullInfo(String result) {
                    super.onParseNullInfo(result);
                    //info为null时会走 提示：没有数据
                    if (1 == pageNumber && rechargeLogEntityList.size() != 0) {
                        rechargeLogEntityList.clear();
                    }
                    if (rechargeLogEntityList.size() == 0) {
                        // Removes a placeholder left at index 0 before adding it again, so at most
                        // one is kept.
                        if (mllMax.getChildCount() > 1) {
                            mllMax.removeViewAt(0);
                        }
                        mllMax.addView(nullView, 0);
                        mListView.setVisibility(View.GONE);
                        mTvDataNull.setText("没有日志");
                    } else {
                        // An empty answer to a later page means the end was reached, and the rows
                        // stay shown.
                        if (mListView.isRefreshing()) {
                            Toast.makeText(getActivity(), "列表已全部加载", Toast.LENGTH_SHORT).show();
                            mListView.onRefreshComplete();
                        }
                    }
                }

                @Override
                public void onErrorWIFI() {
                    super.onErrorWIFI();
                    // With nothing shown yet, the placeholder takes over and a tap anywhere in
                    // mllMax retries the same page. Otherwise the existing rows stay and only a
                    // toast is shown.
                    if (integralAdapter.getCount() == 0) {
                        // Fewer than two children means no placeholder is present yet, which stops
                        // repeated failures from inserting a second one.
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
                public void onParseSuccess(GsonObjModel<LogEntitiy> mResponse, String results) {
                    // Removes the placeholder and its retry listener and shows the list again.
                    if (2 == mllMax.getChildCount()) {
                        mllMax.removeViewAt(0);
                        mllMax.setOnClickListener(null);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    mListView.onRefreshComplete();
                    super.onParseSuccess(mResponse, results);
                    LogEntitiy logEntitiy = mResponse.info;
                    RechargeLogEntity rechargeLogEntity = logEntitiy.point_info;
                    List<LogDataEntity> mList = rechargeLogEntity.user_log;
                    // An empty or missing user_log leaves the rows and the paging state unchanged.
                    if (mList != null && mList.size() != 0) {
                        // Counted before any clearing, so the end-of-list check below sees what
                        // the server sent.
                        int receivedCount = mList.size();
                        if (pageNumber == 1) {
                            rechargeLogEntityList.clear();
                        } else {
                            // A repeat of the page already appended adds nothing, such as the
                            // reload from setUserVisibleHint. For example, after page 2 loads, a
                            // second page 2 answer is emptied here and the list keeps its rows.
                            if (currentPageNumber == pageNumber) {
                                mList.clear();
                            }
                        }
                        rechargeLogEntityList.addAll(mList);
                        currentPageNumber = pageNumber;
                        // Qualified to reach the field, since the parameter shares its name.
                        FragmentRecharge.this.pageNumber = pageNumber;
                        // With pageSize 10, a page of 4 rows marks the end, so the next pull-up
                        // only shows the toast.
                        if (receivedCount < pageSize) {
                            mPageFinish = true;
                        }

                        integralAdapter.notifyDataSetChanged();
                        mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + SystemUtil.getUploadtime(getActivity()));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Ends the loading indicator on failure so the list can be pulled again.
                    mListView.onRefreshComplete();
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onParseError(String results) {
                    mListView.onRefreshComplete();
                    super.onParseError(results);
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
