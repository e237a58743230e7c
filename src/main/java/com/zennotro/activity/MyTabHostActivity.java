/*
 * Builds a bottom tab bar in which each tab hosts one fragment class and shows an icon plus a
 * label. setFragments must supply the parallel arrays of fragments, icons and titles before
 * onCreate, because setupTabHostView reads them right away. Titles are both the tab tags and the
 * keys into mMaps, which setItemTabHostStyle uses to swap each tab between its selected and
 * unselected icon and text color. isInit keeps onTabChanged from restyling until every tab has
 * been added.
 */
package com.zennotro.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zennotro.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 首页的tabhost
 */
public class MyTabHostActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    public static final String TAG ="MyTabHostActivity";

    /**
     * Preference keys for refresh flags; tabItemClick writes NO_REFRESH_GENDAN when tab index 2 is
     * tapped.
     */
    public static final String NO_REFRESH_QIANGDAN ="com.zennotro.NO_REFRESH_QIANGDAN";
    public static final String NO_REFRESH_GENDAN ="com.zennotro.NO_REFRESH_GENDAN";
    /**
     * 片段
     */
    private Class<?> mFragmentArray[] = null;
    /**
     * Tab按钮上显示的文字
     */
    private String mTitleArray[] = null;
    /**
     * Tab按钮图标
     */
    private int mIconArray[] = null;


    /**
     * Created from the layout in setupTabHostView; setCurrentupTab reads it, so it must not be
     * called before onCreate has run.
     */
    private FragmentTabHost mTabHost;
    /**
     * FragmentTabHost中的View属性
     */
    private Map<String, View> mMaps = new HashMap<String, View>();
    /**
     * 初始化标记
     */
    private boolean isInit = true;

    /**
     * 设置Fragment集合
     * @param _FragmentArray
     * @param _IconArray
     * @param _TitleArray
     * @return true 设置成功
     */
    public boolean setFragments(Class<?> _FragmentArray[],int _IconArray[],String _TitleArray[])
    {
        // Any null array rejects the call and leaves the previous arrays in place.
        if(_FragmentArray == null
                || _IconArray == null
                || _TitleArray== null)
        {
            return false;
        }

        // The arrays are stored even when their lengths differ, so a false return from the length
        // check still replaces them. For example, 4 fragments, 4 titles and 3 icons are stored,
        // the method returns false, and getTabItemView then fails on index 3.
        mFragmentArray = _FragmentArray;
        mTitleArray = _TitleArray;
        mIconArray = _IconArray;

        if(mFragmentArray.length == mTitleArray.length && mTitleArray.length == mIconArray.length)
            return true;

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytabhost);
        // Tabs are built right after setContentView, so mFragmentArray, mTitleArray and mIconArray
        // must be non-null by this point.
        setupTabHostView();

    }

    /**
     * These four hooks do nothing here; the screen is built only in onCreate.
     */
    @Override
    public void setupView() {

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

    /**
     * 初始化组件
     */
    private void setupTabHostView()
    {

        mTabHost = ((FragmentTabHost) findViewById(R.id.th_mytabhost));
        // The fragment for the current tab is placed into fl_mytabhost_content using the support
        // fragment manager.
        mTabHost.setup(this, getSupportFragmentManager(),
                R.id.fl_mytabhost_content);
        mTabHost.setOnTabChangedListener(this);


        //TabHost 下的分割线消除
        mTabHost.getTabWidget().setDividerDrawable(null);

        // The loop runs once per fragment and uses the same index into mTitleArray and mIconArray,
        // so those arrays need at least this many entries.
        int count = mFragmentArray.length;
        for (int i = 0; i < count; i++)
        {
            //展示widget每个tab标签的内容
            View view = getTabItemView(i);
            // A final copy of the loop index, so each click listener captures its own tab number.
            final int idx = i;

            //创建一个Tab选项卡与设定该tab选项卡
            TabHost.TabSpec tabSpec  =  mTabHost.newTabSpec(mTitleArray[i]).setIndicator(view);

            //把创建的view设置到map集合中。
            mMaps.put(mTitleArray[i],view);

            //为每一个Tab按钮设置图标、文字和内容
            mTabHost.addTab(tabSpec, mFragmentArray[i],null);

            //tab触发事件
            mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                    // This replaces the widget's default click handling. The tab is switched only
                    // when its fragment class is non-null, so a null entry gives a tab that runs
                    // tabItemClick but never opens.
                    tabItemClick(idx);
                    if (mFragmentArray[idx] != null) {//跳转的片段不等于空，才设置
                        mTabHost.setCurrentTab(idx);
                    }
                }
            });
        }

        // Cleared only after every tab is added, so onTabChanged calls made while adding do not
        // restyle; the first tab is then styled directly.
        isInit = false;
        // Indexing [0] means at least one title is needed, or this line throws.
        setItemTabHostStyle(mTitleArray[0]);
    }

    /**
     *
     * @param index 索引
     * @return
     *  获取每个标签的图表布局
     */
    private View getTabItemView(int index)
    {
        // 从tab布局文件获取
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_mytabhost, null);

        ImageView imageView = (ImageView) view
                .findViewById(R.id.iv_item_mytabhost_icon);
        TextView textView = (TextView) view
                .findViewById(R.id.tv_item_mytabhost_icon);
        // The icon is always set from mIconArray, even when the title is empty.
        imageView.setImageResource(mIconArray[index]);

        // A null or empty title leaves the label at the layout's default visibility, with no text
        // set.
        if (mTitleArray[index] == null
                || mTitleArray[index].length() == 0)
        {
            // 如果文本信息为空时，将不展示文本内容。
        }
        else
        {
            textView.setVisibility(View.VISIBLE);
            textView.setText(mTitleArray[index]);
        }
        return view;
    }

    //标签触发时间
    public void tabItemClick(int idx /*索引，第几个*/){
        // Only index 2 has an action, setting NO_REFRESH_GENDAN to true; other indices do nothing.
        switch (idx){
            case 2:
                PreferenceUtils.putBool(NO_REFRESH_GENDAN,true);
                break;
        }

    }

    /**
     *
     * 设置页面进来显示的默认标签
     * @param index TabIndex index。
     */
    public void setCurrentupTab(int index)
    {
        // Selecting a tab through the host fires onTabChanged, which restyles the bar once isInit
        // is false.
        mTabHost.setCurrentTab(index);
    }

    /**
     *
     * @param tabID ID
     *  TabHost 改变
     */
    @Override
    public void onTabChanged(String tabID)
    {
        // tabID is the tab tag, meaning the title passed to newTabSpec.
        if (!isInit)
        {
            setItemTabHostStyle(tabID);
        }
    }

    /**
     *
     * 根据Tab按钮的ID设置图标和文字颜色
     * @param itemTabHostStyle TabHost下各个按钮的ID
     */
    public void setItemTabHostStyle(String itemTabHostStyle)
    {
        // Every tab is restyled on each change, so exactly one label is blue and the rest are
        // gray, provided the titles are distinct.
        for (int i = 0; i < mTitleArray.length; i++)
        {
            //获取xml每个标签的view
            View view = mMaps.get(mTitleArray[i]);
            if (view != null)
            {

                TextView textView = (TextView) view
                        .findViewById(R.id.tv_item_mytabhost_icon);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.iv_item_mytabhost_icon);
                // Titles are compared by exact string equality. Because mMaps is keyed by title,
                // duplicate titles share one view and only the last view added is styled.
                if (mTitleArray[i].compareTo(itemTabHostStyle) == 0)
                {
                    // 设置选定时Tab文字的颜色
                    textView.setTextColor(getResources().getColor(R.color.hometab_tv_blue));
                    // Icon swaps exist only for indices 0 to 3, so any later tab changes text
                    // color but keeps the icon it was given.
                    if (i == 0){
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.current_homepage));
                    } else if (i == 1){
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.current_qiangdan));
                    } else if (i == 2){
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.current_gendan));
                    } else if (i == 3){
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.current_myself));
                    }

                } else {
                    // 未选定时Tab文字的颜色
                    textView.setTextColor(getResources().getColor(R.color.hometab_tv_gray));
                    if (i == 0){
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.default_homepage));
                    } else if (i == 1){
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.default_qiangdan));
                    } else if (i == 2){
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.default_gendan));
                    } else if (i == 3){
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.default_myself));
                    }
                }
            }
        }
    }

}
