/*
 * Receives QQ SDK callbacks as an IUiListener and shows a toast for success, failure or cancel. It
 * sets no layout and its setup hooks are empty, so the toasts are its only visible effect.
 */
package com.zennotro.myself;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zennotro.activity.BaseActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQEntryActivity extends BaseActivity implements IUiListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The response object is ignored, and only a toast is shown.
     */
    @Override
    public void onComplete(Object o) {
        Toast.makeText(this,"分享成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(UiError uiError) {
        Toast.makeText(this,"分享失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(this,"分享取消",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setupView() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {

    }
}
