/*
 * Shows one of three pick screens, chosen by the integer extra under
 * ConsumeLoanActivity.TO_SELECT_OR_EDIT. Values 1 and 12 only set a title; 16 also loads a
 * counselor list from the server into a checkbox list. The adapter reports the checked count back
 * through onCheckBoxStatus, which enables or disables the finish button. Finishing joins the
 * checked counselors' names into a comma-separated string and returns it with result code
 * RESULT_TO_COUSUMELOAN.
 */
package com.zennotro.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpGet;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zennotro.activity.BaseActivity;
import com.zennotro.Adapter.SelectCounselorAdapter;
import com.zennotro.R;
import com.zennotro.entity.CounselorEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贷款咨询类: 1、设置各种贷款产品 2、关联顾问
 *
 */
public class ChangPinTeDianActivity extends BaseActivity implements SelectCounselorAdapter.CheckBoxSelectListener{
	public static final String TAG = "ChangPinTeDianActivity";
	/**
	 * Holds the list position of the tapped row in ConsumeLoanActivity; any value other than 1, 12
	 * or 16 leaves the default title and loads nothing.
	 */
	private int flag;// 用来判断是哪个item被点击了
	private TextView mTvCancel;// 取消按钮
	private TextView mTvTitle;// 标题
	private TextView mTvFinish;// 完成按钮
	private ListView mListView;
	/**
	 * Filled only by the server response; its indices line up with the adapter's checkbox map,
	 * which the finish handler relies on when it looks up names by index.
	 */
	private List<CounselorEntity> counselorEntityList;
	/**
	 * Stays null until a non-empty counselor list arrives, so finishing before that returns an
	 * empty name.
	 */
	private SelectCounselorAdapter selectCounselorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changpin_tedian);
	}

	@Override
	public void setupView() {
		flag = getIntent().getIntExtra(ConsumeLoanActivity.TO_SELECT_OR_EDIT, 0);
		mTvTitle = (TextView) findViewById(R.id.tv_chanpin_tedian_title);
		mTvCancel = (TextView) findViewById(R.id.tv_changpin_tedian_cancel);
		mListView = (ListView) findViewById(R.id.lv_changpin_tedain);
		mTvFinish = (TextView) findViewById(R.id.tv_loan_style_finish);
		if (1 == flag) {
			mTvTitle.setText("产品特点");
		} else if (12 == flag) {
			mTvTitle.setText("适合人群");
		} else if (16 == flag) {
			mTvTitle.setText("关联顾问");
			getServerData();
		}
	}

	@Override
	public void addListener() {
		mTvCancel.setOnClickListener(this);
		mTvFinish.setOnClickListener(this);
	}

	@Override
	public void processLogic() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.tv_changpin_tedian_cancel:
				finish();
				break;
			case R.id.tv_loan_style_finish://完成按钮
				String name = "";
				if (null != selectCounselorAdapter) {
					// Walks the adapter's position-to-checked map and appends each checked
					// counselor's name plus a comma, e.g. checking rows 0 and 2 named A and C
					// gives A,C, with a trailing comma.
					for (int i=0; i< selectCounselorAdapter.map.size(); i++){
						if (selectCounselorAdapter.map.get(i)){
							name += counselorEntityList.get(i).manager_name + ",";
						}
					}
				}
				Intent intent = new Intent();
				// The empty check keeps substring from getting an end index of -1; otherwise the
				// trailing comma is cut, so A,C, becomes A,C.
				intent.putExtra("name", name.isEmpty() ? name : name.substring(0, name.length() - 1));
				setResult(ConsumeLoanActivity.RESULT_TO_COUSUMELOAN, intent);
				finish();
				break;
		}
	}

	/**
	 * 获取贷款顾问的数据
	 */
	private void getServerData(){
		Map map = new HashMap<>();
		map.put("act", "dkguwen");
		map.put("company_id", PreferenceUtils.getString("uid",null));
		new HttpGet<GsonObjModel<List<CounselorEntity>>>(map, ChangPinTeDianActivity.this, false){
			@Override
			public void onParseSuccess(GsonObjModel<List<CounselorEntity>> mResponse, String results) {
				super.onParseSuccess(mResponse, results);
				counselorEntityList = mResponse.info;
				// A null or empty list returns before any adapter is built, leaving the list view
				// blank and selectCounselorAdapter null.
				if (null == counselorEntityList || 0 == counselorEntityList.size()){
					return;
				}
				selectCounselorAdapter = new SelectCounselorAdapter(ChangPinTeDianActivity.this, counselorEntityList, ChangPinTeDianActivity.this);
				mListView.setAdapter(selectCounselorAdapter);
			}
		};
	}

	/**
	 * 在选择了多少个按钮就执行哪个方法
	 * @param count 选择个数
     */
	@Override
	public void onCheckBoxStatus(int count) {
		// Zero checked rows disables the finish button; any positive count enables it.
		if (0 == count){
			setTintColor();
		}else {
			setDarkColor();
		}
	}

	/**
	 * 完成按钮可以点击
	 */
	private void setDarkColor(){
		mTvFinish.setClickable(true);
		mTvFinish.setEnabled(true);
		mTvFinish.setTextColor(getResources().getColor(R.color.hometab_tv_blue));
	}

	/**
	 * 完成按钮不可以点击
	 */
	private void setTintColor(){
		mTvFinish.setClickable(false);
		mTvFinish.setEnabled(false);
		mTvFinish.setTextColor(getResources().getColor(R.color.hometab_tv_tint_blue));
	}
}
