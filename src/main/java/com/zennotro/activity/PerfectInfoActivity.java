/*
 * Runs an identity and organization verification form: it loads the account with a `uc_account`
 * request, fills the screen, lets the user edit or upload each part, and submits the text fields
 * for manual review. `getServerData` stores the reply in `userEntity` and calls `fitData`, which
 * fills the views and picks the hint and button text from `is_effect`; `getIntentData`, called
 * from `setupView`, sets `is_effect`. Clicks open a city list, a category sheet, an introduction
 * editor or one of the image upload screens. `onActivityResult` writes back the city or
 * introduction, or refetches the whole account on result code 1025. `commitInfo` checks the fields
 * in a fixed order, asks for confirmation and then calls `commitInfoIntoServer`, which posts
 * `uc_account_save` and caches the saved values in preferences.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.ActionSheetDialog;
import com.zalvidex.commonbase.view.MyAlertDialog;
import com.zennotro.activity.CityListActivity;
import com.zennotro.R;
import com.zennotro.entity.CategoryEntity;
import com.zennotro.entity.UserEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfoActivity extends BaseActivity {

    private EditText mEtname;
    private EditText mEtidno;
    private EditText mEtjigoumingcheng;
    private EditText mEtdizhi;
    private EditText mEtjigoudianhua;
    private TextView mTvcity;
    private TextView mEtjigouleixing;
    private RelativeLayout mRlCity;
    private RelativeLayout mRlLeiXing;
    private TextView mTvjigoujianjie;
    private RelativeLayout mRljigoujianjie;
    private RelativeLayout mRlfarenshenfenzheng;
    private RelativeLayout mRlyingyezhizhao;
    private RelativeLayout mRlgongsilogo;
    private RelativeLayout mRlxinyongjigoudaima;
    private Button mBtnCommit;
    private TextView tv_farenshenfenzheng;
    private TextView tv_yingyezhizhao;
    private TextView tv_gongsilogo;
    private TextView tv_daimazheng;
    /**
     * Category id sent as "nature". It is taken from `userEntity.nature` only when `nature_cn` is
     * non-empty, and is replaced whenever an item is picked in the category sheet.
     */
    private String leiXingId;
    /**
     * Account returned by `uc_account`. It is assigned only in that request's success callback, so
     * it stays null until the reply is parsed. The image checks in `commitInfo` and the extras
     * passed to the upload screens read it, not the on-screen labels.
     */
    private UserEntity userEntity;
    /**
     * Status string from the launching intent. "0" selects the first-submission labels; any other
     * value switches the button to the modify label, and "2" and "3" also show a hint.
     */
    private String is_effect;
    private LinearLayout mllHint;
    private TextView mTvHint;
    private RelativeLayout mRlCompanyLogo;
    private TextView mTvCompanyLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before `setContentView`, together with the content view set next, so the layout
        // exists when the views are looked up.
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_perfect_info);
        // Starts the account load at creation; all field filling waits for the parsed reply in
        // `onParseSuccess`.
        getServerData();
    }

    @Override
    public void setupView() {
        getIntentData();
        setTitle("身份认证");
        mllHint = (LinearLayout) findViewById(R.id.ll_personal_perfect_info_hint);
        mTvHint = (TextView) findViewById(R.id.tv_personal_perfect_info_hint);
        mTvcity = (TextView) findViewById(R.id.tv_suozaicity);
        mRlCity = (RelativeLayout) findViewById(R.id.relativeLayout134);
        mEtname = (EditText) findViewById(R.id.et_name);
        mEtidno = (EditText) findViewById(R.id.et_id_no);
        mEtjigoumingcheng = (EditText) findViewById(R.id.et_jigoumingcheng);
        mEtjigouleixing = (TextView) findViewById(R.id.tv_jigouleixing);
        mRlLeiXing = (RelativeLayout) findViewById(R.id.relativeLayout15);
        mEtdizhi = (EditText) findViewById(R.id.et_jigoudizhi);
        mEtjigoudianhua = (EditText) findViewById(R.id.et_jigoudianhua);
        mTvjigoujianjie = (TextView) findViewById(R.id.tv_jigoujianjie);
        mRljigoujianjie = (RelativeLayout) findViewById(R.id.rr_jigoujianjie);
        tv_farenshenfenzheng = (TextView) findViewById(R.id.tv_farenshenfenzheng);
        tv_yingyezhizhao = (TextView) findViewById(R.id.tv_yingyezhizhao);
        tv_gongsilogo = (TextView) findViewById(R.id.tv_gongsilogo);
        tv_daimazheng = (TextView) findViewById(R.id.tv_daimazheng);
        mRlfarenshenfenzheng = (RelativeLayout) findViewById(R.id.rl_perfect_info_farenshenfenzheng);
        mRlyingyezhizhao = (RelativeLayout) findViewById(R.id.rl_perfect_info_zhizhao);
        mRlgongsilogo = (RelativeLayout) findViewById(R.id.rl_perfect_info_logo);
        mRlxinyongjigoudaima = (RelativeLayout) findViewById(R.id.rl_perfect_info_daimazheng);
        mBtnCommit = (Button) findViewById(R.id.btn_tijiao);
        mRlCompanyLogo = (RelativeLayout) findViewById(R.id.rl_perfect_info_company_logo);
        mTvCompanyLogo = (TextView) findViewById(R.id.tv_perfect_info_company_logo);

    }

    /**
     * Reads the status into `is_effect` so `fitData` can read it later when the account reply
     * arrives.
     */
    private void getIntentData() {
        is_effect = getIntent().getStringExtra("com.zennotro.TO_RENZHENG_STATE");
    }

    @Override
    public void addListener() {
        mRlLeiXing.setOnClickListener(this);
        mRlCity.setOnClickListener(this);
        mRljigoujianjie.setOnClickListener(this);
        mRlfarenshenfenzheng.setOnClickListener(this);
        mRlyingyezhizhao.setOnClickListener(this);
        mRlgongsilogo.setOnClickListener(this);
        mRlxinyongjigoudaima.setOnClickListener(this);
        mRlCompanyLogo.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
    }

    /**
     * Builds the `uc_account` request from the phone number and password cached in preferences;
     * either is null when no value was stored. On a `JSONException` the stack trace is printed and
     * nothing is sent.
     */
    private void getServerData() {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "uc_account");
            map.put("email", PreferenceUtils.getString("telephone", null));
            map.put("pwd", PreferenceUtils.getString("password", null));
            new HttpPost<GsonObjModel<UserEntity>>(map, this, false) {
                @Override
                public void onParseSuccess(GsonObjModel<UserEntity> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    // Keeps the account for later clicks and checks, then fills the form from it.
                    userEntity = mResponse.info;
                    fitData();
                }
            };

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the account into the views. Most fields are overwritten only when the server value is
     * non-empty, so layout defaults such as "请选择" or "请填写" stay and `commitInfo` can still detect
     * them. City and telephone are set unconditionally.
     */
    private void fitData() {
        //1、绑定代办人信息
        if (userEntity.name_shi != null && userEntity.name_shi.length() != 0) {
            mEtname.setText(userEntity.name_shi);
        }
        if (userEntity.sfz != null && userEntity.sfz.length() != 0) {
            mEtidno.setText(userEntity.sfz);
        }
        //2、机构信息
        mTvcity.setText(userEntity.district_cn);
        if (userEntity.companyname != null && userEntity.companyname.length() != 0) {
            mEtjigoumingcheng.setText(userEntity.companyname);
        }
        if (userEntity.address != null && userEntity.address.length() != 0) {
            mEtdizhi.setText(userEntity.address);
        }
        mEtjigoudianhua.setText(userEntity.telephone);
        if (userEntity.nature_cn != null && userEntity.nature_cn.length() != 0) {
            leiXingId = userEntity.nature;
            mEtjigouleixing.setText(userEntity.nature_cn);
        }
        if (userEntity.introduction != null && userEntity.introduction.length() != 0) {
            mTvjigoujianjie.setText(userEntity.introduction);
        }
        //3、图片信息
        if (userEntity.certificate_idno_c != null && userEntity.certificate_idno_c.length() != 0 &&
                userEntity.certificate_idno_o != null && userEntity.certificate_idno_o.length() != 0 &&
                userEntity.head_shi != null && userEntity.head_shi.length() != 0) {
            tv_farenshenfenzheng.setText("已上传");
        }
        if (userEntity.certificate_img != null && userEntity.certificate_img.length() != 0) {
            tv_yingyezhizhao.setText("已上传");
        }
        if (userEntity.certificate_logo != null && userEntity.certificate_logo.length() != 0) {
            tv_gongsilogo.setText("已上传");
        }
        if (userEntity.logo != null && userEntity.logo.length() != 0) {
            mTvCompanyLogo.setText("已上传");
        }
        if (userEntity.certificate_pro != null && userEntity.certificate_pro.length() != 0) {
            tv_daimazheng.setText("已上传");
        }
        //处理提示信息
        if ("0".equals(is_effect)) {
            mllHint.setVisibility(View.GONE);
            mBtnCommit.setText("提交信息");
        } else {
            mBtnCommit.setText("立即修改");
            if ("1".equals(is_effect)) {
                mllHint.setVisibility(View.GONE);
            } else if ("2".equals(is_effect)) {
                mllHint.setVisibility(View.VISIBLE);
                mTvHint.setText("您修改的信息已提交,未通过审核期间维持原信息展示!");
            } else if ("5".equals(is_effect)) {
                mllHint.setVisibility(View.GONE);
            } else if ("10".equals(is_effect)) {
                mllHint.setVisibility(View.GONE);
            } else if("3".equals(is_effect)){
                mllHint.setVisibility(View.VISIBLE);
                mTvHint.setText("您修改的资料未通过人工审核。");
            }
        }

        // An `is_shi` of "1" makes the name and ID-number fields non-focusable so they keep the
        // server values. Any other value makes both focusable again.
        if (userEntity.is_shi.equals("1")) {
            mEtname.setFocusable(false);
            mEtidno.setFocusable(false);
        } else {
            mEtname.setFocusable(true);
            mEtidno.setFocusable(true);
        }

    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
        // Results are matched in `onActivityResult` by result code, not by request code. That is
        // why several upload screens can share `REQUEST_TO_IDCARD`.
        switch (v.getId()) {
            case R.id.relativeLayout134:
                Intent intent = new Intent(this, CityListActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.relativeLayout15:
                // The category list comes from the loaded account, so the sheet opens only after
                // the account has arrived.
                if (userEntity != null) {
                    initCategoryDialog(userEntity.category);
                }
                break;
            case R.id.rr_jigoujianjie:
                Intent intent1 = new Intent(this, CompanyJianJieActivity.class);
                // Passes the current stored introduction so the editor starts from it; the edited
                // text returns through `RESULT_TO_JIANJIE`.
                intent1.putExtra("com.zennotro.introduction", userEntity.introduction);
                startActivityForResult(intent1, PersonalPerfectInfoActivity.REQUEST_TO_JIANJIE);
                break;
            case R.id.rl_perfect_info_farenshenfenzheng:
                // Each upload screen receives the stored image value or values for its row, under
                // its own extra keys.
                Intent intent2 = new Intent(this, IdCardUploadActivity.class);
                intent2.putExtra("zhengmian", userEntity.certificate_idno_c);
                intent2.putExtra("fanmian", userEntity.certificate_idno_o);
                intent2.putExtra("shouchi", userEntity.head_shi);
                startActivityForResult(intent2, PersonalPerfectInfoActivity.REQUEST_TO_IDCARD);
                break;
            case R.id.rl_perfect_info_zhizhao:
                Intent intent3 = new Intent(this, BusineseLicenseUploadActivity.class);
                intent3.putExtra("yingyezhizhao", userEntity.certificate_img);
                startActivityForResult(intent3, PersonalPerfectInfoActivity.REQUEST_TO_IDCARD);
                break;
            case R.id.rl_perfect_info_company_logo:
                Intent intent5 = new Intent(this, CompanyLogoActivity.class);
                intent5.putExtra("logoqiang", userEntity.logo);
                startActivityForResult(intent5, PersonalPerfectInfoActivity.REQUEST_TO_IDCARD);
                break;
            case R.id.rl_perfect_info_logo:
                Intent intent4 = new Intent(this, LogoUploadActivity.class);
                intent4.putExtra("logoqiang", userEntity.certificate_logo);
                startActivityForResult(intent4, PersonalPerfectInfoActivity.REQUEST_TO_IDCARD);
                break;
            case R.id.rl_perfect_info_daimazheng:
                Intent intent6 = new Intent(this, ZuzhidaimaUploadActivity.class);
                intent6.putExtra("xinyongjigou", userEntity.certificate_pro);
                startActivityForResult(intent6, PersonalPerfectInfoActivity.REQUEST_TO_IDCARD);
                break;
            case R.id.btn_tijiao:
                commitInfo();
                break;
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. Type and
     * introduction are checked against their placeholder texts rather than emptiness. The image
     * checks read `userEntity`, so a fresh upload counts only after the account is refetched, as
     * happens on result code 1025.
     */
    private void commitInfo() {
        if (TextUtils.isEmpty(mEtname.getText().toString().trim())) {
            Toast.makeText(this, "请输入代办人姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtidno.getText().toString().trim())) {
            Toast.makeText(this, "请输入代办人身份证号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtjigoumingcheng.getText().toString().trim())) {
            Toast.makeText(this, "请输入机构名称", Toast.LENGTH_SHORT).show();
        } else if (mEtjigouleixing.getText().toString().trim().equals("请选择")) {
            Toast.makeText(this, "请选择机构类型", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtdizhi.getText().toString().trim())) {
            Toast.makeText(this, "请输入机构地址", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtjigoudianhua.getText().toString().trim())) {
            Toast.makeText(this, "请输入机构电话", Toast.LENGTH_SHORT).show();
        } else if (mTvjigoujianjie.getText().toString().trim().equals("请填写")) {
            Toast.makeText(this, "请填写机构简介", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(userEntity.certificate_idno_c) ||
                TextUtils.isEmpty(userEntity.certificate_idno_o) ||
                TextUtils.isEmpty(userEntity.head_shi)) {
            Toast.makeText(this, "请上传身份证", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(userEntity.certificate_img)) {
            Toast.makeText(this, "请上传营业执照证", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(userEntity.logo)) {
            Toast.makeText(this, "请上传公司logo", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(userEntity.certificate_logo)) {
            Toast.makeText(this, "请上传与公司logo墙合影", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(userEntity.certificate_pro)) {
            Toast.makeText(this, "请上传信贷机构代码证", Toast.LENGTH_SHORT).show();
        } else {
            // Both branches show the same confirmation and call `commitInfoIntoServer` only on the
            // positive button. The only difference is the message: "修改" for an existing record and
            // "提交" when `is_effect` is "0".
            if (!"0".equals(is_effect)) {
                new MyAlertDialog(this).builder().setTitle("温馨提示")
                        .setMsg("您修改的资料需要人工审核\n通过后才会生效!")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commitInfoIntoServer();
                            }
                        }).show();
            } else {

                new MyAlertDialog(this).builder().setTitle("温馨提示")
                        .setMsg("您提交的资料需要人工审核\n通过后才会生效!")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commitInfoIntoServer();
                            }
                        }).show();

            }

        }


    }

    /**
     * Posts only the text fields, plus the user id and type from preferences; no image data is
     * included. `is_shi` is sent back unchanged from the loaded account.
     */
    private void commitInfoIntoServer() {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "uc_account_save");
            map.put("uid", PreferenceUtils.getString("uid", null));
            map.put("utype", PreferenceUtils.getString("utype", null));
            map.put("district_cn", mTvcity.getText().toString().trim());
            map.put("companyname", mEtjigoumingcheng.getText().toString().trim());
            map.put("name_shi", mEtname.getText().toString().trim());
            map.put("sfz", mEtidno.getText().toString().trim());
            // May be null if no category was ever loaded or picked; `JSONObject.put` with a null
            // value removes the key, so "nature" is then omitted.
            map.put("nature", leiXingId);
            map.put("nature_cn", mEtjigouleixing.getText().toString().trim());
            map.put("address", mEtdizhi.getText().toString().trim());
            map.put("telephone", mEtjigoudianhua.getText().toString().trim());
            map.put("introduction", mTvjigoujianjie.getText().toString().trim());
            map.put("is_shi", userEntity.is_shi);
            new HttpPost<GsonObjModel>(map, this, true) {
                @Override
                public void onParseSuccess(GsonObjModel mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    // Caches the submitted values under the preference keys other screens read.
                    // The values are taken from the views when the reply arrives, not when the
                    // request was built.
                    PreferenceUtils.putString("companyname", mEtjigoumingcheng.getText().toString().trim());
                    PreferenceUtils.putString("district_cn", mTvcity.getText().toString().trim());
                    PreferenceUtils.putString("acct_name", mEtname.getText().toString().trim());
                    PreferenceUtils.putString("id_no", mEtidno.getText().toString().trim());
                    PreferenceUtils.putString("nature_cn", mEtjigouleixing.getText().toString().trim());
                    PreferenceUtils.putString("address", mEtdizhi.getText().toString().trim());
                    PreferenceUtils.putString("lianxi_phone", mEtjigoudianhua.getText().toString().trim());
                    // `subsite_id` comes from the save reply, not from the form.
                    PreferenceUtils.putString("subsite_id", mResponse.subsite_id);

                    // Shows the server's `show_err` text as the result message and closes the
                    // form.
                    Toast.makeText(PerfectInfoActivity.this, mResponse.show_err, Toast.LENGTH_SHORT).show();
                    finish();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one blue sheet item per category in list order. Each item writes both the visible name
     * and `leiXingId`, so the two stay paired.
     */
    private void initCategoryDialog(final List<CategoryEntity> categoryEntityList) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder();
        for (int i = 0; i < categoryEntityList.size(); i++) {
            actionSheetDialog.addSheetItem(categoryEntityList.get(i).c_name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The click index is treated as 1-based: `which` 1 reads entry 0 and `which` 3
                    // reads entry 2.
                    mEtjigouleixing.setText(categoryEntityList.get(which - 1).c_name);
                    leiXingId = categoryEntityList.get(which - 1).c_id;
                }
            });
        }
        actionSheetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on `resultCode` only, so any screen returning the same code is handled the same
        // way regardless of which request started it.
        switch (resultCode) {
            // Result code 2 carries the chosen city in the "city" extra; a null intent leaves the
            // current city.
            case 2:
                if (data != null) {
                    mTvcity.setText(data.getStringExtra("city"));
                }
                break;
            case PersonalPerfectInfoActivity.RESULT_TO_JIANJIE:
                if (data != null) {
                    mTvjigoujianjie.setText(data.getStringExtra("content"));
                }
                break;
            // Refetches the account so `fitData` refreshes the "uploaded" labels and `commitInfo`
            // sees the new image values.
            case 1025:
                getServerData();
                break;
        }
    }
}
