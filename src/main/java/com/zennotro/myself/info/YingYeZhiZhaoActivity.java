/*
 * Inflates activity_yingye_zhizhao, puts text on the inherited mRightViewEdit view, and opens
 * GongZuoZhengActivity when the view with id tv_widget_title_bar_edit is clicked.
 */
package com.zennotro.myself.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennotro.activity.BaseActivity;
import com.zennotro.R;

public class YingYeZhiZhaoActivity extends BaseActivity{



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_yingye_zhizhao);
    }

    @Override
    public void setupView() {
        // mRightViewEdit comes from BaseActivity; the cast needs it to be a TextView, or
        // ClassCastException is thrown here.
        setTitle("机构营业执照上传");
        ((TextView)mRightViewEdit).setText("工牌");
    }

    @Override
    public void addListener() {

    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
        // Only this one id has a case, so clicks reported for any other view do nothing.
        switch (v.getId()){
            case R.id.tv_widget_title_bar_edit:
                Intent intent = new Intent(this,GongZuoZhengActivity.class);
                startActivity(intent);
        }
    }
}
