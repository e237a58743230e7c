/*
 * Lets the user fill three identity-card image slots from the album or the camera and uploads the
 * filled slots together as multipart files. Clicking a slot records which one it is in clickRl and
 * opens PhotographUtill's two-choice dialog. The choice and the camera file name come back through
 * setNum and getPaiZhaoName. onActivityResult passes the picked file to setImage, which checks its
 * size, stores it in the path field for that slot and calls updateIDCard. The three paths persist
 * between picks, so each upload resends every slot that is already filled. whetherUpload is handed
 * to PhotographUtill.closeClick when the user leaves the screen.
 */
package com.zennotro.activity;

import android.content.Intent;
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

/**
 * 身份证上传页面
 */
public class IdCardUploadActivity extends BaseActivity implements PhotographUtill.setClickNum {

    public static final String TAG = "IdCardUploadActivity";

    private RelativeLayout mRlZhengMian;

    private RelativeLayout mRlFanMian;

    private RelativeLayout mRlShouChi;

    private ImageView mIvZhengMian;

    private ImageView mIvFanMian;

    private ImageView mIvShouChi;

    private  String photoPicName;

    /**
     * 上传图片的上传点击事件
     */
    private String[] uploadArray = { "从手机相册选择", "拍照"};

    /**
     * The dialog choice reported through setNum: 1 reopens the album and 2 reopens the camera
     * after the permission check passes.
     */
    private int clickState = 0;

    /**
     * 点击代表的是正面、反面或者手持
     */
    private int clickRl = 0 ;

    private String zhengMianPath = ""; //上传的身份证正面的图片路径

    private String fanMianPath = ""; // 上传的身份证反面的图片路径

    private String shouChiPath = "";// 上传的手持身份证的图片路径

    /**
     * Becomes true when an upload request is built, whatever its outcome, and is passed to
     * closeClick by the back key and by the left title view.
     */
    private boolean whetherUpload = false;

