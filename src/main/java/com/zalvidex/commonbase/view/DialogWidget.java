/*
 * Themed Dialog whose content is set from cb_dialog_widget at construction, so its controls can be
 * looked up right after new.
 */
package com.zalvidex.commonbase.view;

import android.app.Dialog;
import android.content.Context;

import com.zalvidex.commonbase.R;

/**
 * 姓名和身份证号输入弹窗。控件: et_tv_name(姓名)、tv_idcard(身份证号)、pay_sure(确定)、
 * pay_cancel(取消)，由调用者通过 findViewById 取得并设置点击事件。
 */
public class DialogWidget extends Dialog {

    public DialogWidget(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.cb_dialog_widget);
    }
}
