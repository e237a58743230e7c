/*
 * Lists the VIP opening records passed in by the caller, without any network request of its own.
 * The records arrive as the serializable userlog extra and are handed to VipTeQuanAdapter in
 * processLogic.
 */
package com.zennotro.activity;

import android.os.Bundle;
import android.view.View;

import com.zalvidex.commonbase.view.CustomListView;
import com.zennotro.R;
import com.zennotro.adapter.VipTeQuanAdapter;
import com.zennotro.entity.GetMealListEntity;

import java.util.List;

public class VipOpenRecordActivity extends BaseActivity {

	private CustomListView lvOpenRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestNoTilteBar(false, false, false);
		setContentView(R.layout.activity_vip_open_record);
	}
	@Override
	public void setupView() {
		setTitle("开通记录");
		lvOpenRecord = (CustomListView) findViewById(R.id.lv_open_record);
	}

	@Override
	public void addListener() {
	}

	/**
	 * The extra is cast without a check. VipTeQuanActivity fills it with its userLog, which stays
	 * empty until a server response brings records.
	 */
	@Override
	public void processLogic() {
		// 获取传递过来集合
		List<GetMealListEntity> user_log = (List<GetMealListEntity>) getIntent().getSerializableExtra("userlog");
		// 使用集合实例化适配器
		VipTeQuanAdapter adapter = new VipTeQuanAdapter(this, user_log);
		// 设定适配器
		lvOpenRecord.setAdapter(adapter);
	}

	@Override
	public void onClickEvent(View v) {

	}

}
