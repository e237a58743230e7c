/*
 * Lets the user pick a company business-licence image from the phone album or the camera,
 * size-checks it, uploads it and shows the image the server returns. Tapping the layout opens a
 * chooser from PhotographUtill, which reports back through setNum (album or camera) and
 * getPaiZhaoName (camera file name). The permission and activity-result callbacks use clickState
 * to relaunch the chosen source, then setImage stores the picked path in paiZhaoPath and calls
 * save, which builds and sends the upload. whetherUpload is shared with the exit paths, which pass
 * it to PhotographUtill.closeClick.
 */
package com.zennotro.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.AuthorityJudgmentUtill;
import com.zalvidex.commonbase.utils.FileUtils;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.zennotro.entity.UploadImageEntity;
import com.zennotro.utils.PhotographUtill;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BusineseLicenseUploadActivity extends BaseActivity
        implements PhotographUtill.setClickNum {
    Bitmap image;
    private String[] uploadArray = {"从手机相册选择", "拍照"};//照片选择
    /**
     * Set through setNum and read after a permission grant, where 1 relaunches the album and 2
     * relaunches the camera.
     */
    private int clickState = 0;//区分拍照还是到相册选择
    /**
     * Absolute path of the chosen image, written only by setImage after the size check and read by
     * both upload paths.
     */
    private String paiZhaoPath = "";//拍照路径
    private RelativeLayout mRl;
    private ImageView mIv;
    /**
     * True when an existing licence URL arrived in the intent, which makes save go through
     * updateGongZuoZheng instead of its own branch.
     */
    private boolean isUpdate = false;
    /**
     * Shared by every bind into mIv, so the licence placeholder drawable shows while an image
     * loads and after a load fails, and the image is stretched with FIT_XY.
     */
    private ImageOptions options = new ImageOptions.Builder()
            .setIgnoreGif(false)//是否忽略gif图。false表示不忽略
            .setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.yingyezhizhaoyingyezhaopian)//加载中默认显示图片
            .setFailureDrawableId(R.drawable.yingyezhizhaoyingyezhaopian)//加载失败后默认显示图片
            .build();
    /**
     * File name handed over by getPaiZhaoName; setImage joins it to FileUtils.getPicPath() to find
     * the camera result.
     */
    private String photoPicName;
    /**
     * Set to true just before a request is built and never reset here; closeClick receives it on
     * the title-bar back button and on the hardware back key.
     */
    private boolean whetherUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_businese_license_upload);
    }

    @Override
    public void setupView() {
        setTitle("公司营业执照上传");
        mRl = (RelativeLayout) findViewById(R.id.rl_businese_license_upload);
        mIv = (ImageView) findViewById(R.id.iv_businese_license_upload);
        // Runs from setupView because it needs mIv to be found first.
        getData();
    }

    /**
     * Reads the "yingyezhizhao" extra; a non-empty value is treated as the current licence URL,
     * shown at once and switching the screen into update mode.
     */
    private void getData() {
        String yingyezhizhao = getIntent().getStringExtra("yingyezhizhao");
        if (yingyezhizhao != null && yingyezhizhao.length() != 0) {
            isUpdate = true;
            x.image().bind(mIv, yingyezhizhao, options);
        } else {
            isUpdate = false;
        }
    }

    @Override
    public void addListener() {
        mRl.setOnClickListener(this);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the title-bar back view goes through closeClick with the upload
                // flag instead of a plain finish.
                PhotographUtill.closeClick(BusineseLicenseUploadActivity.this,whetherUpload);
            }
        });
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_businese_license_upload:
                // This activity is passed both as the host and as the setClickNum callback, so the
                // dialog's choice comes back through setNum and getPaiZhaoName.
                PhotographUtill.initDialog(uploadArray, BusineseLicenseUploadActivity.this,BusineseLicenseUploadActivity.this);
                break;
        }
    }


    /**
     * Upload path used in update mode; the request only starts when
     * StringUtil.isNulls(paiZhaoPath) is false, otherwise the user is asked to change the image
     * first.
     */
    private void updateGongZuoZheng() {
        if (!StringUtil.isNulls(paiZhaoPath)) {
            Toast.makeText(this, "请您对图片修改之后,再提交", Toast.LENGTH_SHORT).show();
        } else {
            whetherUpload = true;//标记已提交上传
            JSONObject map = null;
            RequestParams requestParams = null;
            try {
                map = new JSONObject();
                requestParams = new RequestParams("http://api.example/indexAes.php");
                // Clearing before adding keeps the request carrying only the certificate_img file
                // part; act, uid, utype and img_type travel in the JSON map given to HttpPost.
                requestParams.clearParams();
                map.put("img_type", "1");
                requestParams.addBodyParameter("certificate_img", new File(paiZhaoPath));
                map.put("act", "uc_uploadimg");
                // uid and utype come from stored preferences with null as the fallback when they
                // are missing.
                map.put("uid", PreferenceUtils.getString("uid", null));
                map.put("utype", PreferenceUtils.getString("utype", null));
                // The request is sent by constructing the anonymous HttpPost; the results arrive
                // through the overridden callbacks.
                new HttpPost<GsonObjModel<UploadImageEntity>>(map, requestParams, BusineseLicenseUploadActivity.this, true, 0) {
                    @Override
                    public void onParseSuccess(GsonObjModel<UploadImageEntity> mResponse, String results) {
                        super.onParseSuccess(mResponse, results);
                        // Which toast appears follows the return value of StringUtil.isNulls on
                        // show_err: true shows show_err itself, false shows the fixed success
                        // text.
                        if (StringUtil.isNulls(mResponse.show_err)) {
                            Toast.makeText(BusineseLicenseUploadActivity.this, mResponse.show_err, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BusineseLicenseUploadActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        }
                        if(mResponse.info != null){
                            UploadImageEntity info = mResponse.info;
                            // The returned certificate_img is bound into mIv only when isNulls
                            // returns true for it.
                            if(StringUtil.isNulls(info.certificate_img)){
                                x.image().bind(mIv, info.certificate_img, options);
                            }
                        }
                    }

                    @Override
                    public void onErrorWIFI() {
                        // Network failure only shows the wifi_fail string; paiZhaoPath and
                        // whetherUpload keep the values they already had.
                        Toast.makeText(BusineseLicenseUploadActivity.this, BusineseLicenseUploadActivity.this.getResources().getString(R.string.wifi_fail), Toast.LENGTH_SHORT).show();
                    }
                };

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
* 动态权限返回
* */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // On grant the chosen source is relaunched at once; 12 is the request code also
                // checked in onActivityResult, so returning from that route repeats the relaunch.
                if (AuthorityJudgmentUtill.PermissionsResult(
                        BusineseLicenseUploadActivity.this,
                        null, permissions, grantResults,
                        12, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (clickState == 1) {
                        PhotographUtill.photoAlbum(this);
                    } else if (clickState == 2) {
                        PhotographUtill.photoGraph(this, BusineseLicenseUploadActivity.this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every non-OK result, including a cancelled album or camera, is dropped here, so setImage
        // never runs for it.
        if (resultCode == Activity.RESULT_OK) {
            if (12 == requestCode) {
                if (AuthorityJudgmentUtill.activityResult(
                        BusineseLicenseUploadActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (clickState == 1) {
                        PhotographUtill.photoAlbum(this);
                    } else if (clickState == 2) {
                        PhotographUtill.photoGraph(this, BusineseLicenseUploadActivity.this);
                    }
                }
            }
            // Runs for every OK result; setImage acts only on request codes 1 and 2, so the
            // code-12 branch above adds no image handling of its own.
            setImage(data, requestCode);
        }
    }


    private void setImage(Intent data, int requestCode) {

        // Album result: the content Uri is turned into a file path by PhotographUtill.urlProcess
        // before the size check.
        if (1 == requestCode && data != null) {//从相册选择
            Uri mImageCaptureUri = data.getData();
            if (mImageCaptureUri != null) {
                String ss = PhotographUtill.urlProcess(BusineseLicenseUploadActivity.this, mImageCaptureUri);
                File file = new File(ss);
                long fileSize = file.length();
                // Integer division rounds down to whole megabytes, so a file of 11,000,000 bytes
                // gives 10742 KB, then 10 MB, and passes the check; only sizes of 11 MB and up
                // (11,534,336 bytes or more) are rejected.
                long fileSizeMB = fileSize / 1024 / 1024;
                if (fileSizeMB > 10) {
                    Toast.makeText(BusineseLicenseUploadActivity.this, "图片不能超过10M", Toast.LENGTH_SHORT).show();
                } else {
                    paiZhaoPath = file.getAbsolutePath();
                    save();
                }
            } else {
                SystemUtil.showToast(BusineseLicenseUploadActivity.this, "图片加载失败");
            }
        }
        // Camera result: no intent data is read; the photo is found from the stored photoPicName,
        // so getPaiZhaoName must have run before the camera was opened.
        if (2 == requestCode) {// 拍照选取
            File mUserIconFile = new File(FileUtils.getPicPath() + "/" + photoPicName);
            // A missing file, for example a shot that was never saved, asks the user to take the
            // photo again and leaves paiZhaoPath unchanged.
            if (mUserIconFile.exists()) {
                long fileSize = mUserIconFile.length();
                long fileSizeMB = fileSize / 1024 / 1024;//换成M
                if (fileSizeMB > 10) {
                    Toast.makeText(BusineseLicenseUploadActivity.this, "图片不能超过10M", Toast.LENGTH_SHORT).show();
                } else {
                    paiZhaoPath = mUserIconFile.getAbsolutePath();
                    save();
                }
            } else {
                Toast.makeText(BusineseLicenseUploadActivity.this, "没有获取到图片,请重新拍照", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called straight after a picked image passes the size check, so picking an image starts the
     * upload without a separate submit step.
     */
    private void save() {
        if (isUpdate) {
            updateGongZuoZheng();
        } else {
            // Here the request is sent when StringUtil.isNulls(paiZhaoPath) returns true, the
            // opposite condition from the check in updateGongZuoZheng; when it returns false the
            // user is asked to upload a licence.
            if (StringUtil.isNulls(paiZhaoPath)) {
                whetherUpload = true;//标记已提交上传
                JSONObject map = null;
                RequestParams requestParams = null;
                try {
                    map = new JSONObject();
                    requestParams = new RequestParams("http://api.example/indexAes.php");
                    requestParams.clearParams();
                    map.put("img_type", "1");
                    requestParams.addBodyParameter("certificate_img", new File(paiZhaoPath));
                    map.put("act", "uc_uploadimg");
                    map.put("uid", PreferenceUtils.getString("uid", null));
                    map.put("utype", PreferenceUtils.getString("utype", null));
                    new HttpPost<GsonObjModel<UploadImageEntity>>(map, requestParams, BusineseLicenseUploadActivity.this, true, 0) {
                        @Override
                        public void onParseSuccess(GsonObjModel<UploadImageEntity> mResponse, String results) {
                            super.onParseSuccess(mResponse, results);
                            if (StringUtil.isNulls(mResponse.show_err)) {
                                Toast.makeText(BusineseLicenseUploadActivity.this, mResponse.show_err, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BusineseLicenseUploadActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                            }
                            if(mResponse.info != null){
                                UploadImageEntity info = mResponse.info;
                                if(StringUtil.isNulls(info.certificate_img)){
                                    x.image().bind(mIv, info.certificate_img, options);
                                }
                            }
                        }

                        @Override
                        public void onErrorWIFI() {
                            Toast.makeText(BusineseLicenseUploadActivity.this, BusineseLicenseUploadActivity.this.getResources().getString(R.string.wifi_fail), Toast.LENGTH_SHORT).show();
                        }
                    };

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "请上传公司营业执照", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setNum(int num) {
        // The dialog reports the user's choice here, and the value is kept for the permission and
        // settings callbacks, which run later.
        clickState = num;
    }

    @Override
    public void getPaiZhaoName(String name) {
        // Receives the camera file name before the capture, so setImage can find the photo once
        // the camera returns.
        photoPicName = name;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            PhotographUtill.closeClick(BusineseLicenseUploadActivity.this,whetherUpload);
        }
        // Back presses call closeClick and then report the key as unhandled by returning false;
        // every other key also returns false and skips super.onKeyDown.
        return false;
    }
}
