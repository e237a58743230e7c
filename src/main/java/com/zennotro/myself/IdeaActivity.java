/*
 * One text-entry screen serves four purposes, chosen by the int extra
 * com.zennotro.TO_SELECT_OR_EDIT. The values 13, 14 and 15 set product-intro, conditions and
 * materials titles with a "完成" button, and any other value gives the feedback form with "发表". Its
 * listener, logic and click hooks are empty.
 */
package com.zennotro.myself;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zennotro.activity.BaseActivity;
import com.zennotro.R;

public class IdeaActivity extends BaseActivity {
    private Button mBtnCommit;
    private EditText mEtContent;
    private int flag;//由此区分发表、完成按钮
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_idea);
    }

    @Override
    public void setupView() {
        // A missing extra yields 0, which falls through to the feedback branch.
        flag = getIntent().getIntExtra("com.zennotro.TO_SELECT_OR_EDIT", 0);
        mEtContent = (EditText) findViewById(R.id.et_idea_content);
        mBtnCommit = (Button) findViewById(R.id.btn_idea_commit);

        // Only the title, hint and button label differ between modes; every branch uses the same
        // views.
        if (13 == flag) {
            setTitle("产品简介");
            mEtContent.setHint("请输入产品简介");
            mBtnCommit.setText("完成");

        } else if (14 == flag) {
            setTitle("申请条件");
            mEtContent.setHint("请输入申请条件");
            mBtnCommit.setText("完成");

        } else if (15 == flag) {
            setTitle("所需材料");
            mEtContent.setHint("请输入所需材料");
            mBtnCommit.setText("完成");

        } else {
            setTitle("意见反馈");
            mEtContent.setHint("您的意见是我们前进的最大动力，谢谢！");
            mBtnCommit.setText("发表");
        }
    }

    @Override
    public void addListener() {}

    @Override
    public void processLogic() {}

    @Override
    public void onClickEvent(View v) {}
}
