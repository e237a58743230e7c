/*
 * Draws the strings in data as a vertical wheel five rows tall, whose centre row is the selection.
 * offset is the scroll position in pixels and selected follows it. moveTo clamps offset, rounds it
 * to the nearest row and fires selecting on each change. onTouchEvent drags the wheel with the
 * finger and, on release, either flings through the Scroller or snaps back. computeScroll drives
 * the Scroller each frame, snaps to the selected row when a fling stops, and fires endSelect once
 * aligned.
 */
package com.zennotro.view.scrollernumber;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 滚轮选择器:竖直显示一列文字,中间一行为选中项,上下拖动或快速滑动改变选中项,
 * 停下后自动对齐到最近的一项
 */
public class ScrollerNumberPicker extends View {
    private static final int VISIBLE_COUNT = 5;//可见行数
    private static final int SNAP_DURATION = 200;

    private ArrayList<String> data = new ArrayList<String>();
    private int selected = 0;
    private int itemHeight;
    /** 滚轮位置(像素),静止时等于 selected * itemHeight */
    private int offset;
    /**
     * Y of the previous touch event; each move scrolls by the difference.
     */
    private float lastY;
    private final Scroller scroller;
    /**
     * Obtained at the first touch event, then recycled and cleared on release.
     */
    private VelocityTracker velocityTracker;
    /**
     * Release speeds at or below this, in px/s, snap back instead of flinging.
     */
    private final int minFlingVelocity;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(sp(16));
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(Color.parseColor("#333333"));
        selectedPaint.setTextSize(sp(20));
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(dp(1));
    }

    public void setData(ArrayList<String> data) {
        // The selection is kept. A shorter list can leave selected past its end, and
        // getSelectedText then returns an empty string.
        this.data = data;
        invalidate();
    }

    /**
     * 直接选中第index项(不回调监听)
     */
    public void setDefault(int index) {
        // Stops any running fling, so computeScroll neither moves the wheel away nor fires
        // endSelect.
        scroller.forceFinished(true);
        selected = index;
        // Before layout itemHeight is 0, so offset becomes 0 here; onSizeChanged later rebuilds it
        // from selected.
        offset = index * itemHeight;
        invalidate();
    }

    public int getSelectedId() {
        return selected;
    }

    public String getSelectedText() {
        if (selected < 0 || selected >= data.size()) {
            return "";
        }
        return data.get(selected);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 80dp wide by 5 rows of 36dp, used unless the parent fixes or limits it.
        setMeasuredDimension(resolveSize((int) dp(80), widthMeasureSpec),
                resolveSize((int) dp(36) * VISIBLE_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a height of 540 px gives itemHeight 108. offset is rebuilt so the same row
        // stays centred after a resize.
        itemHeight = h / VISIBLE_COUNT;
        offset = selected * itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        for (int i = 0; i < data.size(); i++) {
            // Example: with height 540, itemHeight 108 and offset 216 (row 2), row 2 centres at
            // 270 and row 0 at 54.
            int itemCenter = centerY + i * itemHeight - offset;
            // Rows lying more than one row beyond the view are skipped.
            if (itemCenter < -itemHeight || itemCenter > getHeight() + itemHeight) {
                continue;
            }
            Paint paint = i == selected ? selectedPaint : textPaint;
            // Shifting by half of ascent plus descent centres the glyphs vertically on itemCenter.
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(data.get(i), getWidth() / 2f, baseline, paint);
        }
        // The two lines frame the centre row, one item height apart.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down lowers offset, bringing earlier rows into the centre.
                moveTo(offset - (int) (event.getY() - lastY));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in px per second. It is negated for the Scroller, because moving the
                // finger up makes offset grow.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The fling is bounded to 0..maxOffset vertically.
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
                } else {
                    // A slow release animates back to the row now under the centre.
                    scroller.startScroll(0, offset, 0, selected * itemHeight - offset, SNAP_DURATION);
                }
                postInvalidateOnAnimation();
                break;
        }
        // Every event is consumed, so the whole gesture stays with this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // This is false when no animation is running, including after forceFinished.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        moveTo(scroller.getCurrY());
        if (!scroller.isFinished()) {
            postInvalidateOnAnimation();
            return;
        }
        int target = selected * itemHeight;
        if (offset != target) {//快速滑动停下后对齐到选中项
            scroller.startScroll(0, offset, 0, target - offset, SNAP_DURATION);
            postInvalidateOnAnimation();
        } else if (onSelectListener != null) {
            // Reached only when the scroll ended exactly on the row, so endSelect fires once per
            // settled gesture.
            onSelectListener.endSelect(selected, getSelectedText());
        }
    }

    /**
     * 滚到位置position,经过的项成为选中项并回调selecting
     */
    private void moveTo(int position) {
        // Clamped to 0..maxOffset, so the wheel stops at the first and last rows.
        offset = Math.max(0, Math.min(position, maxOffset()));
        // Skipped before layout, while itemHeight is 0, which avoids a division by zero.
        if (itemHeight > 0) {
            // Rounds to the nearest row: with itemHeight 108 and offset 170, (170 + 54) / 108 = 2.
            int index = (offset + itemHeight / 2) / itemHeight;
            if (index != selected) {
                selected = index;
                if (onSelectListener != null) {
                    onSelectListener.selecting(selected, getSelectedText());
                }
            }
        }
        invalidate();
    }

    private int maxOffset() {
        // This is the offset that centres the last row; it is 0 for empty or single-item data.
        return Math.max(0, (data.size() - 1) * itemHeight);
    }

    /**
     * Converts dp to pixels at the current display density.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public interface OnSelectListener {
        /** 滑动停止时选中的项 */
        void endSelect(int id, String text);

        /** 滑动过程中经过的项 */
        void selecting(int id, String text);
    }
}
