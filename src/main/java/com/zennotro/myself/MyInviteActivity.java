/*
 * Shows an invite screen whose share row opens a full-screen popup that sends a fixed title, link
 * and image to one of two WeChat targets, to QQ or to Weibo. The SDK clients are created in
 * onCreate before the layout and are kept in fields for the click handler. Each popup button first
 * dismisses the popup; the WeChat and Weibo buttons then check that their app is installed and
 * otherwise only show a toast. QQ results come back through onActivityResult to iUiListener, and
 * Weibo results come through onNewIntent to onResponse.
 */
package com.zennotro.myself;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import application.Global;

import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.activity.BaseActivity;
import com.zennotro.R;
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

public class MyInviteActivity extends BaseActivity implements IWeiboHandler.Response {

    /**
     * These values are shared by all share targets, and shareTitle is passed twice to the WeChat
     * and QQ helpers. They are public and static, so other classes can read or replace them.
     */
    public static String shareTitle = "麦贷客-信贷经理的客户管理神器";
    public static String shareUrl = "http://www.sample-host.example";
    public static String shareImg = "http://www.sample-host.example/public/images/logo/color_logo.png";

    /**
     * A single PopupWindow is reused; initSharePopupWindow gives it a freshly inflated content
     * view on each opening.
     */
    private PopupWindow mSharePopupWindow = new PopupWindow();

    private IWXAPI api;
    private Tencent mTencent;
    private QQShare mQQShare;
    private IWeiboShareAPI  mIWeiboShareAPI;

    private RelativeLayout mRlMax;
    private RelativeLayout mRlShare;
    private View mpicView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false,true,true);
        registAPi();
        setContentView(R.layout.activity_my_invite);
    }

    /**
     * mQQShare is built from mTencent's token, so mTencent must be created first; registerApp is
     * called here once for the Weibo client.
     */
    private void registAPi(){
        api = WXAPIFactory.createWXAPI(this,Global.WX_APP_KEY,false);
        mTencent = Tencent.createInstance(Global.QQ_APP_KEY, getApplicationContext());
        mQQShare = new QQShare(this, mTencent.getQQToken());
        mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Global.SINAKEY);
        mIWeiboShareAPI.registerApp();
    }

    @Override
    public void setupView() {
        setTitle("我的邀请");
        mRlMax = (RelativeLayout) findViewById(R.id.rl_my_invite_max);
        mRlShare = (RelativeLayout) findViewById(R.id.rl_my_setting_share);

    }

    @Override
    public void addListener() {
        mRlShare.setOnClickListener(this);
    }

    private void initSharePopupWindow() {
        mpicView = LayoutInflater.from(this).inflate(R.layout.popwindow_share, null);
        mpicView.findViewById(R.id.ll_weixin_share).setOnClickListener(this);
        mpicView.findViewById(R.id.ll_pengyouquan_share).setOnClickListener(this);
        mpicView.findViewById(R.id.ll_qq_share).setOnClickListener(this);
        mpicView.findViewById(R.id.ll_weibo_share).setOnClickListener(this);
        mpicView.findViewById(R.id.bt_share_exit).setOnClickListener(this);

        mSharePopupWindow.setContentView(mpicView);
        mSharePopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mSharePopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // ARGB colour with alpha 0xB0 (176 of 255) over black, which dims the screen behind the
        // share buttons.
        ColorDrawable cd = new ColorDrawable(0xB0000000);
        mSharePopupWindow.setBackgroundDrawable(cd);
        // Outside touch plus focus let the popup close on a tap outside it or on the back key.
        mSharePopupWindow.setOutsideTouchable(true);
        mSharePopupWindow.setFocusable(true);

        // The root layout only supplies the window token; the popup fills the screen and is placed
        // at the bottom.
        mSharePopupWindow.showAtLocation(mRlMax, Gravity.BOTTOM,0,0);
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()){
            case R.id.rl_my_setting_share:
                initSharePopupWindow();
                break;
            case R.id.ll_weixin_share:
                mSharePopupWindow.dismiss();
                // Installation is checked by package name; without the app only a toast appears.
                if(SystemUtil.isInstalled(this,"com.tencent.mm")){
                    ShareUtil.registWeixin(this, 0, api, shareTitle, shareTitle, shareUrl, shareImg);
                }else{
                    SystemUtil.showToast(this, "请安装微信");
                }
                break;
            case R.id.ll_pengyouquan_share:
                mSharePopupWindow.dismiss();
                if(SystemUtil.isInstalled(this,"com.tencent.mm")){
                    // Same as the previous case except that 1 is passed instead of 0.
                    ShareUtil.registWeixin(this, 1, api, shareTitle, shareTitle, shareUrl, shareImg);
                }else{
                    SystemUtil.showToast(this, "请安装微信");
                }
                break;
            case R.id.ll_qq_share:
                mSharePopupWindow.dismiss();
                // QQ is not checked for installation; the result reaches iUiListener.
                ShareUtil.onClickShareToQQ(this, mQQShare, shareTitle, shareTitle, shareUrl, shareImg, mTencent,iUiListener);
                break;
            case R.id.ll_weibo_share:
                mSharePopupWindow.dismiss();
                if(SystemUtil.isInstalled(this,"com.sina.weibo")){
                    ShareUtil.sendSingleMessage(this, mIWeiboShareAPI, shareTitle, shareUrl, shareImg);
                }else{
                    SystemUtil.showToast(this, "请安装新浪微博");
                }
                break;
            case R.id.bt_share_exit:
                mSharePopupWindow.dismiss();
                break;
        }
    }

    /**
     * Receives QQ share results, both from the share call and from onActivityResult, and shows a
     * toast for each outcome.
     */
    IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(MyInviteActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(MyInviteActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(MyInviteActivity.this,"分享取消",Toast.LENGTH_SHORT).show();
        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands activity results to the Tencent SDK, which reports them to iUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its response as a new intent; handleWeiboResponse passes it to onResponse
        // on this activity.
        mIWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // 0: success, 1: cancelled, 2: failed
        switch (baseResponse.errCode) {
            // Any code other than these three shows no toast.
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
