/*
 * Shows a fixed layout under a set title. Every hook except setupView is empty, so no data is
 * loaded and no clicks are handled.
 */
package com.zennotro.myself;

import android.os.Bundle;
import android.view.View;

import com.zennotro.activity.BaseActivity;
import com.zennotro.R;

public class MyRatingBarInfoActivity  extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false,true,false);
        setContentView(R.layout.activity_my_rating_bar_info);
    }

    @Override
    public void setupView() {
        setTitle("信用值");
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
