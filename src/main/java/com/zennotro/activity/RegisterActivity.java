/*
 * Registers a new account and then signs the user in. The user picks a city from a
 * result-returning city list, requests an SMS code, and fills in the passwords, identity and
 * agreement fields before submitting. formValidation gates submission and compares the typed code
 * with the one getPhoneCode received from the server. After a successful register post,
 * requestInterface logs in with the same phone and password, saveUserInfoToShared writes the
 * returned profile into preferences, and startMainActivity opens the main screen. State shared
 * across these steps lives in the fields type, serverphoneCode, password and time.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.MD5;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.activity.CityListActivity;
import com.zennotro.R;
import com.zennotro.entity.UserEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面，注册成功后自动登录
 */
public class RegisterActivity extends BaseActivity {
    public static final String TAG = "RegisterActivity";

    private TextView city;
    private EditText etPhone;
    private EditText etVersionCode;
    private TextView tvGetCode;
    private EditText etRegistPwd;
    private EditText etQueRenPwd;
    private RadioGroup rgIdentity;
    private RadioButton rbPersonal;
    private RadioButton rbMechanism;
    private CheckBox cbAgree;
    private TextView tvAgreement;
    private Button btSubmit;
    private TextView betLogin;

    /**
     * Countdown that keeps the get-code label disabled after a code is sent; a new instance is
     * created on each successful code request.
     */
    private TimeCount time;
    /**
     * Zero means no identity chosen yet, and formValidation rejects it; the radio listener sets 3
     * or 1, and that value is posted as utype.
     */
    private int type = 0;
    private EditText et_key;
    /**
     * Set by requestInterface just before the login post and read later by saveUserInfoToShared to
     * store its MD5, so it is only meaningful after requestInterface has run.
     */
    private String password;
    private RelativeLayout mRlCity;
    /**
     * Stays null until getPhoneCode succeeds; versionCode.equals(null) is false, so validation
     * cannot pass before a code has arrived.
     */
    private String serverphoneCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, false);
        setContentView(R.layout.activity_register);
    }

    @Override
    public void setupView() {
        setTitle("快速注册");
        mRlCity = (RelativeLayout) findViewById(R.id.relativeLayout3);
        city = (TextView) findViewById(R.id.tv_city);
        etPhone = (EditText) findViewById(R.id.et_regist_phone);
        etVersionCode = (EditText) findViewById(R.id.et_regist_yanzhengma);
        tvGetCode = (TextView) findViewById(R.id.tv_regist_huoquyanzhengma);
        etRegistPwd = (EditText) findViewById(R.id.et_regist_pwd);
        etQueRenPwd = (EditText) findViewById(R.id.et_regist_querenmima);
        et_key = (EditText) findViewById(R.id.et_key);
        rgIdentity = (RadioGroup) findViewById(R.id.rg_regist_identity);
        rbPersonal = (RadioButton) findViewById(R.id.rb_regist_personal);
        rbMechanism = (RadioButton) findViewById(R.id.rb_regist_mechanism);
        btSubmit = (Button) findViewById(R.id.bt_regist_submit);
        cbAgree = (CheckBox) findViewById(R.id.cb_regist_agree);
        tvAgreement = (TextView) findViewById(R.id.tv_regist_agreement);
        betLogin = (TextView) findViewById(R.id.bt_regist_Login);
    }

    @Override
    public void addListener() {
        tvAgreement.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        betLogin.setOnClickListener(this);
        mRlCity.setOnClickListener(this);
        // Keeps type in sync with the selected radio button and recolours the pair, turning the
        // checked one white and the other gray.
        rgIdentity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_regist_personal:
                        type = 3;
                        if (rbPersonal.isChecked()) {
                            rbPersonal.setTextColor(getResources().getColor(R.color.white));
                            rbMechanism.setTextColor(getResources().getColor(R.color.home_tv_gray));
                        }
                        break;
                    case R.id.rb_regist_mechanism:
                        type = 1;
                        if (rbMechanism.isChecked()) {
                            rbMechanism.setTextColor(getResources().getColor(R.color.white));
                            rbPersonal.setTextColor(getResources().getColor(R.color.home_tv_gray));
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout3:
                Intent intent = new Intent(this, CityListActivity.class);
                // Request code 1 is not checked on return; onActivityResult filters only on
                // resultCode.
                startActivityForResult(intent, 1);

                break;

            case R.id.tv_regist_huoquyanzhengma:  // 获取验证码
                String phoneCode = etPhone.getText().toString();
                // A true result from isNulls is treated here as the field having content, since
                // the else branch asks for a phone number; the same reading applies throughout
                // formValidation.
                if (StringUtil.isNulls(phoneCode)) {
                    getPhoneCode(phoneCode, "1");
                } else {
                    SystemUtil.showToast(this, "请输入手机号");
                }
                break;

            case R.id.bt_regist_submit:  //提交
                // Returns instead of breaking so that no request is built when any check fails;
                // formValidation has already shown the reason.
                if (!formValidation()) {
                    return;
                }
                try {
                    JSONObject map = new JSONObject();
                    map.put("act", "yhzhuce");
                    map.put("mobile", etPhone.getText().toString().trim());
                    map.put("password", etRegistPwd.getText().toString().trim());
                    map.put("utype", String.valueOf(type));
                    map.put("district_cn", city.getText().toString().trim());
                    map.put("referer", et_key.getText().toString().trim());
                    map.put("source_from", "2");
                    // Nothing else is called on this object, so constructing the anonymous
                    // HttpPost is what issues the register post.
                    new HttpPost<GsonObjModel<String>>(map, this, true) {
                        @Override
                        public void onParseSuccess(GsonObjModel<String> mResponse, String results) {
                            super.onParseSuccess(mResponse, results);
                            Toast.makeText(RegisterActivity.this, "注册成功，正在登录", Toast.LENGTH_LONG).show();
                            // Auto-login runs only from the success callback, so a failed
                            // registration never attempts a login.
                            requestInterface();
                        }
                    };
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.tv_regist_agreement: //点击协议
                Intent intent2 = new Intent(this, WebviewActivity.class);
                intent2.putExtra("extra_url", "http://wap.example/index.php?module=member&controller=page&action=mdk");
                intent2.putExtra("extra_title", "协议");
                startActivity(intent2);
                break;
            case R.id.bt_regist_Login://登录
                // Closes registration, returning to whichever screen started it.
                finish();
                break;
        }
    }

    /**
     * Logs in with the phone number sent under the email key and the trimmed password, caching
     * that password in the field first so saveUserInfoToShared can hash it.
     */
    private void requestInterface() {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "login");
            map.put("email", etPhone.getText().toString().trim());
            password = etRegistPwd.getText().toString().trim();
            map.put("pwd", password);
            new HttpPost<GsonObjModel<UserEntity>>(map, this, false) {
                @Override
                public void onParseSuccess(GsonObjModel<UserEntity> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    // info carries the logged-in profile; it is persisted before navigating, so
                    // the main screen can read it from preferences.
                    UserEntity userEntity = mResponse.info;
                    saveUserInfoToShared(userEntity);
                    startMainActivity();
                }

                @Override
                public void onErrorWIFI() {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.wifi_fail), Toast.LENGTH_SHORT).show();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each profile field into preferences under a key of the same name; the password is not
     * taken from the entity but is the MD5 of the locally typed value.
     */
    private void saveUserInfoToShared(UserEntity userEntity) {
        PreferenceUtils.putString("uid", userEntity.uid);
        PreferenceUtils.putString("avatars", userEntity.avatars);
        PreferenceUtils.putString("utype", userEntity.utype);
        PreferenceUtils.putString("address", userEntity.address);
        PreferenceUtils.putString("logo", userEntity.logo);
        PreferenceUtils.putString("nature", userEntity.nature);
        PreferenceUtils.putString("nature_cn", userEntity.nature_cn);
        PreferenceUtils.putString("telephone", userEntity.telephone);
        PreferenceUtils.putString("password", MD5.getMD5(password));
        PreferenceUtils.putString("subsite_id", userEntity.subsite_id);
        PreferenceUtils.putString("district_cn", userEntity.district_cn);
        PreferenceUtils.putString("landline_tel", userEntity.landline_tel);
        PreferenceUtils.putString("introduction", userEntity.introduction);
        PreferenceUtils.putString("companyname", userEntity.companyname);
        PreferenceUtils.putString("certificate_img", userEntity.certificate_img);
        PreferenceUtils.putString("points", userEntity.points);
        PreferenceUtils.putString("jcard", userEntity.jcard);
        PreferenceUtils.putString("vip", userEntity.vip);
        PreferenceUtils.putString("tel_mobile", userEntity.tel_mobile);
        PreferenceUtils.putString("acct_name", userEntity.acct_name);
        PreferenceUtils.putString("id_no", userEntity.id_no);
        //首次保存时写入贷款类型的默认编号
        if (PreferenceUtils.getString("筛消费贷款", null) == null) {
            PreferenceUtils.putString("消费贷款", "294");
            PreferenceUtils.putString("购车贷款", "295");
            PreferenceUtils.putString("购房贷款", "296");
            PreferenceUtils.putString("企业贷款", "297");
            // This key is both the guard tested above and one of the defaults written, so the
            // block runs on the first save and is skipped while that key remains stored.
            PreferenceUtils.putString("筛消费贷款", "1");
            PreferenceUtils.putString("企业经营贷", "2");
            PreferenceUtils.putString("企业信用贷", "3");
            PreferenceUtils.putString("车辆抵押贷", "4");
            PreferenceUtils.putString("房产抵押贷", "5");
        }
    }

    /**
     * Finishing after the launch removes registration from the back stack, so Back from the main
     * screen does not return here.
     */
    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Posts a sedmsg request for the given mobile; on success it stores the returned code and
     * starts the 60-second resend lockout.
     */
    private void getPhoneCode(String phoneCode, String type) {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "sedmsg");
            map.put("mobile", phoneCode);
            map.put("type", type);
            new HttpPost<GsonObjModel<String>>(map, this, false) {
                @Override
                public void onParseSuccess(GsonObjModel<String> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    // The code the server sent is kept locally so formValidation can compare the
                    // typed code against it.
                    serverphoneCode = mResponse.info;
                    // 60000 ms in total with 1000 ms ticks gives about sixty one-second label
                    // updates before the label becomes clickable again.
                    time = new TimeCount(60000, 1000);
                    time.start();
                }

                @Override
                public void onParseError(String results) {
                    try {
                        String status = new JSONObject(results).getString("status");
                        if ("2".equals(status)) {
                            Toast.makeText(RegisterActivity.this, "手机号格式有误,请重新输入", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(status)) {
                            Toast.makeText(RegisterActivity.this, "该手机号已注册,请重新输入或登录", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 表单验证
     */
    private boolean formValidation() {
        // Checks run in a fixed order: city, phone, code presence, code match, password,
        // confirmation, password equality, identity and agreement. The first failure shows its
        // toast and returns false, so only one message appears per attempt.
        String citys = city.getText().toString();
        String phone = etPhone.getText().toString();
        String versionCode = etVersionCode.getText().toString();
        // The city passes only if it has content and is not the placeholder text shown before a
        // choice is made.
        if (StringUtil.isNulls(citys) && !citys.equals("选择城市")) {
            if (!StringUtil.isNulls(phone)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (!StringUtil.isNulls(versionCode)) {//非空验证
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // Exact, case-sensitive comparison with the stored server code. For example,
                    // typing 1234 when the server returned 1234 passes, while any input fails if
                    // no code was ever received.
                    if (!versionCode.equals(serverphoneCode)) {
                        Toast.makeText(this, "验证码输入错误,请确认", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        // The value is trimmed, so a password of only spaces counts as empty,
                        // matching the trimmed value sent in the register request.
                        if (TextUtils.isEmpty(etRegistPwd.getText().toString().trim())) {
                            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            if (TextUtils.isEmpty(etQueRenPwd.getText().toString().trim())) {
                                Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT).show();
                                return false;
                            } else {
                                // Both values are trimmed before comparing, so trailing spaces in
                                // one field do not cause a mismatch.
                                if (!etRegistPwd.getText().toString().trim().equals(etQueRenPwd.getText().toString().trim())) {
                                    Toast.makeText(this, "两次密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
                                    return false;
                                } else {
                                    if (type == 0) {
                                        Toast.makeText(this, "请选择注册身份", Toast.LENGTH_SHORT).show();
                                        return false;
                                    } else {
                                        if (!cbAgree.isChecked()) {
                                            Toast.makeText(this, "请同意《示例平台服务协议》", Toast.LENGTH_SHORT).show();
                                            return false;
                                        } else {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } else {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent is ignored, for example when the city list closes without setting a
        // result.
        if (null != data) {
            switch (resultCode) {
                // Only resultCode 2 is handled; it carries the chosen name in the city extra,
                // which then replaces the placeholder text checked in formValidation.
                case 2: {
                    city.setText(data.getStringExtra("city"));
                    break;
                }
            }
        }
    }


    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * millisInFuture is the total duration and countDownInterval is the gap between onTick
         * calls, both in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Runs once the full duration has elapsed and re-enables the label so another code can
            // be requested.
            tvGetCode.setText(" 重新验证 ");
            tvGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The label stays unclickable on every tick, which blocks repeat requests while the
            // countdown runs.
            tvGetCode.setClickable(false);
            // Integer division truncates the remaining time, so 59400 ms left shows as 已发送 (59).
            tvGetCode.setText("已发送" + " (" + millisUntilFinished / 1000 + ")");

        }
    }

}
