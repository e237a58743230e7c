/*
 * Sends a web-page share to WeChat, QQ or Weibo using each platform's SDK. The WeChat and Weibo
 * paths can attach a thumbnail: when StringUtil.isNulls(shareImg) is true, they load the image
 * from shareImg with the xUtils image loader and send the request from the success callback.
 * Otherwise they send at once with the launcher icon. QQ receives the image address as a parameter
 * and no bitmap is loaded. doShareToQQ starts a separate path on its own Looper thread and shows
 * toasts for the result.
 */
package com.zennotro.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.zalvidex.commonbase.utils.PhotiUtill;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.zennotro.activity.QQEntryActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.xutils.common.Callback;
import org.xutils.x;

public class ShareUtil {

    /**
     * @param flag（判断发朋友圈还是好友：0：微信 1：朋友圈）
     * @param api（微信分享Api）
     * @param shareTitle（微信分享标题）
     * @param shareContent（微信分享内容）
     * @param shareUrl（分享跳转地址）
     * @param shareImg（分享图片地址）
     */
    public static void registWeixin(Activity activity, int flag, IWXAPI api, String shareTitle, String shareContent, String shareUrl, String shareImg){
        // The webpage object and the message are built before the branch. Both branches then add
        // the thumbnail and titles to the same message object.
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        if (StringUtil.isNulls(shareImg)) {

            // The image loads asynchronously, so the request is only sent from onSuccess.
            // registWeixin returns before the share happens.
            x.image().loadDrawable(shareImg, null, new Callback.CommonCallback<Drawable>() {

                // The cancel, error and finish handlers do nothing. If the image load is cancelled
                // or fails, no request reaches WeChat.
                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(Drawable result) {
                    Bitmap bitmap = PhotiUtill.drawableToBitmap(result);
                    // getBitmapsize is divided by 1024 and the result is compared with 32. For
                    // example, 32767 gives 31 and the loaded bitmap is kept. 32768 gives 32, so
                    // the launcher icon is used as the thumbnail.
                    long webbmapsize = PhotiUtill.getBitmapsize(bitmap) / 1024;
                    if (webbmapsize < 32) {
                        msg.setThumbImage(bitmap);
                    } else {
                        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                        msg.setThumbImage(thumb);
                    }

                    // A chat share (flag 0) gets both a title and a description. Any other flag
                    // sets only the title, and it is filled from shareContent rather than
                    // shareTitle.
                    if (flag == 0) {
                        msg.description = shareContent;
                        msg.title = shareTitle;
                    } else {
                        msg.title = shareContent;
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds is used as the transaction id that tags
                    // this request.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // Flag 0 selects the chat-session scene. Every other value selects the
                    // timeline.
                    req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                }
            });
        } else {
            // When the condition on shareImg is false, the launcher icon is the thumbnail and the
            // request is sent right away.
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);
            if (flag == 0) {
                msg.description = shareContent;
                msg.title = shareTitle;
            } else {
                msg.title = shareContent;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }

    /**
     * @param mQQShare （QQ分享Api）
     * @param shareTitle（QQ分享标题）
     * @param shareContent（QQ分享内容）
     * @param shareUrl（分享跳转地址）
     * @param shareImg（分享图片地址）
     */
    public static void onClickShareToQQ(Activity activity, QQShare mQQShare, String shareTitle, String shareContent, String shareUrl, String shareImg, Tencent mTencent, IUiListener iUiListener) {
        final QQEntryActivity qqentry = new QQEntryActivity();
        Bundle params = new Bundle();
        // The default QQ share type is an image-and-text link: title, summary, target URL and
        // image URL, as set below.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        // When StringUtil.isNulls(shareContent) is true, the content becomes the summary.
        // Otherwise the fixed text "暂无" is sent.
        if (StringUtil.isNulls(shareContent)) {
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent);
        } else {
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "暂无");
        }
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        // The image goes to QQ as an address. Unlike the WeChat and Weibo paths, no bitmap is
        // loaded here.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareImg);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, SystemUtil.getApplicationName(activity));
        // The share goes through the Tencent instance. The outcome is reported to the caller's
        // listener.
        mTencent.shareToQQ(activity, params, iUiListener);
    }

