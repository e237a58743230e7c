/*
 * Lets the user edit an organisation introduction and return it to the calling screen. The
 * starting text comes from the com.zennotro.introduction extra; on commit, blank input shows a
 * toast, otherwise the trimmed text goes back under content with result code RESULT_TO_JIANJIE and
 * the activity finishes.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zennotro.R;

/**
 * 机构简介
 * 
 * 
 */
public class CompanyJianJieActivity extends BaseActivity {

	private EditText mEtContent;
	private Button mBtnCommit;
	private String introduction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestNoTilteBar(false, true, false);
		setContentView(R.layout.activity_company_jian_jie);
	}

	@Override
	public void setupView() {
		setTitle("机构简介");
		introduction = getIntent().getStringExtra("com.zennotro.introduction");
		mEtContent = (EditText) findViewById(R.id.et_company_jianjie_content);
		mBtnCommit = (Button) findViewById(R.id.btn_company_jianjie_commit);
		// A missing or empty extra leaves the field empty for fresh input.
		if (introduction != null && introduction.length() != 0)
			mEtContent.setText(introduction);
	}

	@Override
	public void addListener() {
		mBtnCommit.setOnClickListener(this);
	}

	@Override
	public void processLogic() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_company_jianjie_commit:
			// Trimming first means input made only of spaces is rejected like empty input.
			if (TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
				Toast.makeText(this, "请输入机构简介", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("content", mEtContent.getText().toString()
						.trim());
				setResult(PersonalPerfectInfoActivity.RESULT_TO_JIANJIE, intent);
				finish();
			}
			break;
		}
	}
}
