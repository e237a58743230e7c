/*
 * Shows one loan applicant's details and lets the user grab the lead, buy it out, collect it, set
 * its loan-progress state and ask for a refund, each through a JSON post sent by HttpPost.
 * getIntentData reads the record id and a list-origin index from the intent; onStart fetches the
 * record into clientLoanEntity, and showData lays out the screen for that index. Taps go through
 * onClickEvent to request methods whose success callbacks change views directly, change
 * currentListIndex, or refetch. Shared preference flags link this screen to others: a grab or
 * buy-out sets refresh flags, onStop clears one of them, and a refund sets TUIKUAN_UPDATE.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.zalvidex.commonbase.view.SystemBarTintManager;
import com.zennotro.R;
import com.zennotro.activity.BaseActivity;
import com.zennotro.activity.BuyRechargeMealActivity;
import com.zennotro.activity.PerfectInfoActivity;
import com.zennotro.activity.PersonalPerfectInfoActivity;
import com.zennotro.activity.WebviewActivity;
import com.zennotro.entity.ClientLoanEntity;
import com.zennotro.entity.UserEntity;
import com.zennotro.view.PopupWindowStyle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情页
 * 
 */
public class ClientDetailActivity extends BaseActivity {

	public static final String TAG = "ClientDetailActivity";
	/**
	 * Preference key that requestTuiKuan sets to true after a refund request succeeds.
	 */
	public static final String TUIKUAN_UPDATE = "com.zennotro.TUIKUAN_UPDATE";

	private RelativeLayout mRlBack;// 返回
	private RelativeLayout mllMore;// 更多、状态
	private ImageView mIvMore;
	private TextView mTvTime;// 还款期限
	private TextView mTvDanBaoFangShi;// 无抵押/有抵押
	private TextView mTvType;// 个人贷
	private TextView mTvMoney;// 借款金额
	private RelativeLayout mllCollection;// 收藏
	private ImageView mIvCollect;// 收藏
	private TextView mTvStyle;// 信/抵  姓名前的标志
	private TextView mTvName;// 姓名
	private TextView mTvCity;// 城市
	private TextView mTvFangChang;// 房产
	private TextView mTvZhiYe;// 职业
	private TextView mTvShouRu;// 月收入
	private TextView mTvGongZiFaFang;// 工资发放
	private TextView mTvGongZuoShiJian;// 工作时间
	private TextView mTvXinYong;// 信用
	private LinearLayout mllState;// 详细状态
	private LinearLayout mllCiDanZhuangTai;// 此单状态
	private TextView mTvFuWu;// 服务中/放款成功/放款失败
	private ImageView mIvKey;// 向下/向上的图标
	private TextView mTvFuWuZhong;// 服务中
	private TextView mTvFangKuanChengGong;// 放款成功
	private TextView mTvFangKuanShiBai;// 放款失败
	private TextView mTvQiangDanJiFen;// 抢单积分
	private TextView mTvMaiDuanJiFen;// 买断积分
	private TextView mTvPhoneHint;// 抢单后可查看
	private TextView mTvPhoneNum;// 客户手机号
	private LinearLayout mllPhoneNum;// 联系客户
	private LinearLayout mllQiangDan;// 抢单
	private LinearLayout mllTwo;// 抢单和买段
	private LinearLayout mllMaiDuan;// 买断
	private TextView mTvAddTime;// 借款申请时间
	private LinearLayout mllMax;// 外面的大布局
	private ScrollView mScrollView;
	private TextView mTvDuXiang;// 此客户已被买断

	/**
	 * Record returned by the detail request. It stays null until the first response arrives, which
	 * is why the click handlers that need it check for null first. Each refetch replaces it.
	 */
	private ClientLoanEntity clientLoanEntity;
	/**
	 * Record passed in the intent, of which only the id is used. When it is absent, each request
	 * falls back to the RequestConstantid string extra.
	 */
	private ClientLoanEntity itemLoanEntity;

	/**
	 * When true, showData shows the collect button and leaves the more button alone. When false,
	 * it hides collect and shows more only for a grabbed record with is_free "0".
	 */
	private boolean isShowCollect;// "申请时间"和"详细状态"中间是否有收藏选项

	/**
	 * Both popups are built on first use and then kept, so later shows reuse the same views,
	 * including any radio choice left in the refund popup.
	 */
	private PopupWindow popupWindow;// 更多的popup
	private PopupWindow mPopupWindow;// 退单原因的popup
	/**
	 * Text of the chosen refund reason. The reason popup's confirm button fills it just before
	 * requestTuiKuan sends it.
	 */
	private String refund_msg;// 退单原因

	/**
	 * Values handled here are 0 grab list, 1 my grabbed, 2 my bought out, 3 collection and 4 my
	 * collected. It is -1 when the extra is missing, which matches no mode branch in showData, so
	 * only the shared fields get filled. A successful grab or buy-out rewrites it to 1 or 2.
	 */
	private int currentListIndex; // 用来记录当前点击的Activity是从哪里来的（抢单/买断/收藏）

	private View mpicView;

	/**
	 * Refund rules page address from the latest detail response. The Clickable span opens it.
	 */
	public String gzurl;// 退款规则的网址

	/**
	 * Compared with "1" only in showData's my-grabbed mode, where "1" shows the bought-out notice
	 * instead of the buy-out button.
	 */
	private String yiQiangDan_MaiDuanFlag;// 此单是否被买断的判断

	/**
	 * Created along with the activity, so it posts to the main thread. It is used to defer the
	 * scroll after the status panel is toggled.
	 */
	Handler mHandler = new Handler();

