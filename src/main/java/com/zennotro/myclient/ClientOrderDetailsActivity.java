/*
 * Shows one client's loan order and lets the user spend points on it or record a follow-up status.
 * getIntentData reads the loan id, tab index and look status from the intent. getServerData picks
 * its request by tab and stores the reply in clientLoanEntity, which showData renders; the click
 * handlers do nothing until that reply arrives. Before a popup opens, getUserPoints checks the
 * locally stored points against the order's cost. Confirming a popup sends a points request that
 * saves the new balance, sets result 1 and finishes. The status dialog sends one of three status
 * codes for the order.
 */
package com.zennotro.myclient;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpGet;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zennotro.activity.BaseActivity;
import com.zennotro.R;
import com.zennotro.entity.ClientLoanEntity;
import com.zennotro.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户资料详情
 * 
 */
public class ClientOrderDetailsActivity extends BaseActivity {

	/**
	 * Together with tvChenggong, tvFuWu, btnCancel and lLayout_bg, these views live inside the
	 * status dialog and are bound once in initStateDialog.
	 */
	private TextView tvShiBai;
	private TextView tvChenggong;
	private TextView tvFuWu;
	private Button btnCancel;
	private Dialog dialog;
	private Display display;
	private LinearLayout lLayout_bg;
	private TextView mTvRelation;
	private TextView mTvName;
	private TextView mTvArea;
	private TextView mTvFangChang;
	private TextView mTvCity;
	private LinearLayout mllMax;
	private TextView mTvGongJijin;
	private TextView mTvXinYong;
	private TextView mTvSheBao;
	private TextView mTvZhiYe;
	private TextView mTvType;
	private TextView mTvGongZiFaFang;
	private TextView mTvMoney;
	private TextView mTvGongZuoShiJian;
	private TextView mTvTime;
	private TextView mTvBuy;
	private TextView mTvLookUsePoints;
	private TextView mTvLookAllPoints;
	private TextView mTvBuyUsePoints;
	private TextView mTvBuyAllPoints;

	/**
	 * Both popups are built on first use and reused afterwards.
	 */
	private PopupWindow mLookPopupWindow;
	private PopupWindow mBuyPopupWindow;
	/**
	 * Holds whichever popup layout was inflated last. Each popup keeps its own reference to its
	 * view, so this field being overwritten does not affect a popup that is already built.
	 */
	private View mpicView;

