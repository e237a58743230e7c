/*
 * Empties the app's cache, databases and files directories by handing each entry to
 * SystemUtil.delete; the directories themselves stay.
 */
package com.zalvidex.commonbase.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存、数据库和文件
 */
public class DataCleanManager {

    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    public static void cleanDatabases(Context context) {
        // The path for the database name "x" serves only to find its parent, the databases
        // directory.
        deleteFilesByDirectory(context.getDatabasePath("x").getParentFile());
    }

    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                SystemUtil.delete(item);
            }
        }
    }
}
