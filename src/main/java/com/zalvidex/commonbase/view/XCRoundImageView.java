/*
 * Draws the image itself, clipped to a circle or a rounded rectangle, instead of letting ImageView
 * draw it. onDraw turns the drawable into a bitmap, wraps it in a BitmapShader, and uses a
 * scale-and-translate matrix to centre-crop it to the view's size. It then fills the shape with
 * that shader. In circle mode onMeasure squares the view to its smaller side. The paint, matrix
 * and rect are fields reused by every draw, so no new ones are made per frame. With no usable
 * drawable or a zero size, drawing falls back to ImageView.
 */
package com.zalvidex.commonbase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.zalvidex.commonbase.utils.PhotiUtill;

/**
 * 圆形或圆角矩形的 ImageView，图片按 centerCrop 方式填满。
 * setType(1) 圆形(默认)，setType(2) 圆角矩形，圆角半径由 setRoundBorderRadius 设置(dp)。
 */
public class XCRoundImageView extends ImageView {

    /** 圆形 */
    public static final int TYPE_CIRCLE = 1;
    /** 圆角矩形 */
    public static final int TYPE_ROUND = 2;

    private int type = TYPE_CIRCLE;
    /**
     * The radius in pixels. It stays 0 until setRoundBorderRadius is called, so the rounded type
     * draws plain square corners by default.
     */
    private float mBorderRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();

    public XCRoundImageView(Context context) {
        super(context);
    }

    public XCRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // A relayout is needed as well as a redraw, because onMeasure only squares the view in
            // circle mode.
            requestLayout();
            invalidate();
        }
    }

    /**
     * @param borderRadius 圆角半径，单位dp
     */
    public void setRoundBorderRadius(int borderRadius) {
        // Converts dp to pixels with the screen density, e.g. 8 dp at density 2.0 gives a 16 px
        // radius.
        mBorderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderRadius,
                getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // Shrinks to the smaller measured side, e.g. 200x120 becomes 120x120, so the circle
            // fills the view.
            int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // Drawables with no intrinsic size (such as plain colours, which report -1) cannot give a
        // bitmap size for the crop, so ImageView draws them as usual.
        if (drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = PhotiUtill.drawableToBitmap(drawable);
        // CLAMP repeats edge pixels outside the bitmap; after the centre-crop scaling the shape
        // never reaches outside it.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // centerCrop: 按较大的比例缩放，居中
        float scale = Math.max(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
        // Example: a 100x100 view and a 200x100 bitmap give scale max(0.5, 1) = 1, then a shift of
        // ((100-200)/2, 0) = (-50, 0), so the middle 100 columns are shown.
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2f,
                (height - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        if (type == TYPE_ROUND) {
            mRect.set(0, 0, width, height);
            canvas.drawRoundRect(mRect, mBorderRadius, mBorderRadius, mPaint);
        } else {
            // Any type other than TYPE_ROUND draws a circle, with a radius of half the shorter
            // side and centred in the view.
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
        }
    }
}
