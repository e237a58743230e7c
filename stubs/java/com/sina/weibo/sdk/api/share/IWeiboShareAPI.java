/*
 * Stand-in for the old Weibo share SDK: the handle the app registers with and shares through.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    /** Returns whether the app could be registered with the Weibo app. */
    boolean registerApp();

    /** Returns whether the request was handed to the Weibo app. */
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /** Passes the share result carried by the intent to the handler; returns whether there was one. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
