/*
 * Shows one loan customer's details and lets the signed-in user grab the customer, buy them out,
 * favorite them, set the service status, or apply for a refund. The tab index from the intent
 * (currentListIndex) picks both the type sent to the server and the panels that showData reveals.
 * A successful grab or buy-out rewrites that index to 1 or 2, so later reloads render the new
 * state. getServerData fills clientLoanEntity and gzurl, and the grab, buy-out, favorite and More
 * clicks are ignored until that first load succeeds. Grab and buy-out pass through getUserPoints,
 * whose dialogs check points, free or VIP state and certification before requestLookOrMaiDuan
 * posts the deduction.
 */
package com.zennotro.clientloan;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.OnClickUtill;
import com.zalvidex.commonbase.utils.PhotiUtill;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.MyAlertDialog;
import com.zalvidex.commonbase.view.MyCustomListView;
import com.zalvidex.commonbase.view.SystemBarTintManager;
import com.zennotro.R;
import com.zennotro.activity.BaseActivity;
import com.zennotro.activity.BuyRechargeMealActivity;
import com.zennotro.activity.PerfectInfoActivity;
import com.zennotro.activity.PersonalPerfectInfoActivity;
import com.zennotro.activity.WebviewActivity;
import com.zennotro.adapter.NewClientLoanAdapter;
import com.zennotro.entity.ClientLoanEntity;
import com.zennotro.entity.NewClientLoanEntity;
import com.zennotro.entity.UserEntity;
import com.zennotro.view.PopupWindowStyle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情页
 */
public class NewClientDetailActivity extends BaseActivity {

	/**
	 * Root layout of the page; both popups and the More menu are positioned against it with
	 * showAtLocation.
	 */
	private LinearLayout mllMax;
	private ImageView mIvMore;
	/**
	 * Favorite toggle, shown only when the caller passed TO_JUDGE_COLLECT as true; its icon
	 * follows clientLoanEntity.collect from the last load.
	 */
	private RelativeLayout mllCollection;
	/**
	 * In every state that showData or requestLookOrMaiDuan sets, mTvDuXiang is visible exactly
	 * when the bottom bar mllTwo is hidden, and in tab 1 it carries the refund or bought-out text.
	 */
	private TextView mTvDuXiang,mTvAddTime,mTvFuWuZhong,mTvFangKuanChengGong,mTvFangKuanShiBai;// 度向
	private TextView mTvQiangDanJiFen,mTvMaiDuanJiFen;//抢单积分
	/**
	 * mllTwo is the bottom action bar, toggled as a whole; mllMaiDuan (buy out) and mllQiangDan
	 * (grab) are switched individually, so after a grab only buy-out remains.
	 */
	private LinearLayout mllMaiDuan,mllTwo,mllQiangDan;//底部背单
	/**
	 * Before a grab the hint text is shown and the number row is hidden; once the customer is
	 * owned the number row is filled and shown and the hint is hidden.
	 */
	private TextView mTvPhoneHint,mTvPhoneNum;
	/**
	 * More button that opens the refund menu; it is made visible only in tab 1, for non-free
	 * customers, when the favorite button is hidden.
	 */
	private RelativeLayout mllMore;

	/**
	 * mTvStyle receives a single character chosen from clientLoanEntity.mortgage; the other three
	 * show name, amount and repay time as sent by the server.
	 */
	private TextView mTvStyle,mTvName,mTvMoney,mTvTime;
	private LinearLayout mllPhoneNum;
	/**
	 * Tapping this row expands or collapses the mllState panel of status choices.
	 */
	private LinearLayout mllCiDanZhuangTai;
	private RelativeLayout mRlBack;
	/**
	 * mIvKey is the arrow rotated 180 degrees each time the status panel opens and back when it
	 * closes.
	 */
	private ImageView mIvKey,mIvCollect;
	/**
	 * Current service status label; its text is read back to choose which option to highlight, so
	 * it must hold exactly one of the three status labels for a highlight to happen.
	 */
	private TextView mTvFuWu;
	public static final String TAG = "ClientDetailActivity";
	private TextView mTvTitle;
	/**
	 * Null until the first getServerData reply arrives, and replaced on every reload; grab,
	 * buy-out, favorite and refund all read from it.
	 */
	private ClientLoanEntity clientLoanEntity;// 客户详情实体对象
	
	/**
	 * Lazily built More menu, created once on first use and reused afterwards.
	 */
	private PopupWindow popupWindow;
	/**
	 * Lazily built refund-reason popup, also created once and reused, so the radio selection
	 * persists between openings.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * lv1 shows clientLoanEntity.group and lv2 shows clientLoanEntity.item, each through its own
	 * NewClientLoanAdapter.
	 */
	private MyCustomListView lv1,lv2;
	/**
	 * Expanded panel holding the three status choices: in service, loan succeeded, loan failed.
	 */
	private LinearLayout mllState;
	private ScrollView mScrollView;
	private NewClientLoanAdapter adapter1,adapter2;
	/**
	 * Both lists are replaced, not appended to, by the server lists on each successful load.
	 */
	private List<NewClientLoanEntity> list1=new ArrayList<NewClientLoanEntity>(),list2=new ArrayList<NewClientLoanEntity>();
    /**
     * Null when the activity is opened without the TO_CLIENT_DETAIL extra; every request then
     * takes its id from the RequestConstantid extra instead.
     */
    private ClientLoanEntity itemLoanEntity;// 列表页传递过来的对象
    /**
     * 0 hall, 1 grabbed, 2 grabbed with status, 3 favorites, 4 past records; -1 when the extra is
     * missing, in which case no tab branch of showData runs and no type is sent.
     */
    private int currentListIndex;// 判断传递过来的那个列表（全部，我的）
    /**
     * Only the value "1" is checked, and only in tab 1 when refund_type is "0", to show the
     * bought-out message instead of the buy-out button.
     */
    private String yiQiangDan_MaiDuanFlag; //已抢单界面点击进入详情页是否为已被买断的flag
    /**
     * When true the favorite button is shown and the More button is left untouched; when false the
     * favorite button is hidden and More is decided by tab and is_free.
     */
    private boolean isShowCollect; //判断是否显示收藏

	private View mpicView;
	/**
	 * Written by the refund popup's confirm button just before requestTuiKuan reads it into the
	 * request.
	 */
	private String refund_msg;
	/**
	 * Refund-rules page address from the latest detail reply; Clickable reads it at tap time, so
	 * it reflects the most recent load.
	 */
	public String gzurl;
	/**
	 * Created with the activity on the main thread and used to post the scroll-to-bottom after the
	 * status panel's visibility changes.
	 */
	Handler mHandler = new Handler(); 
	
