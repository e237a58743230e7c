/*
 * Stand-in for the old Weibo share SDK: the result Weibo hands back after a share
 * (errCode is one of WBConstants.ErrorCode).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
}
