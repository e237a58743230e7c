/*
 * Shows recharge plans fetched from the server and runs a payment for the plan the user taps.
 * getServerData loads a MealEntity on every onResume, fills the points label, the activity banner
 * and the plan list, and wires row taps to startPayLogic. For a verified user, startPayLogic asks
 * the server for order data, constructGesturePayOrder builds and RSA-signs a PayOrder from it, and
 * MobileSecurePayer runs the payment; other users are sent to ShiMingActivity. The payer reports
 * back through mHandler as a REQUSET message, whose ret_code picks the dialog shown and, on
 * success, triggers a reload.
 */
package com.zennotro.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.DialogWidget;
import com.zalvidex.commonbase.view.MyAlertDialog;
import com.zalvidex.commonbase.view.MyCustomListView;
import com.zalvidex.commonbase.view.SystemBarTintManager;
import com.zennotro.R;
import com.zennotro.adapter.UpgradeMealAdapter;
import com.zennotro.entity.LianLianPayEntity;
import com.zennotro.entity.MealEntity;
import com.zennotro.entity.RechargeMealEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lianlian.BaseHelper;
import lianlian.MobileSecurePayer;
import lianlian.PayOrder;
import lianlian.Rsa;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 购买充值套餐页面
 * 
 * 
 */
public class BuyRechargeMealActivity extends BaseActivity {
	private MyCustomListView listView;// 套餐显示、充值
	private RelativeLayout fanhui;// 返回
	JSONObject jsonObject;
	/**
	 * Request code passed to the payer and matched as msg.what in the handler, so both sides must
	 * keep using this same value.
	 */
	public static final int REQUSET = 1;
	PopupWindow mPopupWindow;
	private TextView mTvPoints;//会员点数
	private LinearLayout ll_basemeal;//基础套餐显示
	private DialogWidget mDialogWidget;
	private TextView tv_zeng;//赠送点数文字
	private TextView tv_huodong;//活动
	private ImageView iv_hongdong;//最新活动的网络图片
	private LinearLayout linearLayout;//点数显示区
	/**
	 * Last response from getServerData, replaced on each reload; read by the click listeners,
	 * startPayLogic and constructGesturePayOrder.
	 */
	MealEntity mealEntity;
	LianLianPayEntity lianlianPayEntity;
	PayOrder order = null;
	/**
	 * Selects payPreAuth instead of pay in startPayLogic; it starts false.
	 */
	private boolean is_preauth = false;
	/**
	 * Set together with tcname and tcjiage when a row is tapped, then passed on to the order
	 * request, to ShiMingActivity or to the retry dialog in the handler.
	 */
	private String setmealid;//套餐id
	private String tcname;//套餐名字
	private String tcjiage;//套餐价格
	private TextView shuoming;
	private ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.FIT_XY).
			setLoadingDrawableId(R.drawable.default_user_pic).
			setFailureDrawableId(R.drawable.default_user_pic).build();
	/**
	 * Created during field initialisation, so the no-argument Handler binds to the thread
	 * constructing the activity, normally the main thread, and payment results are handled there.
	 */
	private Handler mHandler = createHandler();
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_recharge_meal);
		// The translucent-status flag exists from API 19, matching the TargetApi on
		// setTranslucentStatus; older devices keep the default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.client_detail_color);
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes points and plans after returning from the
		// verification, web or payment screens.
		getServerData();
	}

	@Override public void setupView() {

		mTvPoints = (TextView) findViewById(R.id.tv_buy_recharge_meal_points);//会员点数

		iv_hongdong = (ImageView) findViewById(R.id.iv_rechargehuodong);//最新活动
		listView = (MyCustomListView) findViewById(R.id.upmeallsv);
		listView.setFocusable(false);
		fanhui=(RelativeLayout)findViewById(R.id.rr_fanhui);
		shuoming=(TextView)findViewById(R.id.tv_shuoming);
	}

	@Override public void addListener() {
		//返回
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
		shuoming.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (mealEntity == null) {
					return;
				}
				Intent intent = new Intent(BuyRechargeMealActivity.this,WebviewActivity.class);
				intent.putExtra("extra_url",mealEntity.point_url);
				intent.putExtra("extra_title","充值说明");
				startActivity(intent);
			}
		});
		//最新活动
		iv_hongdong.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(BuyRechargeMealActivity.this,WebviewActivity.class);
				intent.putExtra("extra_url",mealEntity.href);
				intent.putExtra("extra_title","最新活动");
				startActivity(intent);
			}
		});
	}

	@Override public void processLogic() {

	}

	@Override public void onClickEvent(View v) {

	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@TargetApi(19) private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// OR sets only the translucent bit and AND with its complement clears only that bit, so
		// every other window flag keeps its value.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void getServerData() {
		try {
			JSONObject map = new JSONObject();
			map.put("act", "lianliantc");
			// The response to this request carries the points, banner URL, plan list and the
			// verification data that startPayLogic needs later.
			map.put("uid", PreferenceUtils.getString("uid", null));
			new HttpPost<GsonObjModel<MealEntity>>(map, this, false) {
				@Override public void onParseSuccess(GsonObjModel<MealEntity> mResponse, String results) {
					super.onParseSuccess(mResponse, results);
					mealEntity = mResponse.info;
					mTvPoints.setText(mealEntity.points);
					// Persists the latest points string in preferences alongside showing it.
					PreferenceUtils.putString("points",mealEntity.points);
					final List<RechargeMealEntity> rechargeMealEntityList = mealEntity.nvipall;
					// The banner is shown only when the server returns a non-empty image URL;
					// otherwise it is removed from the layout entirely.
					if(mealEntity.url.length()!=0){

						iv_hongdong.setVisibility(View.VISIBLE);
						x.image().bind(iv_hongdong, mealEntity.url);
					}else{
						iv_hongdong.setVisibility(View.GONE);
					}
					//套餐
					listView.setAdapter(new UpgradeMealAdapter(BuyRechargeMealActivity.this, rechargeMealEntityList));
					//单选
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Copies the tapped plan's step, name and rmb before paying, so later
							// steps work on the row that was tapped.
							setmealid = rechargeMealEntityList.get(position).step;
							tcname = rechargeMealEntityList.get(position).name;
							tcjiage = rechargeMealEntityList.get(position).rmb;
							startPayLogic();
						}
					});
				}
				@Override public void onErrorWIFI() {
					Toast.makeText(BuyRechargeMealActivity.this,getResources().getString(R.string.wifi_fail),0).show();
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//开始支付的逻辑
	private void startPayLogic() {
		//判断是否实名
		if (mealEntity.is_shi.equals("1")) {

			// The order request identifies the account by the stored telephone and password, sends
			// the real name and ID number from mealEntity, and picks the plan by setmealid.
			try {
				JSONObject map = new JSONObject();
				map.put("act", "lianlian");
				map.put("email", PreferenceUtils.getString("telephone", null));
				map.put("pwd", PreferenceUtils.getString("password", null));
				map.put("acct_name", mealEntity.name_shi);
				map.put("id_no",mealEntity.sfz);
				map.put("setmealid", setmealid);
				new HttpPost<GsonObjModel<LianLianPayEntity>>(map, this, false) {
					@Override public void onParseSuccess(GsonObjModel<LianLianPayEntity> mResponse, String results) {
						super.onParseSuccess(mResponse, results);
						lianlianPayEntity = mResponse.info;
						String str = lianlianPayEntity.risk_item;
						try {
							// jsonObject must be parsed before constructGesturePayOrder runs,
							// because constructRiskItem reads it; a parse failure is only logged.
							jsonObject = new JSONObject(str);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						order = constructGesturePayOrder(lianlianPayEntity);
						// The serialised, already signed order is the payload handed to
						// MobileSecurePayer.
						String content4Pay = BaseHelper.toJSONString(order);
						Log.i("FragmentUpgradeMeal", content4Pay);

						MobileSecurePayer msp = new MobileSecurePayer();
						// Both calls report their outcome asynchronously through mHandler with
						// REQUSET; the returned boolean is only logged.
						if (is_preauth) {
							boolean bRet = msp.payPreAuth(content4Pay, mHandler, REQUSET, BuyRechargeMealActivity.this, false);
							Log.i("FragmentUpgradeMeal", String.valueOf(bRet));
						} else {
							boolean bRet = msp.pay(content4Pay, mHandler, REQUSET, BuyRechargeMealActivity.this, false);
							Log.i("FragmentUpgradeMeal", String.valueOf(bRet));
						}
					}
				};
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			//没有实名跳至实名界面
			Intent intent = new Intent(BuyRechargeMealActivity.this, ShiMingActivity.class);
			// Passes the selected plan along so the verification screen receives the same plan id,
			// name and price.
			intent.putExtra("setmealid", setmealid);
			intent.putExtra("tcname",tcname);
			intent.putExtra("tcjiage",tcjiage);
			startActivity(intent);
		}
	}

	/**
	 * construct pay order according to the bundle returned from server
	 * 
	 * @param lianlianPayEntity
	 * @return
	 */
	private PayOrder constructGesturePayOrder(LianLianPayEntity lianlianPayEntity) {
		// dt_order is the current local time as a 14-digit yyyyMMddHHmmss string, produced on the
		// device rather than taken from the server response.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String timeString = dataFormat.format(date);
		
		PayOrder order = new PayOrder();
		order.setBusi_partner(lianlianPayEntity.busi_partner);
		order.setNo_order(lianlianPayEntity.no_order);
		order.setDt_order(timeString);
		order.setName_goods(lianlianPayEntity.name_goods);
		order.setNotify_url(lianlianPayEntity.notify_url);
		order.setSign_type("RSA");
		order.setValid_order(lianlianPayEntity.valid_order);
		order.setUser_id(lianlianPayEntity.user_id);
		
		// Name and ID number come from the last loaded mealEntity, not from the order response.
		order.setId_no(mealEntity.sfz);
		order.setAcct_name(mealEntity.name_shi);
		order.setMoney_order(lianlianPayEntity.money_order);
		order.setFlag_modify(lianlianPayEntity.flag_modify);
	
		order.setRisk_item(constructRiskItem());
		order.setOid_partner(lianlianPayEntity.kLLOidPartner);
		// Every field, including the risk item and partner id, must be set before sortParam builds
		// the string to sign; a field changed after signing would no longer match the sign value.
		String content = BaseHelper.sortParam(order);
		// sign with RSA
		String sign = Rsa.sign(content, lianlianPayEntity.kLLPartnerKey);
		order.setSign(sign);

		return order;
	}

	/**
	 * 设备指纹等风险控制信息
	 * 
	 * @return
	 */
	private String constructRiskItem() {
		JSONObject mRiskItem = new JSONObject();
		try {
			// Copies three keys from the server's risk_item; optString yields an empty string for
			// a missing key, so an absent key becomes an empty value here.
			mRiskItem.put("user_info_mercht_userno", jsonObject.optString("user_info_mercht_userno"));
			mRiskItem.put("user_info_dt_register", jsonObject.optString("user_info_dt_register"));
			mRiskItem.put("frms_ware_category", jsonObject.optString("frms_ware_category"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mRiskItem.toString();
	}

	/**
	 * the handler deal with the pay result.
	 * 
	 */
	private Handler createHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				// msg.obj is expected to hold the payer's result as a String, which is parsed to
				// JSON below.
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case REQUSET: {
					// 处理支付结果
					JSONObject objContent =BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					
					// 成功
					if ("0000".equals(retCode)) {
						// On success the data is reloaded so the points label shows the new
						// balance.
						getServerData();
						BaseHelper.showDialog(BuyRechargeMealActivity.this, "提示", "支付成功", android.R.drawable.ic_dialog_alert);
					}
					// 支付中
					else if ("2008".equals(retCode)) {
						String resulPay = objContent.optString("result_pay");
						// A 2008 code shows a dialog only when result_pay equals PROCESSING
						// ignoring case; any other result_pay shows nothing.
						if ("PROCESSING".equalsIgnoreCase(resulPay)) {
							BaseHelper.showDialog(BuyRechargeMealActivity.this, "提示", objContent.optString("ret_msg"),
									android.R.drawable.ic_dialog_alert);
						}
					}
					//姓名或身份证号码有误
					else if(retCode.equals("1004")&&retMsg.equals("商户请求参数校验错误[身份证号码 ]")){

						// This branch needs both code 1004 and this exact message text; a 1004
						// with any other message falls through to the generic dialog.
						new MyAlertDialog(BuyRechargeMealActivity.this).builder().setTitle("提示") .setMsg("您的姓名或身份证号码有误，请您重新填写。")
								.setPositiveButton("确定", new View.OnClickListener() {
									@Override public void onClick(View v) {
										//支付至连连支付失败再跳转至实名界面
										Intent intent = new Intent(BuyRechargeMealActivity.this,ShiMingActivity.class);
										intent.putExtra("setmealid",setmealid);
										intent.putExtra("tcname",tcname);
										intent.putExtra("tcjiage",tcjiage);
										startActivity(intent);
									}
								}).show();
					}
					// 其他结果直接提示返回信息
					else {
						BaseHelper.showDialog(BuyRechargeMealActivity.this, "提示", retMsg, android.R.drawable.ic_dialog_alert);
					}

					break;
				}
				default: {
					break;
				}
				}
				// Every message, whether handled above or not, is finally passed to the base
				// Handler.
				super.handleMessage(msg);
			}
		};
	}
}
