/*
 * Runs the settings screen, which offers push on/off, cache clearing, version check and download,
 * social sharing, and logout. The toggle writes a preference and pauses or resumes JPush. Logout
 * posts a message to mHandler, which sets the JPush alias; a timeout result re-posts that message
 * 60 seconds later. A version check saves fileName, so the permission callbacks can start the
 * download after the user grants storage access. A QQ share result comes back through
 * onActivityResult, gated by Global.QQSHARESTATE, and a Weibo result comes through onNewIntent and
 * onResponse.
 */
package com.zennotro.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import application.Global;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.AuthorityJudgmentUtill;
import com.zalvidex.commonbase.utils.DataCleanManager;
import com.zalvidex.commonbase.utils.FileUtils;
import com.zalvidex.commonbase.utils.OnClickUtill;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zalvidex.commonbase.view.MyAlertDialog;
import com.zennotro.R;
import com.zennotro.entity.VersionEntity;
import com.zennotro.myself.AboutMaiDaiKeActivity;
import com.zennotro.utils.GetVersion;
import com.zennotro.view.ShareUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description ：设置
 */

public class MySettingActivity extends BaseActivity implements IWeiboHandler.Response{


    /**
     * What mHandler checks for; both the logout path and the timeout retry in mAliasCallback post
     * messages with this code.
     */
    private static final int MSG_SET_ALIAS = 1001;
    public static final String TAG = "MySettingActivity";
    private RelativeLayout mRlPwd;//密码
    private RelativeLayout mRlIdea;//意见反馈
    private RelativeLayout mRlAbout;
    private RelativeLayout mRlCache;
    private RelativeLayout mRlVersion;
    private RelativeLayout mRlFenXiang;
    private RelativeLayout rl_phone;
    private Button mBtnQuitLogin;
    private TextView tv_banben;


    /**
     * Its checked state mirrors the "com.zennotro.switch_push" preference; onCreate sets it before
     * attaching the listener.
     */
    private ToggleButton switch1 ;
    /**
     * The WeChat, QQ and Weibo SDK handles are all created in registAPi from onCreate, before any
     * share click can use them.
     */
    private IWXAPI api;
    private QQShare mQQShare;
    private Tencent mTencent;
    /**
     * 新浪分享
     */
    private IWeiboShareAPI mIWeiboShareAPI;

    /**
     * 下载的安装包文件名
     */
    private String fileName;


    /**
     * 新分享文案
     */
    public String url = "";
    public String img = "";
    public String title = "";
    public String content = "";

