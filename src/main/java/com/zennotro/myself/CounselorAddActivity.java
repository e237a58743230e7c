/*
 * Collects a counselor's name, position, phone and a cropped photo, then posts them with the photo
 * file to the server. The photo path runs from an action sheet choice, through a storage
 * permission check, to the gallery picker or the camera. Both results come back to
 * onActivityResult, which sends the image to a crop activity; the returned bitmap is saved as a
 * JPEG whose path goes into fileName. setBtnStyle reevaluates the commit button on every text
 * change and after each crop. A successful post returns RESULT_TO_LIST to the caller and closes
 * the screen.
 */
package com.zennotro.myself;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.AuthorityJudgmentUtill;
import com.zalvidex.commonbase.utils.FileUtils;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.ActionSheetDialog;
import com.zennotro.activity.BaseActivity;
import com.zennotro.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class CounselorAddActivity extends BaseActivity {
    private RelativeLayout mRlPic;
    private TextView mTvPicStatus;
    private EditText mEtName;
    private EditText mEtZhiWu;
    private EditText mEtPhone;
    private Button mBtnCommit;

    /**
     * REQUEST_CODE_ASK_PERMISSIONS is handed to the permission check and matched in
     * onRequestPermissionsResult; REQUEST_CODE is handed to PermissionsResult and matched in
     * onActivityResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private final int REQUEST_CODE = 12;
    /**
     * Holds the value ActionSheetDialog passed to onClick for the last tapped item, so that the
     * choice can be resumed after a permission detour; it is compared against
     * REQUEST_PHOTO_LIBRARY and REQUEST_PAI_ZHAO.
     */
    private int clickState = 0;
    private String[] uploadArray = {"从手机相册选择", "拍照"};
    private Bitmap mBitmap;
    /**
     * These three values serve as activity request codes; the first two also serve as the sheet
     * choice values stored in clickState.
     */
    public static final int REQUEST_PHOTO_LIBRARY = 1;
    public static final int REQUEST_PAI_ZHAO = 2;
    public static final int CUT_PIC = 3;
    /**
     * Camera output file name set in photoGraph and read again when the camera returns.
     */
    private String photoPicName;
    /**
     * Path of the saved cropped JPEG: null until the first crop and empty after a failed save;
     * isNull treats both cases as no photo.
     */
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, false);
        setContentView(R.layout.activity_counselor_add);
    }

    @Override
    public void setupView() {
        setTitle("顾问信息");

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
        // Each of the three watchers reruns setBtnStyle on every edit, so the button follows the
        // current state of all three fields.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnStyle();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtZhiWu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnStyle();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBtnStyle();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout10:
                initDialog(uploadArray);
                break;
            case R.id.btn_counselor_add_commit:
                AddCounselorToServer();
                break;
        }
    }

    private void initDialog(final String[] strings) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder();
        actionSheetDialog.setCanceledOnTouchOutside(false);
        // One sheet item is added per string, and all items share the same click handling.
        for (int i = 0; strings.length > i; i++) {
            actionSheetDialog.addSheetItem(strings[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    clickState = which;
                    // The storage permission must already be granted before the picker or camera
                    // opens. Otherwise the helper is handed REQUEST_CODE_ASK_PERMISSIONS, and the
                    // choice resumes in onRequestPermissionsResult.
                    if (AuthorityJudgmentUtill.AuthorityJudgment(CounselorAddActivity.this, null, REQUEST_CODE_ASK_PERMISSIONS,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//权限判断
                        if (REQUEST_PHOTO_LIBRARY == which) {
                            photoAlbum();
                        } else if (REQUEST_PAI_ZHAO == which) {
                            photoGraph();
                        }
                    }
                }
            });
        }
        actionSheetDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_CODE_ASK_PERMISSIONS is handled here; other codes only reach the super
        // call.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // When the helper reports the storage permission granted, the choice saved in
                // clickState is carried out.
                if (AuthorityJudgmentUtill.PermissionsResult(CounselorAddActivity.this, null, permissions, grantResults,
                        REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (clickState == REQUEST_PHOTO_LIBRARY) {
                        photoAlbum();
                    } else if (clickState == REQUEST_PAI_ZHAO) {
                        photoGraph();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from REQUEST_CODE, after which the chosen action is retried if the
        // storage permission is now held.
        if (REQUEST_CODE == requestCode && AuthorityJudgmentUtill.activityResult(CounselorAddActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (clickState == REQUEST_PHOTO_LIBRARY) {
                photoAlbum();
            } else if (clickState == REQUEST_PAI_ZHAO) {
                photoGraph();
            }
        }
        // These request code checks are independent ifs, and resultCode is never read. The picker
        // and crop branches rely on data being non-null, and the camera branch relies on the
        // output file existing.
        if (REQUEST_PHOTO_LIBRARY == requestCode && data != null) {
            cropPhoto(data.getData());
        }
        if (REQUEST_PAI_ZHAO == requestCode) {
            // The crop is started only if a file exists at getPicPath() followed directly by
            // photoPicName.
            File picture = new File(FileUtils.getPicPath() + photoPicName);
            if (picture.exists()) {
                cropPhoto(Uri.fromFile(picture));
            }
        }
        if (CUT_PIC == requestCode && data != null) {
            Bundle extras = data.getExtras();
            // Because cropPhoto asks for return-data, the cropped bitmap arrives inline under the
            // "data" extra rather than as a file.
            mBitmap = extras.getParcelable("data");
            if (mBitmap != null) {
                mTvPicStatus.setText("已选择");
                // In this pattern, H is the 0–23 hour and h is the 1–12 hour, so 14:05:09 gives
                // the time part "1420509". The name already ends in ".jpg", so savePic does not
                // add another extension.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_Hhmmss");
                String picName = simpleDateFormat.format(new Date()) + ".jpg";
                fileName = savePic(FileUtils.getPicPath(), picName);
                setBtnStyle();
            }
        }
    }

    /**
     * 相册
     */
    private void photoAlbum() {
        // Opens the image picker on external media; the chosen item's Uri comes back in data and
        // goes to cropPhoto.
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PHOTO_LIBRARY);
    }

    /**
     * 拍照
     */
    public void photoGraph() {
        // EXTRA_OUTPUT makes the camera write the full image to a file instead of returning it.
        // The generated name is kept in photoPicName so that the result branch can find the file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_Hhmmss");
        photoPicName = simpleDateFormat.format(new Date()) + "_raw.jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(FileUtils.getPicPath(), photoPicName)));
        startActivityForResult(intent, REQUEST_PAI_ZHAO);
    }

    /**
     * 剪裁图片
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        // Asks for a 1:1 crop scaled to 150×150 pixels and returned as a bitmap in the result
        // extras, which the CUT_PIC branch reads.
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

    @SuppressLint("DefaultLocale")
    private String savePic(String path, String picName) {
        String fileName = "";
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return "";
        }
        if (picName.toLowerCase().endsWith(".jpg")) {
            fileName = path + "/" + picName;
        } else {
            fileName = path + "/" + picName + ".jpg";
        }
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(fileName));
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fileName = "";
        } finally {
            try {
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

    /**
     * Sends the form as a multipart post with the photo as "certificate_img". A crop must have set
     * fileName first, because new File throws NullPointerException on a null path.
     */
    private void AddCounselorToServer() {
        String url = "http://www.service.example/mapi/index.php";
        Map<String, String> map = new HashMap<String, String>();
        RequestParams params = new RequestParams(url);
        map.put("act", "dkguwenadd");
        // Company id and name come from preferences, and each is null if not stored; the text
        // fields are trimmed before sending.
        map.put("company_id", PreferenceUtils.getString("uid", null));
        map.put("company_name", PreferenceUtils.getString("companyname", null));
        map.put("manager_name", mEtName.getText().toString().trim());
        map.put("position_cn", mEtZhiWu.getText().toString().trim());
        map.put("mobile", mEtPhone.getText().toString().trim());
        map.put("type", "1");

        params.addBodyParameter("certificate_img", new File(fileName));
        new HttpPost<GsonObjModel>(map, params, this, true) {
            @Override
            public void onParseSuccess(GsonObjModel mResponse, String results) {
                super.onParseSuccess(mResponse, results);
                // Tells CounselorActivity to reload its list. On a parse or network error, the
                // screen stays open and shows a toast so that the user can retry.
                setResult(CounselorActivity.RESULT_TO_LIST);
                finish();
            }

            @Override
            public void onParseError(String results) {
                Toast.makeText(CounselorAddActivity.this, "提交顾问信息失败,请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorWIFI() {
                Toast.makeText(CounselorAddActivity.this, "请检查手机网络", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * True when no photo has been saved or any field is blank after trimming; for example, a name
     * of only spaces counts as empty.
     */
    private boolean isNull() {
        return fileName == null || fileName.length() == 0 || TextUtils.isEmpty(mEtName.getText().toString().trim())
                || TextUtils.isEmpty(mEtZhiWu.getText().toString().trim())
                || TextUtils.isEmpty(mEtPhone.getText().toString().trim());
    }

    /**
     * Enabled state, clickability and background are switched together, so the button's look
     * always matches whether it accepts taps.
     */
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
}
