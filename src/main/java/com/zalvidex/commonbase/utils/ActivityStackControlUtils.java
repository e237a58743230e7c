/*
 * Static registry of the Activities that callers add. finishProgram finishes each one and then
 * empties the list.
 */
package com.zalvidex.commonbase.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity,退出程序时全部关闭
 */
public class ActivityStackControlUtils {

    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void finishProgram() {
        // Loops over a copy, so remove() calls made while finishing cannot change the list
        // mid-iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
