/*
 * Lets the user pick or photograph one image, the 信用机构代码证, and send it as the certificate_pro file
 * part. Tapping the row opens the PhotographUtill source dialog, which reports the choice through
 * setNum and the camera file name through getPaiZhaoName. onActivityResult passes the result to
 * setImage, which checks the size, stores the absolute path in paiZhaoPath and calls save. save
 * branches on isUpdate, which is set from the intent extra, and takes either updateGongZuoZheng or
 * its own request-building code. Both build the same request and bind the returned URL into the
 * one ImageView.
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

public class ZuzhidaimaUploadActivity extends BaseActivity implements PhotographUtill.setClickNum{
    private RelativeLayout mRl;
    private ImageView mIv;
    private String[] uploadArray= {"从手机相册选择","拍照"};
    //判断是执行了相册还是拍照 1.相册  2.拍照
    private int clickState=0;

    //信用机构代码证图片的绝对路径
    private String paiZhaoPath="";
    /**
     * True only when the launching intent carried a non-empty "xinyongjigou" URL. Besides choosing
     * the branch in save, it changes which message appears when paiZhaoPath fails the check.
     */
    private boolean isUpdate=false;
    /**
     * File name set through getPaiZhaoName; setImage expects it under FileUtils.getPicPath() when
     * request code 2 returns.
     */
    private String photoPicName;
    /**
     * The same drawable is used while loading and on failure, and FIT_XY stretches the image to
     * the view.
     */
    private ImageOptions options = new ImageOptions.Builder()
            .setIgnoreGif(false)
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            .setLoadingDrawableId(R.drawable.xinyongjigoujigoudaima)
            .setFailureDrawableId(R.drawable.xinyongjigoujigoudaima)
            .build();
    /**
     * Given to PhotographUtill.closeClick on exit; it becomes true when a request is built and
     * never goes back to false.
     */
    private Boolean whetherUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, false);
        setContentView(R.layout.activity_zuzhidaima_upload);
    }

    @Override
    public void setupView() {
        setTitle("信用机构代码证上传");
        mRl=(RelativeLayout)findViewById(R.id.rl_zuzhidaima_upload);
        mIv=(ImageView)findViewById(R.id.iv_zuzhidaima_upload);
        // Needs mIv set first, because getData may bind into it.
        getData();
    }

    private void getData() {
        String xinyongjigou = getIntent().getStringExtra("xinyongjigou");
        // Checks null and length directly rather than through StringUtil; for example, an empty
        // string leaves isUpdate false and nothing bound.
        if(xinyongjigou!=null&&xinyongjigou.length()!=0){
            isUpdate=true;
            x.image().bind(mIv, xinyongjigou, options);
        }else{
            isUpdate=false;
        }
    }

    @Override
    public void addListener() {
        // mRl and mIv are found in setupView, so that must run first.
        mRl.setOnClickListener(this);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's left view and the back key in onKeyDown both go through
                // closeClick with the same flag.
                PhotographUtill.closeClick(ZuzhidaimaUploadActivity.this, whetherUpload);
            }
        });
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()){
            case R.id.rl_zuzhidaima_upload:
                // Only one row exists, so no slot is recorded; every picked image goes into
                // paiZhaoPath.
                PhotographUtill.initDialog(uploadArray,this,this);
                break;

        }
    }

    private void updateGongZuoZheng(){
        // paiZhaoPath starts as "" and is written only by setImage, so it gets past this check
        // only after a pick that passes the size limit, and only if isNulls reports true for it.
        if(StringUtil.isNulls(paiZhaoPath)){
            try {
                // Set before building the request, so it stays true even if a JSONException stops
                // the upload.
                whetherUpload = true;
                JSONObject map = new JSONObject();
                RequestParams requestParams = new RequestParams("http://api.example/indexAes.php");
                // Clears whatever the new RequestParams may hold before the single file part is
                // added.
                requestParams.clearParams();
                map.put("pro_type", "1");
                requestParams.addBodyParameter("certificate_pro", new File(paiZhaoPath));
                map.put("act", "uc_uploadimg");
                map.put("uid", PreferenceUtils.getString("uid", null));
                // A missing preference gives null, and org.json's put removes the key for a null
                // value instead of storing it.
                map.put("utype", PreferenceUtils.getString("utype", null));
                // The HttpPost is built and not kept; its result comes back through the two
                // overrides below.
                new HttpPost<GsonObjModel<UploadImageEntity>>(map, requestParams, ZuzhidaimaUploadActivity.this, true, 0) {
                    @Override
                    public void onParseSuccess(GsonObjModel<UploadImageEntity> mResponse, String results) {
                        super.onParseSuccess(mResponse, results);
                        // When isNulls reports true for show_err, the server's text is shown;
                        // otherwise the fixed success message is shown.
                        if (StringUtil.isNulls(mResponse.show_err)) {
                            Toast.makeText(ZuzhidaimaUploadActivity.this, mResponse.show_err, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ZuzhidaimaUploadActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        }
                        if (mResponse.info != null) {
                            UploadImageEntity info = mResponse.info;
                            // The returned URL replaces the current image only when it passes the
                            // isNulls check.
                            if (StringUtil.isNulls(info.certificate_pro)) {
                                x.image().bind(mIv, info.certificate_pro, options);
                            }
                        }
                    }

                    @Override
                    public void onErrorWIFI() {
                        Toast.makeText(ZuzhidaimaUploadActivity.this, getResources().getString(R.string.wifi_fail), Toast.LENGTH_SHORT).show();
                    }
                };
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this,"请您对图片修改之后,再提交",Toast.LENGTH_SHORT).show();
        }
    }

    //运行时权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 123:
                // 123 is the permission request code; the 12 given here is the code
                // onActivityResult handles when the user comes back, after which clickState
                // decides whether the album or the camera is reopened.
                if (AuthorityJudgmentUtill.PermissionsResult(ZuzhidaimaUploadActivity.this, null, permissions, grantResults, 12,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if(clickState==1){
                        PhotographUtill.photoAlbum(this);
                    }else if(clickState==2){
                        PhotographUtill.photoGraph(this,this);
                    }

                }
                break;
        }
    }

    Bitmap image;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, so paiZhaoPath keeps its previous value.
        if (resultCode == RESULT_OK) {

            // After code 12 the chosen source is reopened; setImage is then called with 12 and
            // does nothing, because it matches neither of its branches.
            if (12 == requestCode) {
                if (AuthorityJudgmentUtill.activityResult(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (clickState == 1) {
                        PhotographUtill.photoAlbum(this);
                    } else if (clickState == 2) {
                        PhotographUtill.photoGraph(this, this);
                    }
                }
            }
            setImage(data, requestCode);
        }
    }


    private void setImage(Intent data, int requestCode){
        // Code 1 is read as a content Uri and converted to a file path with urlProcess before the
        // size check.
        if (1 == requestCode && data != null) {
            Uri mImageCaptureUri = data.getData();
            if (mImageCaptureUri != null) {

                String ss = PhotographUtill.urlProcess(this, mImageCaptureUri);
                File file =new File(ss);
                // 图片大小不能超过10M
                if(file.length()/1024/1024 >10){
                    Toast.makeText(this,"图片不能超过10M",Toast.LENGTH_SHORT).show();
                }else{
                    paiZhaoPath=file.getAbsolutePath();
                    save();
                }
            } else {
                SystemUtil.showToast(this, "图片加载失败");
            }
        }

        if (2 == requestCode) {
            // If getPaiZhaoName never ran, photoPicName is null and the name becomes "null", which
            // normally is not found, so the retake message is shown.
            File photoFile=new File(FileUtils.getPicPath()+"/"+photoPicName);

            if(photoFile.exists()){
                if(photoFile.length()/1024/1024 >10){
                    Toast.makeText(this,"图片不能超过10M",Toast.LENGTH_SHORT).show();
                }else{
                    paiZhaoPath=photoFile.getAbsolutePath();
                    save();
                }
            }else{
                Toast.makeText(this,"没有获取到图片,请重新拍照",Toast.LENGTH_SHORT).show();
            }
        }
    }




    private void save(){
        // Both branches send pro_type "1", act, uid and utype and the same certificate_pro file,
        // and both handle the response the same way. isUpdate changes only the message shown when
        // paiZhaoPath fails the check.
        if(isUpdate){
            updateGongZuoZheng();
        }else{
            if(StringUtil.isNulls(paiZhaoPath)){
                try{
                    // Set before the request is built, like in updateGongZuoZheng, so the exit
                    // flag is true even if building throws.
                    whetherUpload=true;
                    JSONObject map = new JSONObject();
                    RequestParams requestParams = new RequestParams("http://api.example/indexAes.php");
                    requestParams.clearParams();
                    map.put("pro_type", "1");
                    requestParams.addBodyParameter("certificate_pro", new File(paiZhaoPath));
                    map.put("act", "uc_uploadimg");
                    map.put("uid", PreferenceUtils.getString("uid",null));
                    map.put("utype",PreferenceUtils.getString("utype",null));
                    // Built and not kept; onParseSuccess and onErrorWIFI report the outcome.
                    new HttpPost<GsonObjModel<UploadImageEntity>>(map,requestParams,ZuzhidaimaUploadActivity.this,true,0) {
                        @Override
                        public void onParseSuccess(GsonObjModel<UploadImageEntity> mResponse, String results) {
                            super.onParseSuccess(mResponse, results);
                            // When isNulls reports true for the server's error text, that text is
                            // shown in place of the success message.
                            if(StringUtil.isNulls(mResponse.show_err)){
                                Toast.makeText(ZuzhidaimaUploadActivity.this,mResponse.show_err,Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(ZuzhidaimaUploadActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                            }
                            if(mResponse.info!=null){
                                UploadImageEntity info = mResponse.info;
                                // The ImageView changes only when the response carries a URL that
                                // passes the check, so on failure the image picked earlier is not
                                // shown.
                                if(StringUtil.isNulls(info.certificate_pro)){
                                    x.image().bind(mIv, info.certificate_pro,options);
                                }
                            }
                        }

                        @Override
                        public void onErrorWIFI() {
                            Toast.makeText(ZuzhidaimaUploadActivity.this,getResources().getString(R.string.wifi_fail),Toast.LENGTH_SHORT).show();
                        }
                    };
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else{
                // Reached only when no intent URL was given and paiZhaoPath fails the isNulls
                // check.
                Toast.makeText(this,"请上传信用机构代码证",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setNum(int num) {
        // Stored only so the permission and settings callbacks can reopen the same source: 1
        // reopens the album and 2 the camera.
        clickState=num;
    }

    @Override
    public void getPaiZhaoName(String name) {
        photoPicName=name;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, closeClick is called with the upload flag; the method returns false for every
        // key and does not call the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PhotographUtill.closeClick(this, whetherUpload);
        }
        return false;
    }
}
