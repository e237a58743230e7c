/*
 * Lets the user edit an existing counselor's name, position, phone and picture, then submit only
 * what changed. The "id" extra drives a GET (act guweninfo), and the result is kept in
 * counselorEntity and copied into the three fields. Every text change and every saved crop calls
 * setBtnStyle, which enables commit only when all fields are filled and something differs from the
 * loaded entity or a new picture exists. A picture comes from the gallery or the camera, passes
 * through a 150x150 crop, and is written as a JPEG whose path goes out with the POST (act
 * dkguwenadd). While the activity is alive it also stands in front of the previous default
 * uncaught-exception handler.
 */
package com.zennotro.myself;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpGet;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.FileUtils;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.ActionSheetDialog;
import com.zennotro.activity.BaseActivity;
import com.zennotro.R;
import com.zennotro.entity.CounselorEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class CounselorUpdateActivity extends BaseActivity implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CounselorUpdateActivity";

    /*从手机相册选择*/
    public static final int REQUEST_PHOTO_LIBRARY = 1;
    /*拍照*/
    public static final int REQUEST_PAI_ZHAO = 2;
    /*裁剪*/
    public static final int CUT_PIC = 3;

    /**
     * Labels for the action sheet; the shared click listener maps which 1 to the gallery and which
     * 2 to the camera.
     */
    private String[] uploadArray = {"从手机相册选择", "拍照"};
    private Boolean[] flag = new Boolean[3];

    /**
     * Cropped bitmap from the CUT_PIC result; savePic compresses this field rather than a
     * parameter, so it must be set before savePic runs.
     */
    private Bitmap mBitmap;

    private RelativeLayout mRlPic;
    private TextView mTvPicStatus;
    private EditText mEtName;
    private EditText mEtZhiWu;
    private EditText mEtPhone;
    private Button mBtnCommit;

    String id;
    /**
     * Stays null until the GET succeeds, and isNull reports the form as not submittable while it
     * is null.
     */
    private CounselorEntity counselorEntity;
    /**
     * Path of the saved crop JPEG; null means no new picture was chosen, and savePic can also
     * leave it as an empty string.
     */
    private String fileName;
    /**
     * The default handler that setupView replaced; uncaughtException forwards to it and onDestroy
     * puts it back.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, false);
        setContentView(R.layout.activity_counselor_add);

        // getIntentData writes to mTvPicStatus, so setupView must already have assigned that view
        // by this point.
        getIntentData();
    }

    @Override
    public void setupView() {
        setTitle("顾问信息");
        // Installs this activity as the default handler for uncaught exceptions on every thread,
        // which logs them and then passes them on to the previous default handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        mRlPic = (RelativeLayout) findViewById(R.id.relativeLayout10);
        mTvPicStatus = (TextView) findViewById(R.id.tv_counselor_add_touxiang);
        mEtName = (EditText) findViewById(R.id.et_counselor_add_name);
        mEtZhiWu = (EditText) findViewById(R.id.et_counselor_add_zhiwu);
        mEtPhone = (EditText) findViewById(R.id.et_counselor_add_phone);
        mBtnCommit = (Button) findViewById(R.id.btn_counselor_add_commit);
    }

    @Override
    public void addListener() {
        mRlPic.setOnClickListener(this);
        // All three watchers call setBtnStyle on each change, so the commit state is recomputed on
        // every keystroke and also when getCouselorInfo fills the fields with setText.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnStyle();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mEtZhiWu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnStyle();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnStyle();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void processLogic() {}

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout10:
                initDialog(uploadArray);
                break;
            case R.id.btn_counselor_add_commit:
                updateCounselorToServer();
                break;
        }
    }

    private void getIntentData() {
        id = getIntent().getStringExtra("id");

        mTvPicStatus.setText("已选择");
        getCouselorInfo();
    }

    private void getCouselorInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "guweninfo");
        map.put("id", id);
        new HttpGet<GsonObjModel<CounselorEntity>>(map, this, false) {
            @Override
            public void onParseSuccess(GsonObjModel<CounselorEntity> mResponse, String results) {
                super.onParseSuccess(mResponse, results);

                // Assigned before the setText calls so the watchers they fire compare against this
                // entity; after the third setText every field equals it, so with no picture isNull
                // is true and commit stays disabled.
                counselorEntity = mResponse.info;

                mEtName.setText(counselorEntity.manager_name);
                mEtZhiWu.setText(counselorEntity.position_cn);
                mEtPhone.setText(counselorEntity.mobile);
            }
        };
    }

    /* 弹出Dialog菜单 */
    private void initDialog(String[] items) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder();
        actionSheetDialog.setCanceledOnTouchOutside(false);

        for (int i = 0; i < items.length; i++) {
            actionSheetDialog.addSheetItem(items[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                @Override
                public void onClick(int which) {
                    // which 1 starts a gallery pick, which 2 starts the camera writing to
                    // counselorpz.jpg in FileUtils.getPicPath(); any other value does nothing.
                    if (1 == which) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, REQUEST_PHOTO_LIBRARY);
                    } else if (2 == which) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // This capture path must match the one rebuilt for REQUEST_PAI_ZHAO in
                        // onActivityResult, because the camera result is read from that file and
                        // not from the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getPicPath(), "counselorpz" + ".jpg")));
                        startActivityForResult(intent, REQUEST_PAI_ZHAO);
                    }
                }
            });
        }

        actionSheetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*相册选取图片*/
        if (REQUEST_PHOTO_LIBRARY == requestCode) {
            if (data != null) {
                cropPhoto(data.getData());// 裁剪图片
            }
        }

        /*相机拍照*/
        if (REQUEST_PAI_ZHAO == requestCode) {
            File picture = new File(FileUtils.getPicPath() + "/counselorpz" + ".jpg");
            cropPhoto(Uri.fromFile(picture));// 裁剪图片
        }

        /*裁剪*/
        if (CUT_PIC == requestCode) {
            if (data != null) {
                Bundle extras = data.getExtras();
                // The bitmap arrives in the "data" extra because cropPhoto set return-data to
                // true.
                mBitmap = (Bitmap) extras.getParcelable("data");

                if (mBitmap != null) {
                    mTvPicStatus.setText("已选择");

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_Hhmmss");
                    String photoName = dateFormat.format(new Date()) + ".jpg";
                    fileName = savePic(FileUtils.getPicPath(), photoName);
                    // Once fileName is non-null, the nothing-changed case in isNull no longer
                    // holds, so with the three texts untouched but filled and the entity loaded,
                    // commit becomes enabled.
                    setBtnStyle();
                }
            }
        }
    }

    /**
     * Asks the crop activity for a 1:1 selection scaled to 150x150 and returned inline in the
     * result intent, which comes back under CUT_PIC.
     */
    public void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_PIC);
    }

    /*保存图片到sd卡中*/
    @SuppressLint("DefaultLocale")
    private String savePic(String path, String fileName) {
        FileOutputStream b = null;

        String fileUrl = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (fileName.toLowerCase().endsWith(".jpg")) {
                fileUrl = path + "/" + fileName;
            } else {
                fileUrl = path + "/" + fileName + ".jpg";
            }
            try {
                b = new FileOutputStream(fileUrl);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, b);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            } finally {
                try {
                    b.flush();
                    b.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return fileUrl;
    }

    /**
     * Sends the company id and name from the preference keys uid and companyname, the counselor
     * id, type 2, and only those fields whose trimmed text differs from the loaded values.
     */
    private void updateCounselorToServer() {
        Map<String,String> map = new HashMap<>();
        RequestParams params = new RequestParams("http://www.app-server.example/mapi/index.php");

        map.put("act", "dkguwenadd");
        map.put("company_id", PreferenceUtils.getString("uid", null));
        map.put("company_name", PreferenceUtils.getString("companyname", null));
        map.put("id", counselorEntity.id);
        // Example: loaded name "A" and field " A " trim to equal strings, so manager_name is left
        // out of the request.
        if (!mEtName.getText().toString().trim().equals(counselorEntity.manager_name)) {
            map.put("manager_name", mEtName.getText().toString().trim());
        }
        if (!mEtZhiWu.getText().toString().trim().equals(counselorEntity.position_cn)) {
            map.put("position_cn", mEtZhiWu.getText().toString().trim());
        }
        if (!mEtPhone.getText().toString().trim().equals(counselorEntity.mobile)) {
            map.put("mobile", mEtPhone.getText().toString().trim());
        }
        map.put("type", "2");

        // A saved crop is attached as the multipart part certificate_img; without one, no image
        // part is sent.
        if (fileName != null) {
            params.addBodyParameter("certificate_img", new File(fileName));
        }

        new HttpPost<GsonObjModel>(map, params, this, true) {
            @Override
            public void onParseSuccess(GsonObjModel mResponse, String results) {
                super.onParseSuccess(mResponse, results);
                // The caller receives RESULT_TO_LIST on success before this screen closes.
                setResult(CounselorActivity.RESULT_TO_LIST);
                finish();
            }

            @Override
            public void onParseError(String results) {
                Toast.makeText(CounselorUpdateActivity.this, "提交顾问信息失败,请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorWIFI() {
                Toast.makeText(CounselorUpdateActivity.this, "请检查手机网络", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * True means commit must stay disabled: the entity is not loaded, a trimmed field is empty, or
     * all three equal the loaded values and no picture was saved. Example: loaded phone "123"
     * edited to "124" gives false, so commit is enabled.
     */
    private boolean isNull() {
        return counselorEntity == null
                || TextUtils.isEmpty(mEtName.getText().toString().trim())
                || TextUtils.isEmpty(mEtZhiWu.getText().toString().trim())
                || TextUtils.isEmpty(mEtPhone.getText().toString().trim())
                || (mEtName.getText().toString().trim().equals(counselorEntity.manager_name)
                && mEtZhiWu.getText().toString().trim().equals(counselorEntity.position_cn)
                && mEtPhone.getText().toString().trim().equals(counselorEntity.mobile)
                && fileName == null);
    }

    private void setBtnStyle() {
        if (isNull()) {
            mBtnCommit.setEnabled(false);
            mBtnCommit.setClickable(false);
            mBtnCommit.setBackgroundResource(R.drawable.default_commit);
        } else {
            mBtnCommit.setEnabled(true);
            mBtnCommit.setClickable(true);
            mBtnCommit.setBackgroundResource(R.drawable.commit);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.i(TAG, ex.toString());
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    @Override
    protected void onDestroy() {
        // Restores the earlier handler only if this activity is still the default, so a handler
        // installed by other code after setupView is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }
        super.onDestroy();
    }
}