    /**
     * options, options1 and options2 each use their own slot's drawable as the loading and failure
     * placeholder, with FIT_XY scaling, and each ImageView always binds with its own set.
     */
    private ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.FIT_XY).
            setLoadingDrawableId(R.drawable.shenfenzhengzhengmian).setFailureDrawableId(R.drawable.shenfenzhengzhengmian).build();

    private ImageOptions options1 = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.FIT_XY).
            setLoadingDrawableId(R.drawable.shenfenzheng_fanmian).setFailureDrawableId(R.drawable.shenfenzheng_fanmian).build();

    private ImageOptions options2 = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.FIT_XY).
            setLoadingDrawableId(R.drawable.shenfenzhengshouchishenfen).setFailureDrawableId(R.drawable.shenfenzhengshouchishenfen).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false,false,false);
        setContentView(R.layout.activity_id_card_upload);
    }

    @Override
    public void setupView() {
        setTitle("身份证上传");
        mIvZhengMian = (ImageView) findViewById(R.id.iv_sfzzm);
        mRlZhengMian = (RelativeLayout) findViewById(R.id.rl_id_card_upload_zhengmian);
        mRlFanMian = (RelativeLayout) findViewById(R.id.rl_id_card_upload_fanmian);
        mRlShouChi = (RelativeLayout) findViewById(R.id.rl_id_card_upload_shouchi);
        mIvFanMian = (ImageView) findViewById(R.id.iv_sfzfm);
        mIvShouChi = (ImageView) findViewById(R.id.iv_shouchisfz);

        // getData binds into the three ImageViews, so it has to run after they are looked up.
        getData();
    }



    private void getData() {

        String zhengmianurl = getIntent().getStringExtra("zhengmian");
        String fanmianurl = getIntent().getStringExtra("fanmian");
        String shouchiurl = getIntent().getStringExtra("shouchi");

        // Each intent URL is bound only when StringUtil.isNulls returns true for it, so the slots
        // are checked independently.
        if(StringUtil.isNulls(zhengmianurl))
        x.image().bind(mIvZhengMian,zhengmianurl, options);

        if (StringUtil.isNulls(fanmianurl))
        x.image().bind(mIvFanMian,fanmianurl,options1);

        if (StringUtil.isNulls(shouchiurl))
        x.image().bind(mIvShouChi, shouchiurl,options2);

    }

    @Override
    public void addListener() {
        mRlZhengMian.setOnClickListener(this);
        mRlFanMian.setOnClickListener(this);
        mRlShouChi.setOnClickListener(this);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotographUtill.closeClick(IdCardUploadActivity.this, whetherUpload);
            }
        });
    }

    @Override
    public void processLogic() {

    }


    @Override
    public void onClickEvent(View v) {
        switch (v.getId()){
            case R.id.rl_id_card_upload_zhengmian:
                // clickRl must be set before the dialog opens, because the later activity result
                // relies on it to pick the target slot.
                clickRl = 1;
                PhotographUtill.initDialog(uploadArray, this, this);
                break;
            case R.id.rl_id_card_upload_fanmian:
                clickRl = 2;
                PhotographUtill.initDialog(uploadArray, this, this);
                break;
            case R.id.rl_id_card_upload_shouchi:
                clickRl = 3;
                PhotographUtill.initDialog(uploadArray, this, this);
                break;
        }
    }

    private void updateIDCard() {

        // The upload is refused only when StringUtil.isNulls returns false for all three paths. If
        // the call returns true for any one path, the request is sent with the slots that pass the
        // same test below.
        if (!StringUtil.isNulls(zhengMianPath)
                &&!StringUtil.isNulls(fanMianPath)
                &&!StringUtil.isNulls(shouChiPath) ){
            Toast.makeText(this,"请您对图片修改之后,再提交", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            whetherUpload = true;
            JSONObject map = new JSONObject();
            RequestParams requestParams = new RequestParams("http://api.example/indexAes.php");
            requestParams.clearParams();

            // Each slot that passes adds its own type flag to the JSON map and its own multipart
            // file part. For example, after picking the front and then the back, the second
            // request carries both certificate_idno_c and certificate_idno_o.
            if (StringUtil.isNulls(zhengMianPath))
            {
                map.put("idno_c_type", "1");
                requestParams.addBodyParameter("certificate_idno_c", new File(zhengMianPath));
            }

            if (StringUtil.isNulls(fanMianPath))
            {
                map.put("idno_o_type", "1");
                requestParams.addBodyParameter("certificate_idno_o", new File(fanMianPath));
            }

            if (StringUtil.isNulls(shouChiPath))
            {
                map.put("head_shi_type", "1");
                requestParams.addBodyParameter("head_shi", new File(shouChiPath));
            }
            // The shared fields are added last; uid and utype come from preferences and are null
            // if they were never stored.
            map.put("act", "uc_uploadimg");
            map.put("uid", PreferenceUtils.getString("uid", null));
            map.put("utype", PreferenceUtils.getString("utype", null));
            // The anonymous HttpPost subclass is only constructed here, and no further call is
            // made on it.
            new HttpPost<GsonObjModel<UploadImageEntity>>(map,requestParams,this,true,0){

                @Override
                public void onParseSuccess(GsonObjModel<UploadImageEntity> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);

                    // When StringUtil.isNulls(show_err) returns true, the server text is shown;
                    // otherwise the fixed success text is shown.
                    if (StringUtil.isNulls(mResponse.show_err)) {
                        Toast.makeText(IdCardUploadActivity.this, mResponse.show_err, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(IdCardUploadActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    }

                    if (mResponse.info != null) {
                        UploadImageEntity info = mResponse.info;

                        // Each returned URL is rebound into its own slot with that slot's options,
                        // under the same StringUtil.isNulls test used for show_err.
                        if (StringUtil.isNulls(info.certificate_idno_c))
                            x.image().bind(mIvZhengMian, info.certificate_idno_c, options);
                        if (StringUtil.isNulls(info.certificate_idno_o))
                            x.image().bind(mIvFanMian, info.certificate_idno_o, options1);
                        if (StringUtil.isNulls(info.head_shi))
                            x.image().bind(mIvShouChi, info.head_shi, options2);

                    }

                }

                @Override
                public void onErrorWIFI() {
                    // A network failure only shows a toast; the stored paths and whetherUpload are
                    // left as they are.
                    Toast.makeText(IdCardUploadActivity.this, getResources().getString(R.string.wifi_fail), Toast.LENGTH_SHORT).show();
                }
            };

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped. For code 12, setImage runs afterwards but
        // matches neither 1 nor 2.
        if (resultCode == RESULT_OK) {
            if(12 == requestCode &&AuthorityJudgmentUtill.activityResult(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (clickState == 1) PhotographUtill.photoAlbum(this);
                else if (clickState == 2) PhotographUtill.photoGraph(this,this);
            }
            setImage(data,requestCode);
        }

    }

    private void setImage(Intent data,int requestCode) {
        // 1: picked from the album, 2: taken with the camera
        if (1 == requestCode&&data!=null) {
            Uri mImageCaptureUri = data.getData();
            if(mImageCaptureUri != null){
                String ss = PhotographUtill.urlProcess(this,mImageCaptureUri);
                File file = new File(ss);
                // Integer division floors to whole MiB, so 10.9 MiB gives 10 and is accepted while
                // 11 MiB gives 11 and is refused; a refused file leaves the slot's old path
                // unchanged.
                if ((file.length() / 1024 / 1024) > 10) {
                    Toast.makeText(this, "图片不能超过10M", Toast.LENGTH_SHORT).show();
                } else {
                    if (1 == clickRl){
                        zhengMianPath = file.getAbsolutePath();
                    }
                    else if (2 == clickRl){
                        fanMianPath = file.getAbsolutePath();
                    }
                    else if(3 == clickRl){
                        shouChiPath = file.getAbsolutePath();
                    }
                    // The upload is attempted after every accepted pick, so picking three slots
                    // sends three requests, each carrying the slots filled so far.
                    updateIDCard();
                }
            }else{
                SystemUtil.showToast(IdCardUploadActivity.this, "图片加载失败");
            }
        }
        if (2 == requestCode) {
            // The camera file is found under FileUtils.getPicPath() by the name set through
            // getPaiZhaoName. If no name was set, the path ends in null and the retake toast is
            // shown.
            File photoFile = new File(FileUtils.getPicPath()+"/"+photoPicName);
            if(photoFile.exists()){
                if ((photoFile.length() / 1024 / 1024) > 10) {
                    Toast.makeText(IdCardUploadActivity.this, "图片不能超过10M", Toast.LENGTH_SHORT).show();
                } else {
                    Uri.fromFile(photoFile);
                    if (1 == clickRl){
                        zhengMianPath = photoFile.getAbsolutePath();
                    }
                    else if (2 == clickRl){
                        fanMianPath = photoFile.getAbsolutePath();
                    }
                    else if(3 == clickRl){
                        shouChiPath = photoFile.getAbsolutePath();
                    }
                    updateIDCard();
                }
            }else{
                SystemUtil.showToast(IdCardUploadActivity.this, "没有获取到图片,请重新拍照");
            }

        }
    }

    @Override
    public void setNum(int num) {

        // The setClickNum callback; the stored choice is read only by the permission and
        // activity-result paths.
        clickState = num;
    }

    @Override
    public void getPaiZhaoName(String name) {
        // Stores the camera file name that setImage looks up for request code 2.
        photoPicName = name;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false without calling super; only the back key also calls closeClick
        // with the upload flag.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            PhotographUtill.closeClick(this,whetherUpload);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 123 is the request code handled here, and 12 is handed to PermissionsResult for the
            // follow-up handled in onActivityResult. When the check passes, the album or the
            // camera is reopened according to clickState, and clickRl still holds the slot chosen
            // earlier.
            case 123:
                if(AuthorityJudgmentUtill.PermissionsResult(this,null,permissions,grantResults,12,"android.permission.WRITE_EXTERNAL_STORAGE")){
                    if (clickState == 1) PhotographUtill.photoAlbum(this);
                    else if (clickState == 2) PhotographUtill.photoGraph(this,this);
                }
                break;
        }
    }
}
