/*
 * Resolves storage paths: external storage when mounted, otherwise the app's files directory
 * through Global's Context. getPicPath appends zennotro/pic to that root and creates the folder.
 */
package com.zalvidex.commonbase.utils;

import android.os.Environment;

import java.io.File;

import application.Global;

public class FileUtils {

    /**
     * 存储根目录:有SD卡时用SD卡,否则用应用自己的文件目录
     */
    public static String getRootPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return Global.getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * 拍照和裁剪的图片目录,不存在时创建
     */
    public static String getPicPath() {
        File dir = new File(getRootPath() + "/zennotro/pic");
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
