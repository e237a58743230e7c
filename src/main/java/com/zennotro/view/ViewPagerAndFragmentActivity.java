/*
 * Hosts a ViewPager whose pages are given fragments and titles, with a sliding tab strip linked to
 * the pager. setFragmentsAndTitle only stores the arrays, and onCreate gives them to the page
 * adapter, so they must be set before onCreate runs. The BaseActivity hooks are implemented with
 * empty bodies.
 */
package com.zennotro.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zennotro.R;
import com.zennotro.activity.BaseActivity;
import com.zennotro.adapter.MyFragmentPageAdapter;

public class ViewPagerAndFragmentActivity extends BaseActivity {

    private Fragment[] fragments;
    private String[] titles;
    public ViewPager viewpager;
    public ViewPagerSlidingTabStyle pagerSlidingTabStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_and_fragment);
        viewpager = findViewById(R.id.pager);
        pagerSlidingTabStyle = findViewById(R.id.tabs);
        // The adapter gets whatever the two arrays hold at this moment. Arrays set after onCreate
        // do not reach it.
        viewpager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(), fragments, titles));
        // The tab strip is bound only after the pager has its adapter.
        pagerSlidingTabStyle.setViewPager(viewpager);
    }

    @Override
    public void setupView() {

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

    public void setFragmentsAndTitle(Fragment[] fragments, String[] titles){

        this.fragments = fragments;
        this.titles = titles;
    }
}
