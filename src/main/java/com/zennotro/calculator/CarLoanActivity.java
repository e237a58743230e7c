/*
 * Collects a car loan's amount, term and rate from three text fields and turns them into two
 * LoanEntity results, bj and bx, through LoanUtil. onCreate sets the layout, setupView finds the
 * widgets, and addListener routes the button's clicks to this activity. On a tap, onClickEvent
 * checks the fields, builds both entities, and opens LoanResultActivity with them as extras.
 */
package com.zennotro.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.activity.BaseActivity;
import com.zennotro.R;

public class CarLoanActivity extends BaseActivity {
    private EditText etCarLanTotal, etCarLanLife, etCarLanRate;
    private Button btCarLoanCalculation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false, true, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_loan);
    }

    @Override
    public void setupView() {
        setTitle("车贷计算器");
        // These lookups depend on the layout set in onCreate, so setupView has to run after
        // setContentView or each would return null.
        btCarLoanCalculation = (Button) findViewById(R.id.bt_car_loan_calculation);
        etCarLanTotal = (EditText) findViewById(R.id.et_car_lan_total);
        etCarLanLife = (EditText) findViewById(R.id.et_car_lan_life);
        etCarLanRate = (EditText) findViewById(R.id.et_car_lan_rate);
        // setPricePoint is applied to the term and rate fields as well as the amount, so all three
        // inputs are handled alike.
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
                // The calculation runs only when EditTextIsNulls returns true for all three
                // fields. Otherwise nothing is computed and a toast is shown.
                if (SystemUtil.EditTextIsNulls(etCarLanTotal) && SystemUtil.EditTextIsNulls(etCarLanLife) && SystemUtil.EditTextIsNulls(etCarLanRate)) {
                    double total = LoanUtil.getTotal(etCarLanTotal);
                    int life = LoanUtil.getLife(etCarLanLife);
                    double rate = LoanUtil.getRate(etCarLanRate);
                    // LoanUtil.getbx and getbj take the rate before the term, which is not the
                    // order the fields were read in. Keep that argument order if either call is
                    // edited.
                    LoanEntity bx = LoanUtil.getbx(total, rate, life);
                    LoanEntity bj = LoanUtil.getbj(total, rate, life);
                    Intent intent = new Intent(CarLoanActivity.this, LoanResultActivity.class);
                    Bundle bundle = new Bundle();
                    // The two entities go into one Bundle under separate keys, which is how the
                    // receiving screen tells them apart. putSerializable requires LoanEntity to be
                    // Serializable.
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
