/*
 * Shows a two-page pager of filter pages, one built with FragmentPersonal and one with
 * FragmentCompany, and builds them only after a labels request returns. setupView reads the
 * ShaiXuanEntity passed in the intent and starts the request. Its success callback creates both
 * fragments from the labels and that entity. initViewPager then sizes the underline to half the
 * screen width and attaches the adapter. Tab taps, page swipes and the title-bar edit button all
 * keep currentPageIndex, the tab text colors and the underline position in step. The edit button
 * also drops the entity and rebuilds both pages without it.
 */
package com.zennotro.clientloan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zennotro.R;
import com.zennotro.activity.BaseActivity;
import com.zennotro.entity.LoanLabelEntity;
import com.zennotro.entity.ShaiXuanEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSelectActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public static final String TAG = "CustomSelectActivity";

    /**
     * Set in initViewPager and used both as the underline width and as the step between tabs. It
     * stays 0 until then, so setmTabline would place the underline at the left edge.
     */
    private int mScreen1_2;// 屏幕宽度的1/2

    /**
     * Filled only by the request callback or by the edit button, and read by the adapter through
     * getItem, so both entries must exist before an adapter is attached.
     */
    private Fragment[] mFragments = new Fragment[2];
    private LoanLabelEntity loanLabelEntity;
    private ShaiXuanEntity shaiXuanEntity;
    /**
     * Each index matches a pager page index, and getCount returns this array's length, which is 2.
     */
    TextView[] mTextViews = new TextView[2];
    private TextView mTabline;
    private ViewPager mViewPager;
    /**
     * Shared by the tap, swipe and edit handlers; setTextView highlights the tab at this index.
     */
    int currentPageIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew once the labels arrive; pages that the system restored would
        // have lost their labels and filter.
        super.onCreate(null);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_custom_select);
    }

    @Override
    public void setupView() {
        setTitle("自定义筛选");
        ((TextView) mRightViewEdit).setText("清空条件");

        // This is null when the caller passed no "entity" extra, and the pages are then built with
        // no entity, the same as after pressing the edit button.
        shaiXuanEntity = (ShaiXuanEntity) getIntent().getSerializableExtra("entity");
        // This empty entity is only a placeholder until onParseSuccess replaces it with the
        // response's info.
        loanLabelEntity = new LoanLabelEntity();
        mViewPager = findViewById(R.id.viewpager_my_log);
        mTabline = findViewById(R.id.tv_fragment_second_tabline);
        mTextViews[0] = findViewById(R.id.tv_fragment_second_area);
        mTextViews[1] = findViewById(R.id.tv_fragment_second_dingxiang);
        // The pager gets no adapter until this request succeeds, so a failed request leaves it
        // empty.
        getServerData();
    }

    private void getServerData() {
        JSONObject map = null;
        try {
            map = new JSONObject();
            map.put("act", "area_search");

            new HttpPost<GsonObjModel<LoanLabelEntity>>(map, this, false) {

                @Override
                public void onParseSuccess(GsonObjModel<LoanLabelEntity> mResponse,
                        String results) {
                    super.onParseSuccess(mResponse, results);
                    loanLabelEntity = mResponse.info;
                    // The fragments must exist before initViewPager attaches the adapter, because
                    // getItem returns mFragments[position].
                    mFragments[0] = new FragmentPersonal(loanLabelEntity,shaiXuanEntity);
                    mFragments[1] = new FragmentCompany(loanLabelEntity,shaiXuanEntity);
                    initViewPager();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViewPager() {
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // For example, a screen 1080 pixels wide gives 540, which becomes both the underline width
        // and the left offset of tab 1.
        mScreen1_2 = outMetrics.widthPixels / 2;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabline.getLayoutParams();
        lp.width = mScreen1_2;
        mTabline.setLayoutParams(lp);
        // A new adapter starts on page 0, so the underline is placed under the first tab.
        setmTabline(0);
        /**
         * 显示ViewPager
         */

        MyFragmentPagerAdapter mFragmentPagerAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager());
        // The edit button also reaches this line, so a new adapter over the rebuilt fragments
        // replaces the old one.
        mViewPager.setAdapter(mFragmentPagerAdapter);
    }

    @Override
    public void addListener() {
        // Swipes are reported to onPageSelected, which updates the index, the colors and the
        // underline.
        mViewPager.setOnPageChangeListener(this);
        // 设置选项卡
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
                // The underline is moved here as well because ViewPager fires no selection event
                // when the page tapped is already current.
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
                // The preference is written before the pages are rebuilt.
                PreferenceUtils.putBool("com.zennotro.isQingKong",true);
                currentPageIndex = 0;
                setTextView();
                // With this set to null, both rebuilt pages start without the entity that came in
                // the intent.
                shaiXuanEntity = null;
                // Detaches the current page views before initViewPager installs a new adapter over
                // the new fragments.
                mViewPager.removeAllViews();
                mFragments[0] = new FragmentPersonal(loanLabelEntity,shaiXuanEntity);
                mFragments[1] = new FragmentCompany(loanLabelEntity,shaiXuanEntity);
                // currentPageIndex was set to 0 above, so the colors already match the underline
                // that initViewPager puts under tab 0.
                initViewPager();
                break;
        }
    }

    private void setTextView() {
        for (int i = 0; i < mTextViews.length; i++) {
            if (currentPageIndex == i) {
                mTextViews[i].setTextColor(getResources().getColor(R.color.hometab_tv_blue));
            } else {
                mTextViews[i].setTextColor(getResources().getColor(R.color.home_tv_black));
            }
        }
    }

    /**
     * 把下划线移到对应的页卡下
     *
     * @param i 页卡序号
     */
    public void setmTabline(int i) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabline.getLayoutParams();
        // The margin is the tab index times half the screen width: on a 1080-pixel screen, index 1
        // gives a margin of 540.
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
        // Keeps the shared index in step when the user swipes instead of tapping a tab.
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
            // The value returned is mFragments[position], and getCount limits position to 0 or 1.
            Fragment fragment = null;
            for (int i = 0; i < mFragments.length; i++) {
                fragment = mFragments[position];
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the tab array, which has 2 entries, the same as the fragment
            // array.
            return mTextViews.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

}
