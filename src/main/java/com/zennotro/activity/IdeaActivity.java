/*
 * A single text screen with two roles, chosen by an int extra. For flag values 9, 14, 15 and 16 it
 * edits a piece of text and hands it back to the caller as an activity result; for 17 it posts
 * user feedback to the server. setupView reads the flag and sets the title, hint and button label
 * to match. processLogic pre-fills the field from the "content" extra, and the commit click then
 * either returns the text or sends it.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zennotro.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class IdeaActivity extends BaseActivity {
    /**
     * Passed to setResult as the result code, so a caller that matches on this value finds the
     * edited text under the "content" extra.
     */
    public static final int REQUEST_TO_SELECT = 662;
    public static final String TO_SELECT_OR_EDIT = "com.zennotro.TO_SELECT_OR_EDIT";

    private EditText mEtContent;
    private Button mBtnCommit;

    /**
     * Read from TO_SELECT_OR_EDIT in setupView and defaults to 0. With 0, no title, hint or label
     * is changed, and commit returns the text the same way the edit modes do.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_idea);
    }

    @Override
    public void setupView() {
        flag = getIntent().getIntExtra(TO_SELECT_OR_EDIT, 0);
        mEtContent = (EditText) findViewById(R.id.et_idea_content);
        mBtnCommit = (Button) findViewById(R.id.btn_idea_commit);
        // 9 and 14 share the product-introduction texts, so a flag of 14 shows exactly the same
        // title, hint and button as 9.
        if (9 == flag || 14 == flag) {
            setTitle("产品简介");
            mEtContent.setHint("请输入产品简介");
            mBtnCommit.setText("完成");
        } else if (15 == flag) {
            setTitle("申请条件");
            mEtContent.setHint("请输入申请条件");
            mBtnCommit.setText("完成");
        } else if (16 == flag) {
            setTitle("所需材料");
            mEtContent.setHint("请输入所需材料");
            mBtnCommit.setText("完成");
        } else if (17 == flag) {
            setTitle("意见反馈");
            mEtContent.setHint("您的意见是我们前进的最大动力，谢谢！");
            mBtnCommit.setText("发表");
        }
    }

    @Override
    public void addListener() {
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void processLogic() {
        // A content of "编辑" is not copied into the field. When text is copied, the cursor is
        // placed after its last character.
        String content = getIntent().getStringExtra("content");
        if (StringUtil.isNulls(content) && !content.equals("编辑")) {
            mEtContent.setText(content);
            mEtContent.setSelection(content.length());
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_idea_commit:
                // Only mode 17 goes to the server. Every other flag, including the default 0,
                // returns the text without checking it, so an empty string can come back to the
                // caller.
                if (17 == flag) {
                    getServerData();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("content", mEtContent.getText().toString());
                    setResult(REQUEST_TO_SELECT, intent);
                    finish();
                }
                break;
        }
    }

    private void getServerData() {
        // Blank or whitespace-only input is stopped with a toast before any request is built. The
        // feedback that is sent is the trimmed text.
        if (TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
            Toast.makeText(IdeaActivity.this, "请您输入意见", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject map = new JSONObject();
                map.put("act", "suggest");
                map.put("feedback", mEtContent.getText().toString().trim());
                new HttpPost<GsonObjModel>(map, IdeaActivity.this, true) {
                    @Override
                    public void onParseSuccess(GsonObjModel mResponse, String results) {
                        // After a successful post the screen closes behind the toast. A parse
                        // error only shows a toast, so the screen stays open and the text is kept.
                        super.onParseSuccess(mResponse, results);
                        Toast.makeText(IdeaActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                        IdeaActivity.this.finish();
                    }

                    @Override
                    public void onParseError(String results) {
                        Toast.makeText(IdeaActivity.this, IdeaActivity.this.getResources().getString(R.string.wifi_fail), Toast.LENGTH_SHORT).show();
                    }
                };
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
