/*
 * Shows the first-launch guide as swipeable pages, one TextView per entry of guides, built by an
 * inline PagerAdapter in setupView. addListener shows the start button only while the last page is
 * selected. A tap on that button stores a flag under the app's version code in preferences, then
 * opens LoginActivity and closes this screen. processLogic has nothing to do.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;

/**
 * 首次启动的引导页:左右滑动的几页介绍,最后一页的按钮记下已看过引导并进入登录页
 */
public class StartViewPagerActivity extends BaseActivity {
    public static final String TAG = "StartViewPagerActivity";

    /**
     * The page count and texts; the last index decides which page shows the button, so adding an
     * entry moves the button to the new last page.
     */
    private String[] guides = new String[]{"海量贷款客户 实时推送", "发布贷款产品 客户主动上门", "抢单跟单 业务轻松管理"};
    private ViewPager mViewPager;
    private Button mBtnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the pager and button ids that setupView looks up.
        setContentView(R.layout.activity_start_view_pager);
    }

    @Override
    public void setupView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_start_view_pager);
        mBtnStart = (Button) findViewById(R.id.btn_start_view_pager);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guides.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its TextView itself, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView tvGuide = new TextView(StartViewPagerActivity.this);
                tvGuide.setText(guides[position]);
                tvGuide.setTextSize(22);
                tvGuide.setTextColor(Color.parseColor("#ffffff"));
                tvGuide.setGravity(Gravity.CENTER);
                tvGuide.setBackgroundColor(Color.parseColor("#23a7f1"));
                // The page is added to the container before it is returned; destroyItem removes
                // this same view.
                container.addView(tvGuide);
                return tvGuide;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void addListener() {
        mBtnStart.setOnClickListener(this);
        // onPageSelected fires on page changes, not for the first page shown, so the button's
        // starting visibility comes from the layout. With three guides, only index 2 shows it.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 只有最后一页显示进入按钮
                mBtnStart.setVisibility(position == guides.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_start_view_pager:
                // 记下本版本已看过引导,StartActivity下次直接进入登录或首页
                PreferenceUtils.putBool(SystemUtil.getAppCode(this) + "", false);
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing removes the guide from the back stack, so Back from the login page
                // does not return here.
                finish();
                break;
            default:
                break;
        }
    }
}
