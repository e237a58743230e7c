/*
 * Returns the prebuilt fragments of the given list by position. FragmentPagerAdapter calls getItem
 * only when no fragment is attached for that page.
 */
package com.zennotro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the 我的消息 screen: one fragment per page, in list order.
 */
public class MyMessageAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> list;

    public MyMessageAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
