/*
 * Stand-in for the old Weibo share SDK: the handler an activity implements to get share results.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
