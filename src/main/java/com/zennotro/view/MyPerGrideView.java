/*
 * A GridView that measures itself at the full height of all its rows, leaving any scrolling to an
 * enclosing ScrollView or ListView.
 */
package com.zennotro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在ScrollView/ListView里的GridView:按全部内容的高度测量,不自己滚动
 */
public class MyPerGrideView extends GridView {

    public MyPerGrideView(Context context) {
        super(context);
    }

    public MyPerGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPerGrideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec. Passing it
        // with AT_MOST lets GridView measure every row instead of a bounded height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
