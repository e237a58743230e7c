/*
 * Checks the server for a newer app build and, if there is one, offers it in a dialog, then
 * downloads and installs the APK. getEdition posts the installed version code. When the reply's
 * has_upgrade is "1", it calls showUpdateDialog with the download URL and the release notes. The
 * dialog's confirm button starts DownloadAPKTask once storage permission is granted. The task
 * shows a horizontal progress dialog, streams the file to a fixed path under the storage root
 * while publishing percent progress, and hands the file to the installer in onPostExecute.
 */
package com.zennotro.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.AuthorityJudgmentUtill;
import com.zalvidex.commonbase.utils.FileUtils;
import com.zalvidex.commonbase.utils.OnClickUtill;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zalvidex.commonbase.view.MyAlertDialog;
import com.zennotro.entity.VersionEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新工具类
 */
public class GetVersion {
    private ProgressDialog progressDialog;

    /**
     * The shouye flag only changes what happens when no upgrade exists: when true the check stays
     * silent, and when false an up-to-date toast is shown.
     */
    public static void getEdition(final Activity activity, final boolean shouye) {
        try {
            final int versions = SystemUtil.getAppCode(activity);
            JSONObject map = new JSONObject();
            map.put("act", "version");
            map.put("dev_type", "maidaike");
            map.put("version", versions + "");

            new HttpPost<GsonObjModel<VersionEntity>>(map, activity, false) {

                @Override
                public void onParseSuccess(GsonObjModel<VersionEntity> mResponse,String result) {
                    super.onParseSuccess(mResponse,result);
                    // info carries the upgrade flag, the APK URL in filename and the release notes
                    // in android_upgrade. has_upgrade is compared as the string "1", so a null
                    // info or null flag throws NullPointerException here.
                    final VersionEntity versionEntity = mResponse.info;
                    if (versionEntity.has_upgrade.equals("1")) {
                        showUpdateDialog(activity, versionEntity.filename, versionEntity.android_upgrade);

                    } else if (!shouye) {
                        SystemUtil.showToast(activity, "您已是最新版本");

                    }

                }
            };
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the release notes with confirm and cancel buttons, and cancel only closes the dialog.
     * fileName is the download URL, not a local name, and is passed unchanged to DownloadAPKTask.
     */
    public static void showUpdateDialog(final Activity activity, final String fileName, String content) {
        new MyAlertDialog(activity).builder().setTitle("更新内容").setMsg(content).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing when isFastClick reports true. Otherwise the download starts
                // only if AuthorityJudgment returns true for both storage permissions (request
                // code 123), and when it returns false a toast asks for storage permission
                // instead.
                if (!OnClickUtill.isFastClick()) {
                    if (AuthorityJudgmentUtill.AuthorityJudgment(activity, null, 123, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        new DownloadAPKTask(activity, fileName).execute();
                    } else {
                        Toast.makeText(activity,"请打开存储权限",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

    //下载APK
    public static class DownloadAPKTask extends AsyncTask<Void, Integer,Void> {
        private ProgressDialog progressDialog;
        String fileName;
        Activity activity;
        /**
         * Target file of the download. It is set in doInBackground and read in onPostExecute to
         * decide whether to install.
         */
        private File path;

        /**
         * fileName holds the URL to fetch.
         */
        public DownloadAPKTask(Activity activity, String fileName) {
            this.fileName = fileName;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the user, so it stays up until the task cancels
            // it. Progress runs from 0 to 100 as a percentage.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("正在下载最新的应用程序");
            progressDialog.setMessage("请稍候");
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The APK always goes to the same path under the storage root, and
                // FileOutputStream later truncates it, so each download replaces the previous
                // file.
                String addPath = FileUtils.getRootPath() + "/maidaike/download/";
                String savePath = addPath + "maidaike.apk";
                FileOutputStream fileStream = null;
                InputStream getStream = null;
                final File apath = new File(addPath);
                path = new File(savePath);

                // Parent directories are created first so that createNewFile does not fail on a
                // missing folder.
                if (!apath.exists()) {
                    apath.mkdirs();
                }

                path.createNewFile();
                // Setting the http.keepAlive system property affects every later HttpURLConnection
                // in the process, not just this one.
                System.setProperty("http.keepAlive", "false");
                URL myURL = new URL(fileName);
                HttpURLConnection getUrl = (HttpURLConnection) myURL.openConnection();
                // The connect timeout is two minutes: 1000 ms * 60 * 2 = 120000 ms.
                getUrl.setConnectTimeout(1000 * 60 * 2);
                getUrl.connect();
                int stateF = getUrl.getResponseCode();
                // Only HTTP 200 writes the file. Any other status deletes the empty placeholder
                // created above.
                if (stateF == 200) {
                    fileStream = new FileOutputStream(path);
                    getStream = getUrl.getInputStream();
                    // The total byte count is the denominator of the progress percentage.
                    int file = getUrl.getContentLength();

                    byte[] buffer = new byte[1024 * 10];    //缓存
                    double totle = 0;   //已下载大小
                    int len = 0;  //本次读取长度
                    ByteArrayOutputStream mBAOS;

                    while (true) {
                        // Cancellation is checked once per chunk, and a cancel deletes the partial
                        // file. AsyncTask then calls onCancelled instead of onPostExecute, so no
                        // install is attempted.
                        if (this.isCancelled()) {
                            path.delete();
                            break;
                        }

                        mBAOS = new ByteArrayOutputStream();
                        // At end of stream read returns -1. That value is added to totle, but the
                        // loop exits before totle is used again.
                        len = getStream.read(buffer);
                        totle += len;
                        // Past this check the rounded-down percentage of bytes read is published:
                        // for example, 512000 of 2048000 bytes gives (512000*100)/2048000 = 25.
                        if (len == -1) break;

                        //发布进度更新
                        this.publishProgress((int) ((totle * 100) / file));

                        // Each chunk is copied into a fresh ByteArrayOutputStream before being
                        // written. Only the len bytes just read reach the file, never stale bytes
                        // left over in buffer.
                        mBAOS.write(buffer, 0, len);
                        fileStream.write(mBAOS.toByteArray());
                        mBAOS.close();
                    }
                    getStream.close();
                    fileStream.close();
                } else {
                    path.delete();
                    Looper.loop();
                    Toast.makeText(activity, getUrl.getResponseCode() + "", 1).show();
                    progressDialog.cancel();
                    Looper.prepare();
                }

            } catch (Exception e) {
                // On any exception the partly written file is deleted, so onPostExecute finds no
                // file and skips installing.
                path.delete();
                e.printStackTrace();
                progressDialog.cancel();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the percentage passed to publishProgress.
            progressDialog.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // The toast says the download was cancelled. Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity, "下载取消", 0).show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Both failure paths above delete the file, so its existence here means the download
            // finished and installation can start.
            if (path.exists()) {
                SystemUtil.installApk(path, activity);
            }
            progressDialog.cancel();
        }
    }
}
