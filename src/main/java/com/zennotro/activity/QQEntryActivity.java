/*
 * Implements the QQ SDK's IUiListener to show a short toast when a share completes, fails or is
 * cancelled; the BaseActivity hooks are left empty.
 */
package com.zennotro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQEntryActivity extends BaseActivity implements IUiListener {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  /**
   * The result object is ignored; only success is reported.
   */
  @Override public void onComplete(Object o) {
    Toast.makeText(QQEntryActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
  }

  @Override public void onError(UiError uiError) {
    Toast.makeText(QQEntryActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
  }

  @Override public void onCancel() {
    Toast.makeText(QQEntryActivity.this,"分享取消",Toast.LENGTH_SHORT).show();
  }
  @Override public void setupView() {

  }

  @Override public void addListener() {

  }

  @Override public void processLogic() {

  }

  @Override public void onClickEvent(View v) {

  }
}
