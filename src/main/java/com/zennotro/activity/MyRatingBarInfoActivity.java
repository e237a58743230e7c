/*
 * Shows three tabs over a ViewPager of FragmentXinYong pages with a sliding underline, fills three
 * header labels from the launching Intent's "xx_name", "card_gain" and "card" extras, and opens a
 * help page in WebviewActivity. setupView finds the views and calls initViewPager to size the
 * underline and attach the adapter. addListener uses those views, so it must run after setupView.
 * Tab clicks and swipes both set currentPageIndex, then move the underline with setmTabline and
 * recolor the labels with setTextView.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.fragment.FragmentXinYong;

public class MyRatingBarInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
public static final String TAG = "MyRatingBarInfoActivity";
	
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	private TextView mTabline;
	/**
	 * Width of one tab in pixels, a third of the screen width; multiplied by the tab index in
	 * setmTabline to position the underline.
	 */
	private int mScreen1_3;
	private ViewPager mViewPager;
	private TextView tv_jifen;
	private TextView tv_huode;
	private TextView tv_yishiyong;
	private RelativeLayout fanhui;
	private TextView shuoming;
	/**
	 * Selected page index (0 to 2), shared by onClick and onPageSelected and read by setTextView.
	 */
	int currentPageIndex = 0;
	
	/**
	 * Tab labels in page order; getCount returns this length, so pages and labels always number
	 * the same.
	 */
	TextView[] mTextViews = new TextView[3];
	
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_rating_bar_info);
	}

	@Override
	public void setupView() {
		
		shuoming = (TextView)findViewById(R.id.tv_shuoming);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_my_log);
		fanhui = (RelativeLayout)findViewById(R.id.rr_fanhui);
		tv_jifen = (TextView)findViewById(R.id.tv_jifen);
		tv_huode = (TextView)findViewById(R.id.tv_leijihuode);
		tv_yishiyong = (TextView)findViewById(R.id.tv_yishiyong);
		// A missing extra makes getStringExtra return null.
		tv_jifen.setText(getIntent().getStringExtra("xx_name"));
		tv_huode.setText(getIntent().getStringExtra("card_gain"));
		tv_yishiyong .setText(getIntent().getStringExtra("card"));
		mTabline = (TextView) findViewById(R.id.tv_fragment_second_tabline);
		mTextViews[0] = (TextView) findViewById(R.id.tv_fragment_second_area);
		mTextViews[1] = (TextView) findViewById(R.id.tv_fragment_second_dingxiang);
		mTextViews[2] = (TextView) findViewById(R.id.tv_fragment_second_chakan);
		initViewPager();
		
	}
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// 获取屏幕的宽度
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Integer division: on a 720 px wide screen this is 240, giving underline positions 0, 240
		// and 480.
		mScreen1_3 = outMetrics.widthPixels / 3;
		// 1、设置mTabline的宽度为屏幕的1/3
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabline
				.getLayoutParams();
		// The cast above requires the underline's parent in the layout to be a FrameLayout,
		// otherwise it throws ClassCastException.
		lp.width = mScreen1_3;
		mTabline.setLayoutParams(lp);

		setmTabline(0);

		mFragmentPagerAdapter = new MyFragmentPagerAdapter(
		getSupportFragmentManager());
		mViewPager.setAdapter(mFragmentPagerAdapter);
	}
	@Override
	public void addListener() {
		mViewPager.setOnPageChangeListener(this);
		for (int i = 0; i < mTextViews.length; i++) {
			mTextViews[i].setOnClickListener(this);
		}
		fanhui.setOnClickListener(this);
		shuoming.setOnClickListener(this);
	
	}

	@Override
	public void processLogic() {
	}

	@Override
	public void onClickEvent(View v) {
		
		
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		// After any case, including the help link and back button, the code below still runs;
		// unlisted ids keep currentPageIndex, so the page does not move.
		switch (v.getId()) 
		{
			case R.id.tv_shuoming:
				Intent it = new Intent(this,WebviewActivity.class) ;
				// The URL is forwarded from the "credit_url" extra of this activity's own Intent;
				// WebviewActivity reads it under "extra_url" and receives a fixed title.
				it.putExtra("extra_url", getIntent().getStringExtra("credit_url"));
				it.putExtra("extra_title", "信用值说明");
				startActivity(it);
				break;
			case R.id.rr_fanhui:
				finish();
				break;
			case R.id.tv_fragment_second_area:
				currentPageIndex = 0;
				setmTabline(0);
				break;
			case R.id.tv_fragment_second_dingxiang:
				currentPageIndex = 1;
				setmTabline(1);
				break;
			case R.id.tv_fragment_second_chakan:
				currentPageIndex = 2;
				setmTabline(2);
				break;
		}
		// If the item changes, the ViewPager also calls onPageSelected, repeating the same
		// underline and color update.
		mViewPager.setCurrentItem(currentPageIndex);
		setTextView();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPageIndex = position;
		setTextView();
		setmTabline(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	public void setmTabline(int i) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabline
				.getLayoutParams();
		// With mScreen1_3 = 240, i = 1 places the underline 240 px from the left.
		lp.leftMargin = mScreen1_3 * i;// 设置mTabline距离左边的位置
		mTabline.setLayoutParams(lp);
	}
	 
	/**
	 * Holds the same string as MyLogActivity.LOG_title; getItem stores the page position under it.
	 */
	public  static final String LOG_title = "com.zennotro.LOG_title";
	
	private void setTextView() {
		
		for (int i = 0; i < mTextViews.length; i++) {
			if (currentPageIndex == i) {
				// The selected label gets the yellow color resource and every other label the
				// black one.
				mTextViews[i].setTextColor(getResources().getColor(
						R.color.hometab_tv_yellow));
			} else {
				mTextViews[i].setTextColor(getResources().getColor(
						R.color.home_tv_black));
			}
		}
	}
	
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Called only when the FragmentManager holds no fragment for this position yet; each page
		 * is a fresh FragmentXinYong told its tab index through the LOG_title argument.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new FragmentXinYong();
			Bundle bundle = new Bundle();
			bundle.putInt(MyRatingBarInfoActivity.LOG_title, position);
			 fragment.setArguments(bundle);
			 return fragment;
		}
		
		@Override
		public int getCount() {
			return mTextViews.length;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}
	

	
	
}
