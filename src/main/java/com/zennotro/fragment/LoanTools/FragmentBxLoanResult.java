/*
 * Shows the equal-installment loan figures stored in the host LoanResultActivity. It inflates the
 * same result layout as FragmentBjLoanResult and fills five of its fields, leaving the monthly
 * decrease row alone. onCreateView builds the view once and runs setupView, addListener and
 * processLogic in that order, because each later step reads fields set by setupView. The button
 * closes the host activity.
 */
package com.zennotro.fragment.LoanTools;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.activity.LoanTools.LoanResultActivity;
import com.zennotro.entity.LoanEntity;
import com.zennotro.fragment.BaseFragment;

public class FragmentBxLoanResult extends BaseFragment{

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
    /**开始计算*/
    private Button btLoanCalculation;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Widgets are bound and filled only on the first call; the cached view keeps the same text
        // on later calls.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_principal_calculation_result, container, false);
            setupView();
            addListener();
            processLogic();
        }
        // The cached view is detached from any previous parent so the framework can attach it
        // again.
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
        btLoanCalculation = (Button) view.findViewById(R.id.bt_result_loan_calculation);
    }

    protected void processLogic() {
        // This works only under LoanResultActivity; another host fails at the cast.
        LoanResultActivity loanResultActivity = (LoanResultActivity) getActivity();

        // Reads the getbx entity, where the equal-principal fragment reads getbj; the two are
        // otherwise filled the same way.
        LoanEntity loanAmountEntity = loanResultActivity.getbx();

        tvForMonths.setText(loanAmountEntity.getLoanRepayment() + "");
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
                // Finishing the host activity is the only action here, returning to the input
                // screen.
                getActivity().finish();
                break;
        }
    }
}
