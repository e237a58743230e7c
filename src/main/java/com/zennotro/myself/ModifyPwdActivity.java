/*
 * Shows the change-password layout under the title "修改密码", and its own listener, logic and click
 * hooks are all empty.
 */
package com.zennotro.myself;

import android.os.Bundle;
import android.view.View;

import com.zennotro.activity.BaseActivity;
import com.zennotro.R;

public class ModifyPwdActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, true);
        setContentView(R.layout.activity_modify_pwd);
    }

    @Override
    public void setupView() {
        setTitle("修改密码");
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
