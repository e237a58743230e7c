/*
 * Shows two MyMessageFragment pages in a MainViewPager under a pair of tab labels, with a back
 * icon that closes the screen. setupView builds the page list and adapter, and addListener then
 * registers click handlers and a page listener on the views setupView found, so that order is
 * required. Tab clicks and swipes apply the same pair of styles, swapping the two labels'
 * background drawables and their white and dark grey text colors so the current page's label
 * stands out.
 */
package com.zennotro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.adapter.MyMessageAdapter;
import com.zennotro.fragment.MyMessageFragment;
import com.zennotro.view.MainViewPager;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MyMessageActivity extends BaseActivity {
	
	private ImageView ivMyMessageLeft;
	private TextView tvMyMessageSystem;
	private TextView tvMyMessageMessage;
	private MainViewPager vpMyMessage;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		
	}

	@Override
	public void setupView() {
		ivMyMessageLeft = (ImageView) findViewById(R.id.iv_my_message_left);
		tvMyMessageSystem = (TextView) findViewById(R.id.tv_my_message_system);
		tvMyMessageMessage = (TextView) findViewById(R.id.tv_my_message_message);
		vpMyMessage = (MainViewPager) findViewById(R.id.vp_my_message);
		// List order fixes the mapping: position 0 is the fragment made with "1" and matches the
		// system label, position 1 the one made with "2" and the message label.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(MyMessageFragment.newInstance("1"));
		list.add(MyMessageFragment.newInstance("2"));
		MyMessageAdapter myMessageAdapter = new MyMessageAdapter(getSupportFragmentManager(), list);
		vpMyMessage.setAdapter(myMessageAdapter);
		vpMyMessage.setCurrentItem(0);
		
	}

	@Override
	public void addListener() {
		
		ivMyMessageLeft.setOnClickListener(this);
		tvMyMessageSystem.setOnClickListener(this);
		tvMyMessageMessage.setOnClickListener(this);
		// addOnPageChangeListener adds to any listeners already registered instead of replacing
		// them.
		vpMyMessage.addOnPageChangeListener(new MyOnPageChangeListener());
		
		
	}

	@Override
	public void processLogic() {
		
		
	}

	@Override
	public void onClickEvent(View v)
	{
		// Clicks on any other view reach the default case and change nothing.
		switch (v.getId()) {
		case R.id.iv_my_message_left:
			finish();
			break;
		case R.id.tv_my_message_system:
			tvMyMessageSystem.setBackgroundResource(R.drawable.my_message_select_left);
			tvMyMessageMessage.setBackgroundResource(R.drawable.my_message_select_right);
			tvMyMessageSystem.setTextColor(Color.parseColor("#ffffff"));
			tvMyMessageMessage.setTextColor(Color.parseColor("#333333"));
			// setCurrentItem also triggers onPageSelected when the page changes, which reapplies
			// this styling, so these blocks and those in onPageSelected must stay identical.
			vpMyMessage.setCurrentItem(0);
			break;
		case R.id.tv_my_message_message:
			tvMyMessageSystem.setBackgroundResource(R.drawable.my_message_select_left_false);
			tvMyMessageMessage.setBackgroundResource(R.drawable.my_message_select_right_flase);
			tvMyMessageSystem.setTextColor(Color.parseColor("#333333"));
			tvMyMessageMessage.setTextColor(Color.parseColor("#ffffff"));
			vpMyMessage.setCurrentItem(1);
			break;

		default:
			break;
		}
		
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Only positions 0 and 1 restyle the labels; any other position leaves them as they
			// were.
			if(arg0 == 0){
				tvMyMessageSystem.setBackgroundResource(R.drawable.my_message_select_left);
				tvMyMessageMessage.setBackgroundResource(R.drawable.my_message_select_right);
				tvMyMessageSystem.setTextColor(Color.parseColor("#ffffff"));
				tvMyMessageMessage.setTextColor(Color.parseColor("#333333"));
			}else if(arg0 == 1){
				tvMyMessageSystem.setBackgroundResource(R.drawable.my_message_select_left_false);
				tvMyMessageMessage.setBackgroundResource(R.drawable.my_message_select_right_flase);
				tvMyMessageSystem.setTextColor(Color.parseColor("#333333"));
				tvMyMessageMessage.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	
	}

	
}
