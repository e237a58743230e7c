/*
 * Screen for a user's loan subscription conditions, with two pages in a ViewPager: page 0 is
 * personal loans and page 1 is company loans. Label data is fetched from the server first, and
 * only when it arrives is the pager built, each page getting a FragmentConditionCommon with those
 * labels and its position. The two tab labels and the sliding underline follow both label taps and
 * swipes. Clearing runs as a chain: a confirm dialog, a request for the current subscription, a
 * save with every condition zeroed, then clearing stored preferences and refreshing the pager. On
 * refresh the isClear flag is passed to the current page's fragment.
 */
package com.zennotro.fragment.RobSingle;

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
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.MyAlertDialog;
import com.zennotro.R;
import com.zennotro.activity.BaseActivity;
import com.zennotro.entity.LoanLabelEntity;
import com.zennotro.entity.SubscriptionConditionEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionConditionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private   ViewPager mViewPager;
    public static final String ARGUMENTS_NAME = "com.zennotro.arg";
    public static final String TAG = "CustomSelectActivity";

    /**
     * Half the screen width in pixels, used both as the underline's width and as its step per
     * page; it stays 0 until initViewPager runs.
     */
    private int mScreen1_2;
	int currentPageIndex = 0;
	 /**
	  * Stays null until the label request succeeds, which is why the clear-success path checks it
	  * before refreshing.
	  */
	 MyFragmentPagerAdapter mFragmentPagerAdapter;
	TextView[] mTextViews = new TextView[2];
	private TextView mTabline;
	private LoanLabelEntity loanLabelEntity;
	private SubscriptionConditionEntity subscriptionConditionEntity;
	/**
	 * Set true only after a clear has been saved; instantiateItem reads it to tell the visible
	 * page it was cleared.
	 */
	private boolean isClear;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestNoTilteBar(false, false, false);
		setContentView(R.layout.activity_subscription_condition);
		
	}
	@Override
	public void setupView() {
		setTitle("订阅条件");
		((TextView)mRightViewEdit).setText("清空条件");
		// A blank entity is set first; the server result replaces it before any page fragment is
		// created.
		loanLabelEntity =new LoanLabelEntity();
		 mViewPager = (ViewPager) findViewById(R.id.viewpager_my_log);
		 mTabline = (TextView) findViewById(R.id.tv_fragment_second_tabline);
		 mTextViews[0] = (TextView) findViewById(R.id.tv_fragment_second_area);
			mTextViews[1] = (TextView) findViewById(R.id.tv_fragment_second_dingxiang);
			getServerData();
	}

	/**
	 * Requests the label data with act area_search; only the success callback builds the pager, so
	 * if the request fails the pager stays without an adapter.
	 */
	private void getServerData() {
		try {
			JSONObject map= new JSONObject();
			map.put("act", "area_search");
			 new HttpPost<GsonObjModel<LoanLabelEntity>>(map, this, false) {
				 @Override
				 public void onParseSuccess(GsonObjModel<LoanLabelEntity> mResponse, String results) {
					 super.onParseSuccess(mResponse, results);
					 loanLabelEntity=mResponse.info;
					 initViewPager();
				 }
			 };
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化viewpager
	 */

	private void initViewPager() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Integer division, so a 1081-pixel-wide screen gives 540.
		mScreen1_2 = outMetrics.widthPixels / 2;
		FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mTabline
				.getLayoutParams();
		lp.width = mScreen1_2;// 设置滚动条宽度
		mTabline.setLayoutParams(lp);
		setmTabline(0);

		mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);
	}

	@Override
	public void addListener() {
		mViewPager.setOnPageChangeListener(this);
		for (int i = 0; i < mTextViews.length; i++) {
			mTextViews[i].setOnClickListener(this);
		}
	}

	@Override
	public void processLogic() {
			
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_fragment_second_area:
			currentPageIndex = 0;
			setmTabline(0);
			mViewPager.setCurrentItem(currentPageIndex);
			setTextView();
			break;
		case R.id.tv_fragment_second_dingxiang:
			currentPageIndex = 1;
			setmTabline(1);
			mViewPager.setCurrentItem(currentPageIndex);
			setTextView();
			break;
			case R.id.tv_widget_title_bar_edit:
				String content;
				// The dialog text names the loan type of the page shown at the time of the tap.
				if (mViewPager.getCurrentItem()==0){
					 content="您确定要清除个人贷款订阅条件?";
				}else {
					 content="您确定要清除企业贷款订阅条件?";
				}
				MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle("温馨提示").setMsg(content)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getServerSelectData();
							}
						}).setNegativeButton("取消", null);
				dialog.show();
				break;
		default:
			break;
		}
	}

	/**
	 * Fetches the current subscription for the stored uid and the current page's loan type; a null
	 * uid is sent if none is stored. A response with no info shows a toast instead of clearing.
	 */
	private void getServerSelectData() {
		try {
			JSONObject map= new JSONObject();
			map.put("act", "uc_subscribe");
			map.put("uid", PreferenceUtils.getString("uid", null));
			if (mViewPager.getCurrentItem()==0){
				map.put("is_loans", "1");
			}else {
				map.put("is_loans", "2");
			}
			 new HttpPost<GsonObjModel<SubscriptionConditionEntity>>(map,this,false){
				 @Override
				 public void onParseSuccess(GsonObjModel<SubscriptionConditionEntity> mResponse, String results) {
					 super.onParseSuccess(mResponse, results);
					 // Reset before the save so a failed save cannot leave an earlier true value
					 // in place.
					 isClear=false;
					 subscriptionConditionEntity=mResponse.info;
					 requestClearData();
				 }


				 @Override
				 public void onParseNullInfo(String results) {
				 	Toast.makeText(SubscriptionConditionActivity.this,"订阅之后,才能进行清空",Toast.LENGTH_SHORT).show();
				 }
			 };
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestClearData() {
		try {
			JSONObject map= new JSONObject();
			// With no subscription entity no request is sent at all.
			if (subscriptionConditionEntity!=null){
				map.put("sid", subscriptionConditionEntity.id);
				map.put("act", "uc_subscribe_save");
				map.put("uid", PreferenceUtils.getString("uid", null));
				// Every condition common to both loan types is reset to an empty district or a
				// value of 0.
				map.put("district_cn", "");//地区

				map.put("loans_max_time", "0");//最长贷款时间
				map.put("loans_min_time", "0");//最短贷款时间
				map.put("loans_max_money", "0");// 最多贷款金额
				map.put("loans_min_money", "0");// 最少贷款金额

				map.put("used", "0");//房产用途key
				map.put("nature", "0");//房产性质key

				map.put("income", "0");//收入证明key
				map.put("asset", "0");//银行资产证明key
				map.put("mortgage", "0");//房产证抵押key

				map.put("credit", "0");//信用记录key
				// Each loan type also has its own fields, so the page decides which extra keys are
				// reset.
				if (mViewPager.getCurrentItem()==0){
					map.put("is_loans", "1");//贷款类型1为个人2为企业

					map.put("insurance", "0");//社保要求参数key

					map.put("fund", "0");// 公积金要求参数key
				}else {
					map.put("is_loans", "2");//贷款类型1为个人2为企业

					map.put("worktime", "0");// 经营年限key
				}

				 new HttpPost<GsonObjModel>(map, this, true) {
					 @Override
					 public void onParseSuccess(GsonObjModel mResponse, String results) {
						 super.onParseSuccess(mResponse, results);
						 isClear=true;
						 Toast.makeText(SubscriptionConditionActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
						 // Only the stored amount and term preferences for the cleared loan type
						 // are removed.
						 if (mViewPager.getCurrentItem()==0){
							 PreferenceUtils.putString("con.zennotro.condition_MONEY",null);//个人贷款
							 PreferenceUtils.putString("con.zennotro.condition_MONTH",null);//个人贷款
						 }else {
							 PreferenceUtils.putString("con.zennotro.condition_COMPANY_MONEY",null);//企业贷款
							 PreferenceUtils.putString("con.zennotro.condition_COMPANY_MONTH",null);//企业贷款
						 }
						 if (mFragmentPagerAdapter != null) {
							 // Together with getItemPosition returning POSITION_NONE, this makes
							 // the pager re-instantiate every page, so instantiateItem can pass
							 // the clear flag on.
							 mFragmentPagerAdapter.notifyDataSetChanged();
						 }
					 }
				 };
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 设置字体颜色
	 */
	private void setTextView() {
		for (int i = 0; i < mTextViews.length; i++) {
			// The label for the current page gets the highlight colour and every other label gets
			// the default colour.
			if (currentPageIndex == i) {
				mTextViews[i].setTextColor(getResources().getColor(
						R.color.hometab_tv_blue));
			} else {
				mTextViews[i].setTextColor(getResources().getColor(
						R.color.home_tv_black));
			}
		}
	}

	/**
	 * 游标偏移定位
	 */
	public void setmTabline(int i) {
		android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mTabline
				.getLayoutParams();
		// The underline's left margin is one half-width per page: with mScreen1_2 at 540, page 1
		// sits at 540 and page 0 at 0.
		lp.leftMargin = mScreen1_2 * i;
		mTabline.setLayoutParams(lp);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Swipes keep the index, label colours and underline in step with label taps.
		currentPageIndex = position;
		setTextView();
		setmTabline(position);
	}


	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
        public Fragment getItem(int position) {
			// Called only when the fragment manager has no fragment for the position; the page
			// index goes into the arguments under ARGUMENTS_NAME.
			Fragment fragment =new FragmentConditionCommon(loanLabelEntity);
			Bundle bundle = new Bundle();
			bundle.putInt(ARGUMENTS_NAME, position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// The page count follows the number of tab labels, which is two.
			return mTextViews.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass can return an existing fragment rather than calling getItem, so the
			// clear flag is set on it here. When isClear is true only the current page is told it
			// was cleared, and when it is false nothing is changed.
			FragmentConditionCommon fragmentConditionCommon =  (FragmentConditionCommon) super.instantiateItem(container, position);
			if (isClear){
				if (position==mViewPager.getCurrentItem()){
					fragmentConditionCommon.setIsClear(isClear);
				}else {
					fragmentConditionCommon.setIsClear(false);
				}
			}
			return fragmentConditionCommon;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so each notifyDataSetChanged rebuilds all of them
			// instead of keeping the existing ones.
			return POSITION_NONE;
		}

	}
}
