/*
 * Hosts three log fragments in a view pager, each under its own tab title, and sets the screen
 * title.
 */
package com.zennotro.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zennotro.View.ViewPagerAndFragmentActivity;

//点击我页面的日志跳转的页面

public class MyLogActivity extends  ViewPagerAndFragmentActivity  {


    /**
     * Titles pair with mFragments by index, so both arrays must keep the same length and order;
     * both are handed to the base class before super.onCreate runs.
     */
    private String[] mTitles = new String[] { "积分日志", "充值日志", "信用日志" };
    private Fragment[] mFragments = new Fragment[]{
            new FragmentIntegral(),
            new FragmentRecharge(),
            new FragmentCreditLog()
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false,true,false);
        setFragmentsAndTitle(mFragments,mTitles);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupView() {
        setTitle("日志");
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


}