    /**
     * 分享
     */
    private PopupWindow mSharePopupWindow = new PopupWindow();
    private View mpicView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate reads switch1 a few lines down, so setupView must already have assigned it by
        // then, or that call fails with a NullPointerException.
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false,true,true);
        setContentView(R.layout.activity_my_setting);
        registAPi();


        /**
         * 初始化开关
         */
        if(PreferenceUtils.getBool("com.zennotro.switch_push",true)){
            // A missing key defaults to true, so push shows as on until the user turns it off; the
            // listener is attached only after this, so setting the initial state writes no
            // preference and shows no toast.
            switch1.setChecked(true);
        }else{
            switch1.setChecked(false);
        }

        /**
         * 开关监听
         */
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved before JPush is resumed or stopped, so the next launch shows
                // the same state whether or not the SDK call succeeds.
                if(isChecked){
                    PreferenceUtils.putBool("com.zennotro.switch_push",true);
                    JPushInterface.resumePush(getApplicationContext());
                    Toast.makeText(MySettingActivity.this,"推送开启",Toast.LENGTH_SHORT).show();
                }else {
                    PreferenceUtils.putBool("com.zennotro.switch_push",false);
                    JPushInterface.stopPush(getApplicationContext());
                    Toast.makeText(MySettingActivity.this,"推送关闭",Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    @Override
    public void setupView() {
        setTitle("设置");
        // Each field here is read by addListener, onCreate or onClickEvent, so this lookup has to
        // come first.
        mRlPwd = (RelativeLayout)  findViewById(R.id.rl_my_setting_pwd);
        mRlIdea = (RelativeLayout)  findViewById(R.id.rl_my_setting_idea);
        mRlAbout = (RelativeLayout)  findViewById(R.id.rl_my_setting_about);
        mRlCache = (RelativeLayout)  findViewById(R.id.rl_my_setting_cache);
        mRlVersion = (RelativeLayout)  findViewById(R.id.rl_my_setting_version);
        mRlFenXiang = (RelativeLayout)  findViewById(R.id.rl_my_setting_fenxiang);
        rl_phone = (RelativeLayout) findViewById(R.id.re_phone);
        mBtnQuitLogin = (Button)  findViewById(R.id.btn_my_setting_quit_login);
        switch1 = (ToggleButton)findViewById(R.id.switch1);
        tv_banben = (TextView) findViewById(R.id.tv_banben);
        // The label shows the installed app version with a "v" prefix.
        tv_banben.setText("v"+ SystemUtil.getAppVersion(this));
    }

    @Override
    public void addListener() {
        // Each row uses the activity as its listener, and onClickEvent tells them apart by view
        // id.
        rl_phone.setOnClickListener(this);
        mRlPwd.setOnClickListener(this);
        mRlIdea.setOnClickListener(this);
        mRlAbout.setOnClickListener(this);
        mRlCache.setOnClickListener(this);
        mRlVersion.setOnClickListener(this);
        mRlFenXiang.setOnClickListener(this);
        mBtnQuitLogin.setOnClickListener(this);
    }

    /**
     * Creates the three share SDK entry points with the app keys from Global.
     */
    private void registAPi(){
        //注册微信
        api = WXAPIFactory.createWXAPI(this,Global.WX_APP_KEY,false);
        //注册QQ
        mTencent = Tencent.createInstance(Global.QQ_APP_KEY,this);
        // QQShare is built from the token of the Tencent instance created just above, so the order
        // of these two lines matters.
        mQQShare = new QQShare(this, mTencent.getQQToken());
        //注册新浪
        mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,Global.SINAKEY);
        // Registers the app with the Weibo client; onNewIntent later relies on this API to read
        // share responses.
        mIWeiboShareAPI.registerApp();


    }
    @Override
    public void processLogic() {
        /**
         *初始化分享文案
         */
        String  shareRef = PreferenceUtils.getString("share_ref","");
        // Loads the share text saved under "share_ref". A stored value that does not parse as a
        // JSON object throws JSONException, which is caught, so url, img, title and content keep
        // their earlier values, which start as empty strings.
        try {
            JSONObject jsonObject = new JSONObject(shareRef);
            // The four reads run only when isNulls returns true. getString throws on a missing
            // key, so the fields before the missing one keep their new values and the rest keep
            // their old ones.
            if( StringUtil.isNulls(jsonObject.toString())){
                url = jsonObject.getString("url");
                img = jsonObject.getString("img");
                title = jsonObject.getString("title");
                content = jsonObject.getString("content");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    @Override
    public void onClickEvent(View v) {
        Intent intent = null;
        // Handles the settings rows and also the share items inside the popup, whose views are
        // wired to this activity in initSharePopupWindow.
        switch (v.getId()){
            case R.id.rl_my_setting_pwd:
                intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("title","修改密码");
                startActivity(intent);
                break;
            case R.id.rl_my_setting_cache:
                // Nothing is deleted until the user confirms; the Cancel handler does nothing.
                new MyAlertDialog(this).builder().setTitle("清除缓存").setMsg("确定清除本地缓存?")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The success toast appears before the cleanup calls run, so it
                                // shows even if one of them fails.
                                Toast.makeText(MySettingActivity.this,"清除成功",Toast.LENGTH_SHORT).show();
                                DataCleanManager.cleanInternalCache(MySettingActivity.this);
                                DataCleanManager.cleanDatabases(MySettingActivity.this);
                                DataCleanManager.cleanFiles(MySettingActivity.this);
                                // Deletes the picture directory at FileUtils.getPicPath(), which
                                // is separate from the app's internal cache, databases and files.
                                File file = new File(FileUtils.getPicPath());
                                SystemUtil.delete(file);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();

                break;
            case R.id.re_phone://拨打市场电话
                // An ACTION_VIEW intent with a tel: URI opens the dialer with the number filled in
                // and does not place the call.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"));
                startActivity(intent1);
                break;
            case R.id.rl_my_setting_fenxiang:
                initSharePopupWindow();
                break;
            case R.id.rl_my_setting_idea:
                intent = new Intent(this, IdeaActivity.class);
                intent.putExtra("com.zennotro.TO_SELECT_OR_EDIT", 17);
                startActivity(intent);
                break;
            case R.id.rl_my_setting_version:
                // Passing false for shouye means an up-to-date result still shows the "latest
                // version" toast.
                getEdition(this,false);
                break;
            case R.id.rl_my_setting_about:
                intent = new Intent(this, AboutMaiDaiKeActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_my_setting_quit_login:
                new MyAlertDialog(this).builder().setTitle("退出账号").setMsg("是否退出当前账号?")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the stored phone number, then asks mHandler to set the
                                // JPush alias to the empty string, then opens the login screen.
                                PreferenceUtils.putString("telephone", null);
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
                                Intent intent = new Intent(MySettingActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", null).show();
                break;

            case R.id.ll_weixin_share://微信分享
                mSharePopupWindow.dismiss();
                // WeChat sharing runs only if the com.tencent.mm package is installed; otherwise a
                // toast asks the user to install it.
                if(SystemUtil.isInstalled(this,"com.tencent.mm")){
                    ShareUtil.registWeixin(this,0,api,title,content,url,img);
                }else
                    SystemUtil.showToast(MySettingActivity.this,"请安装微信");

                break;
            case R.id.ll_pengyouquan_share://朋友圈分享
                mSharePopupWindow.dismiss();
                if(SystemUtil.isInstalled(this,"com.tencent.mm")){
                    // Same as the chat share above, but passes 1 where that case passes 0.
                    ShareUtil.registWeixin(this,1,api,title,content,url,img);
                }else
                    SystemUtil.showToast(MySettingActivity.this,"请安装微信");
                break;
            case R.id.ll_qq_share://QQ分享
                mSharePopupWindow.dismiss();
                // Set before the share starts, so onActivityResult knows to pass the next result
                // to the QQ SDK.
                Global.QQSHARESTATE =true;
                ShareUtil.onClickShareToQQ(this,mQQShare,title,content,url,img,mTencent,iUiListener);

                break;
            case R.id.ll_weibo_share://新浪微博分享
                mSharePopupWindow.dismiss();
                if(SystemUtil.isInstalled(this,"com.sina.weibo")){
                    // Unlike the WeChat cases, the Weibo share passes only content, url and img
                    // and does not send title.
                    ShareUtil.sendSingleMessage(this,mIWeiboShareAPI,content,url,img);
                }else
                    SystemUtil.showToast(MySettingActivity.this,"请安装新浪微博");
                break;

            // Closes the popup without sharing; every share case above also closes it first.
            case R.id.bt_share_exit://分享退出
                mSharePopupWindow.dismiss();
                break;

        }
    }

    /**
     * 获取最新版本
     */
    public void getEdition(final Activity activity,final boolean shouye){
        // Sends the installed version code with act "version" and dev_type "maidaike". A
        // JSONException while building the map is only printed, and then no request object is
        // created.
        try {
            final int versions = SystemUtil.getAppCode(activity);
            JSONObject map = new JSONObject();
            map.put("act", "version");
            map.put("dev_type", "maidaike");
            map.put("version", versions+"");
            // The response arrives in onParseSuccess on this anonymous subclass; activity and
            // shouye are final so the callback can capture them.
            new HttpPost<GsonObjModel<VersionEntity>>(map,activity,false) {

                @Override
                public void onParseSuccess(GsonObjModel<VersionEntity> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    final VersionEntity versionEntity = mResponse.info;
                    // Kept in the field as well, because onRequestPermissionsResult and
                    // onActivityResult have no other way to get the file name when the download
                    // starts after a permission prompt.
                    fileName = versionEntity.filename;
                    // A has_upgrade value of "1" shows the update dialog with the android_upgrade
                    // text; anything else ends silently or with a toast, depending on shouye.
                    if (versionEntity.has_upgrade.equals("1")) {
                        showUpdateDialog(activity, fileName, versionEntity.android_upgrade);
                    } else {
                        if (!shouye) {
                            SystemUtil.showToast(activity, "您已是最新版本");
                        }
                    }
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     */
    private void initSharePopupWindow(){
        // Inflates a fresh share view on each call and reuses the one PopupWindow field. The five
        // item clicks route back to the matching cases in onClickEvent.
        mpicView=LayoutInflater.from(this).inflate(R.layout.popwindow_share, null);
        mpicView.findViewById(R.id.ll_weixin_share).setOnClickListener(this);//微信分享
        mpicView.findViewById(R.id.ll_pengyouquan_share).setOnClickListener(this);//朋友圈分享
        mpicView.findViewById(R.id.ll_qq_share).setOnClickListener(this);//QQ分享
        mpicView.findViewById(R.id.ll_weibo_share).setOnClickListener(this);//新浪微博分享
        mpicView.findViewById(R.id.bt_share_exit).setOnClickListener(this);//分享退出

        mSharePopupWindow.setContentView(mpicView);
        //设置窗口的宽高
        mSharePopupWindow.setWidth(-1);
        // A width and height of -1 is MATCH_PARENT, so the popup covers the whole window.
        mSharePopupWindow.setHeight(-1);
        //设置窗口的背景图
        ColorDrawable cd = new ColorDrawable(-0x50000000);
        // A background drawable is set together with outside-touchable and focusable, so a touch
        // outside the content or the back key closes the popup.
        mSharePopupWindow.setBackgroundDrawable(cd);
        mSharePopupWindow.setOutsideTouchable(true);
        mSharePopupWindow.setFocusable(true);
        // The popup is anchored to a newly inflated copy of the settings layout and placed at the
        // bottom with zero offsets.
        final View bottomView = getLayoutInflater().inflate(R.layout.activity_my_setting, null,
                false);
        //设置窗口的显示位置
        mSharePopupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Asks before downloading. If storage permission is already granted, the download starts here;
     * otherwise it starts later from onRequestPermissionsResult (code 123) or onActivityResult
     * (code 12).
     */
    public void showUpdateDialog(final Activity activity, final String fileName, String str) {
        new MyAlertDialog(activity).builder().setTitle("更新内容").setMsg(str)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated quick taps are dropped, so at most one download task starts per
                        // tap burst.
                        if (OnClickUtill.isFastClick()) {
                            return;
                        }
                        // Requests both storage permissions under request code 123, the code that
                        // onRequestPermissionsResult switches on.
                        if(AuthorityJudgmentUtill.AuthorityJudgment(activity,null,123, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)){
                            new GetVersion.DownloadAPKTask(activity,fileName).execute();
                        }

                    }
                }).setNegativeButton("取消", null).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 123 from showUpdateDialog is handled; if the permission check passes, the
        // download starts with the saved fileName.
        switch (requestCode) {
            case 123:
                // The 12 passed here is the same request code that onActivityResult checks before
                // retrying the download.
                if(AuthorityJudgmentUtill.PermissionsResult(this,null, permissions, grantResults,12, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)){
                    new GetVersion.DownloadAPKTask(this,fileName).execute();
                }
                break;
        }
    }

    /**
     * Handles two unrelated results: code 12 retries the APK download once the storage permissions
     * check passes, and the QQ flag check is independent, so both may run for one result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**版本更新*/
        if(12==requestCode && AuthorityJudgmentUtill.activityResult(this,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)){
            new GetVersion.DownloadAPKTask(this,fileName).execute();
        }

        /**QQ分享*/
        if (Global.QQSHARESTATE){
            // The flag is cleared inside onQQresult, so only the first result after a QQ share
            // goes to the SDK.
            onQQresult(requestCode,resultCode,data);
        }


    }

    /**qq分享后的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onQQresult(int requestCode, int resultCode,Intent data){
        // The flag is reset before the SDK call, so later activity results are not sent to the QQ
        // SDK again.
        Global.QQSHARESTATE = false;
        Tencent.onActivityResultData(requestCode,resultCode,data,iUiListener);
    }

    /**
     * Receives the outcome of the QQ share from Tencent.onActivityResultData and shows one toast
     * for success, error or cancel.
     */
    IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(MySettingActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {

            Toast.makeText(MySettingActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(MySettingActivity.this,"分享取消",Toast.LENGTH_SHORT).show();

        }
    };



    /**
     * Sets the JPush alias from msg.obj. Going through the handler lets mAliasCallback re-post the
     * same request with a delay.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // Only MSG_SET_ALIAS is acted on; any other message is ignored.
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // 调用 Handler 来异步设置别名
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;
            }

        }
    };


    /**
     * 极光推送
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            // Result codes: 0 records success, 6002 schedules a retry, and any other code is only
            // logged.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    // Success sets the "com.zennotro.SET_JIGUANG_ALIAS_STATE" preference to false.
                    PreferenceUtils.putBool("com.zennotro.SET_JIGUANG_ALIAS_STATE", false);

                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    // Re-posts the alias returned in this callback with a 1000 * 60 = 60000 ms
                    // delay, so each timeout adds one more retry a minute later.
                    Log.i(TAG, logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    // No retry is made for these codes, so the alias stays unset until another
                    // request is posted.
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }


        }
    };


    @Override
    protected void onNewIntent(Intent intent) {
        // Weibo returns to this activity with a new intent; handleWeiboResponse reads it and calls
        // onResponse on this activity.
        mIWeiboShareAPI.handleWeiboResponse(intent, this);//当前应用唤起微博分享后，返回相应的事件
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Error codes 0, 1 and 2 show success, cancel and failure toasts; any other code shows
        // nothing.
        switch (baseResponse.errCode) {
            case 0:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                break;

        }
    }
}
