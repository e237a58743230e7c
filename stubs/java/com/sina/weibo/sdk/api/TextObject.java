/*
 * Stand-in for the old Weibo share SDK: the text part of a Weibo message.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
