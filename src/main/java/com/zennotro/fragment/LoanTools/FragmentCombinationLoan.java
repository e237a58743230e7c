/*
 * Computes a combined loan made of a housing-fund part and a commercial part that share one term,
 * then opens LoanResultActivity. Each part gets both repayment schemes from LoanUtil. The two
 * results of each scheme are merged field by field with add, producing one "bj" and one "bx"
 * entity that are passed as extras. The button is the only trigger, and all five inputs must pass
 * the check before anything is computed.
 */
package com.zennotro.fragment.LoanTools;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.zennotro.activity.LoanTools.LoanResultActivity;
import com.zennotro.entity.LoanEntity;
import com.zennotro.fragment.BaseFragment;
import com.zennotro.utils.LoanUtil;

public class FragmentCombinationLoan extends BaseFragment {
    private View view;
    /**贷款期限*/
    private EditText etTerm;
    /**公积金贷款额*/
    private EditText etGjjPrice;
    /**公积金贷款利率*/
    private EditText etGjjRate;
    /**商贷款额*/
    private EditText etSdPrice;
    /**商贷利率*/
    private EditText etSdRate;
    /**开始计算*/
    private Button btCalculation;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other fragments, no processLogic step runs, because nothing is shown until
        // the button is pressed.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_mortgage_combinationloan,container,false);
            setupView();
            addListener();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null){
            parent.removeView(view);
        }

        return view;
    }

    protected void setupView() {

        etTerm = (EditText) view.findViewById(R.id.et_cl_term);
        etGjjPrice = (EditText) view.findViewById(R.id.et_cl_gjj_price);
        etGjjRate = (EditText) view.findViewById(R.id.et_cl_gjj_rate);
        etSdPrice = (EditText) view.findViewById(R.id.et_cl_sd_price);
        etSdRate = (EditText) view.findViewById(R.id.et_cl_sd_rate);
        btCalculation = (Button) view.findViewById(R.id.bt_cl_calculation);

        // All five inputs, including the term, get the same SystemUtil.setPricePoint setup.
        SystemUtil.setPricePoint(getActivity(),etTerm);
        SystemUtil.setPricePoint(getActivity(),etGjjPrice);
        SystemUtil.setPricePoint(getActivity(),etGjjRate);
        SystemUtil.setPricePoint(getActivity(),etSdPrice);
        SystemUtil.setPricePoint(getActivity(),etSdRate);
    }

    protected void addListener() {
        btCalculation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_cl_calculation:
                // All five fields must pass EditTextIsNulls; if any one fails, a toast is shown
                // and nothing is computed.
                if (SystemUtil.EditTextIsNulls(etTerm) && SystemUtil.EditTextIsNulls(etGjjPrice) && SystemUtil.EditTextIsNulls(etGjjRate) &&
                        SystemUtil.EditTextIsNulls(etSdPrice) && SystemUtil.EditTextIsNulls(etSdRate)){

                    // 使用期限
                    int life = LoanUtil.getLife(etTerm);
                    // 公积金贷款金额
                    double gjjTotal = LoanUtil.getTotal(etGjjPrice);
                    // 公积金利率
                    double gjjRate = LoanUtil.getRate(etGjjRate);
                    // 商贷贷款金额
                    double SdTotal = LoanUtil.getTotal(etSdPrice);
                    // 商贷利率
                    double SdRate = LoanUtil.getRate(etSdRate);

                    // Four separate calculations are made, one per part per scheme, using the
                    // shared term for all of them.
                    LoanEntity gjjBx = LoanUtil.getbx(gjjTotal, gjjRate, life);
                    LoanEntity gjjBj = LoanUtil.getbj(gjjTotal, gjjRate, life);
                    LoanEntity sdBx = LoanUtil.getbx(SdTotal, SdRate, life);
                    LoanEntity sdBj = LoanUtil.getbj(SdTotal, SdRate, life);

                    // Amounts, interest, repayments and totals of the two parts are summed with
                    // add to form one equal-principal result.
                    LoanEntity bj = new LoanEntity();
                    bj.setLoanAmount(add(gjjBj.getLoanAmount(), sdBj.getLoanAmount()));
                    // Integer division, so 240 gives 20 and 250 also gives 20; any remainder below
                    // 12 is dropped.
                    bj.setLoanLife(life / 12);
                    bj.setInterest(add(gjjBj.getInterest(), sdBj.getInterest()));
                    bj.setPrincipal(add(gjjBj.getPrincipal(), sdBj.getPrincipal()));
                    bj.setLoanRepayment(add(gjjBj.getLoanRepayment(), sdBj.getLoanRepayment()));
                    // Only the equal-principal result carries a decreasing amount, matching the
                    // decrease row that only FragmentBjLoanResult shows.
                    bj.setDecreasingAmount(add(gjjBj.getDecreasingAmount(), sdBj.getDecreasingAmount()));
                    bj.setTotal(add(gjjBj.getTotal(), sdBj.getTotal()));
                    bj.setInterests(add(gjjBj.getInterests(), sdBj.getInterests()));

                    // The equal-installment result is merged the same way but without a decreasing
                    // amount, so that field stays as LoanEntity initializes it.
                    LoanEntity bx = new LoanEntity();
                    bx.setLoanAmount(add(gjjBx.getLoanAmount(), sdBx.getLoanAmount()));
                    bx.setLoanLife(life / 12);
                    bx.setInterest(add(gjjBx.getInterest(), sdBx.getInterest()));
                    bx.setPrincipal(add(gjjBx.getPrincipal(), sdBx.getPrincipal()));
                    bx.setLoanRepayment(add(gjjBx.getLoanRepayment(), sdBx.getLoanRepayment()));
                    bx.setTotal(add(gjjBx.getTotal(), sdBx.getTotal()));
                    bx.setInterests(add(gjjBx.getInterests(), sdBx.getInterests()));

                    Intent intent = new Intent(getActivity(),LoanResultActivity.class);
                    Bundle bundle = new Bundle();
                    // Same extra keys as FragmentBusinessLoan, so one result activity serves both
                    // calculators.
                    bundle.putSerializable("bj", bj);
                    bundle.putSerializable("bx", bx);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }else {
                    SystemUtil.showToast(getActivity(),"\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a");
                }
                break;
        }

    }

    /** the two parts' figures added, as LoanUtil formats them */
    private static String add(String a, String b) {
        // Both strings are parsed as doubles and summed, and the sum is passed to
        // SystemUtil.keeptwo for the stored String; for example "1000.50" and "200.25" give a sum
        // of 1200.75 before formatting. Text that is not a number makes parseDouble throw.
        return SystemUtil.keeptwo(Double.parseDouble(a) + Double.parseDouble(b));
    }
}
