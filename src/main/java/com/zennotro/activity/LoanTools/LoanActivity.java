/*
 * Runs the general loan calculator. It reads an amount, a term and a rate from three fields,
 * builds both LoanUtil results from them and starts LoanResultActivity with the pair. The flow
 * mirrors the car loan screen: views are bound in setupView, this activity is set as the button's
 * listener, and onClickEvent checks the input before computing.
 */
package com.zennotro.activity.LoanTools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.zennotro.activity.BaseActivity;
import com.zennotro.entity.LoanEntity;
import com.zennotro.utils.LoanUtil;

/**
 * 贷款工具
 */
public class LoanActivity extends BaseActivity {

    /**
     * etLoanLift is parsed as the term and etLoanArea as the interest rate, through getLife and
     * getRate in onClickEvent.
     */
    private EditText etLoanAmount, etLoanLift, etLoanArea;
    private Button btLoanCalculation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false, true, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
    }

    @Override
    public void setupView() {
        setTitle("贷款计算器");
        etLoanAmount = (EditText) findViewById(R.id.et_load_amount);
        etLoanLift = (EditText) findViewById(R.id.et_load_lift);
        etLoanArea = (EditText) findViewById(R.id.et_load_area);
        btLoanCalculation = (Button) findViewById(R.id.bt_loan_calculation);

        SystemUtil.setPricePoint(this, etLoanAmount);
        SystemUtil.setPricePoint(this, etLoanLift);
        SystemUtil.setPricePoint(this, etLoanArea);

    }

    @Override
    public void addListener() {
        btLoanCalculation.setOnClickListener(this);
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.bt_loan_calculation:
                // All three fields must pass EditTextIsNulls before anything is parsed. Otherwise
                // only the toast asking for non-empty input appears and no screen is opened.
                if (SystemUtil.EditTextIsNulls(etLoanAmount) && SystemUtil.EditTextIsNulls(etLoanLift) && SystemUtil.EditTextIsNulls(etLoanArea)) {
                    double l = LoanUtil.getTotal(etLoanAmount);
                    int life = LoanUtil.getLife(etLoanLift);
                    double rate = LoanUtil.getRate(etLoanArea);
                    LoanEntity bx = LoanUtil.getbx(l, rate, life);
                    // getbx and getbj take the same arguments in the same order (amount, rate,
                    // term), so the two results describe the same loan.
                    LoanEntity bj = LoanUtil.getbj(l, rate, life);

                    Intent intent = new Intent(this, LoanResultActivity.class);
                    Bundle bundle = new Bundle();
                    // The "bj" and "bx" keys are the ones LoanResultActivity's getters read, so
                    // they must stay in step with that class.
                    bundle.putSerializable("bj", bj);
                    bundle.putSerializable("bx", bx);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    SystemUtil.showToast(this, "输入不能为空");
                }

                break;
        }
    }
}
