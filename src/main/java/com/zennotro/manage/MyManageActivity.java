/*
 * Shows a fixed list of four loan products. setupView builds one ManageEntity per index of the
 * parallel arrays resources, names and infos, then hands the finished list to MyManageAdapter on
 * the ListView. onCreate only sets the layout, and the other overrides do nothing.
 */
package com.zennotro.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zennotro.activity.BaseActivity;
import com.zennotro.Adapter.MyManageAdapter;
import com.zennotro.R;
import com.zennotro.entity.ManageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品管理
 * 
 */
public class MyManageActivity extends BaseActivity {

	private ListView mListView;
	private MyManageAdapter myManageAdapter;
	/**
	 * Filled once in setupView. A second call would append the four entries again.
	 */
	private List<ManageEntity> manageEntityList = new ArrayList<ManageEntity>();
	/**
	 * Parallel to names and infos: index i of each array describes the same row.
	 */
	private int[] resources = { R.drawable.manage_consume,R.drawable.manage_buyhouse,R.drawable.manage_buycar,R.drawable.manage_company};
	private String[] names = { "消费贷款" , "购房贷款","购车贷款","企业贷款"};
	private String[] infos = { "未发布产品","已有102人申请","已有102人申请","已有102人申请"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestNoTilteBar(false, true, false);
		setContentView(R.layout.activity_my_manage);

	}

	@Override
	public void setupView() {
		setTitle("产品管理");
		mListView = (ListView) this.findViewById(R.id.lv_my_manage);
		// The loop is bounded by names.length, so resources and infos need at least as many
		// entries as names.
		for (int i = 0; i < names.length; i++) {
			ManageEntity manageEntity = new ManageEntity();
			manageEntity.setImgResourceId(resources[i]);
			manageEntity.setName(names[i]);
			manageEntity.setInfo(infos[i]);
			manageEntityList.add(manageEntity);
		}
		// The activity is passed twice, once per constructor parameter, and the adapter gets the
		// same list instance.
		myManageAdapter = new MyManageAdapter(this, this, manageEntityList);
		mListView.setAdapter(myManageAdapter);
	}

	@Override
	public void onClickEvent(View v) {
	}

	@Override
	public void addListener() {
	}
	
	@Override
	public void processLogic() {
	}
}
