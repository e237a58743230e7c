/*
 * Stand-in for the old Weibo share SDK: the request that posts a WeiboMultiMessage.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

    public String transaction;
    public WeiboMultiMessage multiMessage;
}
