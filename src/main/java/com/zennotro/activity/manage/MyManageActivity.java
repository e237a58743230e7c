/*
 * Shows the user's product list. Each time the screen resumes, it posts an "uc_loans" request with
 * the stored uid, builds a MyManageAdapter from the reply and sets it on the custom list view. The
 * reply also gives msg for the header text, and top and refer, which go to the adapter. An
 * empty-info reply becomes a single placeholder entity. processLogic labels the title bar's right
 * button and creates the three share SDK clients, whose results come back as toasts through
 * iUiListener. Tapping that button opens an explanation page in WebviewActivity.
 */
package com.zennotro.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import application.Global;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.view.MyCustomListView;
import com.zennotro.R;
import com.zennotro.activity.BaseActivity;
import com.zennotro.activity.WebviewActivity;
import com.zennotro.adapter.MyManageAdapter;
import com.zennotro.entity.ManageEntity;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * my manage
 */
public class MyManageActivity extends BaseActivity {
    private MyCustomListView mListView;
    private MyManageAdapter myManageAdapter;
    int num;
    private TextView tvMyManage;
    public IWXAPI api;// 微信
    public Tencent mTencent;// QQ
    public QQShare mQQShare;
    public IWeiboShareAPI mWeiboShareAPI;// 微博
    /**
     * Share-result listener. Each outcome (complete, error or cancel) only shows a short toast and
     * changes no state.
     */
    public IUiListener iUiListener = new IUiListener() {

        @Override
        public void onComplete(Object arg0) {
            Toast.makeText(MyManageActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError arg0) {
            Toast.makeText(MyManageActivity.this, "分享失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel() {
            Toast.makeText(MyManageActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_my_manage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back from another screen rebuilds the list with a
        // new adapter.
        getServerData();
    }

    /**
     * 口查找VIew
     */
    @Override
    public void setupView() {
        setTitle("产品管理");
        mListView = (MyCustomListView) findViewById(R.id.lv_my_manage);
        tvMyManage = (TextView) findViewById(R.id.tv_my_manage);
    }

    /**
     * 口添加监听器
     */
    @Override
    public void addListener() {
        Random random = new Random();
        random.nextFloat();
        // Only the title bar's right view is wired here, and its clicks arrive in onClickEvent.
        mRightViewEdit.setOnClickListener(this);
    }

    /**
     * 口逻辑处理
     */
    @Override
    public void processLogic() {
        ((TextView) mRightViewEdit).setText("说明");
        registAPi();
    }

    /**
     * Creates the share clients from the app keys in Global. mQQShare is built from mTencent's
     * token, so the Tencent instance must be created first. The Weibo client is registered right
     * after it is created.
     */
    private void registAPi() {
        api = WXAPIFactory.createWXAPI(this, Global.WX_APP_KEY, false);
        mTencent = Tencent.createInstance(Global.QQ_APP_KEY, this);
        mQQShare = new QQShare(this, mTencent.getQQToken());
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
                Global.SINAKEY);
        mWeiboShareAPI.registerApp();
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            // Matches the title bar's right view, which is the only view given this activity as
            // listener in addListener.
            case R.id.tv_widget_title_bar_edit:
                Intent intent = new Intent(MyManageActivity.this,
                        WebviewActivity.class);
                intent.putExtra("extra_url",
                        "http://wap.loanapp.example/?model=index&controller=Product&action=content");
                intent.putExtra("extra_title", "产品功能介绍");
                startActivity(intent);
                break;
        }

    }

    /**
     * Public entry point that repeats the same fetch that onResume runs.
     */
    public void Upload() {
        getServerData();

    }

    private void getServerData() {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "uc_loans");
            // With no stored uid, the default is null, and JSONObject.put with a null value
            // removes the name, so the request then carries no uid key.
            map.put("uid", PreferenceUtils.getString("uid", null));
            map.put("sn", "1");
            // The map goes to an anonymous HttpPost, whose callbacks below get the parsed reply.
            // msg, refer and top live on this request instance, so they start null for each fetch.
            new HttpPost<GsonObjModel<List<ManageEntity>>>(map, this, false) {

                public String msg;
                public String refer;
                public String top;

                @Override
                public void onParseSuccess(GsonObjModel<List<ManageEntity>> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    List<ManageEntity> manageEntity = mResponse.info;
                    try {
                        // top, refer and msg are read from the raw text, since only info is taken
                        // from the parsed model. getString throws on a missing key, which leaves
                        // that key and the ones after it unset; the exception is only printed.
                        JSONObject jsonObject = new JSONObject(results);
                        refer = jsonObject.getString("refer");
                        top = jsonObject.getString("top");
                        msg = jsonObject.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // listValue runs parallel to manageEntity: index i holds the loans_type_cn of
                    // entity i, so two entities give a two-string list in the same order.
                    List<String> listValue = new ArrayList<>();
                    for (int i = 0; i < manageEntity.size(); i++) {
                        listValue.add(manageEntity.get(i).loans_type_cn);
                    }
                    // The header text changes only when StringUtil.isNulls accepts msg; otherwise
                    // it keeps its earlier text.
                    if (StringUtil.isNulls(msg)) {
                        tvMyManage.setText(msg);
                    }
                    myManageAdapter = new MyManageAdapter(MyManageActivity.this, manageEntity, listValue, top, refer);
                    mListView.setAdapter(myManageAdapter);
                }

                @Override
                public void onParseNullInfo(String result) {
                    try {
                        msg = new JSONObject(result).getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With no info in the reply, one placeholder entity whose mag is "one" stands
                    // in as the only row, and null is passed for the value list.
                    ManageEntity manageEntity = new ManageEntity();
                    manageEntity.mag = "one";
                    List<ManageEntity> manageEntityList = new ArrayList<>();
                    manageEntityList.add(manageEntity);
                    if (StringUtil.isNulls(msg)) {
                        tvMyManage.setText(msg);
                    }
                    // top and refer are never read in this path, so they reach the adapter as they
                    // stand on this request instance, which is null unless set earlier.
                    myManageAdapter = new MyManageAdapter(MyManageActivity.this, manageEntityList, null, top, refer);
                    mListView.setAdapter(myManageAdapter);
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
