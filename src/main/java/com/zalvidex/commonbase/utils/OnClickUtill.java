/*
 * Treats a click as too fast when it comes within 500 ms of the last accepted click, a time shared
 * by every caller.
 */
package com.zalvidex.commonbase.utils;

/**
 * 快速点击的处理
 */
public class OnClickUtill
{
    private static long lastClickTime;

    public synchronized static boolean isFastClick()
    {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500)
        {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
