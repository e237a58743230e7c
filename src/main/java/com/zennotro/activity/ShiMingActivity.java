/*
 * Collects a name and ID number, posts them to the server with the stored phone number, password
 * and the plan id from the intent, and turns the returned payment entity into a signed PayOrder
 * for MobileSecurePayer. The payer reports back asynchronously through mHandler as message
 * RQF_PAY, and the ret_code in that reply decides between a success toast that closes the screen
 * and an alert dialog. The commit click stores idno and acctname, and the response handler stores
 * jsonObject from risk_item. constructGesturePayOrder and constructRiskItem read those fields, so
 * they only make sense after a parsed response. The on-screen back button and the hardware back
 * key both ask for confirmation before finishing.
 */
package com.zennotro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.MyAlertDialog;
import com.zennotro.R;
import com.zennotro.entity.LianLianPayEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import lianlian.BaseHelper;
import lianlian.MobileSecurePayer;
import lianlian.PayOrder;
import lianlian.Rsa;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiMingActivity extends BaseActivity {
    private RelativeLayout fanhui;

    private TextView tv_name;
    private TextView tv_jiage;
    private EditText et_name;
    private EditText et_idno;
    private Button btn_commit;
    LianLianPayEntity lianlianPayEntity;
    JSONObject jsonObject;
    /**
     * Holds the most recently built order; each successful response builds and signs a new one
     * that replaces it.
     */
    PayOrder order = null;
    // 快捷支付
    private String idno;
    private String acctname;
    /**
     * Chooses payPreAuth when true and pay when false; it starts false.
     */
    private boolean is_preauth = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_ming);
    }


    @Override
    public void setupView() {
        fanhui = (RelativeLayout) findViewById(R.id.rr_fanhui);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_jiage = (TextView) findViewById(R.id.tv_jiage);
        et_name = (EditText) findViewById(R.id.et_tv_name);
        et_idno = (EditText) findViewById(R.id.et_tv_idno);
        btn_commit = (Button) findViewById(R.id.btn_commit);

        // Plan name and price come from the tcname and tcjiage extras, and the price is shown with
        // the 元 suffix.
        tv_name.setText(getIntent().getStringExtra("tcname"));
        tv_jiage.setText(getIntent().getStringExtra("tcjiage") + "元");

    }

    @Override
    public void addListener() {
        btn_commit.setOnClickListener(this);
        fanhui.setOnClickListener(this);
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            // Same confirmation dialog as onKeyDown: the positive button finishes the activity,
            // and the cancel button is given no listener.
            case R.id.rr_fanhui:
                new MyAlertDialog(ShiMingActivity.this)
                        .builder()
                        .setButtonColor("#fa5a5a")
                        .setNegativeButton("取消", null)
                        .setTitle("快捷支付")
                        .setMsg("操作尚未完成，确认放弃？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
                break;
            case R.id.btn_commit:
                // The emptiness check trims both fields, but the values stored below are taken
                // untrimmed, so surrounding spaces reach the order.
                if (!TextUtils.isEmpty(et_name.getText().toString().trim()) && !TextUtils.isEmpty(et_idno.getText().toString().trim())) {
                    try {
                        idno = et_idno.getText().toString();
                        acctname = et_name.getText().toString();
                        JSONObject map = new JSONObject();
                        map.put("act", "lianlian");
                        // Login credentials come from preferences: the stored telephone is sent as
                        // email and the stored password as pwd.
                        map.put("email", PreferenceUtils.getString("telephone", null));
                        map.put("pwd", PreferenceUtils.getString("password", null));
                        map.put("setmealid", getIntent().getStringExtra("setmealid"));
                        map.put("acct_name", acctname);//姓名
                        map.put("id_no", idno);//身份证
                        new HttpPost<GsonObjModel<LianLianPayEntity>>(map, ShiMingActivity.this, false) {
                            @Override
                            public void onParseSuccess(GsonObjModel<LianLianPayEntity> mResponse, String results) {
                                super.onParseSuccess(mResponse, results);
                                // info carries the merchant fields, keys and order number that
                                // constructGesturePayOrder copies into the order.
                                lianlianPayEntity = mResponse.info;
                                String riskItem = lianlianPayEntity.risk_item;
                                // risk_item arrives as a JSON string. If parsing fails, the
                                // exception is only printed and jsonObject keeps its earlier
                                // value, which is null before the first successful parse.
                                try {
                                    jsonObject =  new JSONObject(riskItem) ;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The order is built and signed first, then serialized to the JSON
                                // text the payer accepts.
                                order = constructGesturePayOrder(lianlianPayEntity);
                                String content = BaseHelper.toJSONString(order);

                                MobileSecurePayer msp = new MobileSecurePayer();
                                // Both calls deliver their result to mHandler under what RQF_PAY.
                                // Their direct return value is only logged.
                                if (is_preauth) {
                                    Log.i("FragmentUpgradeMeal", String.valueOf(msp.payPreAuth(content,
                                            mHandler,
                                            RQF_PAY,
                                            ShiMingActivity.this,false)));

                                } else {
                                    Log.i("FragmentUpgradeMeal", String.valueOf(msp.pay(content,
                                            mHandler,
                                            RQF_PAY,
                                            ShiMingActivity.this,false)));
                                }
                            }

                        };
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ShiMingActivity.this, "请您输入姓名和身份证号", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Copies the server's merchant fields and the user's name and ID number into a new order,
     * stamps it with the current local time as a 14-digit yyyyMMddHHmmss string, fixes the sign
     * type to RSA, then signs it.
     */
    private PayOrder constructGesturePayOrder(LianLianPayEntity lianlianPayEntity) {


        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String time = dataFormat.format(date);
        PayOrder order = new PayOrder();
        order.setBusi_partner(lianlianPayEntity.busi_partner);//商家业务类型
        order.setNo_order(lianlianPayEntity.no_order);//商家的订单号
        order.setDt_order(time);//商家的订单时间
        order.setName_goods(lianlianPayEntity.name_goods);//商品名称
        order.setNotify_url(lianlianPayEntity.notify_url);//异步通知地址

        order.setSign_type("RSA");//签名方式固定为RSA
        order.setValid_order(lianlianPayEntity.valid_order);
        order.setUser_id(lianlianPayEntity.user_id);//商家系统的用户号
        order.setId_no(idno);// 身份证号码
        order.setAcct_name(acctname);// 持卡人姓名
        order.setMoney_order(lianlianPayEntity.money_order);//订单金额
        order.setFlag_modify(lianlianPayEntity.flag_modify); //标记money_order金额是否允许修改

        // Risk data is rebuilt from jsonObject rather than passed through as the raw risk_item
        // string.
        order.setRisk_item(constructRiskItem());
        order.setOid_partner(lianlianPayEntity.kLLOidPartner);
        // The signature covers the string sortParam builds from the order as filled so far. Every
        // field therefore has to be set before this point, and the signature is set last.
        String content = BaseHelper.sortParam(order);
        String sign = Rsa.sign(content, lianlianPayEntity.kLLPartnerKey);
        order.setSign(sign);
        return order;
    }


    // the format is a json
    private String constructRiskItem() {
        // Only three keys are copied from the server's risk data. optString yields an empty string
        // for any key that is missing.
        JSONObject mRiskItem = new JSONObject();
        try {
            mRiskItem.put("user_info_mercht_userno", jsonObject.optString("user_info_mercht_userno"));// 商户用户唯一标识
            mRiskItem.put("user_info_dt_register", jsonObject.optString("user_info_dt_register"));//用户在商户系统注册时间
            mRiskItem.put("frms_ware_category", jsonObject.optString("frms_ware_category"));// 商品类目
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mRiskItem.toString();
    }


    private static final int RQF_PAY = 1;

    /**
     * Created during instance field initialization, so it already exists before any pay call can
     * reference it.
     */
    private Handler mHandler = createHandler();

    @SuppressLint("HandlerLeak")
    private Handler createHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                // The payer's result arrives as a JSON string in msg.obj, and
                // BaseHelper.string2JSON turns it into an object.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case RQF_PAY: {
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");
                        // ret_code 0000 is the only case that shows the 支付成功 toast and closes the
                        // screen.
                        if ("0000".equals(retCode)) {
                            Toast.makeText(ShiMingActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("2008".equals(retCode)) {
                            String resulPay = objContent.optString("result_pay");// 支付结果
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                BaseHelper.showDialog(ShiMingActivity.this,
                                        "提示", objContent
                                                .optString("ret_msg"),
                                        android.R.drawable.ic_dialog_alert);
                            }

                        } else if (retCode.equals("1004") && retMsg.equals("商户请求参数校验错误[身份证号码 ]")) {
                            BaseHelper.showDialog(ShiMingActivity.this,
                                    "提示", "您的姓名或身份证号码有误，请您重新填写。",
                                    android.R.drawable.ic_dialog_alert);
                        } else {
                            BaseHelper.showDialog(ShiMingActivity.this,
                                    "提示", retMsg,
                                    android.R.drawable.ic_dialog_alert);
                        }
                    }
                    break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 监听物理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBackPressed = false;

        // Only the first back event, with repeat count 0, opens the dialog and returns true so the
        // default back handling does not close the screen. Repeats and other keys go to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            new MyAlertDialog(ShiMingActivity.this)
                    .builder()
                    .setButtonColor("#fa5a5a")
                    .setNegativeButton("取消", null)
                    .setTitle("快捷支付")
                    .setMsg("操作尚未完成，确认放弃？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
            isBackPressed = true;
        } else {
            isBackPressed = super.onKeyDown(keyCode, event);
        }
        return isBackPressed;
    }


}
