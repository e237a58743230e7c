/*
 * Shows a grid menu of loan calculators and opens the one the user taps. gvName and gvImage are
 * handed to PersonalCenterAdapter as parallel arrays. onItemClick maps the tapped position to an
 * activity using that same order.
 */
package com.zennotro.activity.LoanTools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zennotro.R;
import com.zennotro.activity.BaseActivity;
import com.zennotro.adapter.PersonalCenterAdapter;
import com.zennotro.view.MyPerGrideView;

/**
 * 贷款计算器
 */

public class LoanCalculatorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private MyPerGrideView mGridView;
    private PersonalCenterAdapter calculatorListAdapter;
    /**
     * Labels and icons are paired by index, so both arrays must keep the same length and order.
     * The cases in onItemClick also depend on this order: adding or moving a tile means updating
     * the switch too.
     */
    private String gvName[] = {"房贷计算器", "车贷计算器", "贷款计算器", "更多开发中"};
    private int gvImage[] = {R.drawable.fang_loan, R.drawable.qc_loan, R.drawable.dai_loan, R.drawable.other_loan};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_loan_calculator);
    }

    @Override
    public void setupView() {
        mGridView = (MyPerGrideView) findViewById(R.id.gv_calculator_list);
        setTitle("贷款工具");
        calculatorListAdapter = new PersonalCenterAdapter(this, gvName, gvImage);
        mGridView.setAdapter(calculatorListAdapter);
    }

    @Override
    public void addListener() {
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void onClickEvent(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 0 opens MortgageActivity, 1 opens CarLoanActivity and 2 opens LoanActivity.
        // Position 3, the last tile, and any other value start nothing.
        switch (position) {
            case 0:
                Intent in0 = new Intent(this, MortgageActivity.class);
                startActivity(in0);
                break;
            case 1:
                Intent in1 = new Intent(this, CarLoanActivity.class);
                startActivity(in1);
                break;
            case 2:
                Intent in2 = new Intent(this, LoanActivity.class);
                startActivity(in2);
                break;
            case 3:
                break;
        }
    }
}
