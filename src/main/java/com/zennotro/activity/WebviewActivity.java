/*
 * Shows either an HTML string or a web page in a WebView, picked from the intent extras named by
 * the EXTRA constants, with HTML content taking priority over the URL. processLogic reads the
 * extras, configures the WebView and its two clients, and then starts loading. The chrome client
 * drives the progress bar, and the view client keeps every navigation inside this WebView. The
 * left title view and the back key step back through page history before leaving, while the right
 * view finishes at once.
 */
package com.zennotro.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.StringUtil;
import com.zennotro.R;

public class WebviewActivity extends BaseActivity {

    /**
     * These keys are read in processLogic. A caller that sets both EXTRA_HTML_CONTENT and
     * EXTRA_URL gets only the HTML shown.
     */
    public static final String EXTRA_HTML_CONTENT = "extra_html_content";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";

    private ProgressBar mPgbProgress;
    private WebView mWeb = null;

    private String mStrUrl = null;
    private String mStrTitle = null;
    private String mStrHtmlContent = null;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        requestNoTilteBar(false, false, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitity_webview);
    }

    @Override
    public void setupView () {
        mPgbProgress = (ProgressBar)findViewById(R.id.act_webview_progress);
        mWeb = (WebView)findViewById(R.id.act_webview);

        ((TextView)mRightViewEdit).setText("关闭");
    }




    @Override
    public void processLogic () {
        mStrUrl = getIntent().getStringExtra(EXTRA_URL);
        mStrTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mStrHtmlContent = getIntent().getStringExtra(EXTRA_HTML_CONTENT);

        // Settings and clients are installed before loading starts, so the first page already gets
        // JavaScript, zoom, in-view navigation and progress updates.
        initWebView();
        startLoadData();
    }

    @Override
    public void addListener () {
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Back from the title bar walks the page history first and finishes only when
                // there is nothing to go back to.
                if (mWeb.canGoBack())
                    mWeb.goBack();
                else
                    finish();
            }
        });

        mRightViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finish();
            }
        });
    }

    @Override
    public void onClickEvent (View v) {

    }

    private void startLoadData () {
        // The title is set only when StringUtil.isNulls returns true for it; otherwise the title
        // bar keeps its current text.
        if (StringUtil.isNulls(mStrTitle))
            setTitle(mStrTitle);

        // With neither extra present, nothing is loaded and the WebView stays empty.
        if (mStrHtmlContent != null)
            loadHtmlContent(mStrHtmlContent);
        else if (mStrUrl != null)
            loadUrl(mStrUrl);
    }

    /**
     * 初始化ＷebView
     */
    private void initWebView () {
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide viewport combined with overview mode lays pages out at their own width and zooms
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The on-screen zoom buttons are hidden, while the built-in controls and zoom support set
        // below keep pinch zoom working.
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);// 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setSupportZoom(true);// 设置可以支持缩放

        mWeb.setWebViewClient(new ProjectDetailWebviewActivity_WebViewClient());
        mWeb.setWebChromeClient(new ProjectDetailWebviewActivity_WebChromeClient());
    }

    /**
     * 加载HTML内容
     *
     * @param htmlContent
     */
    private void loadHtmlContent (String htmlContent) {
        if (htmlContent != null) {
            // With an about:blank base, relative links and resources inside the HTML have no real
            // address to resolve against.
            mWeb.loadDataWithBaseURL("about:blank",
                    htmlContent, "text/html", "utf-8", null);
        }
    }

    /**
     * 加载网页链接
     *
     * @param url
     */
    private void loadUrl (String url) {
        if (!TextUtils.isEmpty(url))
            mWeb.loadUrl(mStrUrl);
    }

    class ProjectDetailWebviewActivity_WebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {// 页面跳转都在当前WebView中加载
            // Returning true after loading here stops the system from handing the link elsewhere,
            // and it keeps these pages in the history that canGoBack checks.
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

    }

    class ProjectDetailWebviewActivity_WebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // For example, progress 35 makes a hidden bar visible and sets it to 35, and 100 hides
            // it again. A later navigation shows the bar again with its first partial update.
            if (newProgress == 100) {
                // 加载完毕
                mPgbProgress.setVisibility(View.GONE);
            } else {
                // 加载中
                if (mPgbProgress.getVisibility() == View.GONE)
                    mPgbProgress.setVisibility(View.VISIBLE);
                mPgbProgress.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    @Override
    public void onClick(View v) {
        // This only delegates to the superclass; the switch has no cases of its own.
        super.onClick(v);
        switch (v.getId()) {

            default:
                break;
        }
    }

    // 监听后退事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history; otherwise it goes to the
        // superclass handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
            mWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
