/*
 * Stand-in for the old Weibo share SDK: a Weibo message made of text and an image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
