/*
 * Inflates activity_gongzuo_zheng and sets its title. YingYeZhiZhaoActivity opens this screen from
 * a click on tv_widget_title_bar_edit, and it declares no fields or listeners of its own.
 */
package com.zennotro.myself.info;

import android.os.Bundle;
import android.view.View;

import com.zennotro.activity.BaseActivity;
import com.zennotro.R;

public class GongZuoZhengActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, false);
        setContentView(R.layout.activity_gongzuo_zheng);
    }

    @Override
    public void setupView() {
        setTitle("工牌");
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
