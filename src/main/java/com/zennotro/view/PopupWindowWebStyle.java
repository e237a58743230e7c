/*
 * Shows a full-screen dimmed popup from popup_window_web_style with one button. Tapping the button
 * shows a short toast and closes the popup, and tapping the background layout closes it too. The
 * last opened window is kept in the static mPopupWindow, which both handlers and popColse dismiss.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennotro.R;

@SuppressLint("NewApi")
public class PopupWindowWebStyle {

	private static PopupWindow mPopupWindow;
	static WebView mWeb;

	@SuppressLint({ "NewApi", "ClickableViewAccessibility", "RtlHardcoded" })
	@SuppressWarnings("deprecation")
	public static PopupWindow popOpen(final Activity activity, View view) {
		// Each call inflates a fresh view and replaces the static reference, so the handlers close
		// whichever popup was opened last.
		View	 mpicView = LayoutInflater.from(activity).inflate(R.layout.popup_window_web_style, null);
		Button btn = (Button) mpicView.findViewById(R.id.lingqu);
		RelativeLayout fragment = (RelativeLayout) mpicView.findViewById(R.id.Reackground);

		fragment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(activity, "hehe", Toast.LENGTH_SHORT).show();
				mPopupWindow.dismiss();
			}
		});

		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Sized to the full display with translucent black behind the content, with outside
		// touches and focus enabled.
		mPopupWindow = new PopupWindow(mpicView,display.getWidth(), display.getHeight());
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		WindowManager windowManager1 = activity.getWindowManager();
        int i = windowManager1.getDefaultDisplay().getWidth() / 2 - mPopupWindow.getWidth() / 2;
		mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		return mPopupWindow;
	}

	/**
	 * Does nothing until popOpen has run at least once.
	 */
	public static void popColse() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
}
