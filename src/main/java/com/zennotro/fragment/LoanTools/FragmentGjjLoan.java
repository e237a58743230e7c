/*
 * Mortgage calculator screen that works in one of two input modes, either loan amount entered
 * directly or unit price times floor area. The mode is kept in calculationState and switched by
 * the two selector labels. On calculate, the shared term and rate fields are checked first, then
 * the mode-specific fields. The total, term and rate go through LoanUtil to build two LoanEntity
 * results, which are handed to LoanResultActivity in an Intent.
 */
package com.zennotro.fragment.LoanTools;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.zennotro.activity.LoanTools.LoanResultActivity;
import com.zennotro.entity.LoanEntity;
import com.zennotro.fragment.BaseFragment;
import com.zennotro.utils.LoanUtil;

public class FragmentGjjLoan extends BaseFragment{

	/**
	 * Kept across onCreateView calls so the same inflated layout, and whatever the user typed into
	 * it, is reused when the fragment's view is recreated.
	 */
	private View view;
	private TextView tvSelectQuota;
	private TextView tvSelectArea;
	private EditText etHousingPrice;
	private EditText etArea;
	private EditText etLoadNum;
	private EditText etLoadTime;
	private LinearLayout llArea;
	private LinearLayout llLoadTotal;
	private EditText etLoanRate;
	private Button btBusinessCalculation;
	/**
	 * True means amount mode, where etLoadNum is the total; false means area mode, where the total
	 * is price times area. Only the two selector taps change it, and the calculate branch reads
	 * it.
	 */
	private Boolean calculationState=true;//计算状态

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, view lookup and listener wiring happen only on the first call, because
		// setupView and addListener bind fields to this one view instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mortgage_gjjloan, container,
					false);
			setupView();
			addListener();
		}

		// A reused view can still be attached to its previous container, and an Android view can
		// have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	protected void setupView() {
		tvSelectQuota=(TextView) view.findViewById(R.id.tv_select_gjj_quota);
		tvSelectArea=(TextView) view.findViewById(R.id.tv_select_gjj_area);
		etHousingPrice=(EditText) view.findViewById(R.id.et_housing_gjj_price);
		etArea=(EditText) view.findViewById(R.id.et_gjj_area);
		etLoadNum=(EditText) view.findViewById(R.id.et_load_gjj_num);
		etLoadTime=(EditText) view.findViewById(R.id.et_load_gjj_time);
		etLoanRate=(EditText) view.findViewById(R.id.et_loan_gjj_rate);
		btBusinessCalculation=(Button) view.findViewById(R.id.bt_gjj_calculation);
		llArea=(LinearLayout) view.findViewById(R.id.ll_gjj_area);
		llLoadTotal=(LinearLayout) view.findViewById(R.id.ll_gjj_load_total);

		//设置输入框"."
		SystemUtil.setPricePoint(getActivity(), etHousingPrice);
		SystemUtil.setPricePoint(getActivity(), etArea);
		SystemUtil.setPricePoint(getActivity(), etLoadNum);
		SystemUtil.setPricePoint(getActivity(), etLoadTime);
		SystemUtil.setPricePoint(getActivity(), etLoanRate);
	}

	protected void addListener() {
		// The fragment itself is the click listener, so all three taps arrive in onClick and are
		// told apart by view id.
		tvSelectQuota.setOnClickListener(this);
		tvSelectArea.setOnClickListener(this);
		btBusinessCalculation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Entering amount mode hides the area row and clears area and price, so values from area
		// mode cannot show again later.
		case R.id.tv_select_gjj_quota:
			calculationState=true;
			tvSelectQuota.setTextColor(Color.parseColor("#23a7f1"));
			tvSelectArea.setTextColor(Color.parseColor("#333333"));
			llArea.setVisibility(View.GONE);
			llLoadTotal.setVisibility(View.VISIBLE);
			etArea.setText("");
			etHousingPrice.setText("");
			break;
		// Entering area mode clears the amount field in the same way.
		case R.id.tv_select_gjj_area:
			calculationState=false;
			tvSelectQuota.setTextColor(Color.parseColor("#333333"));
			tvSelectArea.setTextColor(Color.parseColor("#23a7f1"));
			llArea.setVisibility(View.VISIBLE);
			llLoadTotal.setVisibility(View.GONE);
			etLoadNum.setText("");
			break;
		case R.id.bt_gjj_calculation:
			// Term and rate are needed in both modes, so they are checked before the mode branch;
			// on failure a toast is shown and break ends the click without navigating.
			if (!(SystemUtil.EditTextIsNulls(etLoadTime)  && SystemUtil.EditTextIsNulls(etLoanRate))) {
				SystemUtil.showToast(getActivity(), "输入不能为空");
				break;
			}
			// Term and rate are read once here and shared by both branches below.
			int life = LoanUtil.getLife(etLoadTime);
			double rate = LoanUtil.getRate(etLoanRate);
			double total ;

			if (calculationState == true) {
				if (!SystemUtil.EditTextIsNulls(etLoadNum)) {
					SystemUtil.showToast(getActivity(), "输入不能为空");
					break;
				}
				total = LoanUtil.getTotal(etLoadNum);
		}else {
			if (!SystemUtil.EditTextIsNulls(etArea)) {
				SystemUtil.showToast(getActivity(), "输入不能为空");
				break;
			}

			LoanUtil.getTotal(etArea);
			if (!SystemUtil.EditTextIsNulls(etHousingPrice)) {
				SystemUtil.showToast(getActivity(), "输入不能为空");
				break;
			}
			// The area-mode total is unit price times area, for example 10000 × 90 = 900000.
			total=Double.parseDouble(etHousingPrice.getText().toString())* Double.parseDouble(etArea.getText().toString());
		}
			// Reached only after every check for the current mode has passed.
			jumpActivity(total,life,rate);
			break;
		}
	}

	/**
	 *跳转到公贷结果页面
	 */
	public  void jumpActivity(double total,int life,double rate){
		// LoanUtil takes rate before life, the reverse of this method's parameter order, so the
		// arguments are swapped here on purpose.
		LoanEntity bxBean = LoanUtil.getbx(total, rate, life);
		LoanEntity  bjBean = LoanUtil.getbj(total, rate, life);
		Intent intent = new Intent(getActivity(),LoanResultActivity.class);
		Bundle bundle = new Bundle();
		// putSerializable needs LoanEntity to be Serializable; the keys used here are the keys the
		// result activity receives.
		bundle.putSerializable("bj", bjBean);
		bundle.putSerializable("bx",bxBean);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
