/*
 * Small static helpers for Android screens: short toasts, a two-decimal amount filter and
 * formatter, timestamps, package and version lookup, hiding the soft keyboard, handing an apk to
 * the system installer, deleting file trees and a translucent status bar. Each method stands alone
 * and keeps no state, so they can be called in any order.
 */
package com.zalvidex.commonbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 输入框有内容(去掉空白后不为空)时返回true
     */
    public static boolean EditTextIsNulls(EditText editText) {
        // The text is turned into a String before StringUtil judges it, so spans and other
        // formatting on the Editable play no part.
        return StringUtil.isNulls(editText.getText().toString());
    }

    /**
     * 金额输入:小数点后最多两位,以小数点开头时补0
     */
    public static void setPricePoint(Context context, final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // A worked case: "12.345" has its point at index 2 and length 6, so 6 - 1 - 2 = 3
                // digits follow it, and the text is cut to substring(0, 5) = "12.34".
                if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
                    text = text.substring(0, text.indexOf(".") + 3);
                    // setText runs this listener again on the shortened text, which has nothing
                    // left to change, so the nesting stops after one level. The cursor goes to the
                    // end because setText would otherwise move it.
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
                // This check uses the possibly cut text, so ".123" ends up as "0.12" and ".5" as
                // "0.5".
                if (text.startsWith(".")) {
                    text = "0" + text;
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 列表刷新时显示的加载时间
     */
    public static String getUploadtime(Context context) {
        // Uses the default locale and time zone. The pattern gives strings such as "03-07 14:05",
        // with no year.
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only whether the package is known. A missing package shows up as
            // NameNotFoundException, not as null.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 保留两位小数(四舍五入)
     */
    public static String keeptwo(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 rounds up to "2.68" rather
        // than picking up binary error. toPlainString keeps out exponents, so 1e-7 gives "0.00".
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is expected to be found, so the checked exception is rethrown
            // unchecked and callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public static int getAppCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getAppVersion(Context context) {
        return packageInfo(context).versionName;
    }

    public static String getApplicationName(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    public static void closeSysKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 交给系统安装器安装下载的apk
     */
    public static void installApk(File file, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI. Without it, the
        // installer could not open a file that belongs to this app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".fileprovider", so it must match the provider
        // this app declares.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * 删除文件或整个目录
     */
    public static void delete(File file) {
        // Children are deleted depth first because File.delete cannot remove a directory that
        // still has entries.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * 沉浸式状态栏
     */
    public static void setUIChenJinShi(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older versions keep the
        // normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
