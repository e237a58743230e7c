/*
 * Shows a share page whose address and share text come from a server request made on every
 * onStart: the reply fills the share fields and urll, then loadWeb opens that address in the
 * WebView. The share button appears only once the page reaches full progress and opens a popup
 * whose entries call ShareUtil with the WeChat, QQ or Weibo SDK objects created in registAPi. QQ
 * results come back through onActivityResult into iUiListener, and Weibo results through
 * onNewIntent into onResponse. While the activity lives, it is also the process-wide uncaught
 * exception handler; it chains to the previous handler and restores it in onDestroy.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import application.Global;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.zennotro.entity.ShareEntity;
import com.zennotro.view.ShareUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请有奖界面
 */
public class MyWebActivity extends BaseActivity implements IWeiboHandler.Response, Thread.UncaughtExceptionHandler{
	public static final String TAG = "MyWebActivity";
	private WebView mWeb = null;
	private String uid = PreferenceUtils.getString("uid", null);
	/**
	 * Empty until the server reply arrives; loadWeb reads it, so the page is only loaded after a
	 * successful reply.
	 */
	private String urll="";
	private ProgressBar pb;
	/**
	 * One PopupWindow is reused for every share tap; only its content view is replaced each time.
	 */
	private PopupWindow mSharePopupWindow = new PopupWindow();
	//分享
	private IWXAPI api;
	private QQShare mQQShare;
	private Tencent mTencent;
	private IWeiboShareAPI mIWeiboShareAPI;
	public String shareTitle = "";
	public String shareContent = "";
	public String shareUrl = "";
	/**
	 * Passed unchanged to every ShareUtil call and left null if the server returns no image.
	 */
	public String shareImg = null; //待分享图片的uri地址	 
	private Button btn;
	private View mpicView;
	/**
	 * Saved before this activity replaces it, so uncaughtException can forward to it and onDestroy
	 * can put it back.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_web);
		// Uses btn, so setupView must already have bound the views by this point.
		addListener();
		registAPi();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on creation, so returning to the activity refetches the
		// share data and reloads the page.
		getServerData();
	}
	private void registAPi() {
	  //	未捕获异常处理
	    mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	    Thread.setDefaultUncaughtExceptionHandler(this);
		//分享
	  	api = WXAPIFactory.createWXAPI(this, Global.WX_APP_KEY, false);
	  	
	  	//QQ
	  	mTencent = Tencent.createInstance(Global.QQ_APP_KEY, getApplicationContext());
	  	mQQShare = new QQShare(this, mTencent.getQQToken());
	  	
	  	//微博分享
	  	mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,Global.SINAKEY);
	  	mIWeiboShareAPI.registerApp();
	}

	@Override
	public void setupView() {
		setTitle("邀请有奖");
		pb = (ProgressBar) findViewById(R.id.act_project_detail_webview_pgb_progress);
		mWeb = (WebView) findViewById(R.id.act_project_detail_webview_web);
		btn=(Button) findViewById(R.id.share);
	}

	@Override
	public void addListener() {
		// Routes clicks to this activity; onClickEvent is expected to receive them and dispatch by
		// view id.
		btn.setOnClickListener(this);
	}

	@Override
	public void processLogic() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.share:  //分享按钮
			initSharePopupWindow();
			break;
		case R.id.ll_weixin_share:  //微信分享
			mSharePopupWindow.dismiss();
			// Both WeChat branches check for the client package first and differ only in the
			// second argument to registWeixin, 0 here and 1 for Moments.
			if (SystemUtil.isInstalled(this, "com.tencent.mm")) {
				ShareUtil.registWeixin(this, 0, api, shareTitle, shareContent,shareUrl, shareImg);
			}else{
				SystemUtil.showToast(this, "请安装微信");
			}
			break;
		case R.id.ll_pengyouquan_share:  //微信朋友圈
			mSharePopupWindow.dismiss();
			if (SystemUtil.isInstalled(this, "com.tencent.mm")) {
				ShareUtil.registWeixin(this, 1, api, shareTitle, shareContent, shareUrl, shareImg);
			}else{
				SystemUtil.showToast(this, "请安装微信");
			}
			break;
		case R.id.ll_qq_share:  //QQ分享
			mSharePopupWindow.dismiss();
			// Unlike the WeChat and Weibo entries, QQ sharing is attempted without checking that a
			// client is installed; the outcome arrives later in iUiListener.
			ShareUtil.onClickShareToQQ(this, mQQShare, shareTitle, shareContent, shareUrl, shareImg, mTencent,iUiListener);
			break;
		case R.id.ll_weibo_share:  //微博分享
			mSharePopupWindow.dismiss();
			if (SystemUtil.isInstalled(this, "com.sina.weibo")) {
				ShareUtil.sendSingleMessage(this, mIWeiboShareAPI, shareContent, shareUrl, shareImg);
			}else{
				SystemUtil.showToast(this, "请安装新浪微博");
			}
			break;
		case R.id.bt_share_exit: // 退出,取消分享
			mSharePopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	private void loadWeb() {
		WebSettings ws = mWeb.getSettings();
		ws.setJavaScriptEnabled(true);//是否可以执行js脚本
		ws.setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
		ws.setUseWideViewPort(true); //支持viewport
		ws.setLoadWithOverviewMode(true);
		ws.setDisplayZoomControls(false);
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(true); //设置可以访问文件
		ws.setBuiltInZoomControls(true); //设置支持缩放
		ws.setSupportZoom(true); //设置支持缩放
		ws.setLoadWithOverviewMode(true);
		mWeb.loadUrl(urll);
		mWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Loading every link inside this WebView and returning true keeps navigation out
				// of external browsers and builds the history that the back key walks.
				view.loadUrl(url);
				return true;
			}
		});
		mWeb.setWebChromeClient(new WebChromeClient(){
			@Override  
			public void onProgressChanged(WebView view, int newProgress) {
				// For example, at 40 the bar is shown with progress 40 and the share button is
				// hidden. At 100 the bar is gone and the button appears, so sharing is only
				// offered on a fully loaded page.
				if(newProgress==100){
					pb.setVisibility(View.GONE);//加载完网页进度条消失
				}else{
					if(pb.getVisibility()==View.GONE){
						pb.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
					}
					pb.setProgress(newProgress);//更新进度
				}
				if (pb.getVisibility() == View.GONE) {
					btn.setVisibility(View.VISIBLE);
				}else{
					btn.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
				}
		});
	}
	
	/**
	 * 获取服务器返回结果
	 */
	private void getServerData() {
		try {
			JSONObject map = new JSONObject();
			map.put("act", "user_ref_mdk");
			// With no stored uid this is null, and org.json's put then removes the key, so the
			// request is sent with only "act".
			map.put("uid", PreferenceUtils.getString("uid", null));
			// No reference to the request object is kept; the page load happens only inside its
			// success callback.
			new HttpPost<GsonObjModel<ShareEntity>>(map, MyWebActivity.this,
					false) {
				@Override
				public void onParseSuccess(
						GsonObjModel<ShareEntity> mResponse,
						String results) {
					super.onParseSuccess(mResponse, results);
					ShareEntity shareEntity = mResponse.info;
					// A reply without info leaves every share field and urll as they were, and no
					// page is loaded.
					if (null != shareEntity) {
						shareTitle = shareEntity.title;
						shareContent = shareEntity.content;
						shareUrl = shareEntity.share_url;
						shareImg = shareEntity.img;
						urll = shareEntity.url;
						loadWeb();
					}
				}
			};
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	
	private void initSharePopupWindow() {
		// The content view is inflated again on each tap, so its listeners must be attached every
		// time before it is set on the popup.
		mpicView = LayoutInflater.from(this).inflate(
				R.layout.popwindow_share, null);
		mpicView.findViewById(R.id.ll_weixin_share).setOnClickListener(this);
		mpicView.findViewById(R.id.ll_pengyouquan_share).setOnClickListener(this);
		mpicView.findViewById(R.id.ll_qq_share).setOnClickListener(this);
		mpicView.findViewById(R.id.ll_weibo_share).setOnClickListener(this);
		mpicView.findViewById(R.id.bt_share_exit).setOnClickListener(this);
		mSharePopupWindow.setContentView(mpicView);
		mSharePopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mSharePopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		mSharePopupWindow.setBackgroundDrawable(cd);
		// Outside touches and focus let a tap outside the content or the back key dismiss the
		// popup, with the background drawable set alongside them.
		mSharePopupWindow.setOutsideTouchable(true);
		mSharePopupWindow.setFocusable(true);
		mSharePopupWindow.showAtLocation(mWeb, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 *  qq回调
	 */
	IUiListener iUiListener = new IUiListener() {

		@Override
		public void onComplete(Object o) {
			Toast.makeText(MyWebActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError uiError) {
			Toast.makeText(MyWebActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(MyWebActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Does not call super; the Tencent SDK uses the result data to call back iUiListener with
		// success, error or cancel.
		Tencent.onActivityResultData(requestCode,resultCode,data,iUiListener);
	}
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// The Weibo client returns to this activity with a new intent; handleWeiboResponse parses
		// it and calls onResponse.
		mIWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	// 返回上一级,不退出当前页
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back moves through WebView history first and closes the activity only when there is
			// no earlier page.
			if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
				mWeb.goBack();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		@Override
		public void onResponse(BaseResponse baseResp) {
			// Error codes other than these three produce no message.
			switch (baseResp.errCode) {
	        case WBConstants.ErrorCode.ERR_OK:
	            Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
	            break;
	        case WBConstants.ErrorCode.ERR_CANCEL:
	            Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
	            break;
	        case WBConstants.ErrorCode.ERR_FAIL:
	            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
	            break;
	        }
		}
		@Override
	    public void uncaughtException(Thread thread, Throwable ex) {
	        Log.i(TAG, ex.toString());
	        // When no earlier handler existed, the exception is only logged here.
	        if (mDefaultHandler != null) {
	            mDefaultHandler.uncaughtException(thread, ex);
	        }
	    }
		@Override
		protected void onDestroy() {
			// Restores the earlier handler only if this activity is still installed, so a handler
			// set later by other code is left in place.
			if (Thread.getDefaultUncaughtExceptionHandler() == this) {
				Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
			}
			super.onDestroy();
		}
}
