/*
 * Stand-in for the QQ open SDK entry point. There is no QQ app on this machine: shareToQQ goes
 * through QQShare, which reports that QQ is not installed; there is never a QQ result to handle.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;

public class Tencent {

    private final QQToken qqToken;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.qqToken = new QQToken(appId);
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        new QQShare(context, qqToken).shareToQQ(activity, params, listener);
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }
}
