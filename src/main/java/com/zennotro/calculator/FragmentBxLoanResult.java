/*
 * Shows the bx LoanEntity held by the hosting LoanResultActivity, using the same result layout as
 * FragmentBjLoanResult but leaving the monthly-decline row alone. The view is inflated, wired and
 * filled only on the first onCreateView and then cached. The button finishes the host activity.
 */
package com.zennotro.calculator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennotro.Fragment.BaseFragment;
import com.zennotro.R;

public class FragmentBxLoanResult extends BaseFragment {
    private TextView tvForMonths;
    private TextView tvLotalInterest;
    private TextView tvMonthlyTotals;
    private TextView tvLoanPrincipal;
    private TextView tvLoanLift;
    private Button btLoanCalculation;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and data binding run only when no view exists yet, so the text shown is whatever
        // the host held when the fragment first drew.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_principal_calculation_result, container, false);
            setupView();
            addListener();
            processLogic();
        }
        // The cached view may still belong to an earlier container, and a View can have only one
        // parent, so it is detached before being handed back.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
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
        btLoanCalculation = (Button) view.findViewById(R.id.bt_result_loan_calculation);
    }

    protected void processLogic() {
        // Casting getActivity() requires LoanResultActivity as host; any other activity throws
        // ClassCastException here.
        LoanResultActivity loanResultActivity = (LoanResultActivity) getActivity();
        LoanEntity loanAmountEntity = loanResultActivity.getbx();
        // Unlike the bj fragment, no decreasing amount is shown. Each value is converted with
        // plain string concatenation, without number formatting.
        tvForMonths.setText("" + loanAmountEntity.getLoanRepayment());
        tvLotalInterest.setText("" + loanAmountEntity.getInterests());
        tvMonthlyTotals.setText("" + loanAmountEntity.getTotal());
        tvLoanPrincipal.setText("" + loanAmountEntity.getLoanAmount());
        tvLoanLift.setText("" + loanAmountEntity.getLoanLife());
    }

    protected void addListener() {
        btLoanCalculation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_result_loan_calculation:
                // Finishing the host closes the whole result screen, not just this tab, and
                // returns to the previous activity.
                getActivity().finish();
                break;
        }
    }
}
