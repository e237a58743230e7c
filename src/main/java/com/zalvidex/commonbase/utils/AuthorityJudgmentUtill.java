/*
 * Runs the runtime-permission flow for an activity or a fragment. AuthorityJudgment requests only
 * the permissions not yet granted, and returns true only when nothing had to be requested. The
 * platform then delivers the answer to the caller's permission-result callback, which can pass it
 * to PermissionsResult with the same REQUEST_CODE and permission list. On any denial,
 * PermissionsResult offers the app's settings screen, started for a result with REQUEST_CODE, and
 * activityResult can recheck the permissions when that screen returns. forJudge is the all-granted
 * test that PermissionsResult uses.
 */
package com.zalvidex.commonbase.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.zalvidex.commonbase.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AuthorityJudgmentUtill {

    // 这里应该返回是否获取到权限
    public static boolean AuthorityJudgment(final Activity activity, Fragment fragment, final int REQUEST_CODE, String... id) {

        // Keeps only the permissions still missing, so a request never asks again for one already
        // granted; an empty id list leaves this empty and the method returns true.
        ArrayList<String> strings = new ArrayList<>();

        for (String permission : id) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);

            if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
                strings.add(permission);
            }
        }

        String[] PERMISSIONS = new String[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            PERMISSIONS[i] = strings.get(i);
        }

        // The request goes through the fragment when one is given, so the answer reaches that
        // fragment's callback rather than the activity's; false here means the answer is pending,
        // not refused.
        if(PERMISSIONS.length != 0){
            if (fragment == null) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
            }else{
                fragment.requestPermissions(PERMISSIONS, REQUEST_CODE);
            }
           return false;
        }
        return true;

    }


    public static boolean PermissionsResult(final Activity activity, final Fragment fragment,
                                            @NonNull final String[] permissions,
                                            @NonNull int[] grantResults,
                                            final int REQUEST_CODE,
                                            String... id) {
        boolean res = false;
        // Each expected permission starts as denied and is then overwritten by its reported
        // result, so any permission missing from the callback arrays counts as denied.
        Map<String, Integer> perms = new HashMap<>();
        // Initial
        for (String permission : id) {
            perms.put(permission, PackageManager.PERMISSION_DENIED);
        }

        // Fill with results
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }

        if (forJudge(perms, id)) {
            //申请权限全部给予
            res = true;
        } else {
            //至少有一个权限没有授予
            if(fragment == null)
            {
                // The dialog only offers the settings screen, and the method returns false at
                // once; the user's choice is seen later, when the settings activity returns with
                // REQUEST_CODE.
                new MyAlertDialog(activity).builder().setMsg("获取权限失败，是否打开权限？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivityForResult(intent,REQUEST_CODE);
                            }
                        }).setNegativeButton("取消", null).show();
            }else {
                new MyAlertDialog(activity).builder().setMsg("获取权限失败，是否打开权限？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + activity.getPackageName()));
                                fragment.startActivityForResult(intent,REQUEST_CODE);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        }
            return res;
    }


    // 判断是否获取权限
    public static boolean forJudge(Map<String, Integer> perms, String... permiss) {
        // Stops at the first permission not granted; with no permissions passed, res stays false.
        boolean res = false;
        for (String permission : permiss) {
            res = perms.get(permission) == PackageManager.PERMISSION_GRANTED;
            if (!res)
                break;
        }
        return res;
    }


    public static boolean activityResult(Activity activity, String... permiss) {
        boolean res = false;
        // Shows one toast and stops at the first missing permission; an empty list returns false.
        for (String permission : permiss) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
                Toast.makeText(activity, "获取权限失败", Toast.LENGTH_SHORT).show();
                res = false;
            } else {
                res = true;
            }
            if (!res)
                break;
        }
        return res;
    }


    /**
     * 判断Android 系统是否是6.0及以上版本
     */
    public static boolean isMNC() {
        boolean res = false;
        if (Build.VERSION.SDK_INT >= 23) {
            res = true;
        } else {
            res = false;
        }

        return res;
    }

}
