/*
 * Shows the bj LoanEntity held by the hosting LoanResultActivity in the same result layout that
 * FragmentBxLoanResult uses, plus a monthly-decline row that this fragment makes visible. The
 * inflated view is cached in a field, so setupView, addListener and processLogic run only on the
 * first onCreateView, and later calls return the already-filled view unchanged. The single button
 * finishes the host activity.
 */
package com.zennotro.calculator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennotro.Fragment.BaseFragment;
import com.zennotro.R;

public class FragmentBjLoanResult extends BaseFragment {
    private TextView tvForMonths;
    private TextView tvLotalInterest;
    private TextView tvMonthlyTotals;
    private TextView tvLoanPrincipal;
    private TextView tvLoanLift;
    private TextView tvMonthlyDecline;
    private LinearLayout llMonthlyDecline;
    private Button btLoanCalculation;
    /**
     * Holds the inflated layout for the fragment's lifetime. Its being non-null is what stops a
     * second inflate and a second round of setup.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only while view is null keeps the first view and its filled text across
        // repeated onCreateView calls. As a result, the displayed values never refresh after the
        // first fill.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_principal_calculation_result, container, false);
            setupView();
            addListener();
            processLogic();
        }
        // A reused view may still be attached to its previous container. An Android View can have
        // only one parent, so returning it attached would make the framework throw when it adds
        // the view again.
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
        tvMonthlyDecline = (TextView) view.findViewById(R.id.tv_result_monthly_decline);
        btLoanCalculation = (Button) view.findViewById(R.id.bt_result_loan_calculation);
        llMonthlyDecline = (LinearLayout) view.findViewById(R.id.ll_result_monthly_decline);
        // Only this fragment sets the decline row visible; FragmentBxLoanResult never touches it,
        // so whatever the layout gives by default applies there.
        llMonthlyDecline.setVisibility(View.VISIBLE);
    }

    protected void processLogic() {
        // The cast ties this fragment to LoanResultActivity as host. Inside any other activity it
        // throws ClassCastException.
        LoanResultActivity loanResultActivity = (LoanResultActivity) getActivity();
        LoanEntity loanAmountEntity = loanResultActivity.getbj();
        // Concatenating with an empty string turns each getter's value into text with Java's
        // default conversion, so a double such as 1234.5 shows as "1234.5" with no rounding or
        // grouping.
        tvForMonths.setText("" + loanAmountEntity.getLoanRepayment());
        tvMonthlyDecline.setText("" + loanAmountEntity.getDecreasingAmount());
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
                // Finishing the host removes the whole result screen, bj and bx tabs alike, and
                // returns to the activity below it on the task's stack.
                getActivity().finish();
                break;
        }
    }
}
