/*
 * Hosts two fragments in a ViewPager with a sliding tab strip. setupView finds both views, gives
 * the pager a MyFragmentPageAdapter built from the support fragment manager and the fragments and
 * titles arrays, then binds the tab strip to that pager.
 */
package com.zennotro.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zennotro.activity.BaseActivity;
import com.zennotro.Adapter.MyFragmentPageAdapter;
import com.zennotro.R;
import com.zennotro.View.ViewPagerSlidingTabStyle;
import com.zennotro.recharge.fragment.FragmentBaseMeal;
import com.zennotro.recharge.fragment.FragmentUpgradeMeal;

/**
 * Description:充值中心
 */
public class BuyRechargeMealActivity extends BaseActivity {
    public ViewPager viewpager;
    public ViewPagerSlidingTabStyle pagerSlidingTabStyle;
    /**
     * Listed in the same order as fragments, which has FragmentBaseMeal first and
     * FragmentUpgradeMeal second, so the two arrays must keep the same length and order.
     */
    private String[] titles ={"基础套餐","升级套餐"};
    /**
     * Both fragments are created when the activity object is constructed, before onCreate runs,
     * and the same instances go to the adapter.
     */
    private Fragment[] fragments = {new FragmentBaseMeal(),new FragmentUpgradeMeal()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, true);
        setContentView(R.layout.activity_buy_recharge_meal);
    }

    @Override
    public void setupView() {
        setTitle("充值中心");
       viewpager = (ViewPager)this.findViewById(R.id.vp_buy_recharge_meal);
        pagerSlidingTabStyle = (ViewPagerSlidingTabStyle)this.findViewById(R.id.tabs_buy_recharge_meal);
        viewpager.setAdapter(new MyFragmentPageAdapter(this.getSupportFragmentManager(),fragments,titles));
        pagerSlidingTabStyle.setViewPager(viewpager);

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
