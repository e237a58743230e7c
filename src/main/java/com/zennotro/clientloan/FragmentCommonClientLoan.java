/*
 * Lists ClientLoanEntity items for one of four tabs, chosen by the int argument
 * "com.zennotro.arg", in a pull-to-refresh list paged from the server. A load runs when the
 * fragment becomes visible, when its activity is created while the fragment is visible, when a
 * detail screen returns result code 2, and on each pull down (page 1) or pull up (the next page).
 * getServerData builds a request from the tab and page number. Its callbacks replace or extend
 * clientLoanEntityList and set mPageFinish on a short page, or swap a hint view into mllMax in
 * place of the list. A preference flag forces a reload from page 1, and tapping a row opens one of
 * two detail screens for a result.
 */
package com.zennotro.clientloan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.zennotro.adapter.LoanInfoAdapter;
import com.zennotro.entity.ClientLoanEntity;
import com.zennotro.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 接客管理下已抢单、已买断、已收藏、意向客户的列表
 */
@ContentView(R.layout.fragment_common_clientloan)
@SuppressWarnings("deprecation")
public class FragmentCommonClientLoan extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "FragmentCommonClientLoan";

    @ViewInject(R.id.lv_client_loanlist)
    private PullToRefreshListView mListView;

    @ViewInject(R.id.ll_fragment_commmon_clientloan_max)
    private LinearLayout mllMax;// 提示性布局最大容器

    /**
     * Built once in setupView over clientLoanEntityList; the callbacks change that same list and
     * then call notifyDataSetChanged.
     */
    private LoanInfoAdapter loanInfoAdapter;
    /**
     * This root view is cached so that later onCreateView calls reuse it, and the list keeps its
     * rows.
     */
    private View view;
    private ArrayList<ClientLoanEntity> clientLoanEntityList = new ArrayList<>();
    private int currentItem;// 哪一个页卡 0已抢单，1已买断，2已收藏，3意向客户
    /**
     * Used only to detect the last page: a response with fewer than 10 items sets mPageFinish. The
     * request itself sends no size.
     */
    private int pageSize = 10;// 此页面下每次请求的数量
    /**
     * onParseSuccess moves this field forward only after a page that returned items. Pull down and
     * the reload flag reset it to 1.
     */
    private int pageNumber = 1;// 页数
    private boolean mPageFinish = false;// 最后一页的默认是false，最后一页为true
    public static final String TO_UPDATE_GENDAN_DATA = "com.zennotro.TO_UPDATE_GENDAN_DATA";// 判断是否需要刷新数据
    public static final String YI_QIANGDAN_IS_MAIDUAN = "com.zennotro.YI_QIANGDAN_IS_MAIDUAN";// 该客户是否已被买断
    /**
     * Records the last page that returned items. A later response for the same page, when that
     * page is not 1, is dropped so its rows are not added twice.
     */
    private int currentPageNumber = 0;// 当前页数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Only the first call inflates the view and wires it up; every later call returns the
        // cached view.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            // getArguments() must not be null, so the fragment has to be created with arguments.
            // If the key is absent the tab is 0.
            currentItem = getArguments().getInt("com.zennotro.arg");
            setupView();
            addListener();
        }
        // A cached view can still be attached to its previous container, and Android throws if a
        // view that has a parent is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public void setupView() {
        // The tab index is shifted by 1, the same 1-to-4 value that startDetailUI sends as
        // "com.zennotro.TAB_TO_DETAIL".
        loanInfoAdapter = new LoanInfoAdapter(getActivity(), clientLoanEntityList, currentItem + 1);
        mListView.setAdapter(loanInfoAdapter);
    }

    @SuppressWarnings("unchecked")
    public void addListener() {
        // 设置拉动监听
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull down reloads page 1, and pull up asks for the next page.
        mListView.setOnItemClickListener(this);
        // 设置'上拉加载时'的加载标签.
        mListView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "最后加载时间:" + SystemUtil.getUploadtime(getActivity()));
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 clears the list on success, so a pull down replaces the rows instead of
                // adding to them.
                pageNumber = 1;
                mPageFinish = false;
                getServerData(pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After the last page no request is sent; the delayed call ends the pull animation
                // one second later.
                if (mPageFinish) {
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            loanInfoAdapter.notifyDataSetChanged();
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the view exists, which also keeps loanInfoAdapter from being
        // used before setupView; onActivityCreated covers the first load in that case.
        if (isVisibleToUser && isVisible()) {
            // When the flag is set, the list is emptied and loaded again from page 1. The flag is
            // then cleared so later calls only request the current page.
            if (PreferenceUtils.getBool(TO_UPDATE_GENDAN_DATA, false)) {
                pageNumber = 1;
                clientLoanEntityList.clear();
                loanInfoAdapter.notifyDataSetChanged();
                PreferenceUtils.putBool(TO_UPDATE_GENDAN_DATA, false);
            }
            // If this page is 1 the response replaces the list; a later page that was already
            // loaded comes back and is dropped.
            getServerData(pageNumber);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Handles a fragment that was marked visible before its view and adapter existed.
        if (getUserVisibleHint()) {
            if (PreferenceUtils.getBool(TO_UPDATE_GENDAN_DATA, false)) {
                pageNumber = 1;
                clientLoanEntityList.clear();
                loanInfoAdapter.notifyDataSetChanged();
                PreferenceUtils.putBool(TO_UPDATE_GENDAN_DATA, false);
            }
            getServerData(pageNumber);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only tab 0 reacts to this flag. It is cleared before page 1 is reloaded, so it triggers
        // a single reload.
        if (currentItem == 0 && PreferenceUtils.getBool("com.zennotro.TUIKUAN_UPDATE", false)) {
            PreferenceUtils.putBool("com.zennotro.TUIKUAN_UPDATE", false);
            getServerData(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 获取服务器数据
    private void getServerData(final int pageNumber) {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "dkresumelist_n");
            map.put("uid", PreferenceUtils.getString("uid", null));
            // Tab 3 sends type "2" and no x_status. Tabs 0 to 2 send type "1" with their own
            // x_status.
            if (3 == currentItem) {// 意向客户
                map.put("type", "2");
            } else {
                map.put("type", "1");
                if (2 == currentItem) {// 已收藏
                    map.put("x_status", "5");
                } else if (currentItem == 0) {// 已抢单
                    map.put("x_status", "2");
                } else if (1 == currentItem) {// 已买断
                    map.put("x_status", "3");
                }
            }
            // The page number is sent as a string, for example "2".
            map.put("page", pageNumber + "");

            new HttpPost<GsonObjModel<List<ClientLoanEntity>>>(map, getActivity(), false) {

                @Override
                public void onParseNullInfo(String result) {
                    super.onParseNullInfo(result);
                    // An empty page 1 means the server has no rows at all, so any old rows are
                    // cleared.
                    if (1 == pageNumber) {
                        if (clientLoanEntityList.size() != 0) {
                            clientLoanEntityList.clear();
                        }
                    }
                    if (clientLoanEntityList.size() == 0) {
                        // At most one hint view sits at index 0 of mllMax: an older one is removed
                        // before the hint is added again and the list is hidden.
                        if (mllMax.getChildCount() > 1) {
                            mllMax.removeViewAt(0);
                        }
                        mllMax.addView(nullView, 0);
                        mListView.setVisibility(View.GONE);
                        if (currentItem == 0) {
                            mTvDataNull.setText("您暂时还没有抢单~");
                        } else if (1 == currentItem) {
                            mTvDataNull.setText("您尚未买断过信息~");
                        } else if (2 == currentItem) {
                            mTvDataNull.setText("您暂时还没有收藏过信息~");
                        } else if (3 == currentItem) {
                            mTvDataNull.setText("暂时还没有借款人向您的产品提交贷款申请~");
                        }
                    } else {// 已有数据时，说明已加载到最后一页
                        // An empty later page after rows are already shown only ends the pull-up
                        // animation and reports that everything has loaded.
                        if (mListView.isRefreshing()) {
                            Toast.makeText(getActivity(), "列表已全部加载", Toast.LENGTH_SHORT).show();
                            mListView.onRefreshComplete();
                        }
                    }

                }

                @Override
                public void onErrorWIFI() {
                    super.onErrorWIFI();
                    // 判断是第一次请求 or 下拉加载
                    if (loanInfoAdapter.getCount() == 0) {
                        if (mllMax.getChildCount() < 2) {// 如果存在的话就不添加
                            mllMax.addView(nullView, 0);
                            mListView.setVisibility(View.GONE);
                        }
                        // With no rows, a tap on the hint container retries the same page.
                        mllMax.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getServerData(pageNumber);
                            }
                        });
                    } else {
                        // With rows already shown, only a toast appears and the list is kept.
                        Toast.makeText(getActivity(), "请检查网络设置", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onParseSuccess(GsonObjModel<List<ClientLoanEntity>> mResponse,
                        String results) {
                    // 判断提示布局是否存在，如果存在，就把它移除
                    if (2 == mllMax.getChildCount()) {
                        // Two children means the hint view is in front of the list. Removing it
                        // also drops the retry tap and shows the list again.
                        mllMax.removeViewAt(0);
                        mllMax.setOnClickListener(null);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    // The pull animation ends on every successful response, including one with no
                    // items.
                    mListView.onRefreshComplete();
                    super.onParseSuccess(mResponse, results);
                    ArrayList<ClientLoanEntity> clientLoanList = (ArrayList<ClientLoanEntity>) mResponse.info;
                    ArrayList<ClientLoanEntity> LoanList = new ArrayList<ClientLoanEntity>();
                    LoanList.addAll(clientLoanList);

                    if (clientLoanList != null && clientLoanList.size() != 0) {

                        // Page 1 replaces every row, while any other page is added to the end.
                        if (pageNumber == 1) {
                            clientLoanEntityList.clear();
                        } else { // 不等于第一页的第一次加载数据的时候 如果同一页再次加载 就要清空 这一页 这个idea是为了在第一页滚动到底部的时候
                            // 加载不到数据
                            if (currentPageNumber == pageNumber) {
                                clientLoanList.clear();
                            }
                        }
                        clientLoanEntityList.addAll(clientLoanList);
                        // For example, after page 2 returns 10 items the field is 2, and a pull up
                        // asks for page 3. If page 3 returns 4 items they are added, the field
                        // becomes 3, and mPageFinish turns true because 4 is less than 10.
                        currentPageNumber = pageNumber;
                        FragmentCommonClientLoan.this.pageNumber = pageNumber;

                        if (LoanList.size() < pageSize) { // 说明是最后一页 为什么不是clientLoanList.size()
                            // <pageSize
                            // 因为clientLoanList可能已被清空
                            mPageFinish = true;// listview加载到了最后一页
                        }
                        loanInfoAdapter.notifyDataSetChanged();
                        mListView
                                .getLoadingLayoutProxy()
                                .setLastUpdatedLabel(
                                        "最后加载时间:"
                                                + SystemUtil
                                                        .getUploadtime(FragmentCommonClientLoan.this
                                                                .getActivity()));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Both failure callbacks end the pull animation so the list does not stay
                    // stuck in its refreshing state.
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

    /**
     * 当客户的联系状态改变的时候，需要返回服务器，重新拉取客户来刷新listview中的item
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 reloads the list; any other result leaves it as it is.
        if (2 == resultCode) {
            if (PreferenceUtils.getBool(TO_UPDATE_GENDAN_DATA, false)) {
                pageNumber = 1;
                clientLoanEntityList.clear();
                loanInfoAdapter.notifyDataSetChanged();
                PreferenceUtils.putBool(TO_UPDATE_GENDAN_DATA, false);
            }
            getServerData(pageNumber);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (loanInfoAdapter.getCount() != 0) {
            // The clicked position is one more than the list index, so the first row, at position
            // 1, maps to item 0.
            ClientLoanEntity clientLoanEntity = clientLoanEntityList.get(position - 1);
            if (2 == currentItem) { //已收藏
                // On tab 2, a client whose x_s_buy is "1" is not opened, and a toast is shown
                // instead.
                if ("1".equals(clientLoanEntity.x_s_buy)) {
                    Toast.makeText(getActivity(), "此客户已被买断", Toast.LENGTH_SHORT).show();
                } else {
                    startDetailUI(clientLoanEntity);
                }
            } else if (currentItem == 0) { // 已抢单
                // On tab 0, a client whose refund_type is "1" is not opened.
                if ("1".equals(clientLoanEntity.refund_type)) {
                    Toast.makeText(getActivity(), "此单已退款", Toast.LENGTH_SHORT).show();
                } else {
                    startDetailUI(clientLoanEntity);
                }
            } else {
                startDetailUI(clientLoanEntity);
            }
        }
    }

    /**
     * 跳转到客户详情页
     *
     * @param clientLoanEntity 要查看的客户
     */
    private void startDetailUI(ClientLoanEntity clientLoanEntity) {
        Intent intent = null;
        // ident_type "0" opens ClientDetailActivity. Any other value, null included, opens
        // NewClientDetailActivity.
        if ("0".equals(clientLoanEntity.ident_type)) { // 个人
            intent = new Intent(getActivity(), ClientDetailActivity.class);
        } else {
            intent = new Intent(getActivity(), NewClientDetailActivity.class);
        }
        intent.putExtra("TO_CLIENT_DETAIL", clientLoanEntity);
        // The tab is sent as 1 to 4, so tab 2 sends 3.
        intent.putExtra("com.zennotro.TAB_TO_DETAIL", currentItem + 1);
        if (2 == currentItem) { // 如果是已收藏页卡，就要判断是否收藏
            intent.putExtra("TO_JUDGE_COLLECT", true);
        } else {
            intent.putExtra("TO_JUDGE_COLLECT", false);
        }
        if (currentItem == 0) {
            // Only tab 0 passes x_s_buy under this key.
            intent.putExtra(YI_QIANGDAN_IS_MAIDUAN, clientLoanEntity.x_s_buy);
        }
        // Sent with request code 2; onActivityResult reloads only when the detail screen returns
        // result code 2.
        startActivityForResult(intent, 2);
    }
}
