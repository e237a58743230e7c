/*
 * Shows one line at a time from two parallel lists, cycling through them on a main-thread Handler.
 * setItems resets to the first line. startScroll schedules nextRunnable every 3000 ms; it advances
 * the index and reposts itself until stopScroll removes it. Each change slides the new text in
 * from below.
 */
package com.zennotro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页滚动播报:逐条显示,每隔一段时间向上滚出下一条,最后一条之后回到第一条。
 * 每条由两部分组成,第一个列表是前半段,第二个列表是同一位置的后半段。
 */
public class ScrollTextView extends TextView {
    private static final int INTERVAL = 3000;//每条停留3秒
    private static final int ANIM_DURATION = 500;

    private List<String> firstItems = new ArrayList<String>();
    private List<String> secondItems = new ArrayList<String>();
    private int index = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The index wraps around: with 3 items it goes 0, 1, 2, 0.
     */
    private final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            // The cycle ends here if the list has become empty, since the runnable does not
            // repost.
            if (firstItems.isEmpty()) {
                return;
            }
            index = (index + 1) % firstItems.size();
            showCurrent(true);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public ScrollTextView(Context context) {
        super(context);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Kept to a single line, cut with an ellipsis at the end.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 设置播报内容,从第一条开始显示
     */
    public void setItems(List<String> firstItems, List<String> secondItems) {
        // The lists are stored as given, not copied. The timer is not restarted here, so
        // startScroll must be called afterwards.
        this.firstItems = firstItems;
        this.secondItems = secondItems;
        index = 0;
        showCurrent(false);
    }

    /**
     * 开始滚动;只有一条时不滚动
     */
    public void startScroll() {
        // Removing the pending runnable first keeps repeated calls from running two cycles at
        // once.
        handler.removeCallbacks(nextRunnable);
        if (firstItems.size() > 1) {
            handler.postDelayed(nextRunnable, INTERVAL);
        }
    }

    public void stopScroll() {
        handler.removeCallbacks(nextRunnable);
    }

    private void showCurrent(boolean animate) {
        if (firstItems.isEmpty()) {
            setText("");
            return;
        }
        String text = firstItems.get(index);
        // The second list may be shorter; a missing second part leaves the first part on its own.
        if (index < secondItems.size()) {
            text = text + "  " + secondItems.get(index);
        }
        setText(text);
        if (animate) {
            // The text starts one view height below and moves to 0 over 500 ms, so it rises into
            // place.
            TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
            animation.setDuration(ANIM_DURATION);
            startAnimation(animation);
        }
    }
}
