/*
 * Drives the home-page tab. Each time the fragment starts it posts an "ad" request, and the reply
 * fills a total count, a two-column text ticker, an image carousel with dot indicators, a
 * timer-driven list scroller and a VIP-claim button. A single Handler serves two jobs: advancing
 * the carousel every five seconds, and setting the push alias that setupView starts until a
 * success flag is stored. Lifecycle order matters: onResume creates the Timer that the ad reply
 * replaces, and onStop cancels it, removes pending carousel advances and stops the ticker. Clicks
 * open other screens, the VIP popup and the claim request, while the version check, permission
 * callbacks and activity results can start the APK download using the file name kept from the last
 * version reply.
 */
package com.zennotro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.AuthorityJudgmentUtill;
import com.zalvidex.commonbase.utils.OnClickUtill;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zalvidex.commonbase.view.MyAlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zennotro.R;
import com.zennotro.activity.BuyRechargeMealActivity;
import com.zennotro.activity.InformationCenterActivity;
import com.zennotro.activity.LatelyActivityActivity;
import com.zennotro.activity.LoanTools.LoanCalculatorActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.PerfectInfoActivity;
import com.zennotro.activity.PersonalPerfectInfoActivity;
import com.zennotro.activity.manage.MyManageActivity;
import com.zennotro.adapter.HomepageSlidingAdapter;
import com.zennotro.clientloan.ClientDetailActivity;
import com.zennotro.entity.HomeLoanEntity;
import com.zennotro.entity.HomePageDataEntity;
import com.zennotro.entity.SlideurlEntity;
import com.zennotro.entity.VersionEntity;
import com.zennotro.utils.GetVersion;
import com.zennotro.utils.TimeTaskScroll;
import com.zennotro.view.ScrollTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_first)
public class FirstFragment extends   BaseFragment  implements  View.OnTouchListener{
    public static final String TAG = "FirstFragment";
    public static final String itemLoanId="com.zennotro.itemLoanId";
    @ViewInject(R.id.lv_fragment_first)
    private ListView mListView;
    @ViewInject(R.id.sv_fragment_homepage)
    private PullToRefreshScrollView mScrollView;
    @ViewInject(R.id.vp_homepage)
    private ViewPager mViewPager;
    @ViewInject(R.id.ll_homepage_dots)
    private LinearLayout mllDots;
    /**
     * Cached root view, kept across onCreateView calls so that setup, listeners and the version
     * check run only on the first inflation.
     */
    private View view;
    /**
     * The three carousel lists stay index-aligned: entry i of the URL, image and dot lists all
     * describe the same slide. setHomePageSlidingPic clears and rebuilds all three together.
     */
    private List<String> mPicUrlList = new ArrayList<>();//轮播图片链接地址
    private List<ImageView> mPicViewsList = new ArrayList<>();//轮播图片
    private List<ImageView> mDotsList = new ArrayList<>();//小圆点
    @ViewInject(R.id.avst)
    private ScrollTextView mTvavst;
    @ViewInject(R.id.iv_fragment_first_information_center)
    private  ImageView  ivInformationCenter;
    @ViewInject(R.id.tv_fragment_first_release_loan)
    private TextView tvReleaseLoan;
    @ViewInject(R.id.tv_fragment_first_product)
    private TextView tvProduct;
    @ViewInject(R.id.tv_fragment_first_client)
    private TextView mTvClient;
    /**
     * Not injected like its neighbours; setupView looks it up by id from the cached root view.
     */
    private TextView mTvRecharge;
    @ViewInject(R.id.iv_homepagemore)
    private ImageView ivMore;
    @ViewInject(R.id.qingdan)
    private TextView tvQiangdan;
    @ViewInject(R.id.tv_fragment_first_total)
    private TextView mTvTotal;
    @ViewInject(R.id.btn_lingqu)
    private Button btn_lingqu;
    /**
     * Null until the first ad reply is parsed; it is then set from the reply's data block and read
     * by the click handlers.
     */
    HomePageDataEntity dataEntity;
    HomepageSlidingAdapter picAdapter;
    /**
     * Created in onResume and set to null in onStop; the ad reply schedules the list scroller only
     * while it is non-null.
     */
    private Timer timer;
    private View mpicView;
    /**
     * APK file name from the last version reply. The permission-result paths reuse it to start the
     * download after storage access is granted.
     */
    private String fileName;
    private List<String> list;
    /**
     * What code for carousel advances. Its value is 0, the default what of a posted Runnable's
     * message, which matters in dispatchMessage below.
     */
    private final  int AUTO= 0;
    /**
     * Delay in milliseconds between automatic slide changes: 5000 ms, or 5 s.
     */
    private final  int delay=5000;//5 秒自动滚动
    /**
     * Delay before the carousel resumes after a touch is released: 60 * 1000 = 60000 ms.
     */
    private final  int UP_delay=60*1000;//60 秒自动滚动
    /**
     * Request code for the runtime storage permission request, matched in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire up only once; later calls reuse the same view tree, with its listeners
        // and injected fields.
        if (view == null) {
            view = super.onCreateView( inflater,  container,  savedInstanceState);
            setupView();
            addListener();
        }
        // A reused view can still be attached to the previous container. Detaching it first avoids
        // returning a child that already has a parent, which the framework rejects with an
        // exception.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Storage permissions are checked on every view creation, with no fragment passed, unlike
        // showUpdateDialog, which passes this fragment.
        AuthorityJudgmentUtill.AuthorityJudgment(getActivity(),null,REQUEST_CODE_ASK_PERMISSIONS,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE);

        return view;
    }
    public void setupView() {
        mTvRecharge = (TextView)view.findViewById(R.id.tv_fragment_first_chongzhia);
        // Runs with shouye true, so a reply that reports no upgrade shows nothing; only an
        // available upgrade leads to a dialog.
        getEdition(getActivity(), true);
        setAlias();
    }
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Registers the user id as the push alias unless an earlier success stored the flag. The
     * request goes through mHandler so that the timeout retry in mAliasCallback uses the same
     * message path.
     */
    private void setAlias() {
        if (PreferenceUtils.getBool("com.zennotro.SET_JIGUANG_ALIAS_STATE",false) == false) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, PreferenceUtils.getString("uid", null)));
        }
    }
    private   List<String> getList() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    public void addListener() {
        btn_lingqu.setOnClickListener(this);
        tvReleaseLoan.setOnClickListener(this);
        tvQiangdan.setOnClickListener(this);
        tvProduct.setOnClickListener(this);
        ivInformationCenter.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        mTvClient.setOnClickListener(this);
        mTvRecharge.setOnClickListener(this);
        // BOTH enables both gestures: pulling down reloads the ad data, while pulling up switches
        // the main activity to tab 1 instead of loading more.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + SystemUtil.getUploadtime(getActivity()));
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getServerData();
                // The ticker is stopped here and restarted by the reply's success handler once new
                // items are set.
                mTvavst.stopScroll();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ((MainActivity) getActivity()).setCurrentupTab(1);
                // Pull-up makes no request, so the refresh indicator is closed at once.
                mScrollView.onRefreshComplete();
            }
        });

    }
    /**
     * Builds the ad request from the uid, subsite and district stored in preferences. Constructing
     * the anonymous HttpPost is the whole call; no further method is invoked. Its overrides handle
     * the reply, and the success, error and parse-error paths each close a running
     * pull-to-refresh.
     */
    private void getServerData() {
        try {
            JSONObject map=new JSONObject();
            map.put("act", "ad");
            map.put("type","2");
            map.put("uid",PreferenceUtils.getString("uid",null));
            map.put("subsite_id", PreferenceUtils.getString("subsite_id",null));
            map.put("district_cn", PreferenceUtils.getString("district_cn", null));
            new HttpPost<GsonObjModel<HomeLoanEntity>>(map,getActivity(),false) {
                @Override
                public void onParseSuccess(GsonObjModel<HomeLoanEntity> mResponse, String results) {
                    // Closes the refresh header first, before any of the reply is used.
                    if(mScrollView.isRefreshing()){
                        mScrollView.onRefreshComplete();
                    }
                    super.onParseSuccess(mResponse, results);
                    final HomeLoanEntity homeLoanEntity = mResponse.info;
                    mTvTotal.setText(homeLoanEntity.total);
                    dataEntity = homeLoanEntity.data;
                    List<String> list = new ArrayList<String>();
                    List<String> list1 = new ArrayList<String>();
                    try {
                        // The ticker data is read from the raw JSON, not the parsed model. Each
                        // entry of info.rowdata_list is itself an array: element 0 goes to the
                        // first list and element 1 to the second. For example,
                        // [["a","b"],["c","d"]] gives [a,c] and [b,d].
                        JSONObject jsonObject=new JSONObject(results);
                        // info.ref is stored as a JSON string under share_ref. Because it shares
                        // this try block with the ticker, a JSONException here also skips the
                        // ticker update.
                        PreferenceUtils.putString("share_ref",jsonObject.getJSONObject("info").getJSONObject("ref").toString());
                        for (int i = 0; i < jsonObject.getJSONObject("info").getJSONArray("rowdata_list").length(); i++) {
                            list.add(jsonObject.getJSONObject("info").getJSONArray("rowdata_list").getJSONArray(i).getString(0));
                        }
                        for (int i = 0; i < jsonObject.getJSONObject("info").getJSONArray("rowdata_list").length(); i++) {
                            list1.add(jsonObject.getJSONObject("info").getJSONArray("rowdata_list").getJSONArray(i).getString(1));
                        }
                        mTvavst.setItems(list, list1);
                        mTvavst.startScroll();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String[] ad=homeLoanEntity.ad;
                    // Rebuilds the carousel from the reply's ad_arr slides.
                    setHomePageSlidingPic(homeLoanEntity.ad_arr);
                    // An empty list hides the list view; a non-empty one shows it and restarts the
                    // scroller below.
                    if(homeLoanEntity.list.size() != 0){
                        mListView.setVisibility(View.VISIBLE);
                        // The running timer is replaced so only one scroll task runs. After onStop
                        // the timer is null and no task is scheduled.
                        if (timer != null) {
                            timer.cancel();
                            timer = new Timer();
                            timer.schedule(new TimeTaskScroll(getActivity(),mListView, homeLoanEntity.list), 10, 10);
                        }
                    }else {
                        mListView.setVisibility(View.GONE);
                    }
                    mScrollView.getLoadingLayoutProxy().setLastUpdatedLabel( "最后加载时间:" + SystemUtil.getUploadtime( getActivity()));
                    // Only users whose is_vip_effect is "0" see the claim button. Among them,
                    // is_effect "0" or "10" also shows the popup, but only once, because the
                    // home_dialog flag is set right after showing it and this class never clears
                    // it.
                    if(dataEntity.is_vip_effect.equals("0")){
                        if((dataEntity.is_effect.equals("0") || dataEntity.is_effect.equals("10")) && PreferenceUtils.getBool("com.zennotro.home_dialog",false) == false){
                            showNewPopWindow();
                            PreferenceUtils.putBool("com.zennotro.home_dialog",true);
                        }
                        btn_lingqu.setVisibility(View.VISIBLE);
                    }else{
                        btn_lingqu.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if(mScrollView.isRefreshing()){
                        mScrollView.onRefreshComplete();
                    }
                    super.onError(ex, isOnCallback);
                }
                @Override
                public void onParseError(String results) {
                    if(mScrollView.isRefreshing()){
                        mScrollView.onRefreshComplete();
                    }
                    super.onParseError(results);
                }

                @Override
                public void onErrorWIFI() {
                    Toast.makeText(getActivity(), getResources().getString(R.string.wifi_fail), Toast.LENGTH_SHORT).show();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears all three slide lists and the dot container, collects URLs in slide order, creates
     * matching image and dot views, and installs a new adapter. The pending advance is removed
     * before reposting, so repeated replies leave one scheduled advance, 5 s out.
     */
    private void setHomePageSlidingPic(final List<SlideurlEntity> list) {
        mPicUrlList.clear();
        mDotsList.clear();
        mPicViewsList.clear();
        mllDots.removeAllViews();
        for (int i = 0; i < list.size();i++) {
            mPicUrlList.add(list.get(i).img_path);
        }
        initViewPager(mPicUrlList.size());
        picAdapter = new HomepageSlidingAdapter(getActivity(), mPicViewsList, mPicUrlList, list);
        mViewPager.setAdapter(picAdapter);
        mViewPager.setOnPageChangeListener(new MyViewPagerChangeListener());
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, delay);
    }
    @Override
    public void onResume() {
        super.onResume();
        // A fresh Timer on each resume. onStop cancels the previous one, and a cancelled Timer
        // cannot take new tasks, so the ad reply's scheduling relies on this one.
        timer = new Timer();
    }
    /**
     * Creates one full-size ImageView and one dot for each slide. Only the first dot starts
     * focused, to match page 0; with size 3 the dots read focused, normal, normal.
     */
    private void initViewPager(int size) {
        for (int i = 0; i < size; i++) {
            ImageView ivPic = new ImageView(getActivity());
            LinearLayout.LayoutParams paramsPic = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            ivPic.setLayoutParams(paramsPic);
            mPicViewsList.add(ivPic);

            ImageView ivDot = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 5, 0);//与左边和右边的间隔
            ivDot.setLayoutParams(params);
            mllDots.addView(ivDot);
            mDotsList.add(ivDot);
            if (i == 0) {//初始化时选中第一个圆点
                mDotsList.get(i).setImageResource(R.drawable.ic_main_dot2_foused);
            } else {
                mDotsList.get(i).setImageResource(R.drawable.ic_main_dot1_normal);
            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stops all three periodic sources: pending carousel advances, the list-scroller timer and
        // the ticker.
        mHandler.removeCallbacks(runnable);
        timer.cancel();
        timer = null;
        mTvavst.stopScroll();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reloading here refreshes the data each time the fragment starts, not only on first
        // creation.
        getServerData();
        // When the to_collect flag is set, tab 2 is selected; this class only reads that flag.
        if(PreferenceUtils.getBool("to_collect",false)){
            ((MainActivity)getActivity()).setCurrentupTab(2);
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                //开始图片滚动
                mHandler.postDelayed(runnable, UP_delay);
                break;
            case MotionEvent.ACTION_MOVE:
                //停止图片滚动
                mHandler.removeCallbacks(runnable);
                break;
        }
        return false;
    }
    /**
     * Wraps the carousel at its ends. isScrolled is reset when a drag starts and set when the
     * pager enters settling. Reaching IDLE with it still false therefore means the drag ended
     * without settling: on the last of 4 pages (index 3) that jumps to 0, and on page 0 it jumps
     * to index 3.
     */
    public class MyViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        boolean isScrolled = false;
        @Override
        public void onPageScrollStateChanged(int status) {

            switch (status) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 && !isScrolled) {
                        mViewPager.setCurrentItem(0);
                    } else if (mViewPager.getCurrentItem() == 0 && !isScrolled) {
                        mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
                    }

                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isScrolled = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isScrolled = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            // Highlights the dot whose index equals the page and resets the rest; this relies on
            // pages and dots matching one to one, as initViewPager builds them.
            for (int i = 0; i < mDotsList.size(); i++) {
                if (page == i) {
                    mDotsList.get(i).setImageResource(
                            R.drawable.ic_main_dot2_foused);
                } else {
                    mDotsList.get(i).setImageResource(
                            R.drawable.ic_main_dot1_normal);
                }
            }
        }
    }
    /*
        * 定义handler
        */
    private   Handler mHandler = new Handler() {
        // Overriding dispatchMessage bypasses the default Runnable execution. A Runnable posted
        // with postDelayed is not run; its message arrives here with what 0, which equals AUTO, so
        // it advances the carousel directly, and removeCallbacks still cancels it.
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case AUTO:
                    // Advances one slide and wraps past the last: with 3 slides, index 2 goes to
                    // 0. It then reposts, so the cycle repeats every 5 s until removeCallbacks
                    // stops it.
                    int index = mViewPager.getCurrentItem();
                    if (index + 1 >= mPicViewsList.size()) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(index + 1);
                    }
                    mHandler.postDelayed(runnable, delay);
                    break;
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // The user id travels in msg.obj. Tags are passed as null, and the outcome
                    // arrives in mAliasCallback.
                    JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        };

    };
    /**
     * Token used with postDelayed and removeCallbacks to schedule and cancel carousel advances; if
     * run directly, it sends an AUTO message.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = mHandler.obtainMessage();
            message.what = AUTO;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Handles clicks from the home-page views and from the VIP popup's two buttons, which
     * showNewPopWindow wires to this fragment.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_fragment_first_information_center:
                Intent intent = new Intent(getActivity(), InformationCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_fragment_first_chongzhia:
                intent = new Intent(getActivity(), BuyRechargeMealActivity.class);
                intent.putExtra("avatars", PreferenceUtils.getString("avatars",null));
                startActivity(intent);
                break;
            case R.id.tv_fragment_first_release_loan:
                // Before any ad reply, dataEntity is null and the tap does nothing. Status "1"
                // opens the manage screen with request code 27, answered in onActivityResult; any
                // other status shows the verification dialog.
                if(dataEntity != null){
                    if(dataEntity.is_effect.equals("1")){
                        intent = new Intent(getActivity(), MyManageActivity.class);
                        startActivityForResult(intent, 27);
                    }else {
                        ClientDetailActivity.createRenZhengDialog(getActivity(),dataEntity.is_effect);
                    }
                }

                break;
            case R.id.tv_fragment_first_product:
                intent = new Intent(getActivity(), LatelyActivityActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_fragment_first_client:
                intent = new Intent(getActivity(), LoanCalculatorActivity.class);
                startActivity(intent);
                break;

            case R.id.qingdan:
                ((MainActivity)getActivity()).setCurrentupTab(1);
                break;
            case R.id.btn_lingqu:
                showNewPopWindow();
                break;
            // is_effect "0" or "10" asks the user to verify first, "1", "2" or "3" sends the claim
            // request, and "5" reports that review is in progress. Any other value just closes the
            // popup with no message.
            case R.id.lingqu:
                vipPopupWindow.dismiss();
                if (dataEntity.is_effect.equals("0") || dataEntity.is_effect.equals("10")) {
                    new MyAlertDialog(getActivity()).builder().setTitle("真抱歉")
                            .setMsg("您还没有完成身份认证，暂时无法领取。即刻完成认证，1天VIP特权+5个优质客户等着您！")
                            .setPositiveButton("立即认证", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent;
                                    // utype "1" opens PerfectInfoActivity and any other value
                                    // opens PersonalPerfectInfoActivity; both receive the current
                                    // is_effect under the same extra key.
                                    if (PreferenceUtils.getString("utype", null).equals("1")) {
                                        intent = new Intent(getActivity(), PerfectInfoActivity.class);
                                        intent.putExtra("com.zennotro.TO_RENZHENG_STATE", dataEntity.is_effect);
                                    } else {
                                        intent = new Intent(getActivity(), PersonalPerfectInfoActivity.class);
                                        intent.putExtra("com.zennotro.TO_RENZHENG_STATE", dataEntity.is_effect);
                                    }
                                    getActivity().startActivity(intent);
                                }
                            }).setNegativeButton("知道了", null).show();
                } else if (dataEntity.is_effect.equals("1") || dataEntity.is_effect.equals("2") || dataEntity.is_effect.equals("3")) {
                    lingquServer();
                } else if (dataEntity.is_effect.equals("5")) {
                    new MyAlertDialog(getActivity()).builder().setTitle("温馨提示")
                            .setMsg("您的身份信息正在审核中，待审核通过后即可领取VIP特权！")
                            .setNegativeButton("好的", null).show();
                }
                break;
            case R.id.imageView22:
                vipPopupWindow.dismiss();
                break;

        }
    }
    /**
     * Sends the yhvip claim for the stored uid. Only onParseSuccess is overridden, so failures are
     * left to HttpPost's own handling; success shows a dialog whose positive button switches to
     * tab 1.
     */
    private void lingquServer() {
        try {
            JSONObject JSONObject = new JSONObject();
            JSONObject.put("act", "yhvip");
            JSONObject.put("uid", PreferenceUtils.getString("uid", null));
            new HttpPost<GsonObjModel<HomeLoanEntity>>(JSONObject, getActivity(), true) {
                @Override
                public void onParseSuccess(GsonObjModel<HomeLoanEntity> mResponse, String results) {
                    new MyAlertDialog(getActivity()).builder().setTitle("恭喜您").setMsg("成功领取了1天VIP特权，快去体验“免费抢单”新技能，获取优质客户吧！")
                            .setPositiveButton("立即体验", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((MainActivity) getActivity()).setCurrentupTab(1);
                                }
                            }).setNegativeButton("知道了", null).show();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * One PopupWindow is reused for every showing; showNewPopWindow replaces its content with a
     * fresh inflation each time.
     */
    private PopupWindow vipPopupWindow = new PopupWindow();
    /**
     * Shows the popup full screen, focusable and dismissable by an outside touch. Both buttons in
     * the new content route back to onClick. The popup is anchored to getView(), the cached root
     * view once onCreateView has returned.
     */
    private void showNewPopWindow() {
        mpicView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_web_style, null);
        mpicView.findViewById(R.id.lingqu).setOnClickListener(this);
        mpicView.findViewById(R.id.imageView22).setOnClickListener(this);
        vipPopupWindow.setContentView(mpicView);
        vipPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        vipPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // ARGB colour: black with partial alpha, so the screen behind stays faintly visible.
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        vipPopupWindow.setBackgroundDrawable(cd);
        vipPopupWindow.setOutsideTouchable(true);
        vipPopupWindow.setFocusable(true);
        vipPopupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }
    /**
     * Posts a version check with the installed version code and stores the reply's file name
     * before testing it. has_upgrade "1" offers the update dialog. Otherwise, shouye true stays
     * silent, as in the home-page call from setupView, and false shows an up-to-date toast.
     */
    public void getEdition(final Activity activity, final boolean shouye) {
        try {
            int versions = SystemUtil.getAppCode(activity);
            JSONObject updateJSONObject = new JSONObject();
            updateJSONObject.put("act", "version");
            updateJSONObject.put("dev_type", "maidaike");
            updateJSONObject.put("version", "" + versions);
            new HttpPost<GsonObjModel<VersionEntity>>(updateJSONObject, activity,false) {
                @Override
                public void onParseSuccess(GsonObjModel<VersionEntity> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    VersionEntity versionEntity = mResponse.info;
                    fileName = versionEntity.filename;
                    if (versionEntity.has_upgrade.equals("1")) {
                        showUpdateDialog(activity, fileName, versionEntity.android_upgrade);
                    } else {
                        if (!shouye) {
                            SystemUtil.showToast(activity, "您已是最新版本");
                        }
                    }
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirming starts the download only when the click is not a rapid repeat and the permission
     * check passes at once. If permission is requested instead, the callbacks below start the
     * download later, reading the fileName field rather than this parameter.
     */
    public void showUpdateDialog(final Activity activity, final String fileName, String content) {
        new MyAlertDialog(activity).builder().setTitle("更新内容").setMsg(content)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!OnClickUtill.isFastClick() && AuthorityJudgmentUtill.AuthorityJudgment(activity,FirstFragment.this,REQUEST_CODE_ASK_PERMISSIONS, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            new GetVersion.DownloadAPKTask(activity, fileName).execute();
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

@Override
public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
        case REQUEST_CODE_ASK_PERMISSIONS:
            if (AuthorityJudgmentUtill.PermissionsResult(getActivity(), FirstFragment.this,permissions, grantResults,REQUEST_CODE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new GetVersion.DownloadAPKTask(getActivity(), fileName).execute();
            }
            break;
        default:
            break;
    }
}
    public static final int REQUEST_CODE = 12;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (27 == requestCode && 28 == resultCode) {
            PreferenceUtils.putBool("cn.TO_CLIENT_ORITATIONAPPLY", true);
            ((MainActivity) getActivity()).setCurrentupTab(2);
        } else {
            PreferenceUtils.putBool("cn.TO_CLIENT_ORITATIONAPPLY", false);
        }
        if (1 == resultCode) {
            ((MainActivity) getActivity()).setCurrentupTab(1);
        }
        if (REQUEST_CODE == requestCode) {
            if (AuthorityJudgmentUtill.activityResult(getActivity(),android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new GetVersion.DownloadAPKTask(getActivity(), fileName).execute();
            }
        }

    }
    /**
     * Code 0 stores the success flag so that setAlias skips later runs. Code 6002 resends
     * MSG_SET_ALIAS with the same alias after 60 s. Any other code is only logged, with no retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    String logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    PreferenceUtils.putBool("com.zennotro.SET_JIGUANG_ALIAS_STATE",true);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };
}
