/*
 * Lets the user pick a bank from a three-item ActionSheetDialog, then move on to
 * SelectPayWayActivity. setupView finds the bank row, the bank label and the submit button.
 * addListener registers this activity on the row and the button, so setupView must have run first.
 * onClickEvent dispatches on the clicked view's id.
 */
package com.zennotro.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidex.commonbase.view.ActionSheetDialog;
import com.zennotro.activity.BaseActivity;
import com.zennotro.R;

/**
 * Description:充值
 */
public class RechargeActivity extends BaseActivity {
    private RelativeLayout bank_name_layout;
    /**
     * Shows the bank chosen last in the sheet; each item writes its own label here.
     */
    private TextView bank_name;
    private Button btn_submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_recharge);
    }

    @Override
    public void setupView() {
        setTitle("充值");
        bank_name = (TextView)this.findViewById(R.id.bank_name);
        btn_submit = (Button)this.findViewById(R.id.btn_submit_test);
        bank_name_layout = (RelativeLayout)this.findViewById(R.id.bank_name_layout);
    }

    @Override
    public void addListener() {
        bank_name_layout.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }

    @Override
    public void processLogic() {
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()){
            case R.id.bank_name_layout:
                // setCancelable(false) and setCanceledOnTouchOutside(false) are both applied to
                // this sheet. Each of the three items has a listener that sets bank_name to
                // exactly its shown label; for example, tapping 建设银行 makes bank_name read 建设银行.
                // The which argument is not read.
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("招商银行", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        bank_name.setText("招商银行");
                                    }
                                })
                        .addSheetItem("建设银行", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        bank_name.setText("建设银行");
                                    }
                                })
                        .addSheetItem("工商银行", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        bank_name.setText("工商银行");
                                    }
                                }).show();
                break;
            case R.id.btn_submit_test:
                // The Intent carries no extras, so the bank shown in bank_name is not passed to
                // SelectPayWayActivity.
                Intent intent = new Intent(RechargeActivity.this,SelectPayWayActivity.class);
                startActivity(intent);
                break;
        }
    }
}
