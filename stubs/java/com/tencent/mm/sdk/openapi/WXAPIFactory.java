/*
 * Stand-in for the old WeChat open SDK's factory. There is no WeChat app on this machine, so the
 * handle it makes takes no request: sendReq returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return false;
            }
        };
    }
}
