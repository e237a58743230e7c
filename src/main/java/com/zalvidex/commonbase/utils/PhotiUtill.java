/*
 * Bitmap and ImageView helpers. drawableToBitmap feeds ivRotate, which rotates a resource image
 * into a new Bitmap, while ivRotateAnimation only animates the view.
 */
package com.zalvidex.commonbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 图片工具类
 */
public class PhotiUtill {

    /**
     * Drawable 转 Bitmap。BitmapDrawable 直接取它的 Bitmap，其它按固有大小画到新 Bitmap 上。
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1. Clamping to 1
        // gives a 1x1 bitmap, since createBitmap rejects sizes below 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        // Opaque drawables use RGB_565 at 2 bytes per pixel; anything else needs ARGB_8888's alpha
        // at 4 bytes per pixel.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set for this draw only and then restored, so the drawable keeps the
        // bounds its other users rely on.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    /**
     * Bitmap 占用的字节数
     */
    public static long getBitmapsize(Bitmap bitmap) {
        // Width times height times bytes per pixel: a 100x100 ARGB_8888 bitmap gives 40000.
        return bitmap.getByteCount();
    }

    /**
     * 把图片资源旋转 degrees 度后设置给 ImageView(不带动画)
     */
    public static void ivRotate(Context context, ImageView imageView, float degrees, int resId) {
        Bitmap source = drawableToBitmap(context.getResources().getDrawable(resId));
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // filter true smooths the result. At angles that are not multiples of 90, the rotated
        // bitmap is larger than the source.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        imageView.setImageBitmap(rotated);
    }

    /**
     * 以 ImageView 中心为轴从 fromDegrees 转到 toDegrees，结束后停在 toDegrees
     */
    public static void ivRotateAnimation(float fromDegrees, float toDegrees, ImageView imageView) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }
}
