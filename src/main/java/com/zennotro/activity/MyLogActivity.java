/*
 * Shows three tabs over a ViewPager of FragmentRecharge pages with a sliding underline, and fills
 * three header labels from the launching Intent's "jifen", "gain" and "use" extras. setupView
 * finds the views and calls initViewPager, which sizes the underline and attaches the adapter.
 * addListener uses those views, so setupView must run first. Tab clicks and swipes both set
 * currentPageIndex, move the underline through setmTabline and recolor labels through setTextView,
 * keeping tab, underline and page in step.
 */
package com.zennotro.activity;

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
import com.zennotro.fragment.FragmentRecharge;

public class MyLogActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
	public static final String TAG = "MyLogActivity";
	
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	private TextView mTabline;
	/**
	 * Width of one tab in pixels, a third of the screen width; setmTabline multiplies it by the
	 * tab index to place the underline.
	 */
	private int mScreen1_3;
	private ViewPager mViewPager;
	private TextView tv_jifen;
	private TextView tv_huode;
	private TextView tv_yishiyong;
	private RelativeLayout fanhui;
	/**
	 * Selected page index (0 to 2), written by both the click and page-change paths and read by
	 * setTextView to pick the highlighted label.
	 */
	int currentPageIndex = 0;
	/**
	 * Tab labels in page order; the array length is also the adapter's page count, so a new tab
	 * needs a label here and a case in onClick.
	 */
	TextView[] mTextViews = new TextView[3];
	
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_log);
	}

	@Override
	public void setupView() {
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager_my_log);
		fanhui = (RelativeLayout)findViewById(R.id.rr_fanhui);
		tv_jifen = (TextView)findViewById(R.id.tv_jifen);
		tv_huode = (TextView)findViewById(R.id.tv_leijihuode);
		tv_yishiyong = (TextView)findViewById(R.id.tv_yishiyong);
		// getStringExtra returns null when the extra is absent.
		tv_jifen.setText(getIntent().getStringExtra("jifen"));
		tv_huode.setText(getIntent().getStringExtra("gain"));
		tv_yishiyong .setText(getIntent().getStringExtra("use"));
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
		// Integer division: a 1080 px wide screen gives 360, so the underline can sit at 0, 360 or
		// 720; any remainder pixels stay uncovered on the right.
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
	}

	@Override
	public void processLogic() {

	}

	@Override
	public void onClickEvent(View v)
	{
		
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Unlisted ids, including the back button, leave currentPageIndex unchanged, so the pager
		// stays on its current page.
		switch (v.getId()) 
		{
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
		// When the item actually changes, the ViewPager also calls onPageSelected, which repeats
		// the same underline and color update.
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
		// With mScreen1_3 = 360, i = 2 puts the underline 720 px from the left.
		lp.leftMargin = mScreen1_3 * i;// 设置mTabline距离左边的位置
		mTabline.setLayoutParams(lp);
	}
	 
	public  static final String LOG_title = "com.zennotro.LOG_title";
	
	private void setTextView() {
		for (int i = 0; i < mTextViews.length; i++) {
			if (currentPageIndex == i) {
				mTextViews[i].setTextColor(getResources().getColor(
						R.color.hometab_tv_blue));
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
		 * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
		 * position yet; the position goes into the arguments under LOG_title so the page knows
		 * which tab it serves.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new FragmentRecharge();
			Bundle bundle = new Bundle();
			bundle.putInt(	MyLogActivity.LOG_title, position);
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