	/**
	 * Sets the layout and, on API 19 and up, makes the status bar translucent and tints it with
	 * the page color. The popups later swap this tint and restore it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_detail);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.client_detail_color);// 通知栏所需颜色
		}
	}

	@Override
	public void setupView() {
		// Reads the intent extras before anything else. The id and mode read here are used by
		// getServerData and by every other request.
		getIntentData();

		mllMax = (LinearLayout) findViewById(R.id.ll_client_order_details_max);
		mIvMore = (ImageView) findViewById(R.id.iv_client_detail_more);
		mllCollection = (RelativeLayout) findViewById(R.id.rl_client_orider_details_shoucang);
		mTvDuXiang = (TextView) findViewById(R.id.tv_client_detail_duxiang);
		mTvAddTime = (TextView) findViewById(R.id.tv_client_detail_addtime);
		mTvDanBaoFangShi = (TextView) findViewById(R.id.tv_client_order_details_danbaofangshi);// 无抵押/有抵押
		mTvFuWuZhong = (TextView) findViewById(R.id.tv_client_detail_fuwuzhong);
		mTvFangKuanChengGong = (TextView) findViewById(R.id.tv_client_detail_fangkuanchenggong);
		mTvFangKuanShiBai = (TextView) findViewById(R.id.tv_client_detail_fangkuanshibai);
		mTvQiangDanJiFen = (TextView) findViewById(R.id.tv_client_detail_qiangdan_jifen);// 抢单积分
		mTvMaiDuanJiFen = (TextView) findViewById(R.id.tv_client_detail_maiduan_xuyao);// 买断积分
		mllMaiDuan = (LinearLayout) findViewById(R.id.ll_client_detail_maiduan);
		mllMore = (RelativeLayout) findViewById(R.id.rl_client_orider_details_more);
		mllTwo = (LinearLayout) findViewById(R.id.ll_client_detail_two);
		mllQiangDan = (LinearLayout) findViewById(R.id.ll_client_detail_qiangdan);
		// phone
		mTvPhoneHint = (TextView) findViewById(R.id.tv_client_detail_phone_hint);// 抢单后可查看
		mTvPhoneNum = (TextView) findViewById(R.id.tv_client_detail_phone_num);
		mllPhoneNum = (LinearLayout) findViewById(R.id.ll_client_detail_phone_num);
		mRlBack = (RelativeLayout) findViewById(R.id.rl_client_orider_details_back);
		mTvStyle = (TextView) findViewById(R.id.tv_client_detail_style);
		mTvName = (TextView) findViewById(R.id.tv_client_order_details_name);// 姓名
		mTvMoney = (TextView) findViewById(R.id.tv_client_order_details_money);// 借款额度
		mTvTime = (TextView) findViewById(R.id.tv_client_order_details_time);// 还款期限
		mTvType = (TextView) findViewById(R.id.tv_client_order_details_type);// 个人贷
		mTvCity = (TextView) findViewById(R.id.tv_client_order_details_city);// 城市
		mTvZhiYe = (TextView) findViewById(R.id.tv_client_order_details_zhiye);// 职业
		mTvShouRu = (TextView) findViewById(R.id.tv_client_order_details_yueshouru);// 月收入
		mTvGongZiFaFang = (TextView) findViewById(R.id.tv_client_order_details_gongzifafang);// 工资发放方式
		mTvGongZuoShiJian = (TextView) findViewById(R.id.tv_client_order_details_gongzuoshijian);// 工作时间
		mTvXinYong = (TextView) findViewById(R.id.tv_client_order_details_xinyong);// 信用详情
		mTvFangChang = (TextView) findViewById(R.id.tv_client_order_details_fangchang);// 房产
		mllState = (LinearLayout) findViewById(R.id.ll_client_detail_state);// 详细状态
		// 此单状态
		mllCiDanZhuangTai = (LinearLayout) findViewById(R.id.ll_client_detail_key);
		mTvFuWu = (TextView) findViewById(R.id.tv_client_detail_key);// 服务中
		mIvKey = (ImageView) findViewById(R.id.iv_client_detail_key);
		mIvCollect = (ImageView) findViewById(R.id.iv_client_detail_collect);

		// 为了点了详细状态“完全展开样式”
		mScrollView = (ScrollView) findViewById(R.id.sv_client_detail);
	}

	private void getIntentData() {
		// TO_CLIENT_DETAIL carries a serialized ClientLoanEntity. It may be absent when the screen
		// is opened with only an id string.
		itemLoanEntity = (ClientLoanEntity) getIntent().getSerializableExtra("TO_CLIENT_DETAIL");
		currentListIndex = getIntent().getIntExtra("com.zennotro.TAB_TO_DETAIL", -1);
		yiQiangDan_MaiDuanFlag = getIntent().getStringExtra("com.zennotro.YI_QIANGDAN_IS_MAIDUAN");
		// Defaults to false, so without the extra the collect button is hidden.
		isShowCollect = getIntent().getBooleanExtra("TO_JUDGE_COLLECT", false);
	}

	@Override
	public void addListener() {
		// All listeners are registered on the activity itself, and onClickEvent tells the taps
		// apart by view id.
		mllCiDanZhuangTai.setOnClickListener(this);
		mRlBack.setOnClickListener(this);
		mllQiangDan.setOnClickListener(this);
		mllMaiDuan.setOnClickListener(this);
		mTvFuWuZhong.setOnClickListener(this);
		mTvFangKuanChengGong.setOnClickListener(this);
		mTvFangKuanShiBai.setOnClickListener(this);
		mllPhoneNum.setOnClickListener(this);
		mllCollection.setOnClickListener(this);
		mllMore.setOnClickListener(this);
	}

	/**
	 * Left empty because loading happens in onStart instead, so it repeats each time the screen
	 * becomes visible.
	 */
	@Override
	public void processLogic() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The fetch is skipped while this shared flag is true. requestLookOrMaiDuan sets it after
		// a grab or buy-out, and onStop clears it. After a stop and restart the flag therefore
		// reads false and the record is fetched again, unless something set it in between.
		if (PreferenceUtils.getBool("com.zennotro.TO_UPDATE_GENDAN_DATA", false) == false) {
			getServerData();
		}
	}

	private void getServerData() {
		// Posts act dkresumeinfo for the record. On success it stores the record and the
		// refund-rules address, then redraws through showData. It is called from onStart and again
		// after each collect request.
		try {
			JSONObject map = new JSONObject();
			map.put("act", "dkresumeinfo");
			if (itemLoanEntity != null) {
				map.put("id", itemLoanEntity.id);
			} else {
				map.put("id", getIntent().getStringExtra("RequestConstantid"));
			}

			// The user id comes from preferences, and every request in this class sends it.
			map.put("uid", PreferenceUtils.getString("uid", null));
			// type is sent only for modes 1, 2 and 4, as "1", "2" and "3"; modes 0 and 3 send no
			// type. requestStateChanged uses the same mapping.
			if (1 == currentListIndex) {
				map.put("type", "1");// 我抢单
			} else if (2 == currentListIndex) {
				map.put("type", "2");// 我买断
			} else if (4 == currentListIndex) {
				map.put("type", "3");// 我收藏
			}

			// Constructing the HttpPost is what sends the request, and nothing else is called on
			// it. A network failure only shows a toast and leaves the old data on screen.
			new HttpPost<GsonObjModel<ClientLoanEntity>>(map, this, false) {

				@Override
				public void onParseSuccess(GsonObjModel<ClientLoanEntity> mResponse, String results) {
					clientLoanEntity = mResponse.info;
					gzurl = mResponse.gzurl;
					showData();
				}

				@Override
				public void onErrorWIFI() {
					Toast.makeText(ClientDetailActivity.this, getResources().getString(R.string.wifi_fail),
							Toast.LENGTH_SHORT).show();
				}
			};
		} catch (JSONException e) {
			// If building the JSON fails, no request is sent and the screen keeps its current
			// contents.
			e.printStackTrace();
		}
	}

	private void showData() {
		// Fills the shared text fields, then sets visibility for the mode in currentListIndex,
		// then the credit or mortgage badge, the time, and finally the collect or more button.
		// Nothing happens if no record has arrived yet.
		if (clientLoanEntity != null) {

			// Values are shown as the server sent them, so a null field leaves that view's text
			// empty.
			mTvCity.setText(clientLoanEntity.district_cn);
			mTvName.setText(clientLoanEntity.fullname);
			mTvMoney.setText(clientLoanEntity.borrow_money);
			mTvTime.setText(clientLoanEntity.repay_time);
			mTvType.setText(clientLoanEntity.release_type_cn);
			mTvFangChang.setText(clientLoanEntity.asset_cn);
			mTvZhiYe.setText(clientLoanEntity.career_cn);
			mTvShouRu.setText(clientLoanEntity.income_cn);
			mTvGongZiFaFang.setText(clientLoanEntity.give_cn);
			mTvGongZuoShiJian.setText(clientLoanEntity.worktime_cn);
			mTvXinYong.setText(clientLoanEntity.credit_cn);

			// 这几个选项：抢单/买断/收藏
			if (currentListIndex == 0) {
				// 抢单
				if (clientLoanEntity.is_free.equals("0")) {
					// is_free "0" means points are charged, so the cost is shown. Any other value
					// shows the VIP free label.
					mTvQiangDanJiFen.setText("消耗" + clientLoanEntity.integral + "积分");
				} else {
					mTvQiangDanJiFen.setText("VIP免费");
				}
				mTvMaiDuanJiFen.setText(clientLoanEntity.bd_integral);
				// Browsing mode hides the status row and phone, and shows the grab and buy-out
				// buttons with the number hidden behind a hint.
				mllCiDanZhuangTai.setVisibility(View.GONE);
				mllPhoneNum.setVisibility(View.GONE);
				mTvDuXiang.setVisibility(View.GONE);
				mllTwo.setVisibility(View.VISIBLE);
				mTvPhoneHint.setVisibility(View.VISIBLE);
				mTvPhoneHint.setText("抢单后可查看");
			} else if (1 == currentListIndex) {
				// 我抢单的
				mTvPhoneNum.setText(clientLoanEntity.telephone);
				mTvMaiDuanJiFen.setText(clientLoanEntity.bd_integral);
				mllCiDanZhuangTai.setVisibility(View.VISIBLE);
				mllPhoneNum.setVisibility(View.VISIBLE);
				mTvPhoneHint.setVisibility(View.GONE);

				// refund_type "0" means no refund. The buy-out flag then decides between the
				// bought-out notice and the buy-out button alone; the grab button is hidden
				// because the lead is already grabbed.
				if ("0".equals(clientLoanEntity.refund_type)) {
					if ("1".equals(yiQiangDan_MaiDuanFlag)) {
						// 此单已被买断
						mllTwo.setVisibility(View.GONE);
						mTvDuXiang.setVisibility(View.VISIBLE);
						mTvDuXiang.setText("此客户已被买断");
					} else {
						mTvDuXiang.setVisibility(View.GONE);
						// 正常的界面
						mllTwo.setVisibility(View.VISIBLE);
						mllMaiDuan.setVisibility(View.VISIBLE);
						mllQiangDan.setVisibility(View.GONE);
					}
				} else {
					// Any other refund_type hides the actions and shows the refund state: "1"
					// refunded, "2" in review, "3" rejected. Any other value leaves the notice
					// text as the layout had it.
					mllTwo.setVisibility(View.GONE);
					mTvDuXiang.setVisibility(View.VISIBLE);
					// 显示退单
					if ("1".equals(clientLoanEntity.refund_type)) {
						mTvDuXiang.setText("已退款");
					} else if ("2".equals(clientLoanEntity.refund_type)) {
						mTvDuXiang.setText("退款审核中");
					} else if ("3".equals(clientLoanEntity.refund_type)) {
						mTvDuXiang.setText("退款未通过");
					}
				}

				// A null or empty status counts as in service, and values other than "1" to "3"
				// leave the previous text. The same mapping repeats in the bought-out,
				// my-collected and requestLookOrMaiDuan branches.
				if (clientLoanEntity.status == null || clientLoanEntity.status.length() == 0) {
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
			} else if (2 == currentListIndex) {
				// 我买断的
				mllCiDanZhuangTai.setVisibility(View.VISIBLE);
				// Bought-out mode shows the number and the status row, hides the action buttons
				// and keeps the notice visible.
				mTvPhoneNum.setText(clientLoanEntity.telephone);
				mllPhoneNum.setVisibility(View.VISIBLE);
				mTvPhoneHint.setVisibility(View.GONE);
				mTvDuXiang.setVisibility(View.VISIBLE);
				mllTwo.setVisibility(View.GONE);
				// 服务中/成功/失败
				if (clientLoanEntity.status == null || clientLoanEntity.status.length() == 0) {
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
			} else if (3 == currentListIndex) {
				// 收藏
				mTvMaiDuanJiFen.setText(clientLoanEntity.bd_integral);
				// Unlike mode 0, this cost text ignores is_free, so a free record still shows a
				// point cost here.
				mTvQiangDanJiFen.setText("消耗" + clientLoanEntity.integral + "积分");
				mllCiDanZhuangTai.setVisibility(View.GONE);
				mllPhoneNum.setVisibility(View.GONE);
				mTvDuXiang.setVisibility(View.GONE);
				mllTwo.setVisibility(View.VISIBLE);
				mTvPhoneHint.setVisibility(View.VISIBLE);
				mTvPhoneHint.setText("抢单后可查看");
			} else if (4 == currentListIndex) {
				// 我收藏的

				if ("1".equals(clientLoanEntity.is_vip)) {
					// A VIP record in my-collected mode shows the number and the status row;
					// otherwise they stay hidden behind the hint. In both cases the action buttons
					// are hidden and the notice is shown.
					mllCiDanZhuangTai.setVisibility(View.VISIBLE);
					mTvPhoneNum.setText(clientLoanEntity.telephone);
					mllPhoneNum.setVisibility(View.VISIBLE);
					mTvPhoneHint.setVisibility(View.GONE);
					// 服务中/成功/失败
					if (clientLoanEntity.status == null || clientLoanEntity.status.length() == 0) {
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
				} else {
					mllCiDanZhuangTai.setVisibility(View.GONE);
					mllPhoneNum.setVisibility(View.GONE);
					mTvPhoneHint.setVisibility(View.VISIBLE);
				}
				mTvDuXiang.setVisibility(View.VISIBLE);
				mllTwo.setVisibility(View.GONE);
			}

			// 信
			if ("1".equals(clientLoanEntity.mortgage)) {
				// mortgage "1" gives the mortgage badge and label. Any other value, including
				// null, gives the credit badge.
				mTvStyle.setText("抵");
				mTvDanBaoFangShi.setText("有抵押");
			} else {
				mTvStyle.setText("信");
				mTvDanBaoFangShi.setText("无抵押");
			}
			mTvAddTime.setText(clientLoanEntity.addtime);

			// 收藏
			if (isShowCollect) {
				// collect "1" shows the filled icon. addCollection reads the same field to choose
				// its toast.
				mllCollection.setVisibility(View.VISIBLE);
				if ("1".equals(clientLoanEntity.collect)) {
					mIvCollect.setImageResource(R.drawable.client_detail__select_shoucang);
				} else {
					mIvCollect.setImageResource(R.drawable.client_detail_shoucang);
				}
			} else {
				mllCollection.setVisibility(View.GONE);

				// Reached only when collect is hidden. The more button, which leads to the refund
				// menu, appears only in my-grabbed mode with is_free "0" and is hidden in every
				// other case.
				if (1 == currentListIndex) {
					if (clientLoanEntity.is_free.equals("0")) {
						mllMore.setVisibility(View.VISIBLE);
					} else {
						mllMore.setVisibility(View.GONE);
					}
				} else {
					mllMore.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClickEvent(View v) {
		// Routes taps by view id. Collect, more, grab and buy-out do nothing until the record has
		// loaded. The three state labels call requestStateChanged with codes "1" to "3".
		switch (v.getId()) {
		case R.id.rl_client_orider_details_back:
			finish();
			break;
		case R.id.rl_client_orider_details_shoucang:
			// Repeated fast taps are dropped so one toggle is not sent twice.
			if (OnClickUtill.isFastClick()) {
				return;
			}
			if (clientLoanEntity != null) {
				addCollection();
			}
			break;
		case R.id.rl_client_orider_details_more:
			if (clientLoanEntity != null) {
				// 显示更多
				showPopupWindow(mIvMore);
			}
			break;
		case R.id.ll_client_detail_phone_num:
			// 拨打电话
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mTvPhoneNum.getText().toString().trim()));
			startActivity(intent);
			break;
		case R.id.ll_client_detail_key:
			// mIvKey的动画
			// 详细状态
			if (mllState.isShown()) {
				PhotiUtill.ivRotateAnimation(-180f, 0f, mIvKey);
				mllState.setVisibility(View.GONE);
			} else {
				PhotiUtill.ivRotateAnimation(0f, 180f, mIvKey);
				// 服务中/放款成功/放款失败 颜色
				if ("服务中".equals(mTvFuWu.getText().toString().trim())) {
					mTvFuWuZhong.setTextColor(getResources().getColor(R.color.hometab_tv_blue));
					mTvFangKuanChengGong.setTextColor(getResources().getColor(R.color.home_tv_gray));
					mTvFangKuanShiBai.setTextColor(getResources().getColor(R.color.home_tv_gray));
				} else if ("放款成功".equals(mTvFuWu.getText().toString().trim())) {
					mTvFuWuZhong.setTextColor(getResources().getColor(R.color.home_tv_gray));
					mTvFangKuanChengGong.setTextColor(getResources().getColor(R.color.hometab_tv_blue));
					mTvFangKuanShiBai.setTextColor(getResources().getColor(R.color.home_tv_gray));
				} else if ("放款失败".equals(mTvFuWu.getText().toString().trim())) {
					mTvFuWuZhong.setTextColor(getResources().getColor(R.color.home_tv_gray));
					mTvFangKuanChengGong.setTextColor(getResources().getColor(R.color.home_tv_gray));
					mTvFangKuanShiBai.setTextColor(getResources().getColor(R.color.hometab_tv_blue));
				}
				mllState.setVisibility(View.VISIBLE);
			}
			// 为了点了详细状态“完全展开样式”
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			break;
		case R.id.tv_client_detail_fuwuzhong:
			// 服务中
			requestStateChanged("1", "服务中");
			break;
		case R.id.tv_client_detail_fangkuanchenggong:
			// 放款成功
			requestStateChanged("2", "放款成功");
			break;
		case R.id.tv_client_detail_fangkuanshibai:
			// 放款失败
			requestStateChanged("3", "放款失败");
			break;
		case R.id.ll_client_detail_maiduan:
			// 买断
			if (clientLoanEntity != null) {
				// Type 2 is buy-out and type 1 is grab, matching the lbtype that
				// requestLookOrMaiDuan later sends.
				getUserPoints(2);
			}
			break;
		case R.id.ll_client_detail_qiangdan:
			// 抢单
			if (clientLoanEntity != null) {
				getUserPoints(1);
			}
			break;
		default:
			break;
		}
	}

	// VIP 的认证Dialog
	public static void createRenZhengDialog(final Context context, final String is_effect) {
		// is_effect "0" or "10" gives a dialog that leads to the profile form, with a different
		// message for each. Any other value gives an acknowledge-only dialog saying review is
		// pending. Every caller passes an is_effect it has already found not to be "1".
		String content;
		if (is_effect.equals("0") || is_effect.equals("10")) {
			if (is_effect.equals("0")) {
				content = "您还未完成身份认证，暂时无法进行此操作，请认证后再来吧！";
			} else {
				content = "您的身份认证审核未通过，暂时无法进行此操作，请重新认证后再来吧！";
			}
			new MyAlertDialog(context).builder().setTitle("提示").setMsg(content)
					.setPositiveButton("立即认证", new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent;
							// A stored utype of "1" opens PerfectInfoActivity, and any other value
							// opens PersonalPerfectInfoActivity.
							if (PreferenceUtils.getString("utype", null).equals("1")) {
								intent = new Intent(context, PerfectInfoActivity.class);// 企业完善信息
							} else {
								intent = new Intent(context, PersonalPerfectInfoActivity.class);// 个人完善信息
							}
							context.startActivity(intent);
						}
					}).setNegativeButton("我再看看", null).show();
		} else {
			content = "您的身份认证正在审核中，暂时无法进行此操作，请耐心等待。";
			new MyAlertDialog(context).builder().setTitle("提示").setMsg(content)
					.setPositiveButton("知道了", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}

	// 收藏
	private void addCollection() {
		// Posts act dkresumecollect for the record. The same request is sent for adding and
		// removing, so the toast is chosen from the collect value loaded before the tap, where "1"
		// reads as a removal.
		try {
			JSONObject hashMap = new JSONObject();
			hashMap.put("act", "dkresumecollect");
			hashMap.put("uid", PreferenceUtils.getString("uid", null));
			if (itemLoanEntity != null) {
				hashMap.put("rid", itemLoanEntity.id);
			} else {
				hashMap.put("rid", getIntent().getStringExtra("RequestConstantid"));
			}

			new HttpPost<GsonObjModel>(hashMap, this, true) {

				@Override
				public void onParseSuccess(GsonObjModel mResponse, String results) {
					super.onParseSuccess(mResponse, results);
					if ("1".equals(clientLoanEntity.collect)) {
						Toast.makeText(ClientDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
						// 收藏里点取消收藏
						if (3 == currentListIndex) {
							// A removal made from mode 3 returns result 2 to the caller and closes
							// the screen.
							setResult(2);
							finish();
						}
					} else {
						Toast.makeText(ClientDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					}
					// Refetches so that collect and the icon reflect the change. This also runs
					// after finish in the mode 3 case.
					getServerData();
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 请求服务中 放款成功 放款失败
	private void requestStateChanged(String status, final String state) {
		// Posts act dksavelookphone with the new status code. On success the status text becomes
		// the given label and the panel closes with its arrow rotated back. The record itself is
		// not updated, so only the label carries the new state until the next fetch.
		try {
			JSONObject map = new JSONObject();
			map.put("act", "dksavelookphone");
			if (itemLoanEntity != null) {
				map.put("id", itemLoanEntity.id);
			} else {
				map.put("id", getIntent().getStringExtra("RequestConstantid"));
			}

			map.put("uid", PreferenceUtils.getString("uid", null));
			map.put("status", status);
			if (1 == currentListIndex) {
				map.put("type", "1");// 我抢单
			} else if (2 == currentListIndex) {
				map.put("type", "2");// 我买断
			} else if (4 == currentListIndex) {
				map.put("type", "3");// 我收藏
			}
			new HttpPost<GsonObjModel>(map, this, true) {
				@Override
				public void onParseSuccess(GsonObjModel mResponse, String results) {
					super.onParseSuccess(mResponse, results);
					mTvFuWu.setText(state);
					PhotiUtill.ivRotateAnimation(-180f, 0f, mIvKey);
					mllState.setVisibility(View.GONE);
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 判断积分 type=1是抢单 type=2是买断
	private void getUserPoints(int type) {
		// Checks points and verification before a grab (type 1) or buy-out (type 2). Each path
		// ends in a recharge prompt, the verification dialog, or a confirm dialog whose OK calls
		// requestLookOrMaiDuan. points, integral and bd_integral are strings parsed at each
		// comparison, and the first split is on is_free.
		if (clientLoanEntity != null) {
			if (clientLoanEntity.is_free.equals("0")) {
				// For a paid record, a balance of zero or less goes straight to the recharge
				// prompt before any cost is compared.
				if (Integer.parseInt(clientLoanEntity.points) <= 0) {
					// 积分<=0 为不够
					new MyAlertDialog(ClientDetailActivity.this).builder().setTitle("温馨提示")
							.setMsg("您的积分不足，无法进行此操作。\n是否立即充值积分")
							.setPositiveButton("立即充值", new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(ClientDetailActivity.this, BuyRechargeMealActivity.class);
									intent.putExtra("avatars",
											PreferenceUtils.getString("avatars", null));
									startActivity(intent);
								}
							}).setNegativeButton("看看再说", null).show();
				} else {
					// Grab example: points "30" and integral "20" pass the 30 >= 20 test. A record
					// that is neither VIP nor verified (is_effect "1") then gets the verification
					// dialog; otherwise a confirm dialog shows the cost of 20.
					if (1 == type) {
						// 抢单
						if (Integer.parseInt(clientLoanEntity.points) >= Integer
								.parseInt(clientLoanEntity.integral)) {
							// 积分够，先判断认证过没有
							if ("1".equals(clientLoanEntity.is_vip) == false
									&& clientLoanEntity.is_effect.equals("1") == false) {
								// VIP未认证/未认证成功
								createRenZhengDialog(ClientDetailActivity.this, clientLoanEntity.is_effect);
							} else {
								// The cost field of item_look_loan shows integral, and confirming
								// sends lbtype "1".
								View view = LayoutInflater.from(ClientDetailActivity.this).inflate(R.layout.item_look_loan,
										null);
								TextView mTvXuYao = (TextView) view.findViewById(R.id.tv_item_look_loan_xuyao);
								mTvXuYao.setText(clientLoanEntity.integral);
								new MyAlertDialog(ClientDetailActivity.this).builder().setChaKanParams().setTitle("温馨提示")
										.setllMsg(view).setPositiveButton("确认", new OnClickListener() {
											@Override
											public void onClick(View v) {
												requestLookOrMaiDuan("1");
											}
										}).setNegativeButton("取消", null).show();
							}

						} else {
							// Points below the grab cost, such as 10 against 20, give the recharge
							// prompt.
							new MyAlertDialog(ClientDetailActivity.this).builder().setTitle("温馨提示")
									.setMsg("您的积分不足，无法进行此操作。\n是否立即充值积分")
									.setPositiveButton("立即充值", new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(ClientDetailActivity.this,
													BuyRechargeMealActivity.class);
											intent.putExtra("avatars",
													PreferenceUtils.getString("avatars", null));
											startActivity(intent);
										}
									}).setNegativeButton("看看再说", null).show();
						}
					} else {
						// 买断
						if (Integer.parseInt(clientLoanEntity.points) >= Integer.parseInt(clientLoanEntity.bd_integral)) {
							// 积分够，先判断认证过没有
							if ("1".equals(clientLoanEntity.is_vip) == false
									&& clientLoanEntity.is_effect.equals("1") == false) {
								// VIP未认证/未认证成功
								createRenZhengDialog(ClientDetailActivity.this, clientLoanEntity.is_effect);
							} else {
								// VIP已认证成功
								View view = LayoutInflater.from(ClientDetailActivity.this)
										.inflate(R.layout.item_look_loan, null);
								// Buy-out reuses the same layout, with the cost set to bd_integral
								// and both hint lines replaced.
								TextView mTvXuYao = (TextView) view.findViewById(R.id.tv_item_look_loan_xuyao);
								TextView mTvHint1 = (TextView) view.findViewById(R.id.tv_item_look_loan_hint1);
								TextView mTvHint2 = (TextView) view.findViewById(R.id.tv_item_look_loan_hint2);
								mTvXuYao.setText(clientLoanEntity.bd_integral);
								mTvHint1.setText("不给竞争者任何机会");
								mTvHint2.setText("买断独享,成单就在眼前");
								new MyAlertDialog(ClientDetailActivity.this).builder().setChaKanParams().setTitle("温馨提示")
										.setllMsg(view).setPositiveButton("确认", new OnClickListener() {
											@Override
											public void onClick(View v) {
												// 确认
												requestLookOrMaiDuan("2");
											}
										}).setNegativeButton("取消", null).show();
							}

						} else {
							// 若买断积分比剩余积分多，提醒充值
							new MyAlertDialog(ClientDetailActivity.this).builder().setTitle("温馨提示")
									.setMsg("您的积分不足，无法进行此操作。\n是否立即充值积分")
									.setPositiveButton("立即充值", new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(ClientDetailActivity.this,
													BuyRechargeMealActivity.class);
											intent.putExtra("avatars",
													PreferenceUtils.getString("avatars", null));
											startActivity(intent);
										}
									}).setNegativeButton("看看再说", null).show();
						}
					}
				}
			} else {
				// For a free record, a VIP grab goes through the remaining free count vip_total, a
				// non-VIP grab offers the VIP purchase, and a buy-out is checked as for paid
				// records.
				if (1 == type) {
					// 抢单
					if (clientLoanEntity.is_vip.equals("1")) {
						// 已经是VIP，先消耗vip_total，等于0时消耗积分
						View view = LayoutInflater.from(ClientDetailActivity.this).inflate(R.layout.item_look_free, null);
						// item_look_free shows the remaining count and the cost. The cost reads
						// "0" whenever vip_total is anything but "0".
						TextView mTvCishu = (TextView) view.findViewById(R.id.tv_item_look_cishu);
						TextView mTvXuYao = (TextView) view.findViewById(R.id.tv_item_look_loan_xuyao);
						mTvCishu.setText("还剩" + clientLoanEntity.vip_total + "次");
						// 价钱 vip_total不等于0时为免费查看
						if (clientLoanEntity.vip_total.equals("0")) {
							mTvXuYao.setText(clientLoanEntity.integral);
						} else {
							mTvXuYao.setText("0");
						}

						new MyAlertDialog(ClientDetailActivity.this).builder().setChaKanParams().setTitle("温馨提示")
								.setllMsg(view).setPositiveButton("确认", new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Checked again on confirm. With no free grabs left
										// (vip_total "0"), the points must cover integral and a
										// second confirm follows; otherwise the request goes out
										// at once.
										if (clientLoanEntity.vip_total.equals("0")) {
											if (Integer.parseInt(clientLoanEntity.points) >= Integer
													.parseInt(clientLoanEntity.integral)) {
												// 积分够
												View view = LayoutInflater.from(ClientDetailActivity.this)
														.inflate(R.layout.item_look_loan, null);
												TextView mTvXuYao = (TextView) view
														.findViewById(R.id.tv_item_look_loan_xuyao);
												mTvXuYao.setText(clientLoanEntity.integral);
												new MyAlertDialog(ClientDetailActivity.this).builder().setChaKanParams()
														.setTitle("温馨提示").setllMsg(view)
														.setPositiveButton("确认", new OnClickListener() {
															@Override
															public void onClick(View v) {
																// 确认
																requestLookOrMaiDuan("1");
															}
														}).setNegativeButton("取消", null).show();
											} else {
												new MyAlertDialog(ClientDetailActivity.this).builder().setTitle("温馨提示")
														.setMsg("您的积分不足，无法进行此操作。\n是否立即充值积分")
														.setPositiveButton("立即充值", new OnClickListener() {
															@Override
															public void onClick(View v) {
																Intent intent = new Intent(ClientDetailActivity.this,
																		BuyRechargeMealActivity.class);
																intent.putExtra("avatars", PreferenceUtils
																		.getString("avatars", null));
																startActivity(intent);
															}
														}).setNegativeButton("看看再说", null).show();
											}
										} else {
											requestLookOrMaiDuan("1");
										}
									}
								}).setNegativeButton("取消", null).show();
					} else {
						// 还不是VIP 显示开通VIP
						View view = LayoutInflater.from(ClientDetailActivity.this).inflate(R.layout.item_look_loan, null);
						// Non-VIP dialog: the positive button grabs for points, and the negative
						// button opens the recharge screen.
						TextView mTvXuYao = (TextView) view.findViewById(R.id.tv_item_look_loan_xuyao);
						ImageView mIvHint0 = (ImageView) view.findViewById(R.id.iv_item_look_loan_hint0);
						TextView mTvHint1 = (TextView) view.findViewById(R.id.tv_item_look_loan_hint1);
						TextView mTvHint2 = (TextView) view.findViewById(R.id.tv_item_look_loan_hint2);

						mIvHint0.setVisibility(View.GONE);
						mTvXuYao.setText(clientLoanEntity.integral);
						mTvHint1.setText("您还不是VIP会员，即刻开通");
						mTvHint2.setText("VIP会员，享免费抢单权利");
						new MyAlertDialog(ClientDetailActivity.this).builder().setChaKanParams().setTitle("温馨提示")
								.setllMsg(view).setPositiveButton("确认抢单", new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Only is_effect is checked here, since this branch
										// already knows the record is not VIP.
										if (Integer.parseInt(clientLoanEntity.points) >= Integer
												.parseInt(clientLoanEntity.integral)) {
											// 积分够，先判断认证过没有
											if (clientLoanEntity.is_effect.equals("1")) {
												// 已认证
												View view = LayoutInflater.from(ClientDetailActivity.this)
														.inflate(R.layout.item_look_loan, null);
												TextView mTvXuYao = (TextView) view
														.findViewById(R.id.tv_item_look_loan_xuyao);
												mTvXuYao.setText(clientLoanEntity.integral);
												new MyAlertDialog(ClientDetailActivity.this).builder().setChaKanParams()
														.setTitle("温馨提示").setllMsg(view)
														.setPositiveButton("确认", new OnClickListener() {
															@Override
															public void onClick(View v) {
																// 确认
																requestLookOrMaiDuan("1");
															}
														}).setNegativeButton("取消", null).show();
											} else {
												// 未认证/未认证成功
												createRenZhengDialog(ClientDetailActivity.this,
														clientLoanEntity.is_effect);
											}
										} else {
											new MyAlertDialog(ClientDetailActivity.this).builder().setTitle("温馨提示")
													.setMsg("您的积分不足，无法进行此操作。\n是否立即充值积分")
													.setPositiveButton("立即充值", new OnClickListener() {
														@Override
														public void onClick(View v) {
															Intent intent = new Intent(ClientDetailActivity.this,
																	BuyRechargeMealActivity.class);
															intent.putExtra("avatars", PreferenceUtils
																	.getString("avatars", null));
															startActivity(intent);
														}
													}).setNegativeButton("看看再说", null).show();
										}
									}
								}).setNegativeButton("开通VIP", new OnClickListener() {

									@Override
									public void onClick(View v) {
										// 跳至充值界面
										Intent intent = new Intent(ClientDetailActivity.this, BuyRechargeMealActivity.class);
										intent.putExtra("avatars",
												PreferenceUtils.getString("avatars", null));
										startActivity(intent);
									}
								}).show();
					}
				} else {
					// Buy-out on a free record runs the same tests as the paid buy-out path, but
					// without the earlier zero-balance check.
					if (Integer.parseInt(clientLoanEntity.points) >= Integer.parseInt(clientLoanEntity.bd_integral)) {
						// 积分够，先判断认证过没有
						if ("1".equals(clientLoanEntity.is_vip) == false
								&& clientLoanEntity.is_effect.equals("1") == false) {
							// VIP未认证/未认证成功
							createRenZhengDialog(ClientDetailActivity.this, clientLoanEntity.is_effect);
						} else {
							// VIP已认证
							View view = LayoutInflater.from(ClientDetailActivity.this).inflate(R.layout.item_look_loan,
									null);
							TextView mTvXuYao = (TextView) view.findViewById(R.id.tv_item_look_loan_xuyao);
							TextView mTvHint1 = (TextView) view.findViewById(R.id.tv_item_look_loan_hint1);
							TextView mTvHint2 = (TextView) view.findViewById(R.id.tv_item_look_loan_hint2);
							mTvXuYao.setText(clientLoanEntity.bd_integral);
							mTvHint1.setText("不给竞争者任何机会");
							mTvHint2.setText("买断独享,成单就在眼前");
							new MyAlertDialog(ClientDetailActivity.this).builder().setChaKanParams().setTitle("温馨提示")
									.setllMsg(view).setPositiveButton("确认", new OnClickListener() {
										@Override
										public void onClick(View v) {
											// 确认
											requestLookOrMaiDuan("2");
										}
									}).setNegativeButton("取消", null).show();
						}
					} else {
						// 若买断积分比剩余积分多，提醒充值
						new MyAlertDialog(ClientDetailActivity.this).builder().setTitle("温馨提示")
								.setMsg("您的积分不足，无法进行此操作。\n是否立即充值积分")
								.setPositiveButton("立即充值", new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(ClientDetailActivity.this, BuyRechargeMealActivity.class);
										intent.putExtra("avatars",
												PreferenceUtils.getString("avatars", null));
										startActivity(intent);
									}
								}).setNegativeButton("看看再说", null).show();
					}
				}
			}
		}
	}

	// 买断 抢单
	private void requestLookOrMaiDuan(final String type) {
		// Posts act dksubpoints with lbtype "1" for a grab or "2" for a buy-out. On success it
		// saves the returned points, sets the refresh flags and redraws the screen for the new
		// mode itself instead of refetching.
		try {
			JSONObject map = new JSONObject();
			map.put("act", "dksubpoints");
			map.put("uid", PreferenceUtils.getString("uid", null));
			map.put("utype", PreferenceUtils.getString("utype", null));
			if (itemLoanEntity != null) {
				map.put("id", itemLoanEntity.id);
			} else {
				map.put("id", getIntent().getStringExtra("RequestConstantid"));
			}

			map.put("lbtype", type);

			new HttpPost<GsonObjModel<UserEntity>>(map, this, false) {
				@Override
				public void onParseSuccess(GsonObjModel<UserEntity> mResponse, String results) {
					super.onParseSuccess(mResponse, results);
					UserEntity userEntity = mResponse.info;
					String points = userEntity.points;
					// Saves the balance returned by the server in preferences under points.
					PreferenceUtils.putString("points", points);

					// 通知其他界面刷新数据
					setResult(2);
					PreferenceUtils.putBool("com.zennotro.TO_UPDATE_DATA", true);
					PreferenceUtils.putBool("com.zennotro.TO_UPDATE_GENDAN_DATA", true);
					// "抢单"
					if ("1".equals(type)) {
						// Switching to mode 1 makes later state and detail requests send type "1"
						// and makes showData draw the my-grabbed layout.
						currentListIndex = 1;
						// 电话号码显示、积分、 未退单
						mTvPhoneNum.setText(clientLoanEntity.telephone);
						mTvMaiDuanJiFen.setText(clientLoanEntity.bd_integral);

						mllPhoneNum.setVisibility(View.VISIBLE);
						mTvPhoneHint.setVisibility(View.GONE);
						mTvDuXiang.setVisibility(View.GONE);

						// 抢单/买断显示买断
						mllTwo.setVisibility(View.VISIBLE);
						mllMaiDuan.setVisibility(View.VISIBLE);
						mllQiangDan.setVisibility(View.GONE);

						if (clientLoanEntity.status == null || clientLoanEntity.status.length() == 0) {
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

						// 弹框
						View view = LayoutInflater.from(ClientDetailActivity.this).inflate(R.layout.item_look_success, null);
						// The success dialog offers an immediate buy-out, which runs the full
						// getUserPoints(2) check, or a call to the customer.
						new MyAlertDialog(ClientDetailActivity.this)
								.builder()
								.setChaKanParams()
								.setTitle("恭喜您")
								.setllMsg(view)
								.setPositiveButton("立即买断", new OnClickListener() {
									@Override
									public void onClick(View v) {
										// 跳转 买断
										getUserPoints(2);
									}
								})
								.setNegativeButton("联系客户", new OnClickListener() {
									@Override
									public void onClick(View v) {
										// 拨打电话
										currentListIndex = 1;
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
												+ mTvPhoneNum.getText().toString().trim()));
										startActivity(intent);
									}
								}).show();
					} else {
						// "买断"
						currentListIndex = 2;
						// Buy-out switches to mode 2: the number is shown, the actions are hidden
						// and the notice is shown, matching showData's mode 2 layout.
						mTvPhoneNum.setText(clientLoanEntity.telephone);
						mllPhoneNum.setVisibility(View.VISIBLE);
						mTvPhoneHint.setVisibility(View.GONE);
						mTvDuXiang.setVisibility(View.VISIBLE);
						mllTwo.setVisibility(View.GONE);

						if (clientLoanEntity.status == null || clientLoanEntity.status.length() == 0) {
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

						// Uses the same success layout, with the title and first hint changed for
						// a buy-out and the second hint hidden.
						View view = LayoutInflater.from(ClientDetailActivity.this).inflate(R.layout.item_look_success, null);
						TextView mTvState = (TextView) view.findViewById(R.id.tv_item_look_success_state);
						TextView mTvHint1 = (TextView) view.findViewById(R.id.tv_item_look_success_hint1);
						TextView mTvHint2 = (TextView) view.findViewById(R.id.tv_item_look_success_hint2);
						mTvState.setText("买断成功");
						mTvHint1.setText("快去联系客户吧,TA已经迫不及待了");
						mTvHint2.setVisibility(View.GONE);
						new MyAlertDialog(ClientDetailActivity.this).builder().setChaKanParams().setTitle("恭喜您")
								.setllMsg(view).setPositiveButton("联系客户", new OnClickListener() {
									@Override
									public void onClick(View v) {
										// 拨打电话
										currentListIndex = 2;
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
												+ mTvPhoneNum.getText().toString().trim()));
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

	// 放款后更多的PopupWindow
	private void showPopupWindow(View v) {
		// Builds the more menu once, sized to the whole display and focusable, and reuses it
		// afterwards. Tapping the refund row closes it and opens the reason popup; tapping
		// anywhere else on its outer layout just closes it.
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(ClientDetailActivity.this).inflate(R.layout.popup_client_detail, null);
			LinearLayout mRlTuiKuan = (LinearLayout) contentView.findViewById(R.id.rl_popup_client_detail_tuikuan);
			LinearLayout mllPopupMax = (LinearLayout) contentView.findViewById(R.id.ll_popup_client_detail_max);
			mRlTuiKuan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 退单
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					showYuanYinPopupWindow();
				}
			});

			mllPopupMax.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			popupWindow = new PopupWindow(contentView, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager()
					.getDefaultDisplay().getHeight(), true);
		}
		// 沉浸式状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			// While the popup is open, the status bar takes the same dark color as the popup
			// background. The dismiss listener below restores the page color.
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintDrawable(new ColorDrawable(0xb0000000));// 通知栏所需颜色
		}
		// Set on every show, replacing the previous listener on the same window.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (Build.VERSION.SDK_INT >= 19) {
					setTranslucentStatus(true);
					SystemBarTintManager tintManager = new SystemBarTintManager(ClientDetailActivity.this);
					tintManager.setStatusBarTintEnabled(true);
					tintManager.setStatusBarTintResource(R.color.client_detail_color);// 通知栏所需颜色
				}
			}
		});
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setTouchable(true);
		// Shown over the root layout against the right edge. At full display width it covers the
		// screen.
		popupWindow.showAtLocation(mllMax, Gravity.RIGHT, 0, 0);
	}

	// 退单原因
	private void showYuanYinPopupWindow() {
		// Builds the refund reason popup once: a hint with a clickable rules link, three reasons
		// with radio buttons, and cancel and confirm buttons. Confirm requires one reason to be
		// checked, stores its label in refund_msg, closes the popup and calls requestTuiKuan.
		if (mPopupWindow == null) {
			mpicView = LayoutInflater.from(ClientDetailActivity.this).inflate(R.layout.popup_tuikuan_yuanyin, null);

			TextView mTvHint = (TextView) mpicView.findViewById(R.id.tv_popup_tuikuan_yuanyin_hint);
			Button mBtnCancel = (Button) mpicView.findViewById(R.id.btn_popup_tuikuan_yuanyin_cancel);
			Button mBtnConfirm = (Button) mpicView.findViewById(R.id.btn_popup_tuikuan_yuanyin_confirm);
			final RadioButton radioButtonOne = (RadioButton) mpicView.findViewById(R.id.rb_popup_tuikuan_yuanyin_one);
			final RadioButton radioButtonTwo = (RadioButton) mpicView.findViewById(R.id.rb_popup_tuikuan_yuanyin_two);
			final RadioButton radioButtonThree = (RadioButton) mpicView.findViewById(R.id.rb_popup_tuikuan_yuanyin_three);
			final TextView mTvOne = (TextView) mpicView.findViewById(R.id.tv_poppup_tuikuan_yuanyin_one);
			final TextView mTvTwo = (TextView) mpicView.findViewById(R.id.tv_poppup_tuikuan_yuanyin_two);
			final TextView mTvThree = (TextView) mpicView.findViewById(R.id.tv_poppup_tuikuan_yuanyin_three);

			// 退款规则设置点击查看
			String msg = mTvHint.getText().toString().trim();
			// The span runs from the first opening book-title mark through the closing one. For a
			// hint "ab《X》c", setSpan gets 2 and 5 with the end exclusive, covering 《X》.
			// LinkMovementMethod is needed for taps on the span to reach Clickable.
			if (msg.contains("《退款规则》")) {
				SpannableString spanableInfo = new SpannableString(msg);
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(
						R.color.tuikuan_guize));
				spanableInfo.setSpan(new Clickable(), msg.indexOf("《"), msg.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanableInfo.setSpan(foregroundColorSpan, msg.indexOf("《"), msg.indexOf("》") + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvHint.setText(spanableInfo);
				mTvHint.setMovementMethod(LinkMovementMethod.getInstance());
			}

			mBtnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
				}
			});

			mBtnConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (radioButtonOne.isChecked() == false && radioButtonTwo.isChecked() == false
							&& radioButtonThree.isChecked() == false) {
						Toast.makeText(ClientDetailActivity.this, "请选择一个退款原因", Toast.LENGTH_SHORT).show();
					} else {
						// If more than one button is checked, later checks overwrite earlier ones,
						// so three wins over two and two wins over one.
						if (radioButtonOne.isChecked()) {
							refund_msg = mTvOne.getText().toString().trim();
						}
						if (radioButtonTwo.isChecked()) {
							refund_msg = mTvTwo.getText().toString().trim();
						}
						if (radioButtonThree.isChecked()) {
							refund_msg = mTvThree.getText().toString().trim();
						}
						if (mPopupWindow != null) {
							mPopupWindow.dismiss();
						}

						requestTuiKuan();
					}
				}
			});

			// Tapping a reason's label checks its radio button.
			mTvOne.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButtonOne.setChecked(true);
				}
			});

			mTvTwo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButtonTwo.setChecked(true);
				}
			});

			mTvThree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					radioButtonThree.setChecked(true);
				}
			});

			Display display = getWindowManager().getDefaultDisplay();

			// Created without the focusable flag. setFocusable and setOutsideTouchable are applied
			// before each show so that an outside tap dismisses it.
			mPopupWindow = new PopupWindow(mpicView, display.getWidth(), display.getHeight());
		}

		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintDrawable(new ColorDrawable(0xb0000000));// 通知栏所需颜色
		}
		// Restores the page tint whenever the popup closes, whether by cancel, confirm or an
		// outside tap.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (Build.VERSION.SDK_INT >= 19) {
					setTranslucentStatus(true);
					SystemBarTintManager tintManager = new SystemBarTintManager(ClientDetailActivity.this);
					tintManager.setStatusBarTintEnabled(true);
					tintManager.setStatusBarTintResource(R.color.client_detail_color);// 通知栏所需颜色
				}
			}
		});
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(mllMax, Gravity.CENTER, 0, 0);
	}

	/**
	 * Span for the rules link in the reason hint. It opens WebviewActivity with a fixed title and
	 * the gzurl from the latest detail response, which is null if no response has arrived.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {
		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(ClientDetailActivity.this, WebviewActivity.class);
			intent.putExtra("extra_url", gzurl);
			intent.putExtra("extra_title", "退款规则");
			startActivity(intent);
		}
	}

	// 提交退款申请
	private void requestTuiKuan() {

		// 沉浸式状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			// Puts the page tint back before the request is sent.
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.client_detail_color);// 通知栏所需颜色
		}

		// Posts act uc_refund with the record id as rid, rlid from the loaded record, source_from
		// "3" and the chosen reason. Success sets TUIKUAN_UPDATE and shows a notice popup from
		// PopupWindowStyle, darkening the status bar while it is open.
		try {
			JSONObject map = new JSONObject();
			map.put("act", "uc_refund");
			map.put("uid", PreferenceUtils.getString("uid", null));
			if (itemLoanEntity != null) {
				map.put("rid", itemLoanEntity.id);
			} else {
				map.put("rid", getIntent().getStringExtra("RequestConstantid"));
			}

			// Needs clientLoanEntity. The more button that leads here opens its menu only after a
			// record has loaded.
			map.put("rlid", clientLoanEntity.rlid);
			map.put("source_from", "3");
			map.put("refund_msg", refund_msg);

			new HttpPost<GsonObjModel>(map, this, true) {
				@Override
				public void onParseSuccess(GsonObjModel mResponse, String results) {

					// 退单成功后 退单标志、详情、"我抢单"页面刷新
					PreferenceUtils.putBool(TUIKUAN_UPDATE, true);

					// 沉浸式状态栏
					if (Build.VERSION.SDK_INT >= 19) {
						setTranslucentStatus(true);
						SystemBarTintManager tintManager = new SystemBarTintManager(ClientDetailActivity.this);
						tintManager.setStatusBarTintEnabled(true);
						tintManager.setStatusBarTintDrawable(new ColorDrawable(0xb0000000));// 通知栏所需颜色
					}

					// 弹框popupWindow提示语
					PopupWindow mPopupWindow = PopupWindowStyle.popOpen(ClientDetailActivity.this, mRightViewEdit, "申请已提交",
							"   工作人员会在48小时内审核完毕，审核通过后，积分将会退回到您的账户，您可以在“我的退款”中查看退款进度，感谢您的支持。");
					// The notice popup restores the page tint when it closes, like the other
					// popups.
					mPopupWindow.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {
							if (Build.VERSION.SDK_INT >= 19) {
								setTranslucentStatus(true);
								SystemBarTintManager tintManager = new SystemBarTintManager(ClientDetailActivity.this);
								tintManager.setStatusBarTintEnabled(true);
								tintManager.setStatusBarTintResource(R.color.client_detail_color);// 通知栏所需颜色
							}
						}
					});
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 透明状态栏
	 * 
	 * @param on
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		// Sets or clears FLAG_TRANSLUCENT_STATUS on the window attributes and writes them back.
		// The bitwise OR and AND-NOT keep all other flags. Every caller checks for API 19 first,
		// the level the annotation names.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Clears the refresh flag each time the screen leaves view, so the next onStart fetches unless
	 * the flag is set again in the meantime.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		PreferenceUtils.putBool("com.zennotro.TO_UPDATE_GENDAN_DATA", false);
	}

}
