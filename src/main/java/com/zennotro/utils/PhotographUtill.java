/*
 * Helpers an image-upload Activity uses to obtain a picture. initDialog shows the choices;
 * photoAlbum and photoGraph start the gallery or the camera; urlProcess turns a gallery Uri into a
 * readable file path. The page implements setClickNum to learn which choice was made and the
 * camera file name. When storage permission is not yet granted, the page itself must open the
 * chosen source after the grant. closeClick ends the page and reports whether anything was
 * uploaded.
 */
package com.zennotro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.zalvidex.commonbase.utils.AuthorityJudgmentUtill;
import com.zalvidex.commonbase.utils.FileUtils;
import com.zalvidex.commonbase.view.ActionSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 上传图片页面共用的选图工具:选择相册或拍照、取图片路径、离开页面
 * 请求码:相册 1,拍照 2;申请存储权限用 123(页面的onRequestPermissionsResult里处理)
 */
public class PhotographUtill {
    /** 从相册选择的请求码 */
    private static final int REQUEST_ALBUM = 1;
    /** 拍照的请求码 */
    private static final int REQUEST_CAMERA = 2;
    /** 申请存储权限的请求码 */
    private static final int REQUEST_PERMISSION = 123;
    /** 上传过图片后返回给资料页的结果码,资料页据此重新拉取资料 */
    private static final int RESULT_UPLOADED = 1025;

    /**
     * 弹出选择框;选中第which项(1:相册 2:拍照)时先通过setNum告知页面,
     * 已有存储权限则直接打开相册或相机,否则申请权限,由页面在授权后再打开
     */
    public static void initDialog(String[] items, final Activity activity, final setClickNum clickNum) {
        // The dialog can be dismissed both with the back key and by touching outside it.
        ActionSheetDialog dialog = new ActionSheetDialog(activity).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        for (String item : items) {
            // which is supplied by the dialog, not by this loop. Only 1 (album) and 2 (camera)
            // open anything; other values just reach setNum.
            dialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The choice is reported before the permission check, so the page still knows
                    // it when it handles the code-123 permission result.
                    clickNum.setNum(which);
                    // When AuthorityJudgment returns false, nothing is opened here.
                    if (AuthorityJudgmentUtill.AuthorityJudgment(activity, null, REQUEST_PERMISSION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (which == 1) {
                            photoAlbum(activity);
                        } else if (which == 2) {
                            photoGraph(activity, clickNum);
                        }
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * 打开相册选择图片,结果以请求码1返回
     */
    public static void photoAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in external storage; the returned Uri is meant for
        // urlProcess.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 打开相机拍照,照片存到FileUtils.getPicPath()下,文件名通过getPaiZhaoName交给页面,结果以请求码2返回
     */
    public static void photoGraph(Activity activity, setClickNum clickNum) {
        // A millisecond-timestamp name gives each photo its own file.
        String name = System.currentTimeMillis() + ".jpg";
        clickNum.getPaiZhaoName(name);
        File file = new File(FileUtils.getPicPath(), name);
        // The authority must match a FileProvider declared for this package, otherwise
        // getUriForFile throws IllegalArgumentException. A content Uri is what lets another app
        // write into this file.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app permission to write the photo into the Uri and to read it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 离开上传页面:上传过图片则通知资料页刷新
     */
    public static void closeClick(Activity activity, boolean whetherUpload) {
        if (whetherUpload) {
            // Without an upload the default result is kept, so the profile page does not fetch
            // again.
            activity.setResult(RESULT_UPLOADED);
        }
        activity.finish();
    }

    /**
     * 相册返回的Uri转成文件路径;取不到可读的路径时把图片复制到图片目录再返回复制后的路径
     */
    public static String urlProcess(Activity activity, Uri uri) {
        // file Uris already carry the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // The first row's DATA column is taken as the path; a null cursor or an empty result
        // leaves path null.
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // A missing path, or one that exists but cannot be read, falls through to copying.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // The copy also gets a millisecond-timestamp name, in the directory from
        // FileUtils.getPicPath.
        File copy = new File(FileUtils.getPicPath(), System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            // Copies the content in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copy.getAbsolutePath();
    }

    /**
     * 上传图片页面实现此接口
     */
    public interface setClickNum {
        /** 选择框选中的项:1 相册,2 拍照 */
        void setNum(int num);

        /** 拍照时照片的文件名 */
        void getPaiZhaoName(String name);
    }
}
