/*
 * Shows the VIP privileges screen: a fixed list of five privileges built locally, the member name
 * from the intent, and the membership state fetched from the server. getServerDate runs in
 * onStart, so the button label, order time and opening records are fetched again each time the
 * screen becomes visible. Fetched records are kept in userLog and passed to VipOpenRecordActivity
 * when the record link is tapped. The submit button opens BuyRechargeMealActivity and forwards the
 * avatars extra.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.CustomListView;
import com.zennotro.R;
import com.zennotro.adapter.VipRecordInfoAdapter;
import com.zennotro.entity.GetMealListEntity;
import com.zennotro.entity.VipRecordInfoEntity;
import com.zennotro.entity.VipTeQuanEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipTeQuanActivity extends BaseActivity {

	private Button btn_tijiao;
	private RelativeLayout back;
	private TextView tv_name, time;
	private TextView tvVipRecord;
	private CustomListView lvPrivilegeInfo;

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, not only on creation, so coming back from
		// BuyRechargeMealActivity queries the VIP state again.
		getServerDate();
	}

	/**
	 * Starts as an empty list so the record screen can be opened before any response arrives. Only
	 * a non-empty user_log from the server replaces it.
	 */
	private List<GetMealListEntity> userLog = new ArrayList<GetMealListEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_te_quan);
	}

	public void setupView() {
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		back = (RelativeLayout) findViewById(R.id.back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		time = (TextView) findViewById(R.id.tv_shijian);
		tvVipRecord = (TextView) findViewById(R.id.tv_vip_record);
		lvPrivilegeInfo = (CustomListView) findViewById(R.id.lv_privilege_info);

		// The name is set only when the extra is present; otherwise the layout's own text stays.
		if (getIntent().getStringExtra("name") != null) {
			this.tv_name.setText(getIntent().getStringExtra("name"));
		}
	}

	public void addListener() {
		back.setOnClickListener(this);
		btn_tijiao.setOnClickListener(this);
		tvVipRecord.setOnClickListener(this);
	}

	/**
	 * No request is made here, and the order in which the five rows are added below is the order
	 * handed to VipRecordInfoAdapter.
	 */
	public void processLogic() {

		/*
		 * 创造VIP权益信息，直接加载本地数据
		 */
		List<VipRecordInfoEntity> vipRecordInfoEntitys = new ArrayList<VipRecordInfoEntity>();

		VipRecordInfoEntity vipRecordInfoEntity = new VipRecordInfoEntity();
		vipRecordInfoEntity.setImg(R.drawable.vip_record_info_1);
		vipRecordInfoEntity.setTitle("免费定向");
		vipRecordInfoEntity.setValue("免费获得向您提交贷款申请的客户信息。");

		VipRecordInfoEntity vipRecordInfoEntity1 = new VipRecordInfoEntity();
		vipRecordInfoEntity1.setImg(R.drawable.vip_record_info_2);
		vipRecordInfoEntity1.setTitle("产品靠前");
		vipRecordInfoEntity1.setValue("贷款产品排序位于普通会员前面。");

		VipRecordInfoEntity vipRecordInfoEntity2 = new VipRecordInfoEntity();
		vipRecordInfoEntity2.setImg(R.drawable.vip_record_info_3);
		vipRecordInfoEntity2.setTitle("精准推送");
		vipRecordInfoEntity2.setValue("平台会定期向您推送与您产品高度匹配的优质客户。");

		VipRecordInfoEntity vipRecordInfoEntity3 = new VipRecordInfoEntity();
		vipRecordInfoEntity3.setImg(R.drawable.vip_record_info_4);
		vipRecordInfoEntity3.setTitle("免费抢单");
		vipRecordInfoEntity3.setValue("会员每天可获得5次免费抢单机会，被抢单客户为有“VIP免费”标签的客户。");

		VipRecordInfoEntity vipRecordInfoEntity4 = new VipRecordInfoEntity();
		vipRecordInfoEntity4.setImg(R.drawable.vip_record_info_5);
		vipRecordInfoEntity4.setTitle("免费订阅");
		vipRecordInfoEntity4.setValue("自定义设置订阅条件，开启订阅后系统将为您推送与您订阅条件高匹配度的贷款需求。");

		vipRecordInfoEntitys.add(vipRecordInfoEntity);
		vipRecordInfoEntitys.add(vipRecordInfoEntity1);
		vipRecordInfoEntitys.add(vipRecordInfoEntity2);
		vipRecordInfoEntitys.add(vipRecordInfoEntity3);
		vipRecordInfoEntitys.add(vipRecordInfoEntity4);

		VipRecordInfoAdapter vipRecordInfoAdapter = new VipRecordInfoAdapter(
				this, vipRecordInfoEntitys);

		lvPrivilegeInfo.setAdapter(vipRecordInfoAdapter);

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_tijiao:
			Intent rechargeIntent = new Intent(this, BuyRechargeMealActivity.class);
			// The avatars extra received from the caller is forwarded unchanged; this screen does
			// not read it itself.
			rechargeIntent.putExtra("avatars", getIntent().getStringExtra("avatars"));
			startActivity(rechargeIntent);
			break;

		case R.id.back:
			finish();
			break;

		case R.id.tv_vip_record:
			// 开启vip  开通记录
			Intent intent = new Intent(VipTeQuanActivity.this,
					VipOpenRecordActivity.class);
			Bundle bundle = new Bundle();
			// userLog is sent as it stands at click time, which is still the initial empty list if
			// no non-empty records have arrived.
			bundle.putSerializable("userlog", (Serializable) userLog);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取服务器数据
	 */
	private void getServerDate() {
		try {
			JSONObject map = new JSONObject();
			// The stored uid has a null default, and a null put removes the key, so without a
			// stored uid the request carries only act.
			map.put("act", "uc_vip_log");
			map.put("uid", PreferenceUtils.getString("uid", null));
			// The anonymous HttpPost is only constructed, and the response is handled in its
			// onParseSuccess override.
			new HttpPost<GsonObjModel<VipTeQuanEntity>>(map,
					VipTeQuanActivity.this, false) {

				@Override
				public void onParseSuccess(
						GsonObjModel<VipTeQuanEntity> mResponse, String results) {
					super.onParseSuccess(mResponse, results);
					// 返回的数据
					VipTeQuanEntity info = mResponse.info;

					// A check_vip of "0" selects the open-VIP label and any other value selects
					// the renew label. Both branches set the same blue background.
					if (info.check_vip.equals("0")) {
						btn_tijiao.setBackgroundColor(Color.parseColor("#0090ef"));
						btn_tijiao.setText("开通VIP");
					} else {
						btn_tijiao.setBackgroundColor(Color.parseColor("#0090ef"));
						btn_tijiao.setText("续费");
					}

					time.setText(info.order_time);

					if (info.order_time != null) {
						time.setText(info.order_time);
					}

					// An empty user_log leaves userLog as it was, so records fetched on an earlier
					// start are kept.
					if (info.user_log.size() != 0) {
						userLog = info.user_log;
					}

				}
			};
		} catch (JSONException e) {
			// A JSON error is only logged, leaving the button, the time text and userLog
			// unchanged.
			e.printStackTrace();
		}
	}

}
