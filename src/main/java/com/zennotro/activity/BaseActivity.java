/*
 * Gives subclasses a shared screen frame with an optional title bar above their own content.
 * Subclasses call requestNoTilteBar first and then setContentView(int); that call inflates the
 * base layout, puts the child layout into its container and shows only the title bar parts that
 * were asked for. It then runs setupView, addListener and processLogic in that order. Clicks on
 * the back area and the edit button go through onClick, which passes every click on to
 * onClickEvent.
 */
package com.zennotro.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.ActivityStackControlUtils;
import com.zennotro.R;

import org.xutils.x;

/*
 * 1、基类是包含titlebar和linearlayout的组合形式
 * 2、如果你的Activity view没有titlebar 或者 不打算使用包含titlebar的形式
 * 请直接继承 AppCompatActivity
 * */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * All three default to true, so the title bar, edit button and bottom line stay hidden unless
     * requestNoTilteBar clears them; they are read only once, during setContentView.
     */
    private boolean mIsNoTitle = true;
    private boolean mIsNoRightEdit = true;
    private boolean mIsNoBottomView = true;

    //自定义titleBar
    public View mTitleBarView;
    public TextView mTvMiddleView;
    public View mLeftView;
    public View mRightViewEdit; //编辑
    public View mBottomLine; //底部分割线

    public ViewGroup viewGroup; //承载子layout的容器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化titlebar
     *
     * @param layoutResID 子界面的布局
     */
    @Override
    public void setContentView(int layoutResID) {
        // The base layout is always inflated first and the child layout goes inside it, so a
        // subclass calling setContentView(int) keeps the title bar frame.
        super.setContentView(R.layout.activity_base);
        ActivityStackControlUtils.add(this);
        // 设备横竖屏问题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The child layout must be inflated before xUtils injection and setupView so that
        // annotated fields and findViewById calls can reach its views.
        initTitleBarView(layoutResID);
        x.view().inject(this);
        setupView();
        addListener();
        processLogic();
    }

    /**
     * 必须在子activity的setContentView之前调用
     */
    public void requestNoTilteBar(boolean isNoTitle, boolean isNoRight, boolean isNoBottomView) {
        mIsNoTitle = isNoTitle;
        mIsNoRightEdit = isNoRight;
        mIsNoBottomView = isNoBottomView;
    }

    /*
    *
    * 把子布局加入基础布局，并按设置显示titleBar
    *
    * */
    private void initTitleBarView(int layoutResID) {
        viewGroup = (ViewGroup) findViewById(R.id.linearLayout_base);
        this.getLayoutInflater().inflate(layoutResID, viewGroup);
        mTitleBarView = findViewById(R.id.include_base);
        // Uses GONE rather than INVISIBLE, so a hidden title bar takes no space.
        mTitleBarView.setVisibility(mIsNoTitle ? View.GONE : View.VISIBLE);

        if (!mIsNoTitle) {
            mLeftView = findViewById(R.id.ll_widget_title_bar_left);
            mTvMiddleView = (TextView) findViewById(R.id.tv_widget_title_bar_middle);
            // These views are looked up only when the title bar is shown, so with the title bar
            // hidden mRightViewEdit and mBottomLine stay null.
            if (!mIsNoRightEdit) {
                mRightViewEdit = findViewById(R.id.tv_widget_title_bar_edit);
                mRightViewEdit.setVisibility(View.VISIBLE);
                mRightViewEdit.setOnClickListener(this);
            }

            if (!mIsNoBottomView) {
                mBottomLine = findViewById(R.id.tv_widget_title_bar_line);
                mBottomLine.setVisibility(View.VISIBLE);
            }

            mLeftView.setOnClickListener(this);
            // Copies the current activity title into the middle TextView now that the view exists.
            setTitle(getTitle());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title can be set before initTitleBarView has found mTvMiddleView, or while the bar
        // is hidden, so the TextView is updated only when it exists and is visible.
        if (!mIsNoTitle && mTvMiddleView != null) {
            mTvMiddleView.setText(title);
        }
    }

    public abstract void setupView();

    public abstract void addListener();

    public abstract void processLogic();

    public abstract void onClickEvent(View v);

    /**
     * 在使用自定titleBar的情况下，必须实现onClick方法,
     * 为了给子类保证其余点击事件的实现
     */
    @Override
    public void onClick(View v) {
        // The back area closes the screen, but the click is still passed to onClickEvent
        // afterwards.
        if (R.id.ll_widget_title_bar_left == v.getId()) {
            finish();
        }
        onClickEvent(v);
    }

    /**
     * 使用默认配置，避免系统字体大小等设置影响界面
     */
    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults, so a user font scale of 1.3 becomes 1.0
        // and sp text sizes do not grow.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtils.remove(this);
    }


}
