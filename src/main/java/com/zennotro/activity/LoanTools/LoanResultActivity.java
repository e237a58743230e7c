/*
 * Shows two loan results as tabs in a pager, one fragment per repayment method. It also serves the
 * LoanEntity values passed in by the calculator screens through getbj and getbx.
 */
package com.zennotro.activity.LoanTools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zennotro.entity.LoanEntity;
import com.zennotro.fragment.LoanTools.FragmentBjLoanResult;
import com.zennotro.fragment.LoanTools.FragmentBxLoanResult;
import com.zennotro.view.ViewPagerAndFragmentActivity;

/**
 * 贷款结果
 */
public class LoanResultActivity extends ViewPagerAndFragmentActivity {

    /**
     * Titles and fragments line up by index: the first title labels FragmentBjLoanResult and the
     * second labels FragmentBxLoanResult.
     */
    private String[] mTitles = new String[]{"等额本金", "等额本息"};
    private Fragment mFragments[] = new Fragment[]{
            new FragmentBjLoanResult(),
            new FragmentBxLoanResult(),
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false, true, false);
        setFragmentsAndTitle(mFragments, mTitles);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupView() {
        setTitle("计算结果");
    }

    @Override
    public void addListener() {
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void onClickEvent(View v) {
    }
    public LoanEntity getbj(){
        // Expects the launching intent to carry extras. An intent with none makes getExtras return
        // null, and this call then throws.
        return (LoanEntity) getIntent().getExtras().get("bj");
    }
    public LoanEntity getbx(){
        return (LoanEntity) getIntent().getExtras().get("bx");
    }
}
