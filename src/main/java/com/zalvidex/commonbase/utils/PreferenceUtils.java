/*
 * Every read and write goes through sp(), which looks up the private "config" preferences anew on
 * each call. Writes use commit, which blocks until the change is stored.
 */
package com.zalvidex.commonbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import application.Global;

/**
 * The app's settings store. It takes its Context from the app's Application, so callers never
 * initialise it.
 */
public class PreferenceUtils {

    private static final String NAME = "config";

    private static SharedPreferences sp() {
        // Global.getContext() is null before the Application's onCreate, so any call made earlier
        // fails with a NullPointerException.
        return Global.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static boolean getBool(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public static void putBool(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    public static void remove(String key) {
        sp().edit().remove(key).commit();
    }
}
