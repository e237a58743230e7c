/*
 * Hosts a four-page ViewPager of FragmentCommonClientLoan pages, each told its index through an
 * argument bundle, with a row of tab labels and a sliding underline. Tab clicks and page swipes
 * both update currentPageIndex, the label styles and the underline offset, so the two stay in
 * step. The underline is a quarter of the screen width and moves by left margin. onStart reads
 * one-shot preference flags, jumps to a given page and clears each flag so the jump happens once.
 */
package com.zennotro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zennotro.R;
import com.zennotro.clientloan.FragmentCommonClientLoan;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_third)
public class ThirdFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	public static final String TAG = "ThirdFragment";

	public static final String CUT_MAIDUAN_UI = "com.zennotro.CUT_MAIDUAN_UI";
	public static final String CUT_CHAKAN_UI = "com.zennotro.CUT_CHAKAN_UI";

	/**
	 * Bundle key under which getItem passes each page its position.
	 */
	public static final String ARGUMENTS_NAME = "com.zennotro.arg";
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	private ViewPager mViewPager;

	private TextView mTabline;

	/**
	 * Width in pixels of one tab slot, a quarter of the screen width; it sizes the underline and
	 * sets its offset step.
	 */
	private int mScreen1_4;

	/**
	 * Index of the selected tab, from 0 to 3, set by clicks and by onPageSelected.
	 */
	int currentPageIndex = 0;
	/**
	 * The array length of 4 sets the page count in getCount and the loop bounds in addListener and
	 * setTextView.
	 */
	TextView[] mTextViews = new TextView[4];

	private View view;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null){
			// The root view comes from the BaseFragment implementation and is cached, so setup
			// runs only once.
			view = super.onCreateView(inflater, container, savedInstanceState);
			setupView();
			addListener();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null){
			parent.removeView(view);
		}

		return view;
	}

	public void setupView(){
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mTabline = (TextView) view.findViewById(R.id.tv_fragment_second_tabline);
		mTextViews[0] = (TextView) view.findViewById(R.id.tv_fragment_second_area);
		mTextViews[1] = (TextView) view.findViewById(R.id.tv_fragment_second_dingxiang);
		mTextViews[2] = (TextView) view.findViewById(R.id.tv_fragment_second_chakan);
		mTextViews[3] = (TextView) view.findViewById(R.id.tv_fragment_second_maiduan);


		initViewPager();
	}

	/**
	 * viewPager初始化
	 */
	private void initViewPager() {
		Display display = getActivity().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// A 1080-pixel-wide screen gives 270, so the underline is 270 pixels wide.
		mScreen1_4 = outMetrics.widthPixels / 4;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabline
				.getLayoutParams();
		lp.width = mScreen1_4;
		mTabline.setLayoutParams(lp);

		mFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mFragmentPagerAdapter);
		// Places the underline under the first tab to match the pager's starting page.
		setmTabline(0);


	}

	public void addListener(){
		mViewPager.addOnPageChangeListener(this);

		// Each label uses this fragment as its click listener, and onClick maps the view id to a
		// page index.
		for (int i = 0; i< mTextViews.length; i++){
			mTextViews[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.tv_fragment_second_area:
				currentPageIndex = 0;
				break;
			case R.id.tv_fragment_second_dingxiang:
				currentPageIndex = 1;
				break;
			case R.id.tv_fragment_second_chakan:
				currentPageIndex = 2;
				break;
			case R.id.tv_fragment_second_maiduan:
				currentPageIndex = 3;
				break;
		}
		// An id that matches no case leaves currentPageIndex unchanged, so the pager stays on its
		// current page.
		mViewPager.setCurrentItem(currentPageIndex);

		// onPageSelected may apply the same styling when the page changes; repeating it gives the
		// same result.
		setTextView();
		setmTabline(currentPageIndex);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Each flag is cleared once it is read. If the first two are both set, the pager moves to
		// 3 and then to 2, so the later check wins.
		if(PreferenceUtils.getBool("cn.TO_CLIENT_ORITATIONAPPLY", false)){
			mViewPager.setCurrentItem(3);
			PreferenceUtils.putBool("cn.TO_CLIENT_ORITATIONAPPLY", false);
		}

		if(PreferenceUtils.getBool("com.zennotro.TO_YISHOUCANG_LIST", false)){
			mViewPager.setCurrentItem(2);
			PreferenceUtils.putBool("com.zennotro.TO_YISHOUCANG_LIST", false);
		}

		if (PreferenceUtils.getBool("to_collect", false)) {
			mViewPager.setCurrentItem(2);
			PreferenceUtils.putBool("to_collect", false);
		}
	}

	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new page fragment is created only when FragmentPagerAdapter has none for that
			// position; its index goes in the arguments.
			Fragment fragment = new FragmentCommonClientLoan();
			Bundle bundle = new Bundle();
			bundle.putInt(ARGUMENTS_NAME, position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// Tied to the label count, so the number of pages always equals the number of tabs.
			return mTextViews.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Only delegates to the superclass, so fragments are reused as FragmentPagerAdapter
			// normally does.
			return super.instantiateItem(container, position);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Swipes reach here, keeping the index, the labels and the underline in step with the
		// visible page.
		currentPageIndex = position;
		setTextView();
		setmTabline(position);
		Log.i(TAG, position + "");

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 *
	 * @Title: setmTabline
	 * @Description: 设置滑动条的位置
	 * @param i
	 */
	public void setmTabline(int i) {
		FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mTabline
				.getLayoutParams();
		// The offset is the slot width times the index; with 270-pixel slots, tab 2 starts at 540.
		lp.leftMargin = mScreen1_4 * i;
		mTabline.setLayoutParams(lp);
	}

	private void setTextView() {
		for (int i = 0; i < mTextViews.length; i++) {
			// The selected label is drawn in blue at 15 sp and the others in black at 12 sp.
			if (currentPageIndex == i) {
				mTextViews[i].setTextColor(getResources().getColor(
						R.color.hometab_tv_blue));
				mTextViews[i].setTextSize(15);
			} else {
				mTextViews[i].setTextColor(getResources().getColor(
						R.color.home_tv_black));
				mTextViews[i].setTextSize(12);
			}
		}
	}
}
