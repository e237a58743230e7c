/*
 * Hosts two list pages in a ViewPager under two header TextViews that act as a two-part toggle.
 * Tapping a header moves the pager, and swiping the pager reports back through onPageSelected.
 * Both paths set currentPageIndex and restyle the headers through setTextView. The pages are built
 * once in setupView and served from an array by the inner adapter.
 */
package com.zennotro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.fragment.RobSingle.RobSingleListFragment;
import com.zennotro.fragment.RobSingle.SubscriptionListFragment;

/**
 * onClick overrides a parent method, and the headers register this fragment as their click
 * listener.
 */
public class SecondFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    public static final String ARGUMENTS_NAME = "com.zennotro.arg";
    public static final String TAG = "SecondFragment";

    private View view;
    private ViewPager mViewPager;
    /**
     * Selected page index, 0 or 1, kept in step with the pager and used to style the headers.
     */
    int currentPageIndex = 0;//ViewPager里当前的位置
    private MyFragmentPagerAdapter mFragmentPagerAdapter //ViewPager的adapter
            ;
    /**
     * Holds the two page fragments, created once; its length must match mTextViews because
     * getCount reads that array.
     */
    private Fragment[] mFragments = new Fragment[2];
    /**
     * Header views; index 0 maps to page 0 and index 1 to page 1.
     */
    TextView[] mTextViews = new TextView[2];
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds and wires the view only once; later calls reuse it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_second,container, false);
            setupView();
            addListener();
            processLogic();
        }
        // Removes the cached view from any old parent so it can be attached again without an
        // exception.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null){
            parent.removeView(view);
        }
        return view;
    }

    public void setupView() {
        mViewPager = (ViewPager) view.findViewById(R.id.vp_fragment_credit_manager);
        mTextViews[0] = (TextView) view.findViewById(R.id.tv_fragment_credit_manager_jingli);
        mTextViews[1] = (TextView) view.findViewById(R.id.tv_fragment_credit_manager_company);
        // Both pages receive the pager itself.
        mFragments[0] = new RobSingleListFragment(mViewPager);
        mFragments[1] = new SubscriptionListFragment(mViewPager);
        // Child fragment manager, so the pages are held inside this fragment rather than the
        // activity.
        mFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);
    }
    protected void processLogic() {
    }

    protected void addListener() {
        mViewPager.addOnPageChangeListener(this);
        // Both headers go to onClick, which tells them apart by view id.
        for (int i=0 ;i<mTextViews.length;i++){
            mTextViews[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fragment_credit_manager_jingli:
                currentPageIndex = 0;
                // Moves the pager, then styles the headers directly: left selected, right plain.
                mViewPager.setCurrentItem(currentPageIndex);
                setTextView();
                mTextViews[0].setBackgroundResource(R.drawable.my_index_select_left);
                mTextViews[1].setBackgroundResource(R.drawable.my_index_select_right_flase);
                mTextViews[0].setTextColor(Color.parseColor("#2891ff"));
                mTextViews[1].setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.tv_fragment_credit_manager_company:
                currentPageIndex = 1;
                mViewPager.setCurrentItem(currentPageIndex);
                setTextView();
                mTextViews[0].setBackgroundResource(R.drawable.my_index_select_left_false);
                mTextViews[1].setBackgroundResource(R.drawable.my_index_select_right);
                mTextViews[1].setTextColor(Color.parseColor("#2891ff"));
                mTextViews[0].setTextColor(Color.parseColor("#ffffff"));
                break;
        }
    }

    /**
     * Empty body with no super call, so results reaching this fragment are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the headers in step when the user swipes instead of tapping.
        currentPageIndex = position;
        setTextView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //设置ViewPager标题颜色
    private void setTextView() {
        // Index 0 highlights the left header; any other index highlights the right one.
        if (currentPageIndex==0) {
            mTextViews[0].setBackgroundResource(R.drawable.my_index_select_left);
            mTextViews[1].setBackgroundResource(R.drawable.my_index_select_right_flase);
            mTextViews[0].setTextColor(Color.parseColor("#2891ff"));
            mTextViews[1].setTextColor(Color.parseColor("#ffffff"));
        }else {
            mTextViews[0].setBackgroundResource(R.drawable.my_index_select_left_false);
            mTextViews[1].setBackgroundResource(R.drawable.my_index_select_right);
            mTextViews[1].setTextColor(Color.parseColor("#2891ff"));
            mTextViews[0].setTextColor(Color.parseColor("#ffffff"));
        }
    }
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its manager holds no fragment for the
            // position, and it returns the prebuilt instance.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // The page count comes from the header array, which is 2.
            return mTextViews.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
