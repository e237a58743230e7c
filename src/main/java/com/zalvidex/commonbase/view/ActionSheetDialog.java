/*
 * Bottom action sheet built in steps. builder inflates the layout and creates the dialog and an
 * empty item list; addSheetItem only records items; show turns the list into views through
 * setSheetItems and then displays the dialog. Every other method uses state created in builder, so
 * builder must be called first. Clicking an item calls its listener with the item's 1-based index
 * and then dismisses; Cancel only dismisses.
 */
package com.zalvidex.commonbase.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvidex.commonbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选择菜单，下方有"取消"。条目按添加顺序从1开始编号，
 * 点击条目时以该编号回调 OnSheetItemClickListener.onClick(which)，然后关闭菜单。
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private ScrollView svContent;
    private LinearLayout lLayoutContent;
    private List<SheetItem> sheetItemList;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.cb_view_action_sheet, null);
        // A minimum width of the full screen makes the sheet span edge to edge.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        svContent = (ScrollView) view.findViewById(R.id.cb_sv_sheet_content);
        lLayoutContent = (LinearLayout) view.findViewById(R.id.cb_ll_sheet_content);
        TextView txtCancel = (TextView) view.findViewById(R.id.cb_tv_sheet_cancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // 圆角背景由布局自己画，窗口背景透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with zero offsets and MATCH_PARENT width pins the window to the bottom
        // edge, across the whole screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // Each builder call makes a fresh list, so calling builder again drops items already
        // added.
        sheetItemList = new ArrayList<SheetItem>();
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param strItem  条目文字
     * @param color    条目文字颜色
     * @param listener 点击回调，which 为条目编号(从1开始)
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        // Views are rebuilt from the list on each show, so showing twice does not duplicate rows.
        lLayoutContent.removeAllViews();
        int size = sheetItemList.size();
        float density = context.getResources().getDisplayMetrics().density;
        // 45dp in pixels, rounded: density 3 gives 135, and density 1.5 gives 67.5 + 0.5 = 68.
        int itemHeight = (int) (45 * density + 0.5f);
        // 条目较多时限制高度为屏幕的一半，可滚动
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) svContent.getLayoutParams();
            // For example, a 1920px-high screen caps the list at 960px, and the ScrollView scrolls
            // the rest.
            params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
            svContent.setLayoutParams(params);
        }
        // i runs from 1 and reads item i - 1, so the first item reports which = 1.
        for (int i = 1; i <= size; i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);
            if (i > 1) {
                View line = new View(context);
                line.setBackgroundColor(context.getResources().getColor(R.color.cb_dialog_line));
                lLayoutContent.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density))));
            }
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the sheet still closes.
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                    dialog.dismiss();
                }
            });
            lLayoutContent.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // With no items, the content area is hidden and only Cancel shows.
        svContent.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Holds one added row until show turns it into a TextView.
     */
    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * setSheetItems passes this string to Color.parseColor, so it must be in a form that
         * method accepts.
         */
        Blue("#037BFF");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
