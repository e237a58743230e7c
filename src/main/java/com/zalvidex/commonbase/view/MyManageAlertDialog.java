/*
 * Alert variant whose two buttons are LinearLayouts, each holding a label and an optional second
 * line. builder creates the views and dialog; the setters fill them through bindButton and raise
 * show flags; show turns the flags into visibility. builder must run first, because a setter
 * called before it would hit null views.
 */
package com.zalvidex.commonbase.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidex.commonbase.R;

/**
 * 产品管理用的提示对话框：每个按钮下面可以再显示一行小字(value，为空时不显示)。
 * 标题、内容和按钮只有设置过才显示；点击按钮先执行监听(不为null时)，再关闭对话框。
 */
public class MyManageAlertDialog {

    /**
     * Used only for inflation and screen metrics; the field type requires callers to pass an
     * Activity.
     */
    private final Activity activity;
    private Dialog dialog;
    private LinearLayout lLayoutBg;
    private TextView txtTitle;
    private TextView txtMsg;
    private LinearLayout llNeg;
    private TextView txtNeg;
    private TextView txtNegValue;
    private LinearLayout llPos;
    private TextView txtPos;
    private TextView txtPosValue;
    private View vLine;
    /**
     * Flags start false and only the setters raise them, so unset parts stay hidden in show.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public MyManageAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public MyManageAlertDialog builder() {
        View view = LayoutInflater.from(activity).inflate(R.layout.cb_view_manage_alert_dialog, null);
        lLayoutBg = (LinearLayout) view.findViewById(R.id.cb_ll_manage_bg);
        txtTitle = (TextView) view.findViewById(R.id.cb_tv_manage_title);
        txtMsg = (TextView) view.findViewById(R.id.cb_tv_manage_msg);
        llNeg = (LinearLayout) view.findViewById(R.id.cb_ll_manage_neg);
        txtNeg = (TextView) view.findViewById(R.id.cb_tv_manage_neg);
        txtNegValue = (TextView) view.findViewById(R.id.cb_tv_manage_neg_value);
        llPos = (LinearLayout) view.findViewById(R.id.cb_ll_manage_pos);
        txtPos = (TextView) view.findViewById(R.id.cb_tv_manage_pos);
        txtPosValue = (TextView) view.findViewById(R.id.cb_tv_manage_pos_value);
        vLine = view.findViewById(R.id.cb_v_manage_line);

        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 圆角背景由布局自己画，窗口背景透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Same 85% width as MyAlertDialog: a 720px screen gives 612px.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (width * 0.85),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public MyManageAlertDialog setTitle(String title) {
        showTitle = true;
        txtTitle.setText(title);
        return this;
    }

    public MyManageAlertDialog setMsg(String msg) {
        showMsg = true;
        txtMsg.setText(msg);
        return this;
    }

    public MyManageAlertDialog setPositiveButton(String text, String value, View.OnClickListener listener) {
        showPosBtn = true;
        bindButton(llPos, txtPos, txtPosValue, text, value, listener);
        return this;
    }

    public MyManageAlertDialog setNegativeButton(String text, String value, View.OnClickListener listener) {
        showNegBtn = true;
        bindButton(llNeg, txtNeg, txtNegValue, text, value, listener);
        return this;
    }

    /**
     * Shared by both buttons: the whole LinearLayout takes the click, not just its text.
     */
    private void bindButton(LinearLayout button, TextView txt, TextView txtValue, String text, String value,
                            View.OnClickListener listener) {
        txt.setText(text);
        txtValue.setText(value);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the second line; a value
        // such as "3 days" shows it.
        txtValue.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        // Uses the dialog from builder, so a click runs the listener and then dismisses.
        button.setOnClickListener(MyAlertDialog.thenDismiss(dialog, listener));
    }

    public void show() {
        txtTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txtMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        llPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        llNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider shows only when both buttons are set.
        vLine.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
