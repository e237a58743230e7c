/*
 * Stand-in for the QQ open SDK's share API. There is no QQ app on this machine, so a share request
 * is handed back to the listener as an error saying QQ is not installed, as on a phone without QQ.
 */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {

    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

    private final QQToken token;

    public QQShare(Context context, QQToken token) {
        this.token = token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "没有安装手机QQ", "QQ is not installed on this phone"));
    }
}
