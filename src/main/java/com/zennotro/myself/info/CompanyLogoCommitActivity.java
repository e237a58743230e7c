/*
 * Inflates activity_companylogo_commit and sets its title. It holds no fields and registers no
 * listeners; ShiMingActivity opens it with startActivity.
 */
package com.zennotro.myself.info;

import android.os.Bundle;
import android.view.View;

import com.zennotro.activity.BaseActivity;
import com.zennotro.R;

public class CompanyLogoCommitActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second flag is true here, whereas ShiMingActivity passes false for all three.
        requestNoTilteBar(false, true, false);
        setContentView(R.layout.activity_companylogo_commit);
    }

    @Override
    public void setupView() {
        setTitle("机构logo上传");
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
