/*
 * Builder-style alert. builder inflates the layout and creates the dialog; the setters fill in
 * views and raise show flags; show applies the flags as visibility before displaying. All setters
 * touch views created in builder, so builder must run first. thenDismiss supplies the click
 * behaviour shared with MyManageAlertDialog.
 */
package com.zalvidex.commonbase.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidex.commonbase.R;

/**
 * 通用提示对话框。用法: new MyAlertDialog(context).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show();
 * 标题、内容和两个按钮只有设置过才显示；点击按钮先执行监听(不为null时)，再关闭对话框。
 */
public class MyAlertDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayoutBg;
    private TextView txtTitle;
    private TextView txtMsg;
    /**
     * Holds the custom content set by setllMsg; setChaKanParams also changes its margins.
     */
    private LinearLayout llMsg;
    private Button btnNeg;
    private Button btnPos;
    private View vLine;
    /**
     * Show flags start false and are only ever set to true, so a part stays hidden unless its
     * setter was called.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showLlMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.cb_view_alert_dialog, null);
        lLayoutBg = (LinearLayout) view.findViewById(R.id.cb_ll_alert_bg);
        txtTitle = (TextView) view.findViewById(R.id.cb_tv_alert_title);
        txtMsg = (TextView) view.findViewById(R.id.cb_tv_alert_msg);
        llMsg = (LinearLayout) view.findViewById(R.id.cb_ll_alert_msg);
        btnNeg = (Button) view.findViewById(R.id.cb_btn_alert_neg);
        btnPos = (Button) view.findViewById(R.id.cb_btn_alert_pos);
        vLine = view.findViewById(R.id.cb_v_alert_line);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 圆角背景由布局自己画，窗口背景透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 对话框宽度为屏幕宽度的85%
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // 85% of the screen width: 1080px gives 918px, and the height wraps the content.
        lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (width * 0.85),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        showTitle = true;
        txtTitle.setText(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        showMsg = true;
        txtMsg.setText(msg);
        return this;
    }

    /**
     * 查看弹窗的布局参数: 自定义内容(setllMsg)不留左右边距，铺满对话框宽度
     */
    public MyAlertDialog setChaKanParams() {
        // Edits the existing layout params of llMsg, so only the side margins change.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llMsg.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        llMsg.setLayoutParams(params);
        return this;
    }

    /**
     * 在内容区放入自定义View
     */
    public MyAlertDialog setllMsg(View view) {
        showLlMsg = true;
        // Earlier custom content is removed, so each call replaces it rather than appending.
        llMsg.removeAllViews();
        llMsg.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 按钮文字颜色，如 "#fa5a5a"
     */
    public MyAlertDialog setButtonColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        int c = Color.parseColor(color);
        btnPos.setTextColor(c);
        btnNeg.setTextColor(c);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        showPosBtn = true;
        btnPos.setText(text);
        // thenDismiss captures the dialog that builder created at this moment.
        btnPos.setOnClickListener(thenDismiss(dialog, listener));
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showNegBtn = true;
        btnNeg.setText(text);
        btnNeg.setOnClickListener(thenDismiss(dialog, listener));
        return this;
    }

    /** a button's click: the listener (when set), then the dialog closes */
    static View.OnClickListener thenDismiss(final Dialog dialog, final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
    }

    public void show() {
        txtTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txtMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        llMsg.setVisibility(showLlMsg ? View.VISIBLE : View.GONE);
        btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider between the buttons shows only when both buttons are set; one button alone
        // gives no line.
        vLine.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
