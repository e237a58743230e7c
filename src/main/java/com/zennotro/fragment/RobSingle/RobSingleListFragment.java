/*
 * Shows a paged, pull-to-refresh list of client loan records fetched from the server, filtered by
 * city, loan type and an optional advanced filter. Every load goes through getServerData, which
 * posts the current filter state with a page number. That state is area, loans_type and maxid,
 * plus the shaiXuanEntity ids and money and term ranges when the isQingKong preference is false.
 * Its callbacks update clientLoanEntityList, the list that backs loanInfoAdapter. Filter changes
 * set pageNumber back to 1, and a successful page-1 response replaces the list; city and
 * advanced-filter results arrive in onActivityResult and are loaded by the following onResume.
 * Empty and network-error states put a placeholder view into mllMax at child index 2.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.activity.CityListActivity;
import com.zennotro.R;
import com.zennotro.adapter.LoanInfoAdapter;
import com.zennotro.clientloan.ClientDetailActivity;
import com.zennotro.clientloan.CustomSelectActivity;
import com.zennotro.clientloan.NewClientDetailActivity;
import com.zennotro.entity.ClientLoanEntity;
import com.zennotro.entity.ShaiXuanEntity;
import com.zennotro.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Lists loan clients. The fragment is its own click listener for the filter bar and the loan-type
 * popup, and the item click listener of the list.
 */
