/*
 * Signs a user in with a phone number and password, saves the returned profile in preferences and
 * moves on to MainActivity. The login button checks both fields before requestInterface posts the
 * request. requestInterface also keeps the trimmed password in a field, which saveUserInfoToShared
 * hashes again for storage, so the two must run in that order. The other two links open the
 * password-recovery and registration screens.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.ActivityStackControlUtils;
import com.zalvidex.commonbase.utils.MD5;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.zennotro.entity.UserEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private EditText mEtPwd;
    private EditText mEtPhone;
    private Button mBtnLogin;
    private TextView mTvRegister;
    private TextView mTvForgetpassword;
    /**
     * Set by requestInterface before the request goes out and read later by saveUserInfoToShared.
     * It holds a value only after a login attempt.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setUIChenJinShi(this);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void setupView() {
        mEtPwd = (EditText) findViewById(R.id.et_log_in_pwd);
        mEtPhone = (EditText) findViewById(R.id.et_log_in_phone);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mTvRegister = (TextView) findViewById(R.id.tv_login_register);
        mTvForgetpassword = (TextView) findViewById(R.id.tv_wangjimima);
    }

    @Override
    public void addListener() {
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvForgetpassword.setOnClickListener(this);
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:

                // The phone is checked before the password, so with both fields empty only the
                // phone toast appears. Whitespace-only input counts as empty.
                if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    requestInterface();
                }
                break;
            case R.id.tv_wangjimima:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("title", "找回密码");
                startActivity(intent);
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    private void requestInterface() {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "login");
            // The phone number is sent under the "email" key.
            map.put("email", mEtPhone.getText().toString().trim());
            password = mEtPwd.getText().toString().trim();
            //对用户输入的密码md5加密才能登录
            map.put("pwd", MD5.getMD5(password));
            // Only the success and network-failure callbacks are overridden here. On success the
            // profile is saved before MainActivity is opened.
            new HttpPost<GsonObjModel<UserEntity>>(map, this, false) {
                @Override
                public void onParseSuccess(GsonObjModel<UserEntity> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    UserEntity userEntity = mResponse.info;
                    LoginActivity.this.saveUserInfoToShared(userEntity);
                    LoginActivity.this.startMainActivity();
                }

                @Override
                public void onErrorWIFI() {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.wifi_fail), Toast.LENGTH_SHORT).show();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveUserInfoToShared(UserEntity userEntity) {
        PreferenceUtils.putString("uid", userEntity.uid);
        PreferenceUtils.putString("avatars", userEntity.avatars);//头像路径
        PreferenceUtils.putString("utype", userEntity.utype);//用户类型
        PreferenceUtils.putString("address", userEntity.address);
        PreferenceUtils.putString("logo", userEntity.logo);//logo
        PreferenceUtils.putString("nature", userEntity.nature);//用户类型int
        PreferenceUtils.putString("nature_cn", userEntity.nature_cn);//用户类型
        PreferenceUtils.putString("telephone", userEntity.telephone);//手机号
        // The stored value is the same MD5 digest that was sent as pwd, not the plain text.
        PreferenceUtils.putString("password", MD5.getMD5(password));//密码
        PreferenceUtils.putString("subsite_id", userEntity.subsite_id);//区划码
        PreferenceUtils.putString("district_cn", userEntity.district_cn);
        PreferenceUtils.putString("landline_tel", userEntity.landline_tel);
        PreferenceUtils.putString("introduction", userEntity.introduction);
        PreferenceUtils.putString("companyname", userEntity.companyname);
        PreferenceUtils.putString("certificate_img", userEntity.certificate_img);//营业证
        PreferenceUtils.putString("points", userEntity.points);//积分
        PreferenceUtils.putString("jcard", userEntity.jcard);
        PreferenceUtils.putString("vip", userEntity.vip);//会员类型状态
        PreferenceUtils.putString("tel_mobile", userEntity.tel_mobile);//手机号
        PreferenceUtils.putString("acct_name", userEntity.acct_name);//真实姓名
        PreferenceUtils.putString("id_no", userEntity.id_no);//身份证号

        // 首次登录时写入贷款类别的默认编号
        if (PreferenceUtils.getString("筛消费贷款", null) == null) {
            PreferenceUtils.putString("购车贷款", "295");
            PreferenceUtils.putString("购房贷款", "296");
            PreferenceUtils.putString("企业贷款", "297");
            PreferenceUtils.putString("消费贷款", "294");
            PreferenceUtils.putString("筛消费贷款", "1");
            PreferenceUtils.putString("企业经营贷", "2");
            PreferenceUtils.putString("企业信用贷", "3");
            PreferenceUtils.putString("车辆抵押贷", "4");
            PreferenceUtils.putString("房产抵押贷", "5");
        }

    }

    /**
     * This screen finishes right after starting MainActivity, so it is removed from the back
     * stack.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the whole program through ActivityStackControlUtils, and the event is still
        // passed on to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStackControlUtils.finishProgram();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickEvent(View v) {

    }

}
