/*
 * Lets the user pick or photograph images for two slots, 宣传单 and 查车卡, and send them as multipart
 * file parts. Tapping a row records the slot in clickRl and opens the PhotographUtill source
 * dialog, which reports the choice through setNum and the camera file name through getPaiZhaoName.
 * onActivityResult hands the picked image to setImage, which checks its size, stores its absolute
 * path in the slot's field, and calls updateIDCard to build the request from every stored path.
 * URLs from the launching intent, and later from the upload response, are bound into the two
 * ImageViews with xUtils.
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

/**
 * 宣传纸质材料
 */

public class XuanChuanCaiLiaoActivty extends BaseActivity implements PhotographUtill.setClickNum {
    //选择图片来源的选项
    private String[] uploadArray = {"从手机相册选择", "拍照"};
    private RelativeLayout mRlXuanChuanDan, mRlChaCheKa;
    private ImageView mIvXuanChuanDan, mIvChaCheKa;
    //判断是执行了相册还是拍照 1.相册  2.拍照
    private int clickState = 0;
    //判断点击的是哪一张图片 1.宣传单  2.查车卡
    private int clickRl = 0;
    //宣传单上传图片的绝对路径
    private String xuanChuanPath = "";
    //查车卡上传图片的绝对路径
    private String chaChekaPath = "";
    /**
     * Camera file name reported through getPaiZhaoName; setImage looks for it under
     * FileUtils.getPicPath() when request code 2 returns.
     */
    private String photoPicName;
    /**
     * Loading options for the 宣传单 image: the same drawable is shown while loading and on failure,
     * and FIT_XY stretches the picture to the view's bounds.
     */
    private ImageOptions options = new ImageOptions.Builder()
            .setIgnoreGif(false)
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            .setLoadingDrawableId(R.drawable.gongzuozheng)
            .setFailureDrawableId(R.drawable.gongzuozheng)
            .build();
    //查车卡图片的加载参数
    private ImageOptions options1 = new ImageOptions.Builder()
            .setIgnoreGif(false)
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            .setLoadingDrawableId(R.drawable.gongsi_chacheka)
            .setFailureDrawableId(R.drawable.gongsi_chacheka)
            .build();
    /**
     * Passed to PhotographUtill.closeClick on back; it becomes true as soon as an upload request
     * is built, whatever the server later answers.
     */
    private Boolean whetherUpload = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, false);
        setContentView(R.layout.activity_xuanchuan_cailiao);
    }

    @Override
    public void setupView() {
        setTitle("宣传纸质材料");
        mRlXuanChuanDan = (RelativeLayout) findViewById(R.id.rl_xuanchuan_dan);
        mRlChaCheKa = (RelativeLayout) findViewById(R.id.rl_chache_ka);
        mIvXuanChuanDan = (ImageView) findViewById(R.id.iv_xuanchuan_dan);
        mIvChaCheKa = (ImageView) findViewById(R.id.iv_chache_ka);
        // Must follow the findViewById calls above, since getData binds into those views.
        getData();
    }

    private void getData() {
        String xuanChuanDan = getIntent().getStringExtra("xuanchuandan");
        String chacheka = getIntent().getStringExtra("chacheka");
        // The extra is bound only when StringUtil.isNulls reports true for it; otherwise the
        // layout's own image stays in place.
        if (StringUtil.isNulls(xuanChuanDan)) {
            x.image().bind(mIvXuanChuanDan, xuanChuanDan, options);
        }

        if (StringUtil.isNulls(chacheka)) {
            x.image().bind(mIvChaCheKa, chacheka, options1);
        }
    }

    @Override
    public void addListener() {
        // Relies on setupView having run first, because these fields are null until it finds the
        // views.
        mRlXuanChuanDan.setOnClickListener(this);
        mRlChaCheKa.setOnClickListener(this);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's left view takes the same exit path as the back key in onKeyDown.
                PhotographUtill.closeClick(XuanChuanCaiLiaoActivty.this, whetherUpload);
            }
        });
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_xuanchuan_dan:
                // clickRl must be set before the dialog opens, since setImage reads it when the
                // result arrives; it keeps its value until the other row is tapped.
                clickRl = 1;
                PhotographUtill.initDialog(uploadArray, this, this);
                break;
            case R.id.rl_chache_ka:
                clickRl = 2;
                PhotographUtill.initDialog(uploadArray, this, this);
                break;
        }
    }

    //运行时权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 123 is the permission request code here; the 12 passed on is the request code
            // onActivityResult checks when the user returns from that flow, and clickState picks
            // which source to reopen.
            case 123:
                if (AuthorityJudgmentUtill.PermissionsResult(XuanChuanCaiLiaoActivty.this, null, permissions, grantResults, 12,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (clickState == 1) {
                        PhotographUtill.photoAlbum(this);
                    } else if (clickState == 2) {
                        PhotographUtill.photoGraph(this, this);
                    }

                }
                break;
        }
    }

    Bitmap image;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so both stored paths keep their earlier values.
        if (resultCode == RESULT_OK) {

            // After returning with code 12 the chosen source is reopened; setImage is still called
            // with 12 but matches neither of its branches.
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


    private void setImage(Intent data, int requestCode) {
        // Code 1 delivers a content Uri, which urlProcess turns into a file path.
        if (1 == requestCode && data != null) {
            Uri mImageCaptureUri = data.getData();
            if (mImageCaptureUri != null) {
                String ss = PhotographUtill.urlProcess(this, mImageCaptureUri);
                File file = new File(ss);
                // 图片大小不能超过10M
                if (file.length() / 1024 / 1024 > 10) {
                    Toast.makeText(this, "图片不能超过10M", Toast.LENGTH_SHORT).show();
                } else {
                    //宣传单路径
                    if (1 == clickRl) {
                        xuanChuanPath = file.getAbsolutePath();
                        //查车卡路径
                    } else if (2 == clickRl) {
                        chaChekaPath = file.getAbsolutePath();
                    }
                    updateIDCard();
                }
            } else {
                SystemUtil.showToast(this, "图片加载失败");
            }
        }

        // If getPaiZhaoName was never called, photoPicName is null and the path ends in "/null",
        // which normally does not exist and leads to the retake message.
        if (2 == requestCode) {
            File photoFile = new File(FileUtils.getPicPath() + "/" + photoPicName);
            if (photoFile.exists()) {
                if (photoFile.length() / 1024 / 1024 > 10) {
                    Toast.makeText(this, "图片不能超过10M", Toast.LENGTH_SHORT).show();
                } else {
                    if (1 == clickRl) {
                        xuanChuanPath = photoFile.getAbsolutePath();
                        //查车卡路径
                    } else if (2 == clickRl) {
                        chaChekaPath = photoFile.getAbsolutePath();
                    }
                    updateIDCard();
                }
            } else {
                Toast.makeText(this, "没有获取到图片,请重新拍照", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void updateIDCard() {
        // Both paths live in fields and are never cleared, so after the 宣传单 is picked a later 查车卡
        // pick sends both files again, as long as each still passes the isNulls check.
        if (StringUtil.isNulls(xuanChuanPath) || StringUtil.isNulls(chaChekaPath)) {
            try {
                // Set before the request is built, so it stays true even if a JSONException stops
                // the upload or the request fails.
                whetherUpload = true;
                JSONObject map = new JSONObject();
                RequestParams requestParams = new RequestParams("http://api.example/indexAes.php");
                requestParams.clearParams();
                //判断宣传单有没有上传证件
                if (StringUtil.isNulls(xuanChuanPath)) {
                    // Each type flag is sent only together with its matching file part.
                    map.put("pro_type", "1");
                    requestParams.addBodyParameter("certificate_pro", new File(xuanChuanPath));
                }
                //判断查车卡有没有上传图片
                if (StringUtil.isNulls(chaChekaPath)) {
                    map.put("card_type", "1");
                    requestParams.addBodyParameter("certificate_card", new File(chaChekaPath));
                }
                map.put("act", "uc_uploadimg");
                // If a preference is missing the default null is passed, and org.json's put
                // removes the key for a null value instead of storing it.
                map.put("uid", PreferenceUtils.getString("uid", null));
                map.put("utype", PreferenceUtils.getString("utype", null));
                // The HttpPost is built and not kept; onParseSuccess and onErrorWIFI below receive
                // its outcome.
                new HttpPost<GsonObjModel<UploadImageEntity>>(map, requestParams, XuanChuanCaiLiaoActivty.this, true, 0) {
                    @Override
                    public void onParseSuccess(GsonObjModel<UploadImageEntity> mResponse, String results) {
                        super.onParseSuccess(mResponse, results);
                        // When isNulls reports true for show_err, the server's text is shown;
                        // otherwise the fixed success message is shown.
                        if (StringUtil.isNulls(mResponse.show_err)) {
                            Toast.makeText(XuanChuanCaiLiaoActivty.this, mResponse.show_err, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(XuanChuanCaiLiaoActivty.this, "上传成功", Toast.LENGTH_SHORT).show();
                        }
                        // Each returned URL replaces its view's image only if it passes isNulls,
                        // so a response carrying one URL leaves the other image as it was.
                        if (mResponse.info != null) {
                            UploadImageEntity info = mResponse.info;
                            if (StringUtil.isNulls(info.certificate_pro)) {
                                x.image().bind(mIvXuanChuanDan, info.certificate_pro, options);
                            }

                            if (StringUtil.isNulls(info.certificate_card)) {
                                x.image().bind(mIvChaCheKa, info.certificate_card, options1);
                            }
                        }
                    }

                    @Override
                    public void onErrorWIFI() {
                        // The stored paths are kept after a network failure, so the next
                        // successful pick sends them again.
                        Toast.makeText(XuanChuanCaiLiaoActivty.this, getResources().getString(R.string.wifi_fail), Toast.LENGTH_SHORT).show();
                    }
                };
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Shown when neither stored path passes the isNulls check.
            Toast.makeText(this, "请至少上传一张图片", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void setNum(int num) {
        // Kept only so the permission and settings callbacks can reopen the same source: 1 reopens
        // the album and 2 the camera.
        clickState = num;
    }

    @Override
    public void getPaiZhaoName(String name) {
        photoPicName = name;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false for every key and never calls the superclass; for back, the only
            // handling here is closeClick.
            PhotographUtill.closeClick(this, whetherUpload);
        }
        return false;
    }
}
