/*
 * Colours the status bar area by painting the background of one plain View that sits at the top of
 * the activity's decor view. The constructor looks that View up by its tag and only creates and
 * adds it when none exists, so every manager built for the same window holds the same View. All
 * setters act on that shared View, so a later manager can change what an earlier one set. The View
 * starts hidden, so a colour only shows after setStatusBarTintEnabled(true).
 */
package com.zalvidex.commonbase.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 给透明状态栏(FLAG_TRANSLUCENT_STATUS)着色：在窗口 DecorView 顶部放一个与状态栏同高的View，
 * 用它的背景作为状态栏颜色。同一个窗口只放一个，之后新建的 SystemBarTintManager 会复用它。
 */
public class SystemBarTintManager {

    /**
     * The lookup key for findViewWithTag; if the created view were tagged differently, each new
     * manager would add another view instead of reusing the first.
     */
    private static final String TINT_VIEW_TAG = "cb_status_bar_tint_view";

    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View tintView = decorView.findViewWithTag(TINT_VIEW_TAG);
        if (tintView == null) {
            tintView = new View(activity);
            // FrameLayout params are used so that Gravity.TOP can pin the view to the top edge,
            // with full width and the height of the status bar.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            params.gravity = Gravity.TOP;
            tintView.setLayoutParams(params);
            tintView.setTag(TINT_VIEW_TAG);
            // Hidden at creation, so simply building a manager changes nothing on screen.
            tintView.setVisibility(View.GONE);
            decorView.addView(tintView);
        }
        mStatusBarTintView = tintView;
    }

    /**
     * 显示或隐藏状态栏着色
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * @param res 颜色或 drawable 资源
     */
    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    public void setStatusBarTintDrawable(Drawable drawable) {
        mStatusBarTintView.setBackgroundDrawable(drawable);
    }

    private static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's own status bar height dimension by name; 0 means it was not
        // found, the height becomes 0, and the view stays invisible even when enabled.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
