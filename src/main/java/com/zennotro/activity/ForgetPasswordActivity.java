/*
 * Resets a password by phone. The send-code action asks the server to send an SMS code, and the
 * commit action submits the new password once local checks pass. getPhoneCode stores the code
 * returned in the response in serverphoneCode and starts a 60-second TimeCount that keeps the send
 * button disabled. formValidation later compares the typed code with that stored value. When the
 * user_pwd request succeeds, the activity opens LoginActivity and finishes.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.zennotro.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
	private EditText et_mobile;
	private EditText et_yanzhengma;
	private EditText et_mima;
	private EditText et_chongfumima;
	private TextView tv_sendcode;
	private Button commit;
	/**
	 * Stays null until a send-code request succeeds, so formValidation rejects any code typed
	 * before then.
	 */
	private String serverphoneCode = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestNoTilteBar(false, false, false);
		setContentView(R.layout.activity_forget_password2);
	}
	@Override
	public void setupView() {
		// The title comes from the "title" extra, so callers set the heading.
		setTitle(getIntent().getStringExtra("title"));
		et_mobile = (EditText) findViewById(R.id.et_phonenum);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		et_mima = (EditText) findViewById(R.id.et_mima);
		et_chongfumima = (EditText) findViewById(R.id.et_chongfumima);
		tv_sendcode = (TextView) findViewById(R.id.button4);
		commit = (Button) findViewById(R.id.btn_commit);
	}

	@Override
	public void addListener() {
		tv_sendcode.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void processLogic() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button4:
			String phoneCode = et_mobile.getText().toString();
			// Only the isNulls check guards the number here; a badly formatted number is caught by
			// onParseError after the server replies.
			if (StringUtil.isNulls(phoneCode)) {
				// Type "2" marks a forget-password request, as the doc comment on getPhoneCode
				// states.
				getPhoneCode(phoneCode,"2");
			} else {
				SystemUtil.showToast(ForgetPasswordActivity.this,
						"请输入手机号");
			}
			break;
		case R.id.btn_commit:
			// Nothing is sent unless every check in formValidation passes.
			if (formValidation()) {
				try {
					JSONObject map = new JSONObject();
					map.put("act", "user_pwd");
					// Fields are trimmed before sending, so spaces around the passwords are
					// dropped.
					map.put("mobile", et_mobile.getText().toString().trim());
					map.put("code", et_yanzhengma.getText().toString().trim());
					map.put("pwd", et_mima.getText().toString().trim());
					map.put("pwd_n", et_chongfumima.getText().toString().trim());
					// The stored password and telephone preferences are removed before the request
					// is sent, so they are gone whether or not the reset succeeds.
					PreferenceUtils.remove("password");
					PreferenceUtils.remove("telephone");
					new HttpPost<GsonObjModel<BaseEntity>>(map,this,true) {

						@Override
						public void onParseSuccess(GsonObjModel<BaseEntity> mResponse,
								String results) {
							super.onParseSuccess(mResponse, results);
							// Success is taken from onParseSuccess alone; the response body is not
							// inspected.
							Toast.makeText(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(
									ForgetPasswordActivity.this,
									LoginActivity.class);
							ForgetPasswordActivity.this.startActivity(intent);
							ForgetPasswordActivity.this.finish();
						}
					};
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;

		}
	}
	/**
	 * 发送验证码
	 * @param phoneCode 手机号
	 * @param type 2 忘记密码
	 */
	private void getPhoneCode(String phoneCode,String type) {
		try {
			JSONObject map = new JSONObject();
			map.put("act", "sedmsg");
			map.put("mobile", phoneCode);
			map.put("type", type);
			// Constructing the HttpPost sends the request.
			new HttpPost<GsonObjModel<String>>(map,this,false) {
		
				@Override
				public void onParseSuccess(GsonObjModel<String> mResponse,
						String results) {
					super.onParseSuccess(mResponse, results);
					// The code returned in info becomes the value the user must type to pass
					// formValidation.
					serverphoneCode = mResponse.info;
					// A new timer of 60,000 ms with 1,000 ms ticks is created on each successful
					// request.
					time = new TimeCount(60000, 1000);
					time.start();
				}
				// Only status "2" shows a message; other statuses and unparsable bodies show
				// nothing beyond the printed stack trace.
				@Override
				public void onParseError(String results) {
					try {
						JSONObject jo = new JSONObject(results);
						String status = jo.getString("status");
						if ("2".equals(status)) {
							Toast.makeText(ForgetPasswordActivity.this, "手机号格式有误,请重新输入", Toast.LENGTH_SHORT).show();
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
	 * Runs the checks in order and shows only the first failure as a toast; it returns true only
	 * when all of them pass.
	 */
	private boolean formValidation() {
		boolean result = false;
		String phone = et_mobile.getText().toString();
		String code = et_yanzhengma.getText().toString();
		if (!StringUtil.isNulls(phone)) {
			Toast.makeText(ForgetPasswordActivity.this, "请输入手机号",
					Toast.LENGTH_SHORT).show();
		}else if(!StringUtil.isNulls(code)){
			Toast.makeText(ForgetPasswordActivity.this, "请输入验证码",
					Toast.LENGTH_SHORT).show();
		}else if(!code.equals(serverphoneCode)){
			// The untrimmed typed code must equal serverphoneCode exactly; while serverphoneCode
			// is null this check always fails.
			Toast.makeText(ForgetPasswordActivity.this, "验证码输入错误,请确认",
					Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isEmpty(et_mima.getText().toString().trim())) {
			Toast.makeText(ForgetPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(et_chongfumima.getText().toString().trim())) {
			Toast.makeText(ForgetPasswordActivity.this, "请确认密码",
					Toast.LENGTH_SHORT).show();
		} else if (!et_mima.getText().toString().trim()
				.equals(et_chongfumima.getText().toString().trim())) {
			// Both passwords are compared after trimming, the same form in which they are sent.
			Toast.makeText(ForgetPasswordActivity.this, "两次密码不一致,请重新输入",
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
	private TimeCount time;
	/**
	 * Drives the label of the send button while the code is pending: each tick disables the
	 * button, and when the time runs out it becomes clickable again with a retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			tv_sendcode.setText(" 重新验证 ");
			tv_sendcode.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			tv_sendcode.setClickable(false);
			// Truncates to whole seconds, so 45,300 ms remaining shows 45.
			tv_sendcode.setText("已发送 (" + millisUntilFinished / 1000+ ")");
		}
	}
}
