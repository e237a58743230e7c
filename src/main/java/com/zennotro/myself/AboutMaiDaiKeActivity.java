/*
 * Shows a static about screen: onCreate requests the window style through requestNoTilteBar and
 * sets the layout, setupView sets the title text, and the remaining BaseActivity hooks do nothing.
 */
package com.zennotro.myself;

import android.os.Bundle;
import android.view.View;

import com.zennotro.activity.BaseActivity;
import com.zennotro.R;

public class AboutMaiDaiKeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestNoTilteBar(false, true, false);
		setContentView(R.layout.activity_about_ma_tuan);
	}

	@Override
	public void setupView() {
		setTitle("关于麦贷客");
	}

	@Override
	public void addListener() {
		
	}

	@Override
	public void processLogic() {
		
	}

	@Override
	public void onClickEvent(View v) {
		
	}


}