	/**
	 * Stays null until the detail request succeeds. Every action on this page checks it first.
	 */
	private ClientLoanEntity clientLoanEntity;
	private String loanId;
	/**
	 * The tab index from the intent, 0 when absent. It picks both the detail request and the field
	 * mapping in showData, and values 1 to 3 set the type sent in requestStateChanged.
	 */
	private int currentItem;
	private LinearLayout mllOne;
	private LinearLayout mllTwo;
	private String look_status;
	private TextView mTvShouRu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestNoTilteBar(false, true, true);
		setContentView(R.layout.activity_client_order_details);
		// getServerData reads loanId and currentItem, which are only filled by getIntentData
		// inside setupView, so setupView must have run before this point.
		getServerData();
	}

	@Override
	public void setupView() {
		setTitle("订单详情");
		getIntentData();
		mllMax = (LinearLayout) findViewById(R.id.ll_client_order_details_max);
		mTvName = (TextView) findViewById(R.id.tv_client_order_details_name);
		mTvArea = (TextView) findViewById(R.id.tv_client_order_details_area);
		mTvMoney = (TextView) findViewById(R.id.tv_client_order_details_money);
		mTvTime = (TextView) findViewById(R.id.tv_client_order_details_time);
		mTvType = (TextView) findViewById(R.id.tv_client_order_details_type);
		mTvCity = (TextView) findViewById(R.id.tv_client_order_details_city);
		mTvZhiYe = (TextView) findViewById(R.id.tv_client_order_details_zhiye);
		mTvShouRu = (TextView) findViewById(R.id.tv_client_order_details_yueshouru);
		mTvGongZiFaFang = (TextView) findViewById(R.id.tv_client_order_details_gongzifafang);
		mTvGongZuoShiJian = (TextView) findViewById(R.id.tv_client_order_details_gongzuoshijian);
		mTvXinYong = (TextView) findViewById(R.id.tv_client_order_details_xinyong);
		mTvFangChang = (TextView) findViewById(R.id.tv_client_order_details_fangchang);
		mTvGongJijin = (TextView) findViewById(R.id.tv_client_order_details_gongjijin);
		mTvSheBao = (TextView) findViewById(R.id.tv_client_order_details_shebao);
		mTvRelation = (TextView) findViewById(R.id.tv_client_order_details_relation);
		mTvBuy = (TextView) findViewById(R.id.tv_client_order_details_buy);
		mllOne = (LinearLayout) findViewById(R.id.ll_client_order_details_one);
		mllTwo = (LinearLayout) findViewById(R.id.ll_client_order_details_two);

		// The two bottom bars are mutually exclusive. On tab 0, mllOne (which opens the status
		// dialog) shows only when look_status is "5", and mllTwo shows for any other status,
		// including null. On every other tab, mllOne shows.
		if (currentItem == 0) {
			if ("5".equals(look_status)) {
				mllTwo.setVisibility(View.GONE);
				mllOne.setVisibility(View.VISIBLE);
			} else {
				mllOne.setVisibility(View.GONE);
				mllTwo.setVisibility(View.VISIBLE);
			}
		} else {
			mllTwo.setVisibility(View.GONE);
			mllOne.setVisibility(View.VISIBLE);
		}
	}

	private void getIntentData() {
		// Any missing string extra is null here. The loan id is later sent as the "id" parameter.
		loanId = getIntent().getStringExtra("com.zennotro.itemLoanId");
		currentItem = getIntent().getIntExtra("com.zennotro.TAB", 0);
		look_status = getIntent().getStringExtra("com.zennotro.LOOK_STATUS");
	}

	@Override
	public void addListener() {
		mTvRelation.setOnClickListener(this);
		mTvBuy.setOnClickListener(this);
		mllOne.setOnClickListener(this);
	}

	@Override
	public void processLogic() {
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		// The three view cases below are no-ops until the order data has loaded.
		case R.id.ll_client_order_details_one:
			if (clientLoanEntity != null) {
				initStateDialog();
			}
			break;
		case R.id.tv_client_order_details_relation:
			if (clientLoanEntity != null) {
				getUserPoints(1);
			}
			break;
		case R.id.tv_client_order_details_buy:
			if (clientLoanEntity != null) {
				getUserPoints(2);
			}
			break;
		// The next four ids belong to the popup layouts. Their views register this activity as
		// listener in initBuyPopupWindow and iniLookPopupWindow, so these cases can only fire
		// after the matching popup exists.
		case R.id.tv_dialog_buy_hint_buy:
			mBuyPopupWindow.dismiss();
			// "2" marks the buy request and "1" the look request. requestLookOrMaiDuan sends it as
			// lbtype and uses it to choose its error message.
			requestLookOrMaiDuan("2");
			break;
		case R.id.iv_dialog_buy_hint_close:
			mBuyPopupWindow.dismiss();
			break;

		case R.id.tv_dialog_relation_hint_look:
			mLookPopupWindow.dismiss();
			requestLookOrMaiDuan("1");
			break;
		case R.id.iv_dialog_relation_hint_close:
			mLookPopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	private void getServerData() {
		Map<String, String> map = new HashMap<String, String>();
		// Tab 1 asks for "directionalinfo" and every other tab asks for "dkresumeinfo". The
		// reply's info object becomes clientLoanEntity.
		if (1 == currentItem) {
			map.put("act", "directionalinfo");
		} else {
			map.put("act", "dkresumeinfo");
		}
		map.put("id", loanId);

		new HttpGet<GsonObjModel<ClientLoanEntity>>(map, this, false) {

			@Override
			public void onParseSuccess(
					GsonObjModel<ClientLoanEntity> mResponse, String results) {
				clientLoanEntity = mResponse.info;
				showData();
			}

		};
	}

	/**
	 * The two requests return differently named fields, so each tab branch reads its own set. The
	 * name is only filled outside tab 1, and area and city both show district_cn.
	 */
	private void showData() {
		if (clientLoanEntity != null) {
			mTvArea.setText(clientLoanEntity.district_cn);
			mTvCity.setText(clientLoanEntity.district_cn);
			if (1 == currentItem) {
				// For example, dk_price "5" is shown as "5万元" and end_day "12" as "12个月".
				mTvMoney.setText(clientLoanEntity.dk_price + "万元");
				mTvTime.setText(clientLoanEntity.end_day + "个月");
				mTvType.setText(clientLoanEntity.use_cn);
				mTvZhiYe.setText(clientLoanEntity.work_cn);
				mTvShouRu.setText(clientLoanEntity.month_income_cn);
				mTvGongZiFaFang.setText(clientLoanEntity.income_type_cn);
				mTvFangChang.setText(clientLoanEntity.assets_cn);
			} else {
				mTvName.setText(clientLoanEntity.fullname);
				mTvMoney.setText(clientLoanEntity.borrow_money + "万元");
				mTvTime.setText(clientLoanEntity.repay_time + "个月");
				mTvType.setText(clientLoanEntity.release_type_cn);
				mTvFangChang.setText(clientLoanEntity.asset_cn);
				mTvZhiYe.setText(clientLoanEntity.career_cn);
				mTvShouRu.setText(clientLoanEntity.income_cn);
				mTvGongZiFaFang.setText(clientLoanEntity.give_cn);
				mTvGongZuoShiJian.setText(clientLoanEntity.worktime_cn);
				mTvXinYong.setText(clientLoanEntity.credit_cn);
				mTvGongJijin.setText(clientLoanEntity.fund_cn);
				mTvSheBao.setText(clientLoanEntity.insurance_cn);
			}
		}
	}

	private void getUserPoints(int type) {
		if (clientLoanEntity != null) {
			// The balance is the "points" string kept in preferences, which requestLookOrMaiDuan
			// refreshes. It and the cost strings are parsed with Integer.parseInt.
			String userPoints = PreferenceUtils.getString("points", null);
			// A balance of zero or less is rejected before either cost is checked. The toast
			// duration 0 is Toast.LENGTH_SHORT.
			if (Integer.parseInt(userPoints) <= 0) {
				Toast.makeText(ClientOrderDetailsActivity.this, "积分不足,请进行充值", 0).show();
				return;
			}
			// Type 1 compares against integral and opens the look popup; any other type compares
			// against bd_integral and opens the buy popup. For example, a balance of 30 against
			// integral 20 shows the popup with 30 and 20, while integral 50 shows the toast
			// instead.
			if (1 == type) {
				if (Integer.parseInt(userPoints) >= Integer
						.parseInt(clientLoanEntity.integral)) {
					iniLookPopupWindow();
					// The popup is already showing when these texts are set. This works because
					// the TextViews were bound inside the popup's own view.
					mTvLookAllPoints.setText(userPoints);
					mTvLookUsePoints.setText(clientLoanEntity.integral);
				} else {
					Toast.makeText(ClientOrderDetailsActivity.this, "积分不足,请进行充值",
							0).show();
					return;
				}
			} else {
				if (Integer.parseInt(userPoints) >= Integer
						.parseInt(clientLoanEntity.bd_integral)) {
					initBuyPopupWindow();
					mTvBuyAllPoints.setText(userPoints);
					mTvBuyUsePoints.setText(clientLoanEntity.bd_integral);
				} else {
					Toast.makeText(ClientOrderDetailsActivity.this, "积分不足,请进行充值",
							0).show();
					return;
				}
			}
		}
	}

	private void initBuyPopupWindow() {
		if (mBuyPopupWindow == null) {
			mpicView = LayoutInflater.from(this).inflate(
					R.layout.dialog_buy_hint, null);
			mTvBuyAllPoints = (TextView) mpicView
					.findViewById(R.id.tv_dialog_buy_hint_all_points);
			mTvBuyUsePoints = (TextView) mpicView
					.findViewById(R.id.tv_dialog_buy_hint_use_points);
			mpicView.findViewById(R.id.tv_dialog_buy_hint_buy)
					.setOnClickListener(this);
			mpicView.findViewById(R.id.iv_dialog_buy_hint_close)
					.setOnClickListener(this);
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			// The popup is sized to the whole display, and the semi-transparent background fills
			// the area around the dialog content.
			mBuyPopupWindow = new PopupWindow(mpicView, display.getWidth(),
					display.getHeight());
		}
		// 这里设置显示PopuWindow之后在外面点击是否有效。
		// 如果为false的话，那么点击PopuWindow外面并不会关闭PopupWindow。
		// 设置背景颜色，变相的打到除了popupwindow以为的区域为透明,（外界变暗）
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		mBuyPopupWindow.setBackgroundDrawable(cd);
		// 设置点击外界取消
		mBuyPopupWindow.setOutsideTouchable(true);
		// 必须设置此项，否则无法响应PopupWindow中的Button的点击事件
		mBuyPopupWindow.setFocusable(true);
		// 获取屏幕尺寸的工具类
		WindowManager windowManager = getWindowManager();
		// The popup is as wide as the display, so this offset works out to 0: for a width of 1080,
		// 540 − 540 = 0. Gravity.CENTER then centres the popup.
		int xpos = windowManager.getDefaultDisplay().getWidth() / 2
				- mBuyPopupWindow.getWidth() / 2;
		// mllMax serves only as the window anchor for showAtLocation.
		mBuyPopupWindow.showAtLocation(mllMax, Gravity.CENTER, xpos, 0);
	}

	private void iniLookPopupWindow() {
		if (mLookPopupWindow == null) {
			mpicView = LayoutInflater.from(this).inflate(
					R.layout.dialog_relation_hint, null);
			mTvLookUsePoints = (TextView) mpicView
					.findViewById(R.id.tv_dialog_relation_hint_use_points);
			mTvLookAllPoints = (TextView) mpicView
					.findViewById(R.id.tv_dialog_relation_hint_all_points);
			mpicView.findViewById(R.id.tv_dialog_relation_hint_look)
					.setOnClickListener(this);
			mpicView.findViewById(R.id.iv_dialog_relation_hint_close)
					.setOnClickListener(this);
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			// This mirrors the buy popup: full-display size with listeners bound to this activity.
			mLookPopupWindow = new PopupWindow(mpicView, display.getWidth(),
					display.getHeight());
		}
		// 这里设置显示PopuWindow之后在外面点击是否有效。
		// 如果为false的话，那么点击PopuWindow外面并不会关闭PopupWindow。
		// 设置背景颜色，变相的打到除了popupwindow以为的区域为透明,（外界变暗）
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		mLookPopupWindow.setBackgroundDrawable(cd);
		// 设置点击外界取消
		mLookPopupWindow.setOutsideTouchable(true);
		// 必须设置此项，否则无法响应PopupWindow中的Button的点击事件
		mLookPopupWindow.setFocusable(true);
		// 获取屏幕尺寸的工具类
		WindowManager windowManager = getWindowManager();
		// As with the buy popup, the offset is 0 because the popup width equals the display width.
		int xpos = windowManager.getDefaultDisplay().getWidth() / 2
				- mLookPopupWindow.getWidth() / 2;
		mLookPopupWindow.showAtLocation(mllMax, Gravity.CENTER, xpos, 0);
	}

	/**
	 * 状态对话框
	 */
	private void initStateDialog() {

		// The dialog and its listeners are built only once. The width below is recomputed on every
		// show.
		if (dialog == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_buy_state, null);
			dialog = new Dialog(this, R.style.AlertDialogStyle);
			tvFuWu = (TextView) view.findViewById(R.id.tv_dialog_buy_state_fuwu);
			tvChenggong = (TextView) view
					.findViewById(R.id.tv_dialog_buy_state_chenggong);
			tvShiBai = (TextView) view.findViewById(R.id.tv_dialog_buy_state_shibai);
			lLayout_bg = (LinearLayout) view
					.findViewById(R.id.ll_dialog_buy_state_max);
			btnCancel = (Button) view.findViewById(R.id.btn_dialog_buy_state_cancel);

			tvFuWu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Each option dismisses the dialog first and then sends its status code: "1"
					// here, "2" for tvChenggong and "3" for tvShiBai.
					requestStateChanged("1");
				}
			});

			tvChenggong.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					requestStateChanged("2");
				}
			});

			tvShiBai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					requestStateChanged("3");
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);
		}
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		// The dialog body takes 85% of the display width, so a 1080‑pixel display gives 918.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
		lLayout_bg.setLayoutParams(lp);
		dialog.show();
	}

	/**
	 * 客户跟踪状态
	 * 
	 * @param status
	 */
	private void requestStateChanged(final String status) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "dksavelookphone");
		// This uses the id from the loaded order, not loanId from the intent.
		map.put("id", clientLoanEntity.id);
		map.put("uid", PreferenceUtils.getString("uid", null));
		map.put("status", status);
		// Tabs 1, 2 and 3 send type "3", "1" and "2" respectively. On tab 0 no type is sent at
		// all.
		if (1 == currentItem) {
			map.put("type", "3");
		} else if (2 == currentItem) {
			map.put("type", "1");
		} else if (3 == currentItem) {
			map.put("type", "2");
		}

		// Only the parse-error hook is overridden, and it just defers to the base class, so a
		// success leaves this screen unchanged.
		new HttpGet<GsonObjModel>(map, this, true) {
			@Override
			public void onParseError(String results) {
				super.onParseError(results);
			}
		};
	}

	/**
	 * 查看或买断
	 * 
	 * @param type
	 */
	private void requestLookOrMaiDuan(final String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "dksubpoints");
		map.put("uid", PreferenceUtils.getString("uid", null));
		map.put("utype", PreferenceUtils.getString("utype", null));
		map.put("id", loanId);
		map.put("lbtype", type);

		// On success the server's new balance replaces the stored "points". setResult(1) then
		// tells the caller something changed, and the activity closes.
		new HttpGet<GsonObjModel<UserEntity>>(map, this, false) {

			@Override
			public void onParseSuccess(
					GsonObjModel<UserEntity> mResponse, String results) {
				super.onParseSuccess(mResponse, results);
				UserEntity userEntity = mResponse.info;
				String points = userEntity.points;
				PreferenceUtils.putString("points", points);
				ClientOrderDetailsActivity.this.setResult(1);
				ClientOrderDetailsActivity.this.finish();
			}

			@Override
			public void onParseError(String results) {
				// The message depends on lbtype: "1" reports a failed look, and any other value
				// reports a failed buy.
				if ("1".equals(type)) {
					Toast.makeText(ClientOrderDetailsActivity.this,
							"查看失败,请重试", 0).show();
				} else {
					Toast.makeText(ClientOrderDetailsActivity.this,
							"买断失败,请重试", 0).show();
				}
			}
		};
	}
}
