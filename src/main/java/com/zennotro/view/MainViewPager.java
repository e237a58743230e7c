/*
 * A plain ViewPager subclass whose two constructors only call the matching ViewPager constructor,
 * adding no behaviour.
 */
package com.zennotro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 消息页的ViewPager
 */
public class MainViewPager extends ViewPager {

    public MainViewPager(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the pager is inflated from an XML layout.
     */
    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
