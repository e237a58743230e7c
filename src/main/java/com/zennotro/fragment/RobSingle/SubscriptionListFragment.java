/*
 * Shows the subscription order list as a pull-to-refresh list that pages through the server's
 * matches and switches between the list, a hint panel and an empty-state placeholder, depending on
 * the VIP, subscription-started and push-open flags that come back with each reply.
 * getServerListData is the single loader. It is called on visibility changes, on onStart when this
 * page is the ViewPager's current item, on pull gestures, on network-error retries and after
 * updateState changes the push state. Each reply writes the shared paging fields and status flags
 * that onClick reads later to decide which dialog, popup or activity to open.
 */
package com.zennotro.fragment.RobSingle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zalvidex.commonbase.view.MyAlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.R;
import com.zennotro.activity.BuyRechargeMealActivity;
import com.zennotro.activity.WebviewActivity;
import com.zennotro.adapter.LoanInfoAdapter;
import com.zennotro.clientloan.ClientDetailActivity;
import com.zennotro.clientloan.NewClientDetailActivity;
import com.zennotro.entity.ClientLoanEntity;
import com.zennotro.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 接单==订阅的fragment
 */
@ContentView(R.layout.fragment_subscription)
@SuppressLint("ValidFragment")
public class SubscriptionListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "SubscriptionListFragment";
    @ViewInject(R.id.btn_fragment_subscription)
    private Button mBtnStartSubscription;//开始订阅按钮
    @ViewInject(R.id.ll_fragment_second_style)
    private LinearLayout mllState;//订阅状态--切换
    @ViewInject(R.id.tv_fragment_second_style)
    private TextView mTvState;
    @ViewInject(R.id.tv_fragment_second_line)
    private TextView mTvHengLine;
    @ViewInject(R.id.fl_fragment_subscription_list)
    private FrameLayout mFrameLayoutList;
    @ViewInject(R.id.lv_fragment_subscription)
    private PullToRefreshListView mListView;
    /**
     * mllMax normally holds three children; the empty or offline placeholder is inserted at index
     * 3, so a child count of 4 means the placeholder is currently showing.
     */
    @ViewInject(R.id.fl_fragment_subscription_hint)//提示
    private FrameLayout mFlHint;
    private LinearLayout mllCondition;//条件
    @ViewInject(R.id.ll_fragment_subscription_shuoming)//说明
    private LinearLayout mllShuoMing;
    @ViewInject(R.id.ll_fragment_subscription_max)//提示层所在的layout
    private LinearLayout mllMax;

    //订阅说明的url
    public String shuomingUrl = "http://wap.subscription.example/index.php?module=member&controller=notice&action=subscribe";

    /**
     * Caches the inflated root so that the ViewPager rebuilding this fragment's view reuses the
     * same view, with its listeners and adapter, instead of inflating it again.
     */
    private View view;
    //pop窗口
    private PopupWindow mPopupWindow;
    private LoanInfoAdapter loanInfoAdapter;
    /**
     * The list the adapter reads from; each change to it must be followed by notifyDataSetChanged
     * for the ListView to show it.
     */
    private ArrayList<ClientLoanEntity> clientLoanEntityList = new ArrayList<>();

    /**
     * A reply with fewer rows than this marks the list as complete. For example, 7 rows sets
     * mPageFinish, while exactly 10 rows lets the next pull-up ask for another page.
     */
    private int pageSize = 10;//默认分页大小为10
    private int pageNumber = 1;//默认第一页
    private boolean mPageFinish = false;//是否已加载全部
    /**
     * The last page whose rows were appended; the success handler compares it with the incoming
     * page number so that a repeated request for the same page does not add its rows twice.
     */
    private int currentPageNumber = 0;//当前页数

    /**
     * Sent with every request and replaced from each reply that has rows; it stays empty until the
     * first such reply.
     */
    private String maxid = "";//item最大的id
    /**
     * The three flags hold the server's string values; "-1" means no reply has set them yet, and
     * onClick treats that state as "do nothing".
     */
    private String is_vip = "-1";
    private String is_start = "-1";
    private String is_open = "-1";
    //popwindow视图
    private View mpicView;
    private LinearLayout mpopupBottom;
    private TextView mpopupStart;
    private TextView mpopupStop;

    /**
     * Only read in onStart, where page index 1 of this pager is taken to be this fragment.
     */
    private ViewPager viewPager;

    @Nullable
    @Override/*创建这个fragment的视图时调用*/
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and listener wiring run once per cached view; later calls return the same
        // instance.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            /**初始化View*/
            setupView();
            /**
             * 为各个View添加监听
             */
            addListener();
        }
        // A View can have only one parent, so the cached root is detached from its previous
        // container before being returned; adding it again while still attached would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public SubscriptionListFragment(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private void setupView() {
        //条件
        mllCondition = (LinearLayout) view.findViewById(R.id.ll_fragment_subscription_condition);
        // The adapter is handed the field list itself, so clearing or appending to
        // clientLoanEntityList changes what the adapter shows.
        loanInfoAdapter = new LoanInfoAdapter(getActivity(), clientLoanEntityList, 0);
        mListView.setAdapter(loanInfoAdapter);
    }

    private void addListener() {
        //条件
        mllCondition.setOnClickListener(this);
        //开始订阅
        mBtnStartSubscription.setOnClickListener(this);
        //状态
        mllState.setOnClickListener(this);
        //说明
        mllShuoMing.setOnClickListener(this);
        //listview--模式
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        //上次刷新的时间
        mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+SystemUtil.getUploadtime(getActivity()));
        //listview--item的点击监听--adapter
        mListView.setOnItemClickListener(this);
        //刷新监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override//下拉刷新
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The old rows stay on screen until page 1 arrives, because the success handler
                // clears the list only when it receives page 1.
                pageNumber = 1;
                mPageFinish = false;
                getServerListData(pageNumber);
            }

            @Override//上拉加载更多
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mPageFinish) {
                    // When everything is already loaded no request is made, so the pull-up
                    // indicator has to be ended here; onRefreshComplete is posted to run 1000 ms
                    // later.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            loanInfoAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                    Toast.makeText(getActivity(), "列表已全部加载", Toast.LENGTH_SHORT).show();
                }else {
                    // pageNumber holds the last page loaded; it advances only when the next page
                    // arrives with data, so a failed load-more asks for that page again.
                    getServerListData(pageNumber + 1);
                }
            }
        });
    }

    @Override/*实现延迟加载*/
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads pageNumber, the last page loaded, and not page 1. The duplicate-page check in
        // the success handler keeps that page's rows from being appended a second time.
        if (isVisibleToUser && isVisible()) {
            getServerListData(pageNumber);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override/*当onCreateView()执行完毕时，被执行*/
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Handles the case where the fragment is already the visible page before its view exists,
        // so setUserVisibleHint could not load yet.
        if (getUserVisibleHint()) {
            getServerListData(pageNumber);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override//当启动Fragment时调用此方法
    public void onStart() {
        super.onStart();
        // Only reloads while this is the current pager page, so a fragment started off-screen does
        // not fetch.
        if (1 == viewPager.getCurrentItem()) {
            /** 判断条件是否改变*/
            if (PreferenceUtils.getBool("com.zennotro.TO_UPDATE_DATA", false)) {
                pageNumber = 1;
                mPageFinish = false;
                clientLoanEntityList.clear();
                loanInfoAdapter.notifyDataSetChanged();
                PreferenceUtils.putBool("com.zennotro.TO_UPDATE_DATA", false);
            }
            /** 判断条件中是否有搜索信息*/
            if (PreferenceUtils.getBool("com.zennotro.isCondition_SEARCH", false)) {
                PreferenceUtils.putBool("com.zennotro.isCondition_SEARCH", false);
                pageNumber = 1;
                mPageFinish = false;
                if (clientLoanEntityList.size() != 0) {
                    clientLoanEntityList.clear();
                    loanInfoAdapter.notifyDataSetChanged();
                }
            }
            /** 重置跟单编辑过的刷新标记*/
            PreferenceUtils.putBool("com.zennotro.TO_UPDATE_GENDAN_DATA", false);
            getServerListData(pageNumber);
        }
    }

    /**
     * 获取Server端的数据
     *
     * @param pageNumber
     */
    private void getServerListData(final int pageNumber) {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "uc_subscribe_search");
            map.put("uid", PreferenceUtils.getString("uid", null));
            map.put("maxid", maxid);
            map.put("page", pageNumber + "");
            new HttpPost<GsonObjModel<List<ClientLoanEntity>>>(map, getActivity(), false) {
                // Offline handling. With nothing listed, the placeholder is shown once (the count
                // check stops a second insert), and tapping anywhere in mllMax retries the same
                // page. With rows already showing, only a toast appears.
                public void onErrorWIFI() {
                    super.onErrorWIFI();
                    if (loanInfoAdapter.getCount() == 0) {
                        if (mllMax.getChildCount() < 4) {
                            mllMax.addView(nullView, 3);
                            mFrameLayoutList.setVisibility(View.GONE);
                        }
                        mllMax.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getServerListData(pageNumber);
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "请检查网络设置", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onParseSuccess(GsonObjModel<List<ClientLoanEntity>> mResponse,String results) {//解析成功
                    // A successful reply clears the offline or empty placeholder and its retry
                    // listener before the rows are processed.
                    if (4 == mllMax.getChildCount()) {
                        mllMax.removeViewAt(3);
                        mllMax.setOnClickListener(null);
                        mFrameLayoutList.setVisibility(View.VISIBLE);
                        if (mFlHint.isShown()) {
                            mFlHint.setVisibility(View.GONE);
                        }
                    }
                    // Ends the pull indicator for both directions before the rows are handled.
                    mListView.onRefreshComplete();
                    ArrayList<ClientLoanEntity> clientLoanList = (ArrayList<ClientLoanEntity>) mResponse.info;
                    //拷贝一份，用于和pageSize做比较
                    ArrayList<ClientLoanEntity> LoanList = new ArrayList<>();
                    LoanList.addAll(clientLoanList);

                    // Rows, flags and paging state are applied only when the reply has at least
                    // one row; an empty page changes nothing in this handler.
                    if (clientLoanList != null && clientLoanList.size() != 0) {
                        if (mFlHint.isShown()) {
                            mFrameLayoutList.setVisibility(View.VISIBLE);
                            mFlHint.setVisibility(View.GONE);
                        }
                        if (pageNumber == 1) {
                            clientLoanEntityList.clear();
                        } else {
                            // A repeat of the page last appended is discarded. For example, after
                            // page 2 has loaded, getServerListData(2) from a visibility change
                            // adds no rows but still refreshes maxid and the flags.
                            if (currentPageNumber == pageNumber) {
                                clientLoanList.clear();
                            }
                        }
                        mTvState.setText("开始订阅");
                        is_vip = mResponse.is_vip;
                        maxid = mResponse.maxid;
                        is_start = mResponse.is_start;
                        is_open = mResponse.is_open;
                        clientLoanEntityList.addAll(clientLoanList);
                        currentPageNumber = pageNumber;
                        // The explicit outer reference is needed because the parameter hides the
                        // field; this is what lets the next pull-up request pageNumber + 1.
                        SubscriptionListFragment.this.pageNumber = pageNumber;
                        if (LoanList.size() < pageSize) {
                            mPageFinish = true;
                        }
                        //刷新数据
                        loanInfoAdapter.notifyDataSetChanged();
                        mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+SystemUtil.getUploadtime(getActivity()));
                    }
                }

                public void onError(Throwable ex, boolean isOnCallback) {
                    // Without this the pull indicator would keep spinning after a failed request.
                    mListView.onRefreshComplete();
                    super.onError(ex, isOnCallback);
                }

                //如果json:[]为空,返回json的结果
                public void onParseNullInfo(String result) {
                    super.onParseNullInfo(result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns an empty string for a missing key, so a reply without
                        // these keys matches none of the "0" checks and falls through to the
                        // subscribed branch.
                        is_vip = jsonObject.optString("is_vip");
                        is_start = jsonObject.optString("is_start");
                        is_open = jsonObject.optString("is_open");
                        //判断非vip
                        if ("0".equals(is_vip)) {
                            mFrameLayoutList.setVisibility(View.GONE);
                            if (mllMax.getChildCount()==4){
                                mllMax.removeViewAt(3);
                            }
                            mTvState.setText("开始");
                            mFlHint.setVisibility(View.VISIBLE);
                        } else {
                            if ("0".equals(is_start)) {//非订阅
                                mFrameLayoutList.setVisibility(View.GONE);
                                if (mllMax.getChildCount()==4){
                                    mllMax.removeViewAt(3);
                                }
                                mTvState.setText("开始");
                                mFlHint.setVisibility(View.VISIBLE);
                            } else {
                                // For a subscribed user, an empty page 1 means there are no
                                // matches at all, so the stale rows are dropped before deciding
                                // what to show.
                                if (1 == pageNumber) {
                                    if (clientLoanEntityList.size() != 0) {
                                        clientLoanEntityList.clear();
                                    }
                                }
                                if (clientLoanEntityList.size() == 0) {

                                    // Any existing placeholder is removed before inserting, which
                                    // keeps exactly one child at index 3.
                                    if (mllMax.getChildCount()>3){
                                        mllMax.removeViewAt(3);
                                    }
                                    mllMax.addView(nullView, 3);
                                    mFrameLayoutList.setVisibility(View.GONE);
                                    // The message depends on the push state: started but with push
                                    // closed ("1" and "0") shows the paused text; any other
                                    // combination shows the advice to widen the conditions.
                                    if ("1".equals(is_start) && "0".equals(is_open) ){
                                        mTvDataNull.setText("您已暂停订阅推送~");
                                    }else {
                                        mTvDataNull.setText("提示:适当放宽您的订阅条件,更多订单等着您");
                                    }
                                } else {
                                    // An empty later page with rows already listed means the end
                                    // was reached during a load-more, so the user is told and the
                                    // indicator is closed.
                                    if (mListView.isRefreshing()) {
                                        Toast.makeText(getActivity(), "列表已全部加载", Toast.LENGTH_SHORT).show();
                                        mListView.onRefreshComplete();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                public void onParseError(String results) {//解析失败时调用该方法
                    // Ends the pull indicator first, then reads the status flags from the raw
                    // reply text so the correct panel can still be chosen.
                    mListView.onRefreshComplete();
                    try {
                        JSONObject jsonObject = new JSONObject(results);
                        is_vip = jsonObject.optString("is_vip");
                        is_start = jsonObject.optString("is_start");
                        is_open = jsonObject.optString("is_open");
                        // Only a not-started subscription switches to the hint panel; any other
                        // parse failure just shows a retry toast and leaves the current view as it
                        // is.
                        if ("0".equals(is_start)) {
                            mFrameLayoutList.setVisibility(View.GONE);
                            if (mllMax.getChildCount()==4){
                                mllMax.removeViewAt(3);
                            }
                            mTvState.setText("开始");
                            mFlHint.setVisibility(View.VISIBLE);
                        }else {
                            Toast.makeText(getActivity(), "加载失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_fragment_second_style://更改订阅状态
                //判断非vip
                if ("0".equals(is_vip)) {
                    // The confirm button opens the purchase screen and passes along the stored
                    // avatar value.
                    new MyAlertDialog(getActivity()).builder().setTitle("温馨提示").setMsg("您还不是VIP会员，无法开启订阅功能。").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), BuyRechargeMealActivity.class);
                            intent.putExtra("avatars", PreferenceUtils.getString("avatars", null));
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", null).show();
                } else if ("1".equals(is_vip)) {
                    if ("1".equals(is_start)) {
                        // The popup opens only once the push state is known, i.e. after a reply
                        // has replaced the initial "-1".
                        if (!"-1".equals(is_open)) {
                            initStatePopupWindow();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请您开启订阅后,再操作", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_fragment_subscription_condition://条件
                // The condition entry and the start button both open the same condition screen
                // with the current VIP flag.
                Intent intent = new Intent(getActivity(), SubscriptionConditionActivity.class);
                intent.putExtra("is_vip", is_vip);
                startActivity(intent);
                break;
            case R.id.ll_fragment_subscription_shuoming://说明
                Intent intents = new Intent(getActivity(), WebviewActivity.class);
                intents.putExtra("extra_url", shuomingUrl);
                intents.putExtra("extra_title", "订阅说明");
                startActivity(intents);
                break;
            case R.id.btn_fragment_subscription://开始订阅
                Intent intentd = new Intent(getActivity(), SubscriptionConditionActivity.class);
                intentd.putExtra("is_vip", is_vip);
                startActivity(intentd);
                break;
            // The popup item ids are handled here because initStatePopupWindow registers this
            // fragment as their listener. Start sends "1" and pause sends "0".
            case R.id.tv_popup_loan_style_quanbudaikuan://开始订阅
                mPopupWindow.dismiss();
                updateState("1");
                break;
            case R.id.tv_popup_loan_style_xiaofeidaikuan://暂停订阅
                mPopupWindow.dismiss();
                updateState("0");
                break;
            // Tapping the popup's bottom area closes it without changing the state.
            case R.id.ll_popup_loan_style_bottom:
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * 更改订阅的状态
     *
     * @param state
     */
    private void updateState(final String state) {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "uc_subscribe_site");
            map.put("uid", PreferenceUtils.getString("uid", null));
            map.put("is_open", state);
            new HttpPost<GsonObjModel>(map, getActivity(), true) {
                @Override
                public void onParseSuccess(GsonObjModel mResponse,String results) {
                    super.onParseSuccess(mResponse,results);
                    if ("1".equals(state)) {
                        mTvState.setText("开始订阅");
                    } else {
                        mTvState.setText("暂停订阅");
                    }
                    if (clientLoanEntityList.size() != 0) {
                        clientLoanEntityList.clear();
                        loanInfoAdapter.notifyDataSetChanged();
                    }
                    pageNumber = 1;
                    mPageFinish = false;
                    getServerListData(1);
                    is_open = state;
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化popupWindow
     */
    private void initStatePopupWindow() {
        // The popup and its views are built only once and reused; later calls just recolour the
        // options and show it again.
        if (mPopupWindow == null) {
            mpicView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_condition_state, null);
            mpopupBottom = (LinearLayout) mpicView.findViewById(R.id.ll_popup_loan_style_bottom);
            mpopupStart = (TextView) mpicView.findViewById(R.id.tv_popup_loan_style_quanbudaikuan);
            mpopupStop = (TextView) mpicView.findViewById(R.id.tv_popup_loan_style_xiaofeidaikuan);
            mpopupBottom.setOnClickListener(this);
            mpopupStart.setOnClickListener(this);
            mpopupStop.setOnClickListener(this);

            //窗口的宽度和高度
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // The popup is sized to the full display dimensions.
            mPopupWindow = new PopupWindow(mpicView, display.getWidth(), display.getHeight());
        }
        // The option matching the current push state is highlighted and the other is drawn in the
        // normal text colour.
        if ("1".equals(is_open)) {
            mpopupStop.setTextColor(Color.parseColor("#333333"));
            mpopupStart.setTextColor(Color.parseColor("#23a7f1"));
        } else {
            mpopupStart.setTextColor(Color.parseColor("#333333"));
            mpopupStop.setTextColor(Color.parseColor("#23a7f1"));
        }
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        // PopupWindow needs a background drawable for outside touches to dismiss it, which is why
        // this is set together with setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // The popup is anchored just below the divider view under the state row.
        mPopupWindow.showAsDropDown(mTvHengLine);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (loanInfoAdapter.getCount() != 0) {
            // PullToRefreshListView adds a header row at position 0 of its inner ListView, so list
            // index = position - 1; tapping the first order gives position 1 and reads index 0.
            ClientLoanEntity clientLoanEntity = clientLoanEntityList.get(position - 1);
            // A bought-out order only shows a toast. Otherwise ident_type "0" opens
            // ClientDetailActivity and any other value opens NewClientDetailActivity, with the
            // same extras in both cases.
            if ("1".equals(clientLoanEntity.x_s_buy)) {
                Toast.makeText(getActivity(), "此客户已被买断", Toast.LENGTH_SHORT).show();
            } else {
                if ("0".equals(clientLoanEntity.ident_type)) {
                    Intent intent = new Intent(getActivity(), ClientDetailActivity.class);
                    intent.putExtra("TO_CLIENT_DETAIL", clientLoanEntity);
                    intent.putExtra("com.zennotro.TAB_TO_DETAIL", 0);
                    intent.putExtra("TO_JUDGE_COLLECT", true);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), NewClientDetailActivity.class);
                    intent.putExtra("TO_CLIENT_DETAIL", clientLoanEntity);
                    intent.putExtra("com.zennotro.TAB_TO_DETAIL", 0);
                    intent.putExtra("TO_JUDGE_COLLECT", true);
                    startActivity(intent);
                }
            }
        }
    }

}
