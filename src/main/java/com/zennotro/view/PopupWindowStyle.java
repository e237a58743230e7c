/*
 * Shows a full-screen dimmed popup with a title and a message. It can be closed by its close icon,
 * by its frame, or by popColse. The single static mPopupWindow holds the last popup opened, and
 * both click handlers and popColse dismiss whatever it holds.
 */
package com.zennotro.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennotro.R;

@SuppressLint("NewApi")
public class PopupWindowStyle {

	private static PopupWindow mPopupWindow;
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static PopupWindow popOpen(final Activity activity, View view,String title, String value) {
		View mpicView;
		mpicView = LayoutInflater.from(activity).inflate(R.layout.popup_window_style, null);
		ImageView iv = (ImageView) mpicView.findViewById(R.id.iv_popupwindow_style_close);
		TextView tvTitle = (TextView) mpicView.findViewById(R.id.tv_popupwindow_style_title);
		TextView tvValue = (TextView) mpicView.findViewById(R.id.tv_popupwindow_style_value);
		FrameLayout fragment = (FrameLayout) mpicView.findViewById(R.id.fr_popupwindow_style_close);

		tvTitle.setText(title);
		tvValue.setText(value);

		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		fragment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Sized to the whole display, so the translucent background covers the screen.
		mPopupWindow = new PopupWindow(mpicView,display.getWidth(), display.getHeight());
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		WindowManager windowManager1 = activity.getWindowManager();
        int i = windowManager1.getDefaultDisplay().getWidth() / 2 - mPopupWindow.getWidth() / 2;
		// Shown against the activity's decor view with bottom gravity and zero offsets.
		mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		return mPopupWindow;
	}

	/**
	 * Does nothing when no popup has been opened yet; otherwise it dismisses the most recent one.
	 */
	public static void popColse() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
}
