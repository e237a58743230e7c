/*
 * Lets the user tick any of four loan-type check boxes and returns the chosen labels to the
 * caller. setupView fills the Finish, Cancel and check box fields that addListener then wires, so
 * setupView has to run first. Each check change enables Finish while at least one box is ticked
 * and disables it otherwise. Finish puts the trimmed labels under "lists" with result code 6521,
 * while Cancel closes without setting a result.
 */
package com.zennotro.myclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zennotro.activity.BaseActivity;
import com.zennotro.R;

import java.util.ArrayList;

public class LoanStyleActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	public static final String TAG="LoanStyleActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_style);
	}

	@Override
	public void processLogic() {

	}

	@Override
	public void setupView() {
		mTvFinish= (TextView) findViewById(R.id.tv_loan_style_finish);
		mTvCancel= (TextView) findViewById(R.id.tv_loan_style_cancel);
		mCheckBoxs[0]= (CheckBox) findViewById(R.id.cb_loan_style_xiaofei);
		mCheckBoxs[1]= (CheckBox) findViewById(R.id.cb_loan_style_goufang);
		mCheckBoxs[2]= (CheckBox) findViewById(R.id.cb_loan_style_gouche);
		mCheckBoxs[3]= (CheckBox) findViewById(R.id.cb_loan_style_qiye);

	}

	@Override
	public void addListener() {
		mCheckBoxs[0].setOnCheckedChangeListener(this);
		mCheckBoxs[1].setOnCheckedChangeListener(this);
		mCheckBoxs[2].setOnCheckedChangeListener(this);
		mCheckBoxs[3].setOnCheckedChangeListener(this);

		mTvFinish.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()){
			case R.id.tv_loan_style_finish:
				Intent intent=new Intent();
				ArrayList<String> lists=new ArrayList<>();
				// Labels are collected in box order, not in the order they were ticked; if none is
				// ticked, an empty list is returned.
				for (int i=0;i<mCheckBoxs.length;i++){
					if (mCheckBoxs[i].isChecked()){
						lists.add(mCheckBoxs[i].getText().toString().trim());
					}
				}
				intent.putStringArrayListExtra("lists", lists);
				setResult(6521, intent);
				finish();
				break;
			case R.id.tv_loan_style_cancel:
				finish();
				break;
		}
	}

	private TextView mTvFinish,mTvCancel;
	private CheckBox[] mCheckBoxs=new CheckBox[4];

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The box that fired gives its new state through isChecked, and the other three are read
		// directly. Example: if only the first box is ticked and then gets unticked, every term is
		// false, so Finish is greyed out and disabled.
		switch (buttonView.getId()){
			case R.id.cb_loan_style_xiaofei:
				if (isChecked || mCheckBoxs[1].isChecked() || mCheckBoxs[2].isChecked() || mCheckBoxs[3].isChecked()){
					setDarkColor();
				}else {
					setTintColor();
				}
				break;
			case R.id.cb_loan_style_goufang:
				if (isChecked || mCheckBoxs[0].isChecked() || mCheckBoxs[2].isChecked() || mCheckBoxs[3].isChecked()){
					setDarkColor();
				}else {
					setTintColor();
				}
				break;
			case R.id.cb_loan_style_gouche:
				if (isChecked || mCheckBoxs[1].isChecked() || mCheckBoxs[0].isChecked() || mCheckBoxs[3].isChecked()){
					setDarkColor();
				}else {
					setTintColor();
				}
				break;
			case R.id.cb_loan_style_qiye:
				if (isChecked || mCheckBoxs[1].isChecked() || mCheckBoxs[2].isChecked() || mCheckBoxs[0].isChecked()){
					setDarkColor();
				}else {
					setTintColor();
				}
				break;
		}
	}

	private void setDarkColor(){
		mTvFinish.setClickable(true);
		mTvFinish.setEnabled(true);
		mTvFinish.setTextColor(getResources().getColor(R.color.hometab_tv_blue));
	}
	/**
	 * Turning off clickable as well as enabled keeps Finish from firing while nothing is chosen.
	 */
	private void setTintColor(){
		mTvFinish.setClickable(false);
		mTvFinish.setEnabled(false);
		mTvFinish.setTextColor(getResources().getColor(R.color.hometab_tv_tint_blue));
	}
}
