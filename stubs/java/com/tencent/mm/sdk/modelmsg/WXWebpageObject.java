/*
 * Stand-in for the old WeChat open SDK: the web page a share message links to.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
