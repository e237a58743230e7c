/*
 * Stand-in for the QQ open SDK: the listener that receives the result of a QQ share.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
