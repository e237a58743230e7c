/*
 * Sets a button's background to the trans_bg drawable; the btState flag chooses between two
 * branches that both apply this same resource.
 */
package com.zalvidex.commonbase.utils;

import android.widget.Button;

import com.zalvidex.commonbase.R;

/**
 * 通用布局工具类
 */
public class InterfaceUtils
{

    /**
     * 按钮点击效果
     *
     * @param btState <code>true</code>:点击效果<code>false</code>:正常效果
     */
    public static void buttonClickEffect(Button button, boolean btState)
    {
        if (btState)
        {
            button.setBackgroundResource(R.drawable.trans_bg);
        } else
        {
            button.setBackgroundResource(R.drawable.trans_bg);
        }
    }

}
