/*
 * Collects a car loan's amount, term and rate from three text fields and, when the calculate
 * button is pressed, computes two repayment results with LoanUtil and opens LoanResultActivity
 * with both. The work is split across the BaseActivity overrides. setupView binds the views,
 * addListener registers this activity as the button's click listener, and onClickEvent validates
 * the input and hands the results on. The results travel as serializable extras under the keys
 * "bj" and "bx", which LoanResultActivity reads back by the same names.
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
 * 车贷工具
 */
public class CarLoanActivity extends BaseActivity {

    private Button btCarLoanCalculation;
    /**
     * The three fields are parsed in this order: amount through getTotal, term through getLife as
     * an int, and rate through getRate.
     */
    private EditText etCarLanTotal, etCarLanLife, etCarLanRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false, true, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_loan);
    }

    @Override
    public void setupView() {
        setTitle("车贷计算器");
        btCarLoanCalculation = (Button) findViewById(R.id.bt_car_loan_calculation);
        etCarLanTotal = (EditText) findViewById(R.id.et_car_lan_total);
        etCarLanLife = (EditText) findViewById(R.id.et_car_lan_life);
        etCarLanRate = (EditText) findViewById(R.id.et_car_lan_rate);

        SystemUtil.setPricePoint(this, etCarLanTotal);
        SystemUtil.setPricePoint(this, etCarLanLife);
        SystemUtil.setPricePoint(this, etCarLanRate);
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void addListener() {
        btCarLoanCalculation.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.bt_car_loan_calculation:
                // The calculation runs only when each of the three EditTextIsNulls checks returns
                // true. If any check fails, nothing is computed and the toast asking for non-empty
                // input is shown instead.
                if (SystemUtil.EditTextIsNulls(etCarLanTotal) && SystemUtil.EditTextIsNulls(etCarLanLife) && SystemUtil.EditTextIsNulls(etCarLanRate)) {
                    double l = LoanUtil.getTotal(etCarLanTotal);
                    int life = LoanUtil.getLife(etCarLanLife);
                    double rate = LoanUtil.getRate(etCarLanRate);
                    // Both results come from the same three inputs, so the result screen receives
                    // a matched pair.
                    LoanEntity bx = LoanUtil.getbx(l, rate, life);
                    LoanEntity bj = LoanUtil.getbj(l, rate, life);

                    Intent intent = new Intent(this, LoanResultActivity.class);
                    Bundle bundle = new Bundle();
                    // These keys must match what LoanResultActivity.getbj and getbx look up. With
                    // a renamed key, those getters would get null back.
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
