/*
 * Stand-in for the QQ open SDK: the app's QQ credentials, handed from Tencent to QQShare.
 */
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
