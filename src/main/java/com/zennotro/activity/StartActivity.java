/*
 * Splash screen. When launched with ACTION_MAIN, it fades the logo from 0.2 to full opacity over
 * two seconds and then routes the user. On first run it goes to the guide pager; with no stored
 * telephone it goes to login; otherwise it goes to the main screen, and it finishes itself in each
 * case. It also clears the home_dialog flag on every creation and forwards resume and pause to
 * JPush.
 */
package com.zennotro.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;

public class StartActivity extends BaseActivity {
    public static final String TAG = "StartActivity";
    private ImageView mIvStart;

    private boolean isFirstIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Reset on every launch, so the flag starts false for the new session.
        PreferenceUtils.putBool("com.zennotro.home_dialog", false);
        mIvStart = (ImageView) findViewById(R.id.iv_start);

        Intent homeIntent = getIntent();
        // The first-run flag is keyed by the app code turned into a string and defaults to true
        // when absent; this class only reads it.
        isFirstIn = PreferenceUtils.getBool(SystemUtil.getAppCode(this) + "", true);

        //启动屏开始
        if (Intent.ACTION_MAIN.equals(homeIntent.getAction())) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mIvStart, "alpha", 0.2f, 1.0f);
            animator.setDuration(2000);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isFirstIn) {
                        // First run also clears the stored telephone, so the login check treats
                        // the user as logged out afterwards.
                        PreferenceUtils.putString("telephone", null);
                        startActivity(new Intent(getApplicationContext(), StartViewPagerActivity.class));
                        StartActivity.this.finish();
                    } else {
                        // Login state is judged only by whether a telephone value is stored.
                        boolean isNotLogin = PreferenceUtils.getString("telephone", null) == null;
                        if (isNotLogin) {
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            StartActivity.this.finish();
                        } else {
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            StartActivity.this.finish();
                        }
                    }
                }
            });
        }

    }

    @Override
    public void setupView() {

    }

    @Override
    public void processLogic() {

    }


    @Override
    public void addListener() {

    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about each resume and pause of this screen.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