    /**
     * QQ分享
     * @param params
     * @param activity
     * @param mQQShare
     */
    private static void doShareToQQ(final Bundle params, final Activity activity, final QQShare mQQShare) {
        // 在带Looper的子线程中发起分享
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Toast.makeText on a non-main thread needs a Looper on that thread, so one is
                // prepared before the share starts.
                Looper.prepare();
                mQQShare.shareToQQ(activity, params, new IUiListener() {

                    @Override
                    public void onCancel() {
                        Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(Object response) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(UiError e) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // loop() keeps this thread processing messages so the listener's toasts can run.
                // It blocks until the Looper is quit, so the thread stays alive after the share.
                Looper.loop();
            }
        }).start();
    }

    /**
     *
     * @param mWeiboShareAPI（新浪微博分享Api）
     * @param shareContent（新浪微博分享内容）
     * @param shareUrl（分享跳转地址）
     * @param shareImg（分享图片地址）
     */
    public static void sendSingleMessage(Activity activity, IWeiboShareAPI mWeiboShareAPI, String shareContent, String shareUrl, String shareImg) {
        // 初始化微博的分享消息
        if (StringUtil.isNulls(shareImg)) {
            // As with WeChat, the image loads asynchronously and the Weibo request is only sent
            // from onSuccess.
            x.image().loadDrawable(shareImg, null, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    Bitmap bitmap = PhotiUtill.drawableToBitmap(result);
                    ImageObject imageobj = new ImageObject();
                    long webbmapsize = PhotiUtill.getBitmapsize(bitmap) / 1024;
                    // The loaded bitmap is attached only when the size check gives under 32 and
                    // the bitmap is non-null. Otherwise imageobj is left without an image.
                    if (webbmapsize < 32) {
                        if (bitmap != null) {
                            imageobj.setImageObject(bitmap);
                        }
                    } else {
                        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                        // In this branch, the launcher icon is attached only when the loaded
                        // bitmap itself is non-null.
                        if (bitmap != null) {
                            imageobj.setImageObject(thumb);
                        }
                    }

                    WeiboMultiMessage multmess = new WeiboMultiMessage();
                    TextObject textobj = new TextObject();
                    // The content and the URL are joined with no separator between them.
                    textobj.text = shareContent + shareUrl;
                    multmess.textObject = textobj;// 文本字段
                    multmess.imageObject = imageobj;// 图片
                    SendMultiMessageToWeiboRequest multRequest = new SendMultiMessageToWeiboRequest();
                    multRequest.multiMessage = multmess;
                    multRequest.transaction = String.valueOf(System.currentTimeMillis());
                    mWeiboShareAPI.sendRequest(activity, multRequest);
                }

                // The error, cancel and finish handlers are empty. A failed or cancelled load
                // sends nothing to Weibo.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            // When the condition on shareImg is false, the launcher icon is used as the image and
            // the request is sent right away.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            ImageObject imageobj = new ImageObject();
            imageobj.setImageObject(bitmap);
            WeiboMultiMessage multmess = new WeiboMultiMessage();
            TextObject textobj = new TextObject();
            textobj.text = shareContent + shareUrl;
            multmess.textObject = textobj;// 文本字段
            multmess.imageObject = imageobj;// 图片
            SendMultiMessageToWeiboRequest multRequest = new SendMultiMessageToWeiboRequest();
            multRequest.multiMessage = multmess;
            multRequest.transaction = String.valueOf(System.currentTimeMillis());
            mWeiboShareAPI.sendRequest(activity, multRequest);
        }
    }
}