	/**
	 * Preference key set to true after a refund application is accepted by the server.
	 */
	public static final String TUIKUAN_UPDATE = "com.zennotro.TUIKUAN_UPDATE";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On API 19 and up the window is given a translucent status bar tinted with
		// client_detail_color; each popup later changes this tint and restores it on dismiss.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_client_detail);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.client_detail_color);
		}
	}
	
	@Override
	public void setupView() {
		// Intent extras are read first, before any view lookup.
		getIntentData();
		
		lv1= (MyCustomListView)findViewById(R.id.listview1);
		lv2= (MyCustomListView)findViewById(R.id.listview2);
		
		mTvTitle = (TextView) findViewById(R.id.title);
		mllMax = (LinearLayout) findViewById(R.id.ll_client_order_details_max);
		mIvMore = (ImageView) findViewById(R.id.iv_client_detail_more);
		mllCollection = (RelativeLayout) findViewById(R.id.rl_client_orider_details_shoucang);
		mTvDuXiang = (TextView) findViewById(R.id.tv_client_detail_duxiang);
		mTvAddTime = (TextView)findViewById(R.id.tv_client_detail_addtime);// 添加时间
		mTvFuWuZhong = (TextView) findViewById(R.id.tv_client_detail_fuwuzhong);
		mTvFangKuanChengGong = (TextView) findViewById(R.id.tv_client_detail_fangkuanchenggong);
		mTvFangKuanShiBai = (TextView) findViewById(R.id.tv_client_detail_fangkuanshibai);
		mTvQiangDanJiFen = (TextView) findViewById(R.id.tv_client_detail_qiangdan_jifen); // 抢单需要多少积分
		mTvMaiDuanJiFen = (TextView) findViewById(R.id.tv_client_detail_maiduan_xuyao); // 背单需要的积分
		mllMaiDuan = (LinearLayout) findViewById(R.id.ll_client_detail_maiduan); // 点击背断
		mllMore = (RelativeLayout) findViewById(R.id.rl_client_orider_details_more); // 更多
		mllTwo = (LinearLayout) findViewById(R.id.ll_client_detail_two); // 底部布局
		mllQiangDan = (LinearLayout) findViewById(R.id.ll_client_detail_qiangdan); // 立即抢单布局
		mTvPhoneHint = (TextView) findViewById(R.id.tv_client_detail_phone_hint); // 对没有抢单的时候“抢单后可以查看”
		mTvPhoneNum = (TextView) findViewById(R.id.tv_client_detail_phone_num); // 电话
		mllPhoneNum = (LinearLayout) findViewById(R.id.ll_client_detail_phone_num); // 电话
		mRlBack = (RelativeLayout) findViewById(R.id.rl_client_orider_details_back);
		mTvStyle = (TextView) findViewById(R.id.tv_client_detail_style);//抵 信
		mTvName = (TextView) findViewById(R.id.tv_client_order_details_name);//姓名
		mTvMoney = (TextView) findViewById(R.id.tv_client_order_details_money);//钱
		mTvTime = (TextView) findViewById(R.id.tv_client_order_details_time);//时间
		mllState = (LinearLayout) findViewById(R.id.ll_client_detail_state);// 状态布局 点击进去----》服务中，放款成功，放款失败
		mllCiDanZhuangTai = (LinearLayout) findViewById(R.id.ll_client_detail_key);// 状态布局 展示布局
		mTvFuWu = (TextView) findViewById(R.id.tv_client_detail_key);// 状态
		mIvKey = (ImageView) findViewById(R.id.iv_client_detail_key);// 展开
		mIvCollect = (ImageView) findViewById(R.id.iv_client_detail_collect);// 收藏图标
		
		// The scroll view is scrolled to the bottom when the status panel opens, so the panel's
		// choices come into view.
		mScrollView = (ScrollView) findViewById(R.id.sv_client_detail);// 滚动最底下，用户选择状态的时候
	}

	/**
	 * Copies the four extras into fields; missing extras leave itemLoanEntity null,
	 * currentListIndex -1, the bought-out flag null and isShowCollect false.
	 */
	private void getIntentData() {
		itemLoanEntity = (ClientLoanEntity) getIntent().getSerializableExtra("TO_CLIENT_DETAIL");
    	currentListIndex = getIntent().getIntExtra("com.zennotro.TAB_TO_DETAIL", -1);
    	yiQiangDan_MaiDuanFlag = getIntent().getStringExtra("com.zennotro.YI_QIANGDAN_IS_MAIDUAN");
    	isShowCollect=getIntent().getBooleanExtra("TO_JUDGE_COLLECT", false);
	}

	@Override
	public void addListener() {
		mllCiDanZhuangTai.setOnClickListener(this);// 状态布局 展示布局
		mRlBack.setOnClickListener(this);// 回退
		mllQiangDan.setOnClickListener(this);// 立即抢单
		mllMaiDuan.setOnClickListener(this);// 立即背单
		mTvFuWuZhong.setOnClickListener(this);// 服务中
		mTvFangKuanChengGong.setOnClickListener(this);// 放款成功
		mTvFangKuanShiBai.setOnClickListener(this);// 放款失败
		mllPhoneNum.setOnClickListener(this);
		mllCollection.setOnClickListener(this);//收藏 取消
		mllMore.setOnClickListener(this);
	}

	@Override
	public void processLogic() {
	}

	/**
	 * 页面第一次进来获取数据 ， 当从买断和抢单页面回来时候也需要重新加载数据
	 */
	@Override
	protected void onStart() {
		// Reloads the details on each start unless TO_UPDATE_GENDAN_DATA is true;
		// requestLookOrMaiDuan sets that flag after a grab or buy-out, and onStop clears it, so
		// the start after any stop reloads again.
		super.onStart();
		if (!PreferenceUtils.getBool("com.zennotro.TO_UPDATE_GENDAN_DATA", false)) {
			getServerData();
		} 
	}
	
	/**
	 * 获取详情数据
	 */
	private void getServerData() {
		// Posts the dkresumeinfo request and, on success, stores the entity and rules URL,
		// refreshes the header through showData, and rebuilds both lists. A JSONException while
		// building the body is only printed, and no request is sent.
		try {
			JSONObject map = new JSONObject();
			map.put("act", "dkresumeinfo");// 获取详情接口
			// The id comes from the list item when one was passed, otherwise from the
			// RequestConstantid extra.
			if (itemLoanEntity != null) {
				map.put("id", itemLoanEntity.id);// 传递id号，进行获取详情
			} else { //推送来时候id
				map.put("id", getIntent().getStringExtra("RequestConstantid"));
			}
			// The uid is read from preferences with a null default, so a missing login value is
			// sent as null.
			map.put("uid", PreferenceUtils.getString("uid", null));// 登陆人id
			// Tab-to-type mapping, for example tab 1 sends "1", tab 2 sends "2" and tab 4 sends
			// "3"; tabs 0 and 3, and -1, add no type key at all.
			if(1==currentListIndex){
				map.put("type", "1");
			}else if(2==currentListIndex){
				map.put("type", "2");
			}else if(4==currentListIndex){
				map.put("type", "3");
			}
			// The request is issued by constructing the HttpPost; the reply is delivered to
			// onParseSuccess below.
			new HttpPost<GsonObjModel<ClientLoanEntity>>(map,this,false) {
				@Override
				public void onParseSuccess(final GsonObjModel<ClientLoanEntity> mResponse,
						String results) {
					// showData runs before the lists are rebuilt, and it works only from
					// clientLoanEntity and the current tab index.
					clientLoanEntity = mResponse.info;
					gzurl=mResponse.gzurl;
					showData();
					
					// New adapters are created on every reload, so any scroll or selection state
					// in the lists is not kept.
					list1=clientLoanEntity.group;
					list2=clientLoanEntity.item;
					adapter1=new NewClientLoanAdapter(NewClientDetailActivity.this, list1);
					lv1.setAdapter(adapter1);
					adapter2=new NewClientLoanAdapter(NewClientDetailActivity.this, list2);
					lv2.setAdapter(adapter2);
				}

				@Override
				public void onErrorWIFI() {
					// Network failure only shows the wifi_fail toast; clientLoanEntity keeps its
					// previous value, or stays null on a first load.
					Toast.makeText(NewClientDetailActivity.this, getResources().getString(R.string.wifi_fail), Toast.LENGTH_SHORT).show();
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the text and visibility of every header and footer view from clientLoanEntity according
	 * to currentListIndex; it does nothing while clientLoanEntity is null.
	 */
	private void showData() {
		if (clientLoanEntity != null) {
			mTvName.setText(clientLoanEntity.fullname);//姓名
			mTvMoney.setText(clientLoanEntity.borrow_money);//钱
			mTvTime.setText(clientLoanEntity.repay_time);//时间
			mTvTitle.setText(clientLoanEntity.title);//标题
			
			// Tab 0 (hall): the customer is not owned yet, so the phone is hidden behind the hint
			// and the grab and buy-out costs are shown.
			if (currentListIndex == 0) { // 抢单大厅
				// is_free "0" means a paying customer, and the cost is shown as "消耗" plus integral
				// plus "积分"; any other value shows "VIP免费".
				if (clientLoanEntity.is_free.equals("0")) {
					mTvQiangDanJiFen.setText("消耗" + clientLoanEntity.integral + "积分"); // 抢单积分
				} else {
					mTvQiangDanJiFen.setText("VIP免费");
				}
				mTvMaiDuanJiFen.setText(clientLoanEntity.bd_integral);
				mllCiDanZhuangTai.setVisibility(View.GONE);// 次单状态
				mllPhoneNum.setVisibility(View.GONE);// 电话号码
				mTvDuXiang.setVisibility(View.GONE);// 度向
				mllTwo.setVisibility(View.VISIBLE);// 下方布局
				mTvPhoneHint.setVisibility(View.VISIBLE);// 对于没有抢到单子的人是可以查看的
				mTvPhoneHint.setText("抢单后可查看");
				        
			} else if (1 == currentListIndex) { //刚抢单时，之前是服务中
				mTvPhoneNum.setText(clientLoanEntity.telephone);//电话号码
				mTvMaiDuanJiFen.setText(clientLoanEntity.bd_integral);// 需要多少积分可以买断
				mllCiDanZhuangTai.setVisibility(View.VISIBLE);// 次单状态
				mllPhoneNum.setVisibility(View.VISIBLE);// 电话号码
				mTvPhoneHint.setVisibility(View.GONE);
				// Only refund_type "0" keeps the buy-out action available; even then, the
				// bought-out flag "1" from the caller replaces it with a message.
				if ("0".equals(clientLoanEntity.refund_type)) { //当refund_type为0时，才到可退款
					if("1".equals(yiQiangDan_MaiDuanFlag)){//已抢单界面点击进入详情页是否为已被买断的flag，若是，则显示已被买断
						mllTwo.setVisibility(View.GONE);
						mTvDuXiang.setVisibility(View.VISIBLE);// 度向
						mTvDuXiang.setText("此客户已被买断");
					}else{
						mTvDuXiang.setVisibility(View.GONE);// 为0的时候，下方显示的为立即买断	
						mllTwo.setVisibility(View.VISIBLE);// 下方布局
						mllMaiDuan.setVisibility(View.VISIBLE);
						mllQiangDan.setVisibility(View.GONE);
					}
				} else {
					// For refund_type "1", "2" and "3" the messages are refunded, refund under
					// review and refund rejected; any other non-zero value leaves mTvDuXiang with
					// its previous text.
					mllTwo.setVisibility(View.GONE);
					mTvDuXiang.setVisibility(View.VISIBLE);// 为非0时，显示的是其他状态，退款之类的
					
					if ("1".equals(clientLoanEntity.refund_type)) {
						mTvDuXiang.setText("已退款");
					} else if ("2".equals(clientLoanEntity.refund_type)) {
						mTvDuXiang.setText("退款审核中");
					} else if ("3".equals(clientLoanEntity.refund_type)) {
						mTvDuXiang.setText("退款未通过");
					}
				}
			
				//判断服务状态
				if (clientLoanEntity.status == null|| clientLoanEntity.status.length() == 0) {
					mTvFuWu.setText("服务中");
				} else {
					if ("1".equals(clientLoanEntity.status)) {
						mTvFuWu.setText("服务中");
					} else if ("2".equals(clientLoanEntity.status)) {
						mTvFuWu.setText("放款成功");
					} else if ("3".equals(clientLoanEntity.status)) {
						mTvFuWu.setText("放款失败");
					}
				}
			} else if (2 == currentListIndex) {// 已抢单 有状态
				mllCiDanZhuangTai.setVisibility(View.VISIBLE);// 次单状态
				mTvPhoneNum.setText(clientLoanEntity.telephone);
				mllPhoneNum.setVisibility(View.VISIBLE);// 电话号码
				mTvPhoneHint.setVisibility(View.GONE);
				mTvDuXiang.setVisibility(View.VISIBLE);// 度向
				mllTwo.setVisibility(View.GONE);// 下方布局
				
				//判断服务状态
				if (clientLoanEntity.status == null|| clientLoanEntity.status.length() == 0) {
					mTvFuWu.setText("服务中");
				} else {
					if ("1".equals(clientLoanEntity.status)) {
						mTvFuWu.setText("服务中");
					} else if ("2".equals(clientLoanEntity.status)) {
						mTvFuWu.setText("放款成功");
					} else if ("3".equals(clientLoanEntity.status)) {
						mTvFuWu.setText("放款失败");
					}
				}
			} else if (3 == currentListIndex) { //收藏，抢单大厅
				mTvMaiDuanJiFen.setText(clientLoanEntity.bd_integral);
				mTvQiangDanJiFen.setText("消耗" + clientLoanEntity.integral+ "积分"); // 抢单积分
				
				mllCiDanZhuangTai.setVisibility(View.GONE);// 次单状态
				mllPhoneNum.setVisibility(View.GONE);// 电话号码
				mTvDuXiang.setVisibility(View.GONE);// 度向
				mllTwo.setVisibility(View.VISIBLE);// 下方布局
				mTvPhoneHint.setVisibility(View.VISIBLE);// 对于没有抢到单子的人是可以查看的
				mTvPhoneHint.setText("抢单后可查看");
			}else if(4 == currentListIndex){//过往记录
				if("1".equals(clientLoanEntity.is_vip)){//为vip的话才可以查看，
					mllCiDanZhuangTai.setVisibility(View.VISIBLE);// 次单状态
					mTvPhoneNum.setText(clientLoanEntity.telephone);
					mllPhoneNum.setVisibility(View.VISIBLE);// 电话号码
					mTvPhoneHint.setVisibility(View.GONE); // “抢单后可查看”隐藏
					//判断服务状态
					if (clientLoanEntity.status == null|| clientLoanEntity.status.length() == 0) {
						mTvFuWu.setText("服务中");
					} else {
						if ("1".equals(clientLoanEntity.status)) {
							mTvFuWu.setText("服务中");
						} else if ("2".equals(clientLoanEntity.status)) {
							mTvFuWu.setText("放款成功");
						} else if ("3".equals(clientLoanEntity.status)) {
							mTvFuWu.setText("放款失败");
						}
					}
				}else {//非VIP的时候，该区域隐藏
					mllCiDanZhuangTai.setVisibility(View.GONE);// 次单状态
					mllPhoneNum.setVisibility(View.GONE);// 电话号码
					mTvPhoneHint.setVisibility(View.VISIBLE); // “抢单后可查看”显示
				}
				mTvDuXiang.setVisibility(View.VISIBLE);// 度向
				mllTwo.setVisibility(View.GONE);// 下方布局
			}
			
			// mortgage "1" shows the secured mark; anything else, including null, shows the credit
			// mark.
			if ("1".equals(clientLoanEntity.mortgage)) {
				mTvStyle.setText("抵");
			}else {
				mTvStyle.setText("信");
			}
			mTvAddTime.setText(clientLoanEntity.addtime);// 添加时间
			// The favorite button and the More button are decided together; with the favorite
			// shown, mllMore keeps whatever visibility it already had.
			if (isShowCollect) {//显示收藏按钮
				mllCollection.setVisibility(View.VISIBLE);// 收藏按钮显示
				
				if ("1".equals(clientLoanEntity.collect)) {
					mIvCollect.setImageResource(R.drawable.client_detail__select_shoucang);
				}else {
					mIvCollect.setImageResource(R.drawable.client_detail_shoucang);
				}
			}else {
				
				mllCollection.setVisibility(View.GONE);// 收藏按钮隐藏
				
				// More is offered only in tab 1 for paying customers (is_free "0"); every other
				// tab, and every free customer, hides it.
				if(1==currentListIndex){//只有在我的抢单里，非免费客户才显示更多按钮
					if (clientLoanEntity.is_free.equals("0")) {
						mllMore.setVisibility(View.VISIBLE);
					}else {
						mllMore.setVisibility(View.GONE);
					}
				}else{
					mllMore.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClickEvent(View v) {
		// Dispatches clicks by view id; the grab, buy-out, favorite and More actions require a
		// loaded clientLoanEntity.
		switch (v.getId()) {
		case R.id.rl_client_orider_details_back: // 回退
			finish();
			break;
		case R.id.rl_client_orider_details_shoucang: // 收藏

			// The favorite request is skipped when OnClickUtill.isFastClick() returns true, and
			// also while the details are not loaded.
			if (!OnClickUtill.isFastClick()) {
				if (clientLoanEntity!=null) {
					addCollection();
				}
			}
			break;
		case R.id.rl_client_orider_details_more:
			if (clientLoanEntity!=null) {
				// The menu is opened only once the details are loaded, since the refund it leads
				// to needs clientLoanEntity.rlid.
				showPopupWindow(mIvMore);
			}
			break;
		case R.id.ll_client_detail_phone_num:// 拨打电话
			// Opens the dialer with the number currently shown in mTvPhoneNum, so it depends on
			// showData or a grab having filled that text.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+mTvPhoneNum.getText().toString().trim()));
            startActivity(intent);
			break;
		case R.id.ll_client_detail_key:// 状态展示 点击出下面服务种状态 选择状态
			// isShown is true only when the panel and all its ancestors are visible, so an open
			// panel is collapsed and a hidden one is expanded.
			if (mllState.isShown()) {
				PhotiUtill.ivRotateAnimation(-180, 0, mIvKey);
				mllState.setVisibility(View.GONE);
			}else {
				PhotiUtill.ivRotateAnimation(0, 180, mIvKey);
				// 判断状态的改变
				if ("服务中".equals(mTvFuWu.getText().toString().trim())) {
					mTvFuWuZhong.setTextColor(getResources().getColor(R.color.hometab_tv_blue));
					mTvFangKuanChengGong.setTextColor(getResources().getColor(R.color.home_tv_gray));
					mTvFangKuanShiBai.setTextColor(getResources().getColor(R.color.home_tv_gray));
				} else if ("放款成功".equals(mTvFuWu.getText().toString().trim())) {
					mTvFuWuZhong.setTextColor(getResources().getColor(R.color.home_tv_gray));
					mTvFangKuanChengGong.setTextColor(getResources().getColor(R.color.hometab_tv_blue));
					mTvFangKuanShiBai.setTextColor(getResources().getColor(R.color.home_tv_gray));
				}else if ("放款失败".equals(mTvFuWu.getText().toString().trim())) {
					mTvFuWuZhong.setTextColor(getResources().getColor(R.color.home_tv_gray));
					mTvFangKuanChengGong.setTextColor(getResources().getColor(R.color.home_tv_gray));
					mTvFangKuanShiBai.setTextColor(getResources().getColor(R.color.hometab_tv_blue));
				}
				mllState.setVisibility(View.VISIBLE);
			}
			
			// The scroll is posted rather than run directly so that it runs after this click
			// handler returns, once the new panel visibility can affect the scroll range.
			mHandler.post(new Runnable() {  
			    public void run() {  
			    	mScrollView.fullScroll(ScrollView.FOCUS_DOWN);//滚动到底部  
			    }});  

			
			break;
		case R.id.tv_client_detail_fuwuzhong: // 服务中
			// Each option posts its status code: "1" in service, "2" loan succeeded, "3" loan
			// failed; the label is applied only after the server replies.
			requestStateChanged("1", "服务中");
			break;
		case R.id.tv_client_detail_fangkuanchenggong: // 放款成功
			requestStateChanged("2", "放款成功");
			break;
		case R.id.tv_client_detail_fangkuanshibai: // 放款失败
			requestStateChanged("3", "放款失败");
			break;
		case R.id.ll_client_detail_maiduan: {// 底部立即买断
			if (clientLoanEntity!=null) {
				// 2 selects the buy-out path in getUserPoints; 1 below selects the grab path.
				getUserPoints(2); // 买断
			}
		}
			break;
		case R.id.ll_client_detail_qiangdan: // 立即抢单
			if (clientLoanEntity!=null) {
				getUserPoints(1); // 抢单
			}
			break;
		}
	}

	/**
	 * 未认证、认证审核中或未通过时的提示弹窗
	 */
	public static void createRenZhengDialog(final Context context, String is_effect) {
		// Chooses a prompt from is_effect. For example, "0" gives the not-certified text, "10"
		// gives the rejected text, and any other value, such as "2", gives the under-review text.
		// Only the last case has a single button that does nothing beyond closing.
		String content;
		if (!is_effect.equals("0") && !is_effect.equals("10")) {// 审核中
			content = "您的身份认证正在审核中，暂时无法进行此操作，请耐心等待。";
			new MyAlertDialog(context).builder().setTitle("提示").setMsg(content)
			.setPositiveButton("知道了", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		} else {
			if (is_effect.equals("0")) {// 未认证
				content = "您还未完成身份认证，暂时无法进行此操作，请认证后再来吧！";
			} else {// 审核未通过
				content = "您的身份认证审核未通过，暂时无法进行此操作，请重新认证后再来吧！";
			}
			new MyAlertDialog(context).builder().setTitle("提示").setMsg(content)
			.setPositiveButton("立即认证", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent1;
					// Company users (utype "1") go to PerfectInfoActivity and all others go to
					// PersonalPerfectInfoActivity; the utype value must be stored, because equals
					// is called on it directly.
					if (PreferenceUtils.getString("utype", null).equals("1")) {
						intent1 = new Intent(context, PerfectInfoActivity.class);
					} else {
						intent1 = new Intent(context, PersonalPerfectInfoActivity.class);
					}
					context.startActivity(intent1);
				}
			}).setNegativeButton("我再看看", null).show();
		}
	}
	
	/**
	 * 收藏与取消收藏
	 */
	private void addCollection() {
		// Toggles the favorite state on the server with the dkresumecollect action, then reloads
		// the details so the icon follows the server's new value.
		try {
			JSONObject hashMap=new JSONObject();
			hashMap.put("act", "dkresumecollect");
			hashMap.put("uid", PreferenceUtils.getString("uid", null));
		    if (itemLoanEntity!=null) {
		    	hashMap.put("rid", itemLoanEntity.id);
			}else {
				 hashMap.put("rid", getIntent().getStringExtra("RequestConstantid"));
			}
			
			// The reply body is not read; the outcome message is chosen from the collect value of
			// the previous load.
			new HttpPost<GsonObjModel>(hashMap, this, true) {
				public void onParseSuccess(GsonObjModel mResponse,
						String results) {
					super.onParseSuccess(mResponse, results);
					// A collect value of "1" before the toggle means this call removed the
					// favorite; any other value means it added one.
					if ("1".equals(clientLoanEntity.collect)) {
						Toast.makeText(NewClientDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
						
						// When the page was opened from the favorites tab, removing the favorite
						// returns result code 2 and closes the page.
						if (3 == currentListIndex) { //收藏是跳到详情时，当取消收藏时，返回
							setResult(2);
							finish();
						}
						
					}else {
						Toast.makeText(NewClientDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					}
					// Reloading after the toggle also refreshes clientLoanEntity.collect, so the
					// next tap sends the opposite toggle message.
					getServerData();
				};
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 状态改变 （服务中，放款成功，放款失败）
	 */
	private void requestStateChanged(String status, final String state) {
		// Posts the chosen status code using the same id source and tab-to-type mapping as
		// getServerData; the view changes only when the server accepts the update.
		try {
			JSONObject map = new JSONObject();
			map.put("act", "dksavelookphone");
			if (itemLoanEntity!=null) {
				map.put("id", itemLoanEntity.id);
			} else { //推送来时候id
				map.put("id", getIntent().getStringExtra("RequestConstantid"));
			}
			map.put("uid", PreferenceUtils.getString("uid", null));
			map.put("status", status);
			if(1==currentListIndex){
				map.put("type", "1");
			}else if(2==currentListIndex){
				map.put("type", "2");
			}else if(4==currentListIndex){
				map.put("type", "3");
			}
			new HttpPost<GsonObjModel>(map,this,true) {
				@Override
				public void onParseSuccess(final GsonObjModel mResponse,
						String results) {
					super.onParseSuccess(mResponse, results);
					
					// The displayed label is the one passed by the caller, so it must be one of
					// the three labels that onClickEvent compares against.
					mTvFuWu.setText(state); //显示服务的状态
					
					// The arrow is rotated back and the panel is closed, matching the collapse
					// path in onClickEvent.
					PhotiUtill.ivRotateAnimation(-180, 0, mIvKey);//箭头恢复为关闭样式
					
					mllState.setVisibility(View.GONE);//关闭布局
				}

			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户积分
	 */
	private void getUserPoints(final int type) {// 1抢单 2买断
		// Decides, through nested dialogs, whether to grab (type 1) or buy out (type 2), and only
		// their confirm buttons call requestLookOrMaiDuan. The points, integral and bd_integral
		// fields must be decimal integer strings, because Integer.parseInt throws
		// NumberFormatException otherwise.
		if (clientLoanEntity!=null) {
			if (clientLoanEntity.is_free.equals("0")) {// 非免费客户
				// A zero or negative balance goes straight to the recharge prompt for either type,
				// before any cost comparison.
				if (Integer.parseInt(clientLoanEntity.points) <= 0) { //当积分小于等于0时，立即充值积分
					new MyAlertDialog(NewClientDetailActivity.this).builder().setTitle("温馨提示")
					.setMsg("您的积分不足，无法进行此操作。\n是否立即充值积分")
					.setPositiveButton("立即充值", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 Intent intent=new Intent(NewClientDetailActivity.this, BuyRechargeMealActivity.class);
							 intent.putExtra("avatars", PreferenceUtils.getString("avatars", null));
							 startActivity(intent);
						}
					}).setNegativeButton("看看再说", null).show();
				}else if (1 == type) { // 1抢单
					// A grab needs points of at least integral; for example, points "30" and
					// integral "20" pass, while points "10" falls through to the recharge prompt.
					if (Integer.parseInt(clientLoanEntity.points) >= Integer.parseInt(clientLoanEntity.integral)) {// 积分大于等于消耗积分

						// A VIP or a certified user (is_effect "1") gets the cost confirmation;
						// every other user gets the certification prompt.
						if ("1".equals(clientLoanEntity.is_vip)
								|| clientLoanEntity.is_effect.equals("1")) { //是否认证1是0否
							View view = LayoutInflater.from(NewClientDetailActivity.this).inflate(R.layout.item_look_loan, null);
							TextView mTvXuYao = (TextView) view.findViewById(R.id.tv_item_look_loan_xuyao);
							mTvXuYao.setText(clientLoanEntity.integral);
							new MyAlertDialog(NewClientDetailActivity.this).builder().setChaKanParams().setTitle("温馨提示")
							.setllMsg(view)
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									requestLookOrMaiDuan("1");
								}
							}).setNegativeButton("取消", null).show();
						} else {// 未认证
							// The certification prompt is reached only when the user is neither
							// VIP nor certified, so is_effect here is never "1".
							createRenZhengDialog(this, clientLoanEntity.is_effect);
						}
					} else {// 积分不足,充值
						new MyAlertDialog(NewClientDetailActivity.this).builder().setTitle("温馨提示")
								.setMsg("您的积分不足，无法进行此操作。\n是否立即充值积分")
								.setPositiveButton("立即充值", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(NewClientDetailActivity.this,BuyRechargeMealActivity.class);
										intent.putExtra("avatars", PreferenceUtils.getString("avatars",null));
										startActivity(intent);
									}
								}).setNegativeButton("看看再说", null).show();
					}
				} else {// 2买断
					
					// A buy-out compares points with bd_integral instead of integral, under the
					// same VIP or certified rule.
					if (Integer.parseInt(clientLoanEntity.points) >= Integer.parseInt(clientLoanEntity.bd_integral)) { // 积分大于等于买断积分
						if ("1".equals(clientLoanEntity.is_vip)
								|| clientLoanEntity.is_effect.equals("1")) {
							
							View view = LayoutInflater.from(NewClientDetailActivity.this).inflate(
											R.layout.item_look_loan, null);
							TextView mTvXuYao = (TextView) view.findViewById(R.id.tv_item_look_loan_xuyao);
							TextView mTvHint1 = (TextView) view.findViewById(R.id.tv_item_look_loan_hint1);
							TextView mTvHint2 = (TextView) view.findViewById(R.id.tv_item_look_loan_hint2);
							mTvXuYao.setText(clientLoanEntity.bd_integral);
							mTvHint1.setText("不给竞争者任何机会");
							mTvHint2.setText("买断独享,成单就在眼前");
							
							new MyAlertDialog(NewClientDetailActivity.this).builder().setChaKanParams().setTitle("温馨提示")
							.setllMsg(view)
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestLookOrMaiDuan("2");
								}
							}).setNegativeButton("取消", null).show();
						} else { // 未完成认证
							createRenZhengDialog(this,clientLoanEntity.is_effect);
						}
					} else {// 积分不足,充值
						new MyAlertDialog(NewClientDetailActivity.this).builder().setTitle("温馨提示")
								.setMsg("您的积分不足，无法进行此操作。\n是否立即充值积分")
								.setPositiveButton("立即充值", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent( NewClientDetailActivity.this,BuyRechargeMealActivity.class);
										intent.putExtra("avatars",PreferenceUtils.getString( "avatars",null));
										startActivity(intent);
									}
								}).setNegativeButton("看看再说", null).show();
					}
				}

			} else {// 免费客户
				// Free customers: a VIP grab uses the remaining free count, a non-VIP grab is
				// charged with an upgrade offer, and a buy-out is charged like a paid one.
				if (1 == type) { // 抢单
					if (clientLoanEntity.is_vip.equals("1")) { // vip
						View view = LayoutInflater.from(NewClientDetailActivity.this).inflate(R.layout.item_look_free, null);
						TextView mTvCishu = (TextView) view.findViewById(R.id.tv_item_look_cishu);
						TextView mTvXuYao = (TextView) view.findViewById(R.id.tv_item_look_loan_xuyao);
						// The dialog shows the remaining free grabs; the cost shown is integral
						// only when vip_total is "0", and "0" otherwise.
						mTvCishu.setText("还剩" + clientLoanEntity.vip_total + "次");
						if (clientLoanEntity.vip_total.equals("0")) {
							mTvXuYao.setText(clientLoanEntity.integral);
						} else {
							mTvXuYao.setText("0");
						}
						
						new MyAlertDialog(NewClientDetailActivity.this).builder().setChaKanParams().setTitle("温馨提示")
								.setllMsg(view)
								.setPositiveButton("确认", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// With no free grabs left the points are checked again and
										// a second cost confirmation is shown; otherwise the grab
										// is sent right away at no cost.
										if (clientLoanEntity.vip_total.equals("0")) { //次数用完再消耗积分，否则免费
											
											if (Integer.parseInt(clientLoanEntity.points)>= Integer.parseInt(clientLoanEntity.integral)) {
												View view = LayoutInflater.from(NewClientDetailActivity.this).inflate(R.layout.item_look_loan, null);
												TextView mTvXuYao = (TextView) view.findViewById(R.id.tv_item_look_loan_xuyao);
												mTvXuYao.setText(clientLoanEntity.integral);
												new MyAlertDialog( NewClientDetailActivity.this)
														.builder().setChaKanParams().setTitle("温馨提示")
														.setllMsg(view)
														.setPositiveButton("确认",new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		requestLookOrMaiDuan("1");
																	}
																})
														.setNegativeButton("取消", null).show();
											} else {
												new MyAlertDialog(NewClientDetailActivity.this)
														.builder().setTitle("温馨提示")
														.setMsg("您的积分不足，无法进行此操作。\n是否立即充值积分")
														.setPositiveButton("立即充值", new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		Intent intent = new Intent( NewClientDetailActivity.this,BuyRechargeMealActivity.class);
																		intent.putExtra( "avatars",PreferenceUtils.getString( "avatars",null));
																		startActivity(intent);
																	}
																})
														.setNegativeButton("看看再说", null).show();
											}
										} else {
											requestLookOrMaiDuan("1");
										}
									}
								}).setNegativeButton("取消", null).show();

					} else {// 非会员不能免费显示
						// Non-VIP grab of a free customer: the dialog offers to pay in points or,
						// through its negative button, to buy VIP.
						View view = LayoutInflater.from(this).inflate(R.layout.item_look_loan, null);
						TextView mTvXuYao = (TextView) view.findViewById(R.id.tv_item_look_loan_xuyao);
						ImageView mIvHint0 = (ImageView) view.findViewById(R.id.iv_item_look_loan_hint0);
						TextView mTvHint1 = (TextView) view.findViewById(R.id.tv_item_look_loan_hint1);
						TextView mTvHint2 = (TextView) view.findViewById(R.id.tv_item_look_loan_hint2);
						mIvHint0.setVisibility(View.GONE);
						mTvXuYao.setText(clientLoanEntity.integral);
						mTvHint1.setText("您还不是VIP会员，即刻开通");
						mTvHint2.setText("VIP会员，享免费抢单权利");
						new MyAlertDialog(NewClientDetailActivity.this).builder().setChaKanParams().setTitle("温馨提示")
								.setllMsg(view).setPositiveButton("确认抢单", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// Paying needs points of at least integral and,
														// unlike the paid path, a certified user is required
														// because VIP status is already known to be absent.
														if (Integer.parseInt(clientLoanEntity.points) >= Integer.parseInt(clientLoanEntity.integral)) {
															if (clientLoanEntity.is_effect.equals("1")) {// 是否认证--是
																View view = LayoutInflater.from(NewClientDetailActivity.this).inflate(R.layout.item_look_loan, null);
																TextView mTvXuYao = (TextView) view.findViewById(R.id.tv_item_look_loan_xuyao);
																mTvXuYao.setText(clientLoanEntity.integral);
																new MyAlertDialog(NewClientDetailActivity.this)
																		.builder().setChaKanParams().setTitle("温馨提示")
																		.setllMsg(view).setPositiveButton("确认", new View.OnClickListener() {
																							@Override
																							public void onClick(View v) {
																								requestLookOrMaiDuan("1");
																							}
																						}).setNegativeButton("取消",null).show();
															} else {// 是否认证--否
																createRenZhengDialog(NewClientDetailActivity.this,clientLoanEntity.is_effect);
															}
														} else {
															new MyAlertDialog( NewClientDetailActivity.this).builder()
																	.setTitle("温馨提示")
																	.setMsg("您的积分不足，无法进行此操作。\n是否立即充值积分")
																	.setPositiveButton("立即充值", new View.OnClickListener() {
																		@Override
																		public void onClick(View v) {
																			Intent intent = new Intent( NewClientDetailActivity.this,BuyRechargeMealActivity.class);
																			intent.putExtra("avatars",PreferenceUtils.getString( "avatars",null));
																			startActivity(intent);
																		}
																	}).setNegativeButton("看看再说", null).show();
														}
													}
												}).setNegativeButton("开通VIP", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// The "开通VIP" button opens the same recharge page as
														// the insufficient-points prompts.
														Intent intent = new Intent( NewClientDetailActivity.this,BuyRechargeMealActivity.class);
														intent.putExtra("avatars",PreferenceUtils.getString( "avatars",null));
														startActivity(intent);
													}
												}).show();
					}
				}else if (Integer.parseInt(clientLoanEntity.points) >= Integer
						.parseInt(clientLoanEntity.bd_integral)) { // 买断
					// Free-customer buy-out reaches here only when points are at least
					// bd_integral; the same VIP or certified rule then applies.
					if ("1".equals(clientLoanEntity.is_vip)
							|| clientLoanEntity.is_effect.equals("1")) {
						View view = LayoutInflater.from(NewClientDetailActivity.this).inflate(
								R.layout.item_look_loan, null);
						TextView mTvXuYao = (TextView) view.findViewById(R.id.tv_item_look_loan_xuyao);
						TextView mTvHint1 = (TextView) view.findViewById(R.id.tv_item_look_loan_hint1);
						TextView mTvHint2 = (TextView) view.findViewById(R.id.tv_item_look_loan_hint2);
						mTvXuYao.setText(clientLoanEntity.bd_integral);
						mTvHint1.setText("不给竞争者任何机会");
						mTvHint2.setText("买断独享,成单就在眼前");
						
						new MyAlertDialog(NewClientDetailActivity.this).builder().setChaKanParams().setTitle("温馨提示")
						.setllMsg(view)
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								requestLookOrMaiDuan("2");
							}
						}).setNegativeButton("取消", null).show();
						
					} else {
						createRenZhengDialog(this,clientLoanEntity.is_effect);
					}
				} else {// 积分不足,充值
					// Insufficient points for a free-customer buy-out leads to the recharge offer.
					new MyAlertDialog(NewClientDetailActivity.this).builder().setTitle("温馨提示")
							.setMsg("您的积分不足，无法进行此操作。\n是否立即充值积分")
							.setPositiveButton("立即充值", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent( NewClientDetailActivity.this,BuyRechargeMealActivity.class);
									intent.putExtra("avatars",PreferenceUtils.getString( "avatars",null));
									startActivity(intent);
								}
							}).setNegativeButton("看看再说", null).show();
				}
			}
		}
	}

	/**
	 * 抢单 买断操作
	 */
	private void requestLookOrMaiDuan(final String type) {
		// Posts the dksubpoints deduction with lbtype "1" for a grab or "2" for a buy-out, and on
		// success updates the page in place instead of reloading.
		try {
			JSONObject map = new JSONObject();
			map.put("act", "dksubpoints"); // 减积分
			map.put("uid", PreferenceUtils.getString("uid", null));
			// The user type is sent along with the uid; both are read from preferences with null
			// defaults.
			map.put("utype", PreferenceUtils.getString("utype", null));
            if (itemLoanEntity!=null) {
			map.put("id",itemLoanEntity.id);
            }else {
            	 map.put("id", getIntent().getStringExtra("RequestConstantid"));
			}
			map.put("lbtype", type); // 1抢单 2买断
			new HttpPost<GsonObjModel<UserEntity>>(map,this,false) {
				@Override
				public void onParseSuccess(
						GsonObjModel<UserEntity> mResponse, String results) {
					super.onParseSuccess(mResponse, results);
					UserEntity userEntity = mResponse.info;
					String points = userEntity.points;

					// The returned balance replaces the stored points preference.
					PreferenceUtils.putString("points", points); // 成功后更新积分值

					// Result code 2 tells the opening screen that this customer changed, the same
					// code used when a favorite is removed.
					setResult(2);
					
					// Both flags are raised here; TO_UPDATE_GENDAN_DATA stops onStart from
					// reloading until onStop clears it.
					PreferenceUtils.putBool("com.zennotro.TO_UPDATE_DATA", true); //抢单详情页面将数据更新，不再重新走初始化数据
					PreferenceUtils.putBool("com.zennotro.TO_UPDATE_GENDAN_DATA", true);//其实这个标记是代表，买断数据后更新界面不走初始化
					
					// The views are updated from the clientLoanEntity loaded before the grab, so
					// the phone and buy-out cost come from that earlier reply.
					if ("1".equals(type)) { //抢单成功
						// Switching to tab 1 makes any later showData, and the type sent in later
						// requests, treat the customer as grabbed.
						currentListIndex = 1; // 之后重新加载时按已抢单显示
						
						mTvPhoneNum.setText(clientLoanEntity.telephone); // 拨打电话
						mTvMaiDuanJiFen.setText(clientLoanEntity.bd_integral); // 需要多少积分可以买断
						
						mllPhoneNum.setVisibility(View.VISIBLE); // 电话显示
						mTvPhoneHint.setVisibility(View.GONE); // 抢单后可查看隐藏
						mTvDuXiang.setVisibility(View.GONE); // 度向隐藏
						mllTwo.setVisibility(View.VISIBLE); // 底部布局显示
						mllMaiDuan.setVisibility(View.VISIBLE); // 立即买断显示
						mllQiangDan.setVisibility(View.GONE); // 点击立即抢单布局隐藏
						
						//判断服务状态
						if (clientLoanEntity.status == null|| clientLoanEntity.status.length() == 0) {
							mTvFuWu.setText("服务中");
						} else {
							if ("1".equals(clientLoanEntity.status)) {
								mTvFuWu.setText("服务中");
							} else if ("2".equals(clientLoanEntity.status)) {
								mTvFuWu.setText("放款成功");
							} else if ("3".equals(clientLoanEntity.status)) {
								mTvFuWu.setText("放款失败");
							}
						}
						
						// The success dialog offers an immediate buy-out, through the same checks
						// as the bottom button, or a call to the customer.
						View view = LayoutInflater.from(NewClientDetailActivity.this).inflate(
								R.layout.item_look_success, null);
					
						new MyAlertDialog(NewClientDetailActivity.this).builder().setChaKanParams().setTitle("恭喜您")
						.setllMsg(view)
						.setPositiveButton("立即买断", new View.OnClickListener() { //立即买断，跟底部买断按钮功能一样
							@Override
							public void onClick(View v) {
								getUserPoints(2);
							}
						})
						.setNegativeButton("联系客户", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Re-asserts tab 1 before dialing, so that after returning from
								// the dialer any reload still renders the grabbed state.
								currentListIndex = 1;
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+mTvPhoneNum.getText().toString().trim()));
				                startActivity(intent);
							}
						}).show();

					} else { //买断成功
						// After a buy-out the page renders as tab 2: the phone and status are
						// shown and the bottom bar is hidden.
						currentListIndex = 2; // 之后重新加载时按已买断显示
						mTvPhoneNum.setText(clientLoanEntity.telephone); // 拨打电话
						mllPhoneNum.setVisibility(View.VISIBLE); // 电话显示
						mTvPhoneHint.setVisibility(View.GONE); // 抢单后可查看隐藏
						mTvDuXiang.setVisibility(View.VISIBLE); // 度向显示
						mllTwo.setVisibility(View.GONE); // 底部布局隐藏
						
						//判断服务状态
						if (clientLoanEntity.status == null|| clientLoanEntity.status.length() == 0) {
							mTvFuWu.setText("服务中");
						} else {
							if ("1".equals(clientLoanEntity.status)) {
								mTvFuWu.setText("服务中");
							} else if ("2".equals(clientLoanEntity.status)) {
								mTvFuWu.setText("放款成功");
							} else if ("3".equals(clientLoanEntity.status)) {
								mTvFuWu.setText("放款失败");
							}
						}
						
						View view = LayoutInflater.from(NewClientDetailActivity.this).inflate(
								R.layout.item_look_success, null);
						TextView tvState = (TextView) view.findViewById(R.id.tv_item_look_success_state);
						TextView tvHint1 = (TextView) view.findViewById(R.id.tv_item_look_success_hint1);
						TextView tvHint2 = (TextView) view.findViewById(R.id.tv_item_look_success_hint2);

						// The shared success layout is reused with buy-out texts, and its second
						// hint line is hidden.
						tvState.setText("买断成功");
						tvHint1.setText("快去联系客户吧,TA已经迫不及待了");
						tvHint2.setVisibility(View.GONE);
						
						new MyAlertDialog(NewClientDetailActivity.this).builder().setChaKanParams().setTitle("恭喜您")
						.setllMsg(view)
						.setPositiveButton("联系客户", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								currentListIndex = 2;
								Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+ mTvPhoneNum.getText().toString().trim()));
						        startActivity(intent);
							}
						}).show();
					}
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击更多，显示退款按钮
	 * @param v 锚点
	 */
	private void showPopupWindow(View v) {
		// Builds the full-screen More menu on the first call and reuses it later; tapping the
		// refund row closes it and opens the reason popup, and tapping the backdrop just closes
		// it.
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate( R.layout.popup_client_detail, null);
			LinearLayout mRlTuiKuan = (LinearLayout) contentView.findViewById(R.id.rl_popup_client_detail_tuikuan);
			LinearLayout mllPopupMax=(LinearLayout) contentView.findViewById(R.id.ll_popup_client_detail_max);
			mRlTuiKuan.setOnClickListener(new View.OnClickListener() { // 申请退款
				@Override
				public void onClick(View v) {
					if (popupWindow != null) {popupWindow.dismiss();}
					showYuanYinPopupWindow();
				}
			});
			
			mllPopupMax.setOnClickListener(new View.OnClickListener() { // 点击空白处关闭
				@Override
				public void onClick(View v) {
					if (popupWindow != null) {popupWindow.dismiss();}
				}
			});
			
			// Sized to the whole display and focusable, so the menu covers the page and takes
			// touches until dismissed.
			popupWindow = new PopupWindow( contentView, getWindowManager()
					.getDefaultDisplay().getWidth(), getWindowManager()
					.getDefaultDisplay().getHeight(), true);
		}
		// The status bar gets the same color value as the menu backdrop while the menu is shown;
		// the dismiss listener below restores client_detail_color.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager( this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintDrawable(new ColorDrawable(0xb0000000));
		}
		// The listener is replaced on every show, so it always restores the page tint on close.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (Build.VERSION.SDK_INT >= 19) {
					setTranslucentStatus(true);
					SystemBarTintManager tintManager = new SystemBarTintManager( NewClientDetailActivity.this);
					tintManager.setStatusBarTintEnabled(true);
					tintManager.setStatusBarTintResource( R.color.client_detail_color);
				}
			}
		});
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(cd); // 点击外部
		popupWindow.setTouchable(true);
		// The argument v is not used for placement; the menu is positioned with RIGHT gravity
		// inside mllMax.
		popupWindow.showAtLocation(mllMax, Gravity.RIGHT, 0, 0);
	}
	
	/**                      
	 * 显示选择退款原因弹窗
	 */
	private void showYuanYinPopupWindow() {
		// Builds the refund-reason popup once, turns the rules title in its hint into a link, and
		// wires the buttons and labels; every call then re-tints the status bar and shows the
		// popup centered.
		if (mPopupWindow == null) {
			mpicView = LayoutInflater.from(this).inflate(R.layout.popup_tuikuan_yuanyin, null);
			
			TextView mTvHint=(TextView) mpicView.findViewById(R.id.tv_popup_tuikuan_yuanyin_hint);
			Button mBtnCancel = (Button) mpicView.findViewById(R.id.btn_popup_tuikuan_yuanyin_cancel); // 取消
			Button mBtnConfirm = (Button) mpicView.findViewById( R.id.btn_popup_tuikuan_yuanyin_confirm); // 确认
		
			final RadioButton radioButtonOne = (RadioButton) mpicView.findViewById(R.id.rb_popup_tuikuan_yuanyin_one);
			final RadioButton radioButtonTwo = (RadioButton) mpicView.findViewById(R.id.rb_popup_tuikuan_yuanyin_two);
			final RadioButton radioButtonThree = (RadioButton) mpicView.findViewById(R.id.rb_popup_tuikuan_yuanyin_three);
		
			final TextView mTvOne = (TextView) mpicView.findViewById(R.id.tv_poppup_tuikuan_yuanyin_one);
			final TextView mTvTwo = (TextView) mpicView.findViewById(R.id.tv_poppup_tuikuan_yuanyin_two);
			final TextView mTvThree = (TextView) mpicView.findViewById(R.id.tv_poppup_tuikuan_yuanyin_three);
			
			// The link is added only when the hint contains the 《退款规则》 title, so the indexOf calls
			// below are sure to find both brackets.
			String msg=mTvHint.getText().toString().trim();
			if (msg.contains("《退款规则》")) {
				SpannableString spanableInfo = new SpannableString(msg);  
				 ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(getResources().getColor(R.color.tuikuan_guize));
		            
		            // The span runs from the opening bracket to one past the closing one; for
		            // example, in "请阅读《退款规则》" it covers indices 3 to 9, so both brackets are
		            // included.
		            spanableInfo.setSpan(new Clickable(), msg.indexOf("《"), msg.indexOf("》")+1,  
		                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            spanableInfo.setSpan(foregroundColorSpan, msg.indexOf("《"), msg.indexOf("》")+1,  
		                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		            mTvHint.setText(spanableInfo);  
		            // LinkMovementMethod is needed for the TextView to pass taps to the
		            // ClickableSpan.
		            mTvHint.setMovementMethod(LinkMovementMethod.getInstance());  
			}
			
			// 取消
			mBtnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupWindow != null) {mPopupWindow.dismiss();}
				}
			});
			// 确认
			mBtnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At least one reason must be checked; when several are checked, the later
					// checks overwrite refund_msg, so the third reason wins.
					if (radioButtonOne.isChecked() || radioButtonTwo.isChecked()|| radioButtonThree.isChecked()) {
						if (radioButtonOne.isChecked()) {refund_msg = mTvOne.getText().toString().trim();}
						if (radioButtonTwo.isChecked()) {refund_msg = mTvTwo.getText().toString().trim();}
						if (radioButtonThree.isChecked()) {refund_msg = mTvThree.getText().toString().trim();}
						
						// The popup is dismissed before the request, so its dismiss listener
						// restores the tint before requestTuiKuan sets it again.
						if (mPopupWindow != null) {mPopupWindow.dismiss();}
						requestTuiKuan();
					} else {
						Toast.makeText(NewClientDetailActivity.this, "请选择一个退款原因", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// 点击原因文字选中对应的选项
			mTvOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a reason's text checks its radio button, so the label works as a
					// larger touch target.
					radioButtonOne.setChecked(true);
				}
			});
			mTvTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButtonTwo.setChecked(true);
				}
			});
			mTvThree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButtonThree.setChecked(true);
				}
			});

			Display display = getWindowManager().getDefaultDisplay();
			// Created without focus; setFocusable(true) is applied below on each show, before
			// showAtLocation, so it takes effect for that show.
			mPopupWindow = new PopupWindow(mpicView, display.getWidth(),display.getHeight());
		}
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager( this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintDrawable(new ColorDrawable(0xb0000000));
		}
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (Build.VERSION.SDK_INT >= 19) {
					setTranslucentStatus(true);
					SystemBarTintManager tintManager = new SystemBarTintManager( NewClientDetailActivity.this);
					tintManager.setStatusBarTintEnabled(true);
					tintManager.setStatusBarTintResource( R.color.client_detail_color);
				}
			}
		});
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(cd); // 点击外部
		// Outside touches and the backdrop drawable together let a tap outside the content dismiss
		// the popup.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(mllMax, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 申请退款 网络请求
	 */
	private void requestTuiKuan() {
		// Posts the uc_refund application with the chosen reason and shows a submitted popup on
		// success; the page tint is restored first because the reason popup has just closed.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager( this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource( R.color.client_detail_color);
		}
		try {
			 JSONObject hashMap=new JSONObject();
			 hashMap.put("act", "uc_refund");//退款
			 
			 hashMap.put("uid", PreferenceUtils.getString("uid", null));
			 if (itemLoanEntity!=null) {
			 hashMap.put("rid", itemLoanEntity.id);
			 }else {
				 hashMap.put("rid", getIntent().getStringExtra("RequestConstantid"));
			}
			 // rlid comes from the last detail reply, so clientLoanEntity must be loaded; the More
			 // button that leads here checks this before opening.
			 hashMap.put("rlid", clientLoanEntity.rlid);
			 // The source is always sent as "3", and refund_msg holds the text of the reason that
			 // was checked.
			 hashMap.put("source_from", "3"); //来源
			 hashMap.put("refund_msg", refund_msg);//退款原因
			 
			 new HttpPost<GsonObjModel>(hashMap,NewClientDetailActivity.this,true) {
				@Override
				public void onParseSuccess(GsonObjModel mResponse,String results) {
					
					// TUIKUAN_UPDATE is written only after the server accepts the application.
					PreferenceUtils.putBool(TUIKUAN_UPDATE, true);
					if (Build.VERSION.SDK_INT >= 19) {
						setTranslucentStatus(true);
						SystemBarTintManager tintManager = new SystemBarTintManager( NewClientDetailActivity.this);
						tintManager.setStatusBarTintEnabled(true);
						tintManager.setStatusBarTintDrawable(new ColorDrawable(0xb0000000));
					}
					// 申请完成的界面
					String title = "申请已提交";
					String hints= "   工作人员会在48小时内审核完毕，审核通过后，积分将会退回到您的账户，您可以在“我的退款”中查看退款进度，感谢您的支持。";
					// The confirmation popup is a new local one that shadows the reason-popup
					// field; its own dismiss listener restores the page tint.
					final PopupWindow mPopupWindow = PopupWindowStyle.popOpen(NewClientDetailActivity.this, mRightViewEdit,title,hints);
					mPopupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									if (Build.VERSION.SDK_INT >= 19) {
										setTranslucentStatus(true);
										SystemBarTintManager tintManager = new SystemBarTintManager(
												NewClientDetailActivity.this);
										tintManager.setStatusBarTintEnabled(true);
										tintManager
												.setStatusBarTintResource(R.color.client_detail_color);
									}
								}
							});
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets the single flag bit and AND with its complement clears it, leaving all other
			// window flags untouched.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	@Override
	protected void onStop() {
		// Clearing the flag makes the next onStart reload the details, even after a grab or
		// buy-out that had raised it.
		super.onStop();
		PreferenceUtils.putBool("com.zennotro.TO_UPDATE_GENDAN_DATA", false);
	}
	/**
	 * 可点击的文字内容，打开退款规则页面
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {  
	    @Override  
	    public void onClick(View v) {  
	    	// Opens the rules page at the gzurl from the latest detail reply, with a fixed title;
	    	// a null gzurl is passed through as is.
	    	Intent intent=new Intent(NewClientDetailActivity.this, WebviewActivity.class);
	    	intent.putExtra("extra_url", gzurl);
	    	intent.putExtra("extra_title", "退款规则");
        	startActivity(intent);
	    }  
	}

}
