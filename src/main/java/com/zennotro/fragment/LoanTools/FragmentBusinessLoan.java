/*
 * Collects commercial loan inputs in one of two modes and opens LoanResultActivity with both
 * repayment schemes computed. calculationState selects the mode: true takes the loan total
 * directly, false derives it from unit price times area. The two tab labels switch modes, swap
 * which input row is visible and clear the inputs of the mode being left. The calculate button
 * checks the shared term and rate fields and then the mode's own fields, and either calls
 * jumpActivity or shows a toast.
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

public class FragmentBusinessLoan extends BaseFragment {
    private View view;
    /**定额*/
    private TextView tvSelectQuota;
    /**定面积*/
    private TextView tvSelectArea;
    /**房价*/
    private EditText etHousingPrice;
    /**面积*/
    private EditText etArea;
    /**贷款总额*/
    private EditText etLoadNum;
    /**贷款期限*/
    private EditText etLoadTime;
    /**贷款利率*/
    private EditText etLoanRate;
    /**点击计算*/
    private Button btBusinessCalculation;

    private LinearLayout llArea;
    private LinearLayout llLoadTotal;
    /**
     * True means the loan total is entered directly; false means it is computed from housing price
     * and area. It starts true, matching the quota tab.
     */
    private Boolean calculationState = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null){
            // Built once and cached; the detach below lets the same view be returned again when
            // the fragment is recreated.
            view = inflater.inflate(R.layout.fragment_mortgage_business, container, false);
            setupView();
            addListener();
            processLogic();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null){
            parent.removeView(view);
        }
        return view;
    }

    protected void setupView() {
        tvSelectQuota = (TextView) view.findViewById(R.id.tv_select_quota);
        tvSelectArea = (TextView) view.findViewById(R.id.tv_select_area);
        etHousingPrice = (EditText) view.findViewById(R.id.et_housing_price);
        etArea = (EditText) view.findViewById(R.id.et_area);
        etLoadNum = (EditText) view.findViewById(R.id.et_load_num);
        etLoadTime = (EditText) view.findViewById(R.id.et_load_time);
        etLoanRate = (EditText) view.findViewById(R.id.et_loan_rate);
        btBusinessCalculation = (Button) view.findViewById(R.id.bt_business_calculation);
        llArea = (LinearLayout) view.findViewById(R.id.ll_area);
        llLoadTotal = (LinearLayout) view.findViewById(R.id.ll_load_total);

        // The same SystemUtil.setPricePoint setup is applied to each of the five numeric inputs.
        SystemUtil.setPricePoint(getActivity(),etHousingPrice);
        SystemUtil.setPricePoint(getActivity(),etArea);
        SystemUtil.setPricePoint(getActivity(),etLoadNum);
        SystemUtil.setPricePoint(getActivity(),etLoadTime);
        SystemUtil.setPricePoint(getActivity(),etLoanRate);
    }

    protected void addListener() {
        tvSelectQuota.setOnClickListener(this);
        tvSelectArea.setOnClickListener(this);
        btBusinessCalculation.setOnClickListener(this);
    }

    /**
     * Nothing to preload, because every figure comes from user input when the button is pressed.
     */
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_select_quota:
                // Quota mode shows only the loan total row and hides the area row.
                calculationState = true;
                tvSelectQuota.setTextColor(Color.parseColor("#23a7f1"));
                tvSelectArea.setTextColor(Color.parseColor("#333333"));
                llArea.setVisibility(View.GONE);
                llLoadTotal.setVisibility(View.VISIBLE);
                // Clearing the area-mode inputs leaves no stale values behind if the user switches
                // back.
                etArea.setText("");
                etHousingPrice.setText("");
                break;
            case R.id.tv_select_area:
                // Area mode shows the area row, hides the loan total row and clears the total,
                // which it does not use.
                calculationState = false;
                tvSelectQuota.setTextColor(Color.parseColor("#333333"));
                tvSelectArea.setTextColor(Color.parseColor("#23a7f1"));
                llArea.setVisibility(View.VISIBLE);
                llLoadTotal.setVisibility(View.GONE);
                etLoadNum.setText("");

                break;
            case R.id.bt_business_calculation:
                // The calculation goes ahead only when SystemUtil.EditTextIsNulls returns true for
                // both the term and the rate, which both modes need; otherwise a toast is shown.
                if (SystemUtil.EditTextIsNulls(etLoadTime)&&SystemUtil.EditTextIsNulls(etLoanRate)){
                    int life = LoanUtil.getLife(etLoadTime);
                    double rate = LoanUtil.getRate(etLoanRate);
                    double total;

                    if (calculationState){
                        // 总额计算

                        if (SystemUtil.EditTextIsNulls(etLoadNum)){
                            // In quota mode the entered figure, read through LoanUtil.getTotal, is
                            // the loan amount.
                            total = LoanUtil.getTotal(etLoadNum);
                            this.jumpActivity(total,life,rate);
                        }else{
                            SystemUtil.showToast(getActivity(),"\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a");
                        }

                    }else{
                        // 面积计算
                        if (SystemUtil.EditTextIsNulls(etArea)){
                            LoanUtil.getTotal(etArea);
                            if (SystemUtil.EditTextIsNulls(etHousingPrice)){
                                // In area mode the loan amount is price times area, for example
                                // 20000 × 90 = 1800000, parsed straight from the two fields.
                                total = (Double.parseDouble(etHousingPrice.getText().toString()) *
                                        Double.parseDouble(etArea.getText().toString()));

                                this.jumpActivity(total,life,rate);
                            }else{
                                SystemUtil.showToast(getActivity(),"\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a");
                            }
                        }else{
                            SystemUtil.showToast(getActivity(),"\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a");
                        }
                    }

                }else {
                    SystemUtil.showToast(getActivity(),"\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a");
                }
                break;
        }
    }

    /**
     * 执行页面跳转
     * @param total 贷款总额
     * @param life 贷款年数
     * @param rate 年利
     */
    public void jumpActivity(double total, int life, double rate){
        // Both schemes are computed from the same inputs, so the result screen can show either
        // without recalculating.
        LoanEntity bx = LoanUtil.getbx(total, rate, life);
        LoanEntity bj = LoanUtil.getbj(total, rate, life);
        Intent intent = new Intent(getActivity(),LoanResultActivity.class);
        Bundle bundle = new Bundle();
        // The two entities travel as Serializable extras under the keys "bj" and "bx".
        bundle.putSerializable("bj", bj);
        bundle.putSerializable("bx", bx);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
