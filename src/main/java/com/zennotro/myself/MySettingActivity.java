/*
 * A settings screen whose rows open ModifyPwdActivity, IdeaActivity and AboutMaiDaiKeActivity,
 * clear the app cache, show an update note, or go to LogInActivity. Clicks are handled in the
 * onClick override after the base class's onClick, and onClickEvent stays empty. Clearing the
 * cache first asks for confirmation in a dialog, then picks the external or internal cache
 * according to where the app is installed.
 */
package com.zennotro.myself;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvidex.commonbase.utils.DataCleanManager;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zalvidex.commonbase.view.MyAlertDialog;
import com.zennotro.activity.BaseActivity;
import com.zennotro.Activity.LogInActivity;
import com.zennotro.R;

import java.io.File;

public class MySettingActivity extends BaseActivity {

    /**
     * Log tag for the cache-size lines written during internal cache clearing.
     */
    public static final String TAG = "MySettingActivity";

    private RelativeLayout mRlPwd;
    private RelativeLayout mRlIdea;
    private RelativeLayout mRlAbout;
    private RelativeLayout mRlCache;
    private RelativeLayout mRlVersion;
    private Button mBtnQuitLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false,true,true);
        setContentView(R.layout.activity_my_setting);

    }

    @Override
    public void setupView() {
        setTitle("设置");

        mRlPwd = (RelativeLayout) findViewById(R.id.rl_my_setting_pwd);
        mRlIdea= (RelativeLayout) findViewById(R.id.rl_my_setting_idea);
        mRlAbout = (RelativeLayout) findViewById(R.id.rl_my_setting_about);
        mRlCache = (RelativeLayout) findViewById(R.id.rl_my_setting_cache);
        mRlVersion = (RelativeLayout) findViewById(R.id.rl_my_setting_version);
        mBtnQuitLogin = (Button) findViewById(R.id.btn_my_setting_quit_login);

    }

    @Override
    public void addListener() {
        // All six views send their clicks to this activity's onClick.
        mRlPwd.setOnClickListener(this);
        mRlIdea.setOnClickListener(this);
        mRlAbout.setOnClickListener(this);
        mRlCache.setOnClickListener(this);
        mRlVersion.setOnClickListener(this);
        mBtnQuitLogin.setOnClickListener(this);
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    public void onClick(View v) {
        // The base onClick runs first for every click, and the switch then acts on the view id.
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_my_setting_pwd:
                Intent i1 = new Intent(this,ModifyPwdActivity.class);
                startActivity(i1);
                break;
            case R.id.rl_my_setting_idea:
                Intent i2 = new Intent(this,IdeaActivity.class);
                startActivity(i2);
                break;
            case R.id.rl_my_setting_about:
                Intent i3 = new Intent(this,AboutMaiDaiKeActivity.class);
                startActivity(i3);
                break;
            case R.id.rl_my_setting_cache:
                // Nothing is cleared until the positive button is pressed; the negative button's
                // handler is empty.
                new MyAlertDialog(this).builder()
                        .setTitle("清除缓存")
                        .setMsg("确定清除本地缓存?")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // When the app is installed on the SD card, only the external
                                // cache is cleaned and the method returns, so the internal branch
                                // does not run.
                                if(SystemUtil.isInstallOnSDCard(MySettingActivity.this)){
                                    Toast.makeText(MySettingActivity.this,"清除sd卡中的缓存",Toast.LENGTH_SHORT).show();
                                    DataCleanManager.cleanExternalCache(MySettingActivity.this);
                                    return;
                                }else{
                                    // On internal storage, this branch logs the sizes of the
                                    // cache, databases, shared_prefs and files directories, then
                                    // clears the cache directory. A failure is printed and not
                                    // shown to the user.
                                    Toast.makeText(MySettingActivity.this,"清除手机内存中的缓存",Toast.LENGTH_SHORT).show();
                                    try {
                                        Log.i(TAG,DataCleanManager.getCacheSize(getCacheDir()));
                                        // These two paths are built by hand from the package name
                                        // under /data/data, unlike the cache and files
                                        // directories, which come from the framework getters.
                                        Log.i(TAG,DataCleanManager.getCacheSize(new File("/data/data/" + getPackageName() + "/databases")));
                                        Log.i(TAG,DataCleanManager.getCacheSize(new File("/data/data/" + getPackageName() + "/shared_prefs")));
                                        Log.i(TAG,DataCleanManager.getCacheSize(getFilesDir()));
                                        DataCleanManager.cleanInternalCache(MySettingActivity.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
                break;
            case R.id.rl_my_setting_version:
                // Shows a fixed note, and both buttons have empty handlers.
                new MyAlertDialog(this).builder()
                        .setTitle("更新内容")
                        .setMsg("1.界面的优化")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                break;
            case R.id.btn_my_setting_quit_login:

                // Only starts LogInActivity; this method touches no session data.
                Intent i4 = new Intent(this, LogInActivity.class);
                startActivity(i4);
                break;
        }
    }
}
