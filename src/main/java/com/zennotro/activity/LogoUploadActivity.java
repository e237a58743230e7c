/*
 * Lets the user pick a company-logo-wall photo from the album or camera, checks its size, and
 * uploads it as a multipart file with a JSON parameter map, then shows the server's returned image
 * in mIv. setupView reads the optional "logoqiang" extra to show an existing image and to set
 * isUpdate. Tapping mRl opens PhotographUtill's chooser, which reports the choice through setNum
 * and the camera file name through getPaiZhaoName. onActivityResult sends the picked file through
 * setImage, which stores paiZhaoPath and calls save; save branches on isUpdate. whetherUpload
 * records that an upload was started and is handed to PhotographUtill.closeClick on back.
 */
package com.zennotro.activity;

import android.Manifest;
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

//上传图片
public class LogoUploadActivity extends BaseActivity implements PhotographUtill.setClickNum {

    /**
     * Chooser entries, album first and camera second. The choice comes back through setNum, and
     * the rest of the code reads clickState as 1 for album and 2 for camera.
     */
    private String[] uploadArray = {"从手机相册选择", "拍照"};
    private int clickState = 0;// 拍照相册点击状态 1 相册点击  2 拍照

    private RelativeLayout mRl;
    private ImageView mIv;
    /**
     * Camera output file name supplied through getPaiZhaoName. setImage looks for it under
     * FileUtils.getPicPath() when the request code is 2.
     */
    private String photoPicName;
    /**
     * Absolute path of the last accepted image. It is empty until setImage accepts a file, and
     * both upload branches send it as the certificate_logo body file.
     */
    private String paiZhaoPath = "";
    /**
     * True when the activity was opened with a non-empty logoqiang URL, in which case save
     * delegates to updateGongZuoZheng instead of using its own upload branch.
     */
    private boolean isUpdate = false;
    Bitmap image;
    /**
     * Used by every bind into mIv: the image is stretched to the view with FIT_XY, and the same
     * placeholder drawable shows while loading and on failure.
     */
    private ImageOptions options= new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.benrenyulogoheying).setFailureDrawableId(R.drawable.benrenyulogoheying).build();
    /**
     * Set to true just before a request is built, not when it succeeds, so it stays true even if
     * the upload does not complete.
     */
    private Boolean whetherUpload =false; //有没有上传数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, false);
        setContentView(R.layout.activity_logo_upload);
    }

    @Override
    public void setupView() {
        setTitle("公司LOGO墙合影");
        mRl = (RelativeLayout) findViewById(R.id.rl_logo_upload);
        mIv = (ImageView) findViewById(R.id.iv_logo_upload);
        //获取数据
       getData();
    }




    /**
     * Must run after mIv is looked up in setupView, because a non-empty logoqiang extra is bound
     * straight into it. A null or empty extra only leaves isUpdate false.
     */
    private void getData() {
       String logoqiang = getIntent().getStringExtra("logoqiang");
        if(logoqiang != null && logoqiang.length() !=0){
            isUpdate =true;
            x.image().bind(mIv,logoqiang,options);
        }else{
            isUpdate =false;
        }
    }

    @Override
    public void addListener() {
        mRl.setOnClickListener(this);

        // The title bar's left view runs the same PhotographUtill.closeClick as the hardware back
        // key in onKeyDown, passing whetherUpload.
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotographUtill.closeClick(LogoUploadActivity.this, whetherUpload);
            }
        });
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_logo_upload:
                // This activity is passed as both context and setClickNum listener, so the user's
                // pick comes back through setNum and getPaiZhaoName.
                PhotographUtill.initDialog(uploadArray, this, this);
                break;
            default:
                break;
        }
    }

    /**
     * Upload path used when an existing logo was passed in. It sends the same uc_uploadimg request
     * as save's other branch and binds the returned certificate_logo URL into mIv. It only
     * proceeds when StringUtil.isNulls(paiZhaoPath) is true; otherwise it asks the user to change
     * the image first.
     */
    private void updateGongZuoZheng() {
        if (StringUtil.isNulls(paiZhaoPath)) {
            try {
                whetherUpload =true;
                JSONObject map = new JSONObject();
                // The JSON map carries act, uid, utype and logo_type, while the image travels
                // separately as the certificate_logo body file on these RequestParams.
                RequestParams requestParams = new RequestParams("http://mapi.example/indexAes.php");
                requestParams.clearParams();
                if(StringUtil.isNulls(paiZhaoPath)){
                    map.put("logo_type","1");
                    requestParams.addBodyParameter("certificate_logo", new File(paiZhaoPath));
                }
                map.put("act","uc_uploadimg");
                // uid and utype come from stored preferences with a null default. JSONObject.put
                // with a null value leaves that key out of the map.
                map.put("uid", PreferenceUtils.getString("uid",null));
                map.put("utype", PreferenceUtils.getString("utype",null));
                // The HttpPost instance is not kept. Everything after the request is handled in
                // the callbacks overridden on this anonymous subclass.
                new HttpPost<GsonObjModel<UploadImageEntity>>(map,requestParams,this,true,0){
                    @Override
                    public void onParseSuccess(GsonObjModel<UploadImageEntity> mResponse, String results) {
                        super.onParseSuccess(mResponse, results);
                        // The returned certificate_logo URL replaces whatever mIv was showing,
                        // using the same placeholder options.
                        if (mResponse.info != null) {
                            UploadImageEntity info = mResponse.info;
                            if (StringUtil.isNulls(info.certificate_logo)) {
                                x.image().bind(mIv, info.certificate_logo, options);
                            }
                        }
                        // A show_err for which StringUtil.isNulls is true is shown as-is.
                        // Otherwise the generic success toast appears.
                        if (StringUtil.isNulls(mResponse.show_err)) {
                            Toast.makeText(LogoUploadActivity.this, mResponse.show_err, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LogoUploadActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onErrorWIFI() {
                        Toast.makeText(LogoUploadActivity.this,getResources().getString(R.string.wifi_fail),Toast.LENGTH_SHORT).show();
                    }
                };

            } catch (JSONException e) {
                // A JSON error while building the map is only printed; no request goes out and no
                // toast is shown.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this,"请您对图片修改之后,再提交",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 123 is the permission request code handled here. The 12 passed on to
            // AuthorityJudgmentUtill.PermissionsResult is also the request code onActivityResult
            // checks before re-running the chosen action.
            case 123:
                if (AuthorityJudgmentUtill.PermissionsResult(this, null, permissions, grantResults, 12, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Once storage permission is granted, the choice recorded by setNum is
                    // replayed: 1 opens the album, 2 the camera, and any other value does nothing.
                    if (clickState == 1) {
                        PhotographUtill.photoAlbum(this);
                    } else if (clickState == 2) {
                        PhotographUtill.photoGraph(this, this);
                    }
                }
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择、拍照
        if (resultCode == -1) {
            // The -1 above is Activity.RESULT_OK. For request code 12, the storage permission is
            // checked again and, if it is now held, the album or camera is reopened according to
            // clickState.
            if (12 == requestCode) {
                if (AuthorityJudgmentUtill.activityResult(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //从相册库选择
                    if (clickState == 1) {
                        PhotographUtill.photoAlbum(this);
                    } else if (clickState == 2) {
                        //拍照
                        PhotographUtill.photoGraph(this, this);
                    }
                }
            }
            // Called for every successful result. setImage acts only on request codes 1 (album)
            // and 2 (camera), so a 12 passes through it with no effect.
            setImage(data, requestCode);
        }
    }

    // 取得选择或拍摄的图片并上传
    private void setImage(Intent data, int requestCode) {
        // Album result: PhotographUtill.urlProcess turns the returned Uri into a file path. A null
        // Uri only shows a load-failure toast.
        if (1 == requestCode && data != null) {
            Uri mImageCaptureUri = data.getData();
            if (mImageCaptureUri != null) {
                String ss = PhotographUtill.urlProcess(this, mImageCaptureUri);
                File file = new File(ss);
                // Integer division truncates to whole megabytes. A 10.9 MiB file (11,429,478 bytes
                // → 11161 → 10) passes; only files of 11 MiB or more (11,534,336 bytes → 11) are
                // rejected.
                if (file.length() / 1024 / 1024 > 10) {
                    Toast.makeText(this,"图片不能超过10M",Toast.LENGTH_SHORT).show();
                }else{
                    // 取得文件路径
                    paiZhaoPath = file.getAbsolutePath();
                    save();
                }
            } else {
                SystemUtil.showToast(this, "图片加载失败");
            }
        }
        if (2 == requestCode) {
            // Camera result: the photo is expected at the pic directory plus the name from
            // getPaiZhaoName, and the Intent data is not used.
            File photoFile = new File(FileUtils.getPicPath() + "/" + photoPicName);
            if (photoFile.exists()) {
                if (photoFile.length() / 1024 / 1024 > 10) {
                    Toast.makeText(this,"图片不能超过10M",Toast.LENGTH_SHORT).show();
                }else{
                    // 取得文件路径
                    paiZhaoPath = photoFile.getAbsolutePath();
                    save();
                }
            } else {
                Toast.makeText(this,"没有获取到图片,请重新拍照",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs after setImage has stored an accepted path in paiZhaoPath. With isUpdate set it
     * delegates to updateGongZuoZheng; otherwise it sends the same uc_uploadimg request itself.
     */
    private void save() {
        if (isUpdate) {
            updateGongZuoZheng();
        } else {
            // If StringUtil.isNulls(paiZhaoPath) is false, no request is sent and the user is
            // prompted to upload the logo-wall photo.
            if (StringUtil.isNulls(paiZhaoPath)) {
                try {
                    whetherUpload =true;
                    JSONObject map = new JSONObject();
                    RequestParams requestParams = new RequestParams("http://mapi.example/indexAes.php");
                    requestParams.clearParams();
                    map.put("logo_type","1");
                    requestParams.addBodyParameter("certificate_logo", new File(paiZhaoPath));
                    map.put("act","uc_uploadimg");
                    map.put("uid", PreferenceUtils.getString("uid",null));
                    map.put("utype", PreferenceUtils.getString("utype",null));
                    new HttpPost<GsonObjModel<UploadImageEntity>>(map,requestParams,this,true,0){
                        @Override
                        public void onParseSuccess(GsonObjModel<UploadImageEntity> mResponse, String results) {
                            super.onParseSuccess(mResponse, results);
                            if (mResponse.info != null) {
                                UploadImageEntity info = mResponse.info;
                                if (StringUtil.isNulls(info.certificate_logo)) {
                                    x.image().bind(mIv, info.certificate_logo, options);
                                }
                            }
                            if (StringUtil.isNulls(mResponse.show_err)) {
                                Toast.makeText(LogoUploadActivity.this, mResponse.show_err, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LogoUploadActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onErrorWIFI() {
                            Toast.makeText(LogoUploadActivity.this,getResources().getString(R.string.wifi_fail),Toast.LENGTH_SHORT).show();
                        }
                    };

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this,"请上传与公司LOGO墙合影",Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void setNum(int num) {
        clickState = num;
    }

    @Override
    public void getPaiZhaoName(String name) {
        // Kept so that a result with request code 2 can locate the photo file.
        photoPicName = name;
    }

    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key hands whetherUpload to closeClick. The method returns false for every key,
        // so no key event is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            PhotographUtill.closeClick(this, whetherUpload);
        }
        return false;
    }
}
