/*
 * Runs a housing-loan form with two ways to give the loan total, toggled by two text tabs: enter
 * the amount directly, or enter a unit price and an area that are multiplied together.
 * calculationState records the active mode, and the tab clicks flip it, swap the tab colours, show
 * the matching input row and clear the other mode's fields. On the calculate button, onClick
 * checks the fields the current mode needs, derives the total, and hands it with term and rate to
 * jumpActivity, which builds both LoanEntity results and starts LoanResultActivity. As in the
 * result fragments, the view is inflated and set up only once.
 */
package com.zennotro.calculator;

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
import com.zennotro.Fragment.BaseFragment;
import com.zennotro.R;

public class FragmentBusinessLoan extends BaseFragment {
    private TextView tvSelectQuota, tvSelectArea;
    private EditText etHousingPrice, etArea, etLoadNum, etLoadTime, etLoanRate;
    private Button btBusinessCalculation;
    /**
     * true means the total is read from etLoadNum, and false means price times area. Only the two
     * tab clicks change it, and it starts in amount mode.
     */
    private Boolean calculationState = true;
    private LinearLayout llArea, llLoadTotal;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only for the first inflate, so widget references and listeners survive
        // repeated onCreateView calls. The detach below lets the cached view be attached again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mortgage_business, container, false);
            setupView();
            addListener();
            processLogic();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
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
        // All five inputs get the same setPricePoint treatment, including the term field, which is
        // later read as an int.
        SystemUtil.setPricePoint(getActivity(), etHousingPrice);
        SystemUtil.setPricePoint(getActivity(), etArea);
        SystemUtil.setPricePoint(getActivity(), etLoadNum);
        SystemUtil.setPricePoint(getActivity(), etLoadTime);
        SystemUtil.setPricePoint(getActivity(), etLoanRate);

    }

    protected void addListener() {
        tvSelectQuota.setOnClickListener(this);
        tvSelectArea.setOnClickListener(this);
        btBusinessCalculation.setOnClickListener(this);
    }

    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_select_quota:
                // Entering amount mode clears the area and price fields, so values typed in the
                // other mode are not kept in hidden inputs.
                calculationState = true;
                tvSelectQuota.setTextColor(Color.parseColor("#23a7f1"));
                tvSelectArea.setTextColor(Color.parseColor("#333333"));
                llArea.setVisibility(View.GONE);
                llLoadTotal.setVisibility(View.VISIBLE);
                // Clearing these fields only affects what area mode starts with if it is chosen
                // again.
                etArea.setText("");
                etHousingPrice.setText("");
                break;
            case R.id.tv_select_area:
                // Area mode clears only the amount field; price and area keep whatever was typed
                // before.
                calculationState = false;
                tvSelectQuota.setTextColor(Color.parseColor("#333333"));
                tvSelectArea.setTextColor(Color.parseColor("#23a7f1"));
                llArea.setVisibility(View.VISIBLE);
                llLoadTotal.setVisibility(View.GONE);
                etLoadNum.setText("");
                break;
            case R.id.bt_business_calculation:
                // Term and rate are needed in both modes, so they are checked first. Each failing
                // check below shows the same toast and breaks out of the switch before
                // jumpActivity.
                if (SystemUtil.EditTextIsNulls(etLoadTime) && SystemUtil.EditTextIsNulls(etLoanRate)) {
                    int life = LoanUtil.getLife(etLoadTime);
                    double rate = LoanUtil.getRate(etLoanRate);
                    double total;
                    if (calculationState) {
                        if (SystemUtil.EditTextIsNulls(etLoadNum)) {
                            total = LoanUtil.getTotal(etLoadNum);
                        } else {
                            SystemUtil.showToast(getActivity(), "输入不能为空");
                            // This break leaves the switch, so every path that reaches
                            // jumpActivity has assigned total; that is what lets the compiler
                            // accept it as definitely assigned.
                            break;
                        }
                    } else {
                        if (SystemUtil.EditTextIsNulls(etArea)) {
                            LoanUtil.getTotal(etArea);
                            if (SystemUtil.EditTextIsNulls(etHousingPrice)) {
                                // Both fields are parsed directly here rather than through
                                // LoanUtil. For example, a price of 12000 and an area of 90 give a
                                // total of 1080000.0.
                                total = Double.parseDouble(etHousingPrice.getText().toString()) * Double.parseDouble(etArea.getText().toString());
                            } else {
                                SystemUtil.showToast(getActivity(), "输入不能为空");
                                break;
                            }
                        } else {
                            SystemUtil.showToast(getActivity(), "输入不能为空");
                            break;
                        }
                    }
                    jumpActivity(total, life, rate);
                } else {
                    SystemUtil.showToast(getActivity(), "输入不能为空");
                }
                break;
        }
    }

    /**
     * Builds both results from the same total, rate and term and passes them to LoanResultActivity
     * under the keys bj and bx, exactly as CarLoanActivity does. It is reached only after the
     * validation in onClick has passed.
     */
    public void jumpActivity(double total, int life, double rate) {
        LoanEntity bx = LoanUtil.getbx(total, rate, life);
        LoanEntity bj = LoanUtil.getbj(total, rate, life);
        Intent intent = new Intent(getActivity(), LoanResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bj", bj);
        bundle.putSerializable("bx", bx);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
