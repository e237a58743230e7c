/*
 * Hosts the three mortgage calculators (commercial, provident-fund and combined loans) as pages of
 * a ViewPagerAndFragmentActivity. The only other thing it does is set the screen title.
 */
package com.zennotro.activity.LoanTools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zennotro.fragment.LoanTools.FragmentBusinessLoan;
import com.zennotro.fragment.LoanTools.FragmentCombinationLoan;
import com.zennotro.fragment.LoanTools.FragmentGjjLoan;
import com.zennotro.view.ViewPagerAndFragmentActivity;

/**
 * 房贷工具
 */
public class MortgageActivity extends ViewPagerAndFragmentActivity {

    /**
     * Each title names the fragment at the same index in mFragments, so reordering one array means
     * reordering the other.
     */
    private String[] mTitles = new String[]{"商业贷款", "公积金贷款", "组合贷款"};
    private Fragment mFragments[] = new Fragment[]{
            new FragmentBusinessLoan(),
            new FragmentGjjLoan(),
            new FragmentCombinationLoan(),
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false, true, false);
        // The pages are registered before super.onCreate runs, in the same order
        // LoanResultActivity uses.
        setFragmentsAndTitle(mFragments, mTitles);
        super.onCreate(savedInstanceState);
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

    @Override
    public void setupView() {
        setTitle("房贷计算器");
    }
}
