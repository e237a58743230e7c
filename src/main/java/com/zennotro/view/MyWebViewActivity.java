/*
 * Shows an invitation page in a WebView, loaded either from HTML passed in the launching Intent or
 * from a URL, and lets the user share a fixed title, link and image to WeChat friends, WeChat
 * Moments, QQ or Weibo through a popup. onCreate registers the share SDK clients before inflating
 * the layout, and processLogic reads the Intent extras, configures the WebView and starts loading.
 * The chrome client's progress callback drives the progress bar and the visibility of the invite
 * and activity panels. The view client keeps every navigation inside this WebView. One
 * onClickEvent switch serves the invite button, the popup's share targets and the title bar's
 * refresh action.
 */
package com.zennotro.view;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import application.Global;

import com.zalvidex.commonbase.utils.ConnectUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.activity.BaseActivity;
import com.zennotro.R;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 说明：我的邀约Webview
 */
public class MyWebViewActivity extends BaseActivity {

    private WebView mWeb = null;
    private String mStrUrl = null;
    private String mStrTitle = null;
    /**
     * When non-null, this HTML wins over mStrUrl in startLoadData.
     */
    private String mStrHtmlContent = null;
    /**
     * One popup instance is reused; initSharePopupWindow gives it a newly inflated content view on
     * each invite click.
     */
    private PopupWindow mSharePopupWindow =new PopupWindow();
    /**
     * Intent extra keys read in processLogic; a caller supplies the HTML content or the URL, and a
     * missing one comes back as null.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_HTML_CONTENT = "extra_html_content";

    /**
     * Static share payload sent unchanged by every share case in onClickEvent; since it is static
     * and not final, a change here affects every instance of this activity.
     */
    public static String shareTitle = "麦贷客-信贷经理的客户管理神器";
    public static String shareUrl = "http://www.share-site.example";
    public static String shareImg = "http://www.share-site.example/public/images/logo/color_logo.png";

    private ScrollView mScrollView;


    //微信分享
    private IWXAPI api;

