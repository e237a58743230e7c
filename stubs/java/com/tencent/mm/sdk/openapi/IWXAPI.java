/*
 * Stand-in for the old WeChat open SDK: the handle the app sends share requests through.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    /** Returns whether WeChat took the request. */
    boolean sendReq(SendMessageToWX.Req req);
}