@ContentView(R.layout.fragment_robsingle_list)
@SuppressLint("ValidFragment")
public class RobSingleListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "RobSingleListFragment";
    // -------------控件-------------

    @ViewInject(R.id.ll_fragment_second_city)//选择城市
    private LinearLayout mllCity;

    @ViewInject(R.id.ll_fragment_second_style)//选择贷款类型
    private LinearLayout mllStyle;

    @ViewInject(R.id.ll_fragment_second_zidingyi)//自定义
    private LinearLayout mllZiDingYi;

    @ViewInject(R.id.tv_fragment_second_line)//横线
    private TextView mTvHengLine;

    @ViewInject(R.id.tv_fragment_second_city) //选择城市
    private TextView mTvCity;

    @ViewInject(R.id.tv_fragment_second_style) //类型
    private TextView mTvStyle;

    /**
     * Pull-to-refresh wrapper; its inner ListView carries a header row, which is why onItemClick
     * subtracts one from the position.
     */
    @ViewInject(R.id.lv_client_loanlist)
    private PullToRefreshListView mListView;

    //----------- popupWindow-----
    private View mpicView;
    /**
     * Built on the first loan-type tap and reused; it is null until then, so the popup cases in
     * onClick can only fire after initStylePopupWindow has run.
     */
    private PopupWindow mPopupWindow;
    private LinearLayout mpopupBottom;
    /**
     * Filled by initStylePopupWindow: mpopupGouChe holds the 企业经营贷 row, mpopupGouFang the 企业信用贷
     * row and mpopupQiYe the 车辆抵押贷 row, so match colours by view and not by name.
     */
    private TextView mpopupQuanBu,mpopupXiaoFei,mpopupGouChe,mpopupGouFang,mpopupQiYe,mpopupFangChanDiYa;

    /**
     * Container whose child at index 2 is taken by nullView when there is nothing to show;
     * onParseSuccess removes it when the child count is exactly 3.
     */
    @ViewInject(R.id.ll_fragment_second_max)
    private LinearLayout mllMax;

    //-------数据------
    private LoanInfoAdapter loanInfoAdapter;
    /**
     * Same list object the adapter reads, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ClientLoanEntity> clientLoanEntityList = new ArrayList<ClientLoanEntity>();
    /**
     * Rows in a full page; a response shorter than this marks the last page.
     */
    private int pageSize = 10;
    /**
     * Last page loaded successfully, starting at 1. Pull-up asks for the next page, but only
     * onParseSuccess advances this field.
     */
    private int pageNumber = 1;
    /**
     * True once a short page has arrived; pull-up then only shows a toast. Cleared by pull-down
     * and by every page-1 success.
     */
    private boolean mPageFinish = false;

    /**
     * Advanced filter choices. Set to null before CustomSelectActivity opens when isQingKong is
     * true, and recreated in onActivityResult.
     */
    private ShaiXuanEntity shaiXuanEntity = new ShaiXuanEntity();
    /**
     * City sent as district_cn; empty until setUserVisibleHint, onActivityCreated or a city pick
     * fills it.
     */
    private String area = "";
    private boolean isShaiXuan = false;  // 是否选择城市 false未选择城市，，true已选择城市
    
    /**
     * Popup choices other than 全部贷款 read their code from preferences keyed by the label, falling
     * back to "0".
     */
    private String loans_type = "0"; //0 全部贷款
    /**
     * Copied from each successful response and sent with every later request, including page-1
     * reloads.
     */
    private String maxid="";

    // 筛选页返回的金额与期限范围
    private String borrow_max_money;
    /**
     * Like the other three range fields, this is sent only when isQingKong is false and stays null
     * until the advanced filter first returns.
     */
    private String borrow_min_money;
    private String repay_max_time;
    private String repay_min_time;

    //由外部传入的 viewPager，用于判断当前是否为本页
    private ViewPager viewPager;

    /**
     * The pager is kept only for onResume, which reloads only while the pager's current item is 0.
     */
    @SuppressLint("ValidFragment")
    public RobSingleListFragment(ViewPager viewPager){
        this.viewPager = viewPager;
    }

    /**
     * Root view kept across onCreateView calls, so the adapter and listeners are built once.
     */
    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupView and addListener use the injected views, so they must run after
        // super.onCreateView and only on the first call.
        if(view == null){
            view = super.onCreateView(inflater,container, savedInstanceState);
            setupView();
            addListener();
        }
        // A cached view may still be attached to its old container; it is detached first because
        // Android will not add a view that already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null){
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Binds the adapter to clientLoanEntityList itself, so later edits to the list show after
     * notifyDataSetChanged.
     */
    public void setupView(){
        loanInfoAdapter = new LoanInfoAdapter(getActivity(), clientLoanEntityList, 0);
        mListView.setAdapter(loanInfoAdapter);
    }

    public void addListener() {
        mllCity.setOnClickListener(this);
        mllStyle.setOnClickListener(this);
        mllZiDingYi.setOnClickListener(this);
        // 设置上拉或下拉刷新
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + SystemUtil.getUploadtime(getActivity()));
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1; old rows stay visible until that page succeeds and
                // replaces them.
                pageNumber = 1;
                mPageFinish = false;
                getServerData(pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After the last page no request is sent; the refresh state is ended a second
                // later, and a toast says everything is loaded.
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

    /**
     * super.onClick runs first for every click. The switch then routes taps from the filter bar
     * and, once the popup exists, from its rows.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_fragment_second_city:  //选择城市
                // Request code 1. onActivityResult switches on resultCode, so CityListActivity has
                // to return result code 2 with a city extra.
                Intent intent1 = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(intent1, 1);
                break;
            case R.id.ll_fragment_second_style: //弹出框
                initStylePopupWindow();
                break;
            case R.id.ll_fragment_second_zidingyi: //自定义选择
                // With isQingKong true, which is also the default, the earlier choices are dropped
                // and CustomSelectActivity receives a null entity; the result must come back with
                // result code 3.
                if (PreferenceUtils.getBool("com.zennotro.isQingKong", true) ) {
                    shaiXuanEntity = null;
                }
                Intent intent = new Intent(getActivity(), CustomSelectActivity.class);
                intent.putExtra("entity", shaiXuanEntity);
                startActivityForResult(intent, 3);
                break;

            // Every loan-type row repeats the same steps: dismiss, relabel, colour the chosen row
            // blue and the others grey, set loans_type, then reload page 1 into an emptied list.
            case R.id.tv_popup_loan_style_quanbudaikuan://全部贷款
                mPopupWindow.dismiss();
                mTvStyle.setText("全部贷款");
                mpopupQuanBu.setTextColor(Color.parseColor("#23a7f1"));
                mpopupGouChe.setTextColor(Color.parseColor("#333333"));
                mpopupGouFang.setTextColor(Color.parseColor("#333333"));
                mpopupXiaoFei.setTextColor(Color.parseColor("#333333"));
                mpopupQiYe.setTextColor(Color.parseColor("#333333"));
                mpopupFangChanDiYa.setTextColor(Color.parseColor("#333333"));
                // 全部贷款 always sends the literal "0" and does not read a preference.
                loans_type = "0";
                pageNumber = 1;
                if (clientLoanEntityList.size() != 0) {
                    clientLoanEntityList.clear();
                }
                loanInfoAdapter.notifyDataSetChanged();
                getServerData(pageNumber);
                break;

            case R.id.tv_popup_loan_style_xiaofeidaikuan://消费贷款
                mPopupWindow.dismiss();
                mTvStyle.setText("消费贷款");
                mpopupQuanBu.setTextColor(Color.parseColor("#333333"));
                mpopupGouChe.setTextColor(Color.parseColor("#333333"));
                mpopupGouFang.setTextColor(Color.parseColor("#333333"));
                mpopupXiaoFei.setTextColor(Color.parseColor("#23a7f1"));
                mpopupQiYe.setTextColor(Color.parseColor("#333333"));
                mpopupFangChanDiYa.setTextColor(Color.parseColor("#333333"));
                // Example: when the preference 筛消费贷款 is missing, loans_type becomes "0", the same
                // code that 全部贷款 sends.
                loans_type = PreferenceUtils.getString("筛消费贷款","0");
                pageNumber = 1;
                if (clientLoanEntityList.size() != 0) {
                    clientLoanEntityList.clear();
                }
                loanInfoAdapter.notifyDataSetChanged();
                
                getServerData(pageNumber);
                break;
            // Backdrop row: tapping it only closes the popup, with no reload.
            case R.id.ll_popup_loan_style_bottom: //点击阴影之外  window 消失
                mPopupWindow.dismiss();
                break;
            case R.id.tv_popup_loan_style_qiyejingyingdaikuan://企业经营贷款
                mPopupWindow.dismiss();
                mTvStyle.setText("企业经营贷");
                mpopupQuanBu.setTextColor(Color.parseColor("#333333"));
                // mpopupGouChe is the 企业经营贷 row, so it is the one highlighted here.
                mpopupGouChe.setTextColor(Color.parseColor("#23a7f1"));
                mpopupGouFang.setTextColor(Color.parseColor("#333333"));
                mpopupXiaoFei.setTextColor(Color.parseColor("#333333"));
                mpopupQiYe.setTextColor(Color.parseColor("#333333"));
                mpopupFangChanDiYa.setTextColor(Color.parseColor("#333333"));
                loans_type = PreferenceUtils.getString("企业经营贷","0");
                pageNumber = 1;
                if (clientLoanEntityList.size() != 0) {
                    clientLoanEntityList.clear();
                }
                loanInfoAdapter.notifyDataSetChanged();
               getServerData(pageNumber);
                break;
            case R.id.tv_popup_loan_style_qiyexinyongdaikuan://企业信用贷款
                mPopupWindow.dismiss();
                mTvStyle.setText("企业信用贷");
                mpopupQuanBu.setTextColor(Color.parseColor("#333333"));
                mpopupGouChe.setTextColor(Color.parseColor("#333333"));
                mpopupGouFang.setTextColor(Color.parseColor("#23a7f1"));
                mpopupXiaoFei.setTextColor(Color.parseColor("#333333"));
                mpopupQiYe.setTextColor(Color.parseColor("#333333"));
                mpopupFangChanDiYa.setTextColor(Color.parseColor("#333333"));
                loans_type = PreferenceUtils.getString("企业信用贷","0");
                pageNumber = 1;
                if (clientLoanEntityList.size() != 0) {
                    clientLoanEntityList.clear();
                }
                loanInfoAdapter.notifyDataSetChanged();
                getServerData(pageNumber);
                break;
            case R.id.tv_popup_loan_style_cheliangdiyadaikuan://车辆抵押贷款
                mPopupWindow.dismiss();
                mTvStyle.setText("车辆抵押贷");
                mpopupQuanBu.setTextColor(Color.parseColor("#333333"));
                mpopupGouChe.setTextColor(Color.parseColor("#333333"));
                mpopupGouFang.setTextColor(Color.parseColor("#333333"));
                mpopupXiaoFei.setTextColor(Color.parseColor("#333333"));
                mpopupQiYe.setTextColor(Color.parseColor("#23a7f1"));
                mpopupFangChanDiYa.setTextColor(Color.parseColor("#333333"));
                loans_type = PreferenceUtils.getString("车辆抵押贷","0");
                pageNumber = 1;
                if (clientLoanEntityList.size() != 0) {
                    clientLoanEntityList.clear();
                }
                loanInfoAdapter.notifyDataSetChanged();
                getServerData(pageNumber);
                break;
            case R.id.tv_popup_loan_style_fangchandiyadaikuan://房产抵押贷款
                mPopupWindow.dismiss();
                mTvStyle.setText("房产抵押贷");
                mpopupQuanBu.setTextColor(Color.parseColor("#333333"));
                mpopupGouChe.setTextColor(Color.parseColor("#333333"));
                mpopupGouFang.setTextColor(Color.parseColor("#333333"));
                mpopupXiaoFei.setTextColor(Color.parseColor("#333333"));
                mpopupQiYe.setTextColor(Color.parseColor("#333333"));
                mpopupFangChanDiYa.setTextColor(Color.parseColor("#23a7f1"));
                loans_type = PreferenceUtils.getString("房产抵押贷","0");
                pageNumber = 1;
                if (clientLoanEntityList.size() != 0) {
                    clientLoanEntityList.clear();
                }
                loanInfoAdapter.notifyDataSetChanged();
                getServerData(pageNumber);
                break;

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the view is attached, so an early call makes no request and
        // onActivityCreated covers that first display. Each return to this page asks again for
        // pageNumber.
        if (isVisibleToUser && isVisible()) {
            // The stored district_cn city, or 北京市 when it is missing or empty, is used only until
            // the user picks a city.
            if (!isShaiXuan) {
                area = PreferenceUtils.getString("district_cn", null);
                if (area == null || area.length() == 0) {
                    area = "北京市";
                }
                mTvCity.setText(area);
            }
            //第一次请求数据
            getServerData(pageNumber);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Covers a fragment that is already the visible page when it is created, with the same city
     * setup and request as setUserVisibleHint.
     */
    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        if(getUserVisibleHint()){
            if (!isShaiXuan) {
                area = PreferenceUtils.getString("district_cn", null);
                if (area == null || area.length() == 0) {
                    area = "北京市";
                }
                mTvCity.setText(area);
            }
            //第一次请求数据
            getServerData(pageNumber);
        }
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Preference flag. When onResume finds it true, it restarts from page 1 with an empty list and
     * then clears the flag.
     */
    public static final String TO_UPDATE_DATA = "com.zennotro.TO_UPDATE_DATA";
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on return from CityListActivity and CustomSelectActivity, after
        // onActivityResult, so this is where a new city or filter gets loaded.
        if(viewPager.getCurrentItem() == 0){
            //从详情页返回后若标记需要更新 则重新加载数据
            if(PreferenceUtils.getBool(TO_UPDATE_DATA, false)){
                pageNumber = 1;
                clientLoanEntityList.clear();
                loanInfoAdapter.notifyDataSetChanged();
                PreferenceUtils.putBool(TO_UPDATE_DATA, false);
            }
            // A repeated page 1 replaces the list. A repeated later page that was already appended
            // has its rows dropped in onParseSuccess.
            getServerData(pageNumber);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the picked-city mark, so the stored city is used again.
        isShaiXuan = false;
    }

    /**
     * Page whose rows were last appended, 0 before any success; compared with later responses for
     * pages above 1 so the same page is not added twice.
     */
    private int currentPageNumber = 0;
    /**
     * The callbacks below read the parameter pageNumber, not the field, to tell which page
     * answered.
     */
    private void getServerData(final int pageNumber) {

        try {
            JSONObject map = new JSONObject();
            map.put("act", "dkresumelist_n");//抢单列表
            map.put("uid", PreferenceUtils.getString("uid", null));
            map.put("type", "1");
            map.put("x_status", "1");
            map.put("district_cn", area);// district_cn   城市
            map.put("ident_type", loans_type);//贷款类型 0全部贷款
            map.put("maxid",maxid);
            // The advanced filter fields and ranges are sent only when isQingKong is false.
            if (!PreferenceUtils.getBool("com.zennotro.isQingKong", true)) {
                map.put("income", shaiXuanEntity.getYueshouruId());//income 收入
                map.put("danbaotype", shaiXuanEntity.getDanbaofangshiId());//danbaotype 担保方式
                map.put("worktime", shaiXuanEntity.getJingingnianxianId());//worktime 工作时间
                map.put("insurance", shaiXuanEntity.getShebaoId());//insurance 社保
                map.put("fund", shaiXuanEntity.getGongjijinId());//fund 公积金
                map.put("borrow_max_money", borrow_max_money);//申请金额最大值
                map.put("borrow_min_money", borrow_min_money);//申请金额最小值
                map.put("repay_max_time", repay_max_time);//贷款期限最大值
                map.put("repay_min_time", repay_min_time);//贷款期限最小值
                map.put("loans", shaiXuanEntity.getType());//loans 类型
            }
            map.put("page", pageNumber + "");
            // No reference to the request is kept; only the overridden callbacks handle its
            // results.
            new HttpPost<GsonObjModel<List<ClientLoanEntity>>>(
                    map, getActivity(), false) {
                @Override
                public void onParseNullInfo(String result) {
                    super.onParseNullInfo(result);
                    // Example: a page-1 reload that finds nothing first empties the old rows, so
                    // the empty placeholder shows instead of stale data.
                    if (1 == pageNumber && clientLoanEntityList.size() != 0) {
                        clientLoanEntityList.clear();
                    }
                    if (clientLoanEntityList.size() == 0) {
                        // Any child already at index 2 is removed first, so nullView is not added
                        // while it is still attached there.
                        if (mllMax.getChildCount() > 2) {
                            mllMax.removeViewAt(2);
                        }
                        mllMax.addView(nullView, 2);	   //第三个添加 空视图
                        mListView.setVisibility(View.GONE);
                        mTvDataNull.setText("没有抢单信息");
                    } else if (mListView.isRefreshing()) {
                        Toast.makeText(getActivity(), "列表已全部加载", Toast.LENGTH_SHORT).show();
                        mListView.onRefreshComplete();
                    }
                }

                @Override
                public void onErrorWIFI() {
                    super.onErrorWIFI();
                    // The placeholder appears only when nothing is listed; the child-count check
                    // keeps nullView from being added twice.
                    if (loanInfoAdapter.getCount() == 0) {
                        if (mllMax.getChildCount() < 3) {
                            mllMax.addView(nullView, 2);	   //添加 空视图 网络视图
                            mListView.setVisibility(View.GONE);
                        }
                        // Tapping the container retries the page that failed, because pageNumber
                        // here is the request's parameter.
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
                public void onParseSuccess(GsonObjModel<List<ClientLoanEntity>> mResponse,String results) {
                    // Three children means an empty or error placeholder is showing; it is
                    // removed, the retry click is cleared and the list is shown again.
                    if (3 == mllMax.getChildCount()) {
                        mllMax.removeViewAt(2);//移除添加的网络视图
                        mllMax.setOnClickListener(null);	//设置监听为null
                        mListView.setVisibility(View.VISIBLE);
                    }
                    // The refresh state ends before the empty-result return below, so a pull does
                    // not stay stuck.
                    mListView.onRefreshComplete();
                    super.onParseSuccess(mResponse,results);
                    ArrayList<ClientLoanEntity> clientLoanList = (ArrayList<ClientLoanEntity>) mResponse.info;
                    // LoanList keeps the original row count because clientLoanList may be cleared
                    // for a repeated page, and the last-page check needs the real count.
                    ArrayList<ClientLoanEntity> LoanList = new ArrayList<ClientLoanEntity>();
                    LoanList.addAll(clientLoanList);
                    //当返回清单为 0时 不执行操作
                    if (clientLoanList == null || clientLoanList.size() == 0) return;
                    // Page 1 replaces the list and turns paging back on. Example: pages 1 and 2
                    // are loaded, currentPageNumber is 2, and onResume asks for page 2 again; its
                    // rows are discarded so nothing is listed twice.
                    if (pageNumber == 1) {
                        clientLoanEntityList.clear();
                        mPageFinish = false;
                    } else {
                        //重复请求时 list clear()
                        if(currentPageNumber == pageNumber){
                            clientLoanList.clear();
                        }
                    }
                    maxid = mResponse.maxid;
                    clientLoanEntityList.addAll(clientLoanList);

                    // Both counters follow the page that actually answered, so a failed pull-up
                    // leaves pageNumber unchanged and the next pull-up asks for the same page.
                    currentPageNumber = pageNumber;
                    RobSingleListFragment.this.pageNumber = pageNumber;
                    //判断是否最后一页
                    if (LoanList.size() < pageSize) {
                        mPageFinish = true;
                    }
                    loanInfoAdapter.notifyDataSetChanged();
                    mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + SystemUtil.getUploadtime(getActivity()));
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Failures only end the refresh state; listed rows stay and pageNumber does
                    // not advance.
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
     * 选择贷款类型 popupWindow
     */
    private void initStylePopupWindow() {
        // The popup view, its row references and their listeners are created once; later calls
        // only show it again.
        if (mPopupWindow == null) {
            mpicView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_loan_style, null);
            mpopupBottom = (LinearLayout) mpicView.findViewById(R.id.ll_popup_loan_style_bottom);
            mpopupQuanBu = (TextView) mpicView.findViewById(R.id.tv_popup_loan_style_quanbudaikuan);
            mpopupXiaoFei = (TextView) mpicView.findViewById(R.id.tv_popup_loan_style_xiaofeidaikuan);//消费贷款
            mpopupGouChe = (TextView) mpicView.findViewById(R.id.tv_popup_loan_style_qiyejingyingdaikuan);
            mpopupGouFang = (TextView) mpicView.findViewById(R.id.tv_popup_loan_style_qiyexinyongdaikuan);
            mpopupQiYe = (TextView) mpicView.findViewById(R.id.tv_popup_loan_style_cheliangdiyadaikuan);
            mpopupFangChanDiYa = (TextView) mpicView.findViewById(R.id.tv_popup_loan_style_fangchandiyadaikuan);
            mpopupBottom.setOnClickListener(this);
            mpopupQuanBu.setOnClickListener(this);
            mpopupXiaoFei.setOnClickListener(this);
            mpopupGouChe.setOnClickListener(this);
            mpopupGouFang.setOnClickListener(this);
            mpopupQiYe.setOnClickListener(this);
            mpopupFangChanDiYa.setOnClickListener(this);
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // Sized to the full display width and height.
            mPopupWindow = new PopupWindow(mpicView, display.getWidth(), display.getHeight());
        }
        //设置背景颜色变暗
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        // A background together with outside-touchable and focusable lets outside taps and the
        // back key close the popup; the translucent black dims what is behind it.
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Anchored under mTvHengLine, so it opens just below that line.
        mPopupWindow.showAsDropDown(mTvHengLine);
    }

    /**
     * 选择地区 筛选
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode; a null Intent changes nothing.
        if (data != null) {
            switch (resultCode) {
                case 2: // 地区选择 返回
                    // Changing city resets paging and clears rows. The new list loads in onResume
                    // when the fragment returns.
                    mPageFinish = false;
                    pageNumber = 1;
                    if (clientLoanEntityList.size() != 0) {
                        clientLoanEntityList.clear();
                    }
                    loanInfoAdapter.notifyDataSetChanged();
                    // Marks the city as user-chosen, so setUserVisibleHint and onActivityCreated
                    // stop overwriting it from preferences.
                    isShaiXuan = true;//用户选择城市
                    area = data.getStringExtra("city");
                    mTvCity.setText(area);

                    break;
                case 3: //筛选高级页面 返回

                    // The entity may be null after the isQingKong check in onClick.
                    if (shaiXuanEntity == null) {
                        shaiXuanEntity = new ShaiXuanEntity();
                    }
                    // Only pageNumber is reset here; old rows stay until the page-1 reload from
                    // onResume succeeds and replaces them.
                    pageNumber = 1;
                    // setDataNull stores the type and wipes every other choice first, so fields of
                    // the other type never carry over.
                    if ("1".equals(data.getStringExtra("type"))) {
                        setDataNull("1");
                    } else {
                        setDataNull("2");
                    }
                    shaiXuanEntity.setMoney(data.getStringExtra("money")); //申请金额
                    shaiXuanEntity.setMonth(data.getStringExtra("month")); //贷款期限

                    shaiXuanEntity.setDanbaofangshiId(data.getStringExtra("danbaofangshiId")); //担保方式
                     borrow_max_money = data.getStringExtra("borrow_max_moneyNum");//贷款额度
                     borrow_min_money = data.getStringExtra("borrow_min_moneyNum");
                     repay_max_time = data.getStringExtra("repay_max_timeNum");//贷款期限
                     repay_min_time = data.getStringExtra("repay_min_timeNum");
                    if ("1".equals(data.getStringExtra("type"))) { //公务员
                        shaiXuanEntity.setYueshouruId(data.getStringExtra("yueshouruId")); //月收入
                        shaiXuanEntity.setShebaoId(data.getStringExtra("shebaoId"));//社保
                        shaiXuanEntity.setGongjijinId(data.getStringExtra("gongjijinId")); //公积金
                    } else {  //企业
                        shaiXuanEntity.setJingingnianxianId(data.getStringExtra("JingYingNianXianId")); //经营年限
                        // The annual turnover id goes into the yueshouru slot, so getServerData
                        // sends it as income.
                        shaiXuanEntity.setYueshouruId(data.getStringExtra("NianYingYeEId")); //年营业额
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 公务员 + 企业 数据切换  数据置为空
     *
     * @param string 筛选类型
     */
    private void setDataNull(String string) {
        // The type is the only value kept; every other filter id becomes an empty string, not
        // null.
        shaiXuanEntity.setType(string);
        shaiXuanEntity.setMoney("");
        shaiXuanEntity.setMonth("");
        shaiXuanEntity.setDanbaofangshiId("");
        shaiXuanEntity.setYueshouruId(""); //月收入
        shaiXuanEntity.setShebaoId("");//社保
        shaiXuanEntity.setGongjijinId(""); //公积金
        shaiXuanEntity.setJingingnianxianId(""); //经营年限
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions count the list's header row, so the data index is position minus one.
        if (loanInfoAdapter.getCount() != 0) {
            ClientLoanEntity clientLoanEntity = clientLoanEntityList.get(position - 1);
            // Bought-out clients, with x_s_buy "1", only get a toast.
            if("1".equals(clientLoanEntity.x_s_buy)){
                Toast.makeText(getActivity(), "此客户已被买断", Toast.LENGTH_SHORT).show();
            }else {
                // ident_type "0" opens ClientDetailActivity and any other value opens
                // NewClientDetailActivity, both with the same three extras.
                if ("0".equals(clientLoanEntity.ident_type)) {
                    Intent it = new Intent(getActivity(), ClientDetailActivity.class);
                    it.putExtra(TO_CLIENT_DETAIL, clientLoanEntity);
                    it.putExtra(TAB_TO_DETAIL, 0);
                    it.putExtra(TO_JUDGE_COLLECT, true);
                    startActivity(it);
                } else {
                    Intent intent = new Intent(getActivity(), NewClientDetailActivity.class);
                    intent.putExtra(TO_CLIENT_DETAIL, clientLoanEntity);
                    intent.putExtra(TAB_TO_DETAIL, 0);
                    intent.putExtra(TO_JUDGE_COLLECT, true);
                    startActivity(intent);
                }
            }
        }

    }
    // ---------------详情跳转---------
    public static final String TO_CLIENT_DETAIL = "TO_CLIENT_DETAIL";
    /**
     * Extra keys for the detail screens; this list always sends tab index 0 and a collect flag of
     * true.
     */
    public static final String TAB_TO_DETAIL = "com.zennotro.TAB_TO_DETAIL";
    public static final String TO_JUDGE_COLLECT = "TO_JUDGE_COLLECT";
    public static final String TO_YISHOUCANG_LIST = "com.zennotro.TO_YISHOUCANG_LIST";
}
