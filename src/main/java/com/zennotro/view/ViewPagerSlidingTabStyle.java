/*
 * A tab strip bound to a ViewPager. setViewPager builds one TextView per adapter page in a
 * horizontal LinearLayout and listens for page changes. Tapping a tab sets the pager's page, and
 * each page change calls selectTab. selectTab recolours the tabs, scrolls the chosen one to the
 * centre and redraws. onDraw paints a 2dp bar under the tab at currentPosition.
 */
package com.zennotro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的标签栏:每页一个标签(取自适配器的getPageTitle),
 * 当前页的标签高亮并画下划线,点击标签切换到对应页
 */
public class ViewPagerSlidingTabStyle extends HorizontalScrollView {
    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#23a7f1");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private int currentPosition = 0;

    public ViewPagerSlidingTabStyle(Context context) {
        this(context, null);
    }

    public ViewPagerSlidingTabStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the full width, so the weighted tabs share the
        // strip when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView is a FrameLayout and skips onDraw by default; the indicator needs
        // onDraw to run.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2dp converted to pixels at the screen density, e.g. 6 px at density 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    /**
     * 绑定ViewPager,须在ViewPager设置适配器之后调用
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Old tabs are dropped, so a repeated call rebuilds them from the current adapter.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Marks the pager's current page, which need not be page 0.
        selectTab(pager.getCurrentItem());
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setSingleLine();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per tab, so each tab selects its own page.
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the container width equally among all tabs.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void selectTab(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: scroll x = tab left − (strip width − tab width) / 2. For example,
            // left 400, strip 360 and tab 120 give 280. smoothScrollTo keeps the value within the
            // scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Redraws so that onDraw moves the underline to the newly selected tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // The bar spans the tab's full width along the bottom indicatorHeight pixels.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
