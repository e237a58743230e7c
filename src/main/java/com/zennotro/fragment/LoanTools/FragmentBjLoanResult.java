/*
 * Shows the equal-principal loan figures stored in the host LoanResultActivity, including the
 * monthly decrease row that only this variant reveals. onCreateView builds the view once, then
 * setupView binds widgets, addListener wires the button and processLogic fills the text, in that
 * order, because the later two read fields the first sets. The single button closes the host
 * activity.
 */
package com.zennotro.fragment.LoanTools;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.activity.LoanTools.LoanResultActivity;
import com.zennotro.entity.LoanEntity;
import com.zennotro.fragment.BaseFragment;

public class FragmentBjLoanResult extends BaseFragment{
    private View view;
    /**月还款额*/
    private TextView tvForMonths;
    /**总利息*/
    private TextView tvLotalInterest;
    /**月均还*/
    private TextView tvMonthlyTotals;
    /**贷款本金*/
    private TextView tvLoanPrincipal;
    /**贷款期限*/
    private TextView tvLoanLift;
    /**月递减额*/
    private TextView tvMonthlyDecline;
    /**开始计算*/
    private Button btLoanCalculation;
    /**
     * Row holding the monthly decrease figure; setupView makes it visible, while
     * FragmentBxLoanResult inflates the same layout and never touches it.
     */
    private LinearLayout llMonthlyDecline;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so binding, listeners and text filling run
        // only on the first call; later calls reuse the same tree.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_principal_calculation_result, container, false);
            setupView();
            addListener();
            processLogic();
        }
        // A cached view may still be attached to its previous container, and returning it while it
        // has a parent would fail when it is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null){
            parent.removeView(view);
        }
        return view;
    }

    protected void setupView() {
        tvForMonths = (TextView) view.findViewById(R.id.tv_result_for_months);
        tvLotalInterest = (TextView) view.findViewById(R.id.tv_result_total_interest);
        tvMonthlyTotals = (TextView) view.findViewById(R.id.tv_result_monthly_totals);
        tvLoanPrincipal = (TextView) view.findViewById(R.id.tv_result_loan_principal);
        tvLoanLift = (TextView) view.findViewById(R.id.tv_result_loan_lift);
        tvMonthlyDecline = (TextView) view.findViewById(R.id.tv_result_monthly_decline);
        btLoanCalculation = (Button) view.findViewById(R.id.bt_result_loan_calculation);
        llMonthlyDecline = (LinearLayout) view.findViewById(R.id.ll_result_monthly_decline);
        llMonthlyDecline.setVisibility(View.VISIBLE);
    }

    protected void processLogic() {
        // The cast requires this fragment to be hosted by LoanResultActivity; any other host
        // throws ClassCastException here.
        LoanResultActivity loanResultActivity = (LoanResultActivity) getActivity();

        LoanEntity loanAmountEntity = loanResultActivity.getbj();
        // Each getter result is turned into display text by concatenating an empty string.
        tvForMonths.setText(loanAmountEntity.getLoanRepayment() + "");
        tvMonthlyDecline.setText(loanAmountEntity.getDecreasingAmount() + "");
        tvLotalInterest.setText(loanAmountEntity.getInterests() + "");
        tvMonthlyTotals.setText(loanAmountEntity.getTotal() + "");
        tvLoanPrincipal.setText(loanAmountEntity.getLoanAmount() + "");
        tvLoanLift.setText(loanAmountEntity.getLoanLife() + "");
    }

    protected void addListener() {
        btLoanCalculation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_result_loan_calculation :
                // Closing the host activity returns the user to the screen that started it, where
                // the inputs can be changed.
                getActivity().finish();
                break;
        }
    }
}
