/*
 * Shows an amount field and two payment buttons. setupView finds them, addListener registers this
 * activity on both buttons, and onClickEvent dispatches on the button id.
 */
package com.zennotro.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zennotro.activity.BaseActivity;
import com.zennotro.R;

/**
 * Description:支付方式选择
 */
public class SelectPayWayActivity extends BaseActivity {
    private EditText mEtAmount;
    private Button mBtnZhiFuBao;
    private Button mBtnWeiXin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the other activities here, onCreate makes no requestNoTilteBar call before
        // setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payway);
    }

    @Override
    public void setupView() {
        setTitle("支付");
        mEtAmount = (EditText)findViewById(R.id.et_select_payway);
        mBtnZhiFuBao = (Button)findViewById(R.id.btn_select_payway_zhifubao);
        mBtnWeiXin = (Button)findViewById(R.id.btn_select_payway_weixin);
    }

    @Override
    public void addListener() {
        mBtnZhiFuBao.setOnClickListener(this);
        mBtnWeiXin.setOnClickListener(this);
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
        // Each button id has its own case, and both cases end in break; a click from any other
        // view matches no case.
        switch (v.getId()){
            case R.id.btn_select_payway_zhifubao:
                //支付宝支付

                break;
            case R.id.btn_select_payway_weixin:

                break;
        }
    }
}