    /**
     * Created in registAPi, where mQQShare is built from mTencent's token, so mTencent has to
     * exist first.
     */
    private Tencent mTencent;
    private QQShare mQQShare;
    private IWeiboShareAPI mIWeiboShareAPI;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false,false,false);
        super.onCreate(savedInstanceState);
        // Share clients are created before setContentView, so they exist before any click handler
        // can use them.
        registAPi();
        setContentView(R.layout.activity_my_webview);
    }
    private void registAPi(){

        //注册微信
        api = WXAPIFactory.createWXAPI(this, Global.WX_APP_KEY,false);
        //注册QQ
        mTencent = Tencent.createInstance(Global.QQ_APP_KEY, getApplicationContext());
        //实例化QQ分享对象
        mQQShare = new QQShare(this,mTencent.getQQToken());
        //注册微博
        mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Global.SINAKEY);
        // Registers the app with the Weibo client so that sendSingleMessage can share through it
        // later.
        mIWeiboShareAPI.registerApp();
    }

    private Button mBtnYaoQing;
    @Override
    public void setupView() {
        // mWeb, mllYaoQing, mllHuoDong and mPgbProgress are assigned here and must be set before
        // initWebView and the client callbacks use them, or those calls throw
        // NullPointerException.
        mScrollView = ((ScrollView) findViewById(R.id.sv_my_webview));
        //参加活动
        mllHuoDong = (LinearLayout) findViewById(R.id.ll_my_webview_huodong);
        //立即邀请
        mllYaoQing = (LinearLayout) findViewById(R.id.ll_my_webView_lijiyaoqing);
        //进度条
        mPgbProgress = (ProgressBar) findViewById(R.id.act_webview_progress);
        //邀请好友(分享)
        mBtnYaoQing = (Button) findViewById(R.id.btn_my_yaoqing);
        mWeb = (WebView) findViewById(R.id.webview_my_yaoqing);

        //刷新
        ((TextView)mRightViewEdit).setText("刷新");
    }
    @Override
    public void addListener() {
        // Only the invite button gets a listener here; the popup's buttons receive this listener
        // in initSharePopupWindow.
        mBtnYaoQing.setOnClickListener(this);
    }
    @Override
    public void processLogic() {
        mStrUrl = getIntent().getStringExtra(EXTRA_URL);
        mStrTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mStrHtmlContent = getIntent().getStringExtra(EXTRA_HTML_CONTENT);

        // The WebView is configured before loading so that its clients receive the callbacks of
        // the first page.
        initWebView();
        startLoadData();
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            // Builds and shows the share popup; the cases below handle the popup's own buttons.
            case R.id.btn_my_yaoqing:
                initSharePopupWindow();
                break;
            case R.id.ll_weixin_share:
                // Each share case closes the popup first and then shares the static payload.
                mSharePopupWindow.dismiss();
                //0:微信好友
                if (SystemUtil.isInstalled(this, "com.tencent.mm")) {
                    ShareUtil.registWeixin(this, 0, api, shareTitle, shareTitle, shareUrl, shareImg);
                } else {
                    SystemUtil.showToast(this, "请安装微信");
                }
                break;
            case R.id.ll_pengyouquan_share:
                mSharePopupWindow.dismiss();
                if (SystemUtil.isInstalled(this, "com.tencent.mm")) {
                    // Only the target argument, 1 here and 0 above, differs from the friends case.
                    ShareUtil.registWeixin(this, 1, api, shareTitle, shareTitle, shareUrl, shareImg);
                } else {
                    SystemUtil.showToast(this, "请安装微信");
                }
                break;
            case R.id.ll_qq_share:
                mSharePopupWindow.dismiss();
                // QQ has no install check here; the outcome comes back through iUiListener as a
                // toast.
                ShareUtil.onClickShareToQQ(this,mQQShare,shareTitle,shareTitle,shareUrl,shareImg,mTencent,iUiListener);
                break;
            case R.id.ll_weibo_share:
                mSharePopupWindow.dismiss();
                if (SystemUtil.isInstalled(this, "com.sina.weibo")) {
                    ShareUtil.sendSingleMessage(this, mIWeiboShareAPI, shareTitle, shareUrl, shareImg);
                } else {
                    SystemUtil.showToast(this, "请安装新浪微博");
                }
                break;
            case R.id.bt_share_exit:
                mSharePopupWindow.dismiss();
                break;
            // Refresh reruns startLoadData with the saved extras, so HTML content is reloaded as
            // well as a URL.
            case R.id.tv_widget_title_bar_edit:
                //step 刷新
                startLoadData();
                break;
            default:
                break;
        }
    }


    private void startLoadData(){
        if (StringUtil.isNulls(mStrTitle))
            setTitle(mStrTitle);
        // HTML content takes precedence: if both extras are set the URL is ignored, and if neither
        // is set nothing loads.
        if (mStrHtmlContent != null)
            loadHtmlContent(mStrHtmlContent);
        else if (mStrUrl != null)
            loadUrl(mStrUrl);
    }


    /**
     * 初始化数据Webview加载
     */
    private void initWebView() {
        WebSettings webSettings = mWeb.getSettings();
        // JavaScript is enabled and may open windows automatically, so page scripts run inside
        // this view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport together with overview mode fits the page width to the screen.
        mWeb.getSettings().setUseWideViewPort(true);
        mWeb.getSettings().setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Zoom gestures stay available through the built-in controls, while the on-screen zoom
        // buttons stay hidden.
        webSettings.setDisplayZoomControls(false);
        //设定支持缩放
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);

        // The client classes below drive the progress bar and the panel visibility, so they are
        // attached before any load starts.
        mWeb.setWebViewClient(new ProjectDetailWebviewActivity_WebViewClient());
        mWeb.setWebChromeClient(new ProjectDetailWebviewActivity_WebChromeClient());
    }


    private void loadHtmlContent(String content) {
        if (content != null) {
            // Relative links inside the HTML resolve against about:blank.
            mWeb.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", null);
        }
    }

    private void loadUrl(String url) {
        // A null or empty URL loads nothing.
        if(!TextUtils.isEmpty(url)) {
            mWeb.loadUrl(mStrUrl);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Back first walks the WebView's history; only when there is no history left does the key
        // go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
            mWeb.goBack();
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }

        return handle;
    }
    class ProjectDetailWebviewActivity_WebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation, including links to other hosts, is loaded in this same WebView;
            // returning true marks the load as handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Any failed resource hides the invite panel; onProgressChanged shows it again when
            // progress reaches 100 and a network is connected.
            if(mllYaoQing.getVisibility() == View.VISIBLE) {
                mllYaoQing.setVisibility(View.GONE);
            }
        }

    }

    class ProjectDetailWebviewActivity_WebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides, and both panels appear only when a network is connected;
            // otherwise a toast asks the user to set up the network and both panels stay hidden.
            if (newProgress == 100) {
                mPgbProgress.setVisibility(View.GONE);
                if(ConnectUtils.isNetworkConnected(MyWebViewActivity.this)) {
                    mllYaoQing.setVisibility(View.VISIBLE);
                    mllHuoDong.setVisibility(View.VISIBLE);
                }else{
                    Toast.makeText(MyWebViewActivity.this, "请设置网络", Toast.LENGTH_SHORT).show();
                    mllYaoQing.setVisibility(View.GONE);
                    mllHuoDong.setVisibility(View.GONE);
                }
            } else {

                // Any value below 100 brings the bar back and hides the invite panel until the
                // page finishes; for example, after a refresh a callback of 10 shows the bar at 10
                // with the invite panel gone.
                if(mPgbProgress.getVisibility() == View.GONE) {
                    mPgbProgress.setVisibility(View.VISIBLE);
                }

                if(mllYaoQing.getVisibility() == View.VISIBLE) {
                    mllYaoQing.setVisibility(View.GONE);
                }

                mPgbProgress.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }



    private LinearLayout mllYaoQing;
    private LinearLayout mllHuoDong;
    private ProgressBar mPgbProgress;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private View mpicView;
    private void initSharePopupWindow() {
        // The content view is inflated and its listeners attached again on every call, so each
        // invite click builds a fresh popup layout.
        mpicView = LayoutInflater.from(this).inflate(R.layout.popwindow_share, null);
        mpicView.findViewById(R.id.ll_weixin_share).setOnClickListener(this);
        mpicView.findViewById(R.id.ll_pengyouquan_share).setOnClickListener(this);
        mpicView.findViewById(R.id.ll_qq_share).setOnClickListener(this);
        mpicView.findViewById(R.id.ll_weibo_share).setOnClickListener(this);
        mpicView.findViewById(R.id.bt_share_exit).setOnClickListener(this);
        mSharePopupWindow.setContentView(mpicView);
        // Full-screen size lets the background drawable cover the whole screen behind the share
        // panel.
        mSharePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSharePopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        ColorDrawable cd = new ColorDrawable(0xB0000000);
        mSharePopupWindow.setBackgroundDrawable(cd);
        //设置点击弹窗外隐藏自身
        mSharePopupWindow.setOutsideTouchable(true);
        // A focusable popup takes touches and the back key, so back dismisses it instead of
        // reaching onKeyDown.
        mSharePopupWindow.setFocusable(true);
        //设置弹窗位置
        mSharePopupWindow.showAtLocation(mScrollView, Gravity.BOTTOM, 0, 0);
    }

    //QQ分享监听
    IUiListener iUiListener = new IUiListener() {
        // Receives the result of QQ shares started in onClickEvent; each outcome only shows a
        // short toast.
        @Override
        public void onComplete(Object o) {
            Toast.makeText(MyWebViewActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(MyWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(MyWebViewActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

}
