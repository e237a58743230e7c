/*
 * Lists the upgrade meal packages fetched from the server and, when one is tapped, gets LianLian
 * payment parameters from the server, builds a signed PayOrder and hands it to MobileSecurePayer.
 * The real name and ID number come from preferences, or from a dialog when either stored value is
 * empty. MobileSecurePayer gets mHandler and RQF_PAY, and handleMessage turns a message with that
 * what into a dialog. The response callbacks write lianlianPayEntity, acctname, idno and
 * jsonObject before constructGesturePayOrder and constructRiskItem read them, so that order must
 * hold. While the fragment lives it is also the default uncaught exception handler, logging each
 * stack trace and passing it to the previous handler.
 */
package com.zennotro.recharge.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpGet;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.DialogWidget;
import com.zennotro.adapter.UpgradeMealAdapter;
import com.zennotro.fragment.BaseFragment;
import com.zennotro.R;
import com.zennotro.entity.LianLianPayEntity;
import com.zennotro.entity.RechargeMealEntity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lianlian.BaseHelper;
import lianlian.MobileSecurePayer;
import lianlian.PayOrder;
import lianlian.Rsa;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements Thread.UncaughtExceptionHandler so the fragment itself can be installed as the
 * process-wide crash handler in onCreateView.
 */
@ContentView(R.layout.fragment_upgrademeal)
public class FragmentUpgradeMeal extends BaseFragment implements Thread.UncaughtExceptionHandler {
    /**
     * Request code given to pay and payPreAuth and matched in handleMessage; both places must use
     * the same value.
     */
    private static final int RQF_PAY = 1;

    @ViewInject(R.id.lv_fragment_upgrademeal)
    private ListView mListView;

    /**
     * Cached root view, so the list, its listener and the server fetch are set up once even if
     * onCreateView runs again.
     */
    private View view;
    private UpgradeMealAdapter mAdapter;
    private int pay_type_flag=0;
    /**
     * When true the order goes to payPreAuth, otherwise to pay.
     */
    private boolean is_preauth=false;  //是否是预授权支付  false：实时支付
    /**
     * Meal entries in the map's iteration order; the clicked row position indexes straight into
     * this list, so it must match what the adapter shows.
     */
    private List<RechargeMealEntity> mList=new ArrayList<>();
    private Map<String, RechargeMealEntity> mealEntityList;
    /**
     * Name and ID number used by constructGesturePayOrder, set either from preferences or from the
     * dialog input before each order is built.
     */
    private String acctname;//姓名
    private String idno;//身份证号
    LianLianPayEntity lianlianPayEntity;
    PayOrder order=null;
    private DialogWidget mDialogWidget;
    /**
     * Created during field initialisation, so the no-argument Handler binds to the Looper of the
     * thread that constructs the fragment.
     */
    private Handler mHandler = createHandler();
    /**
     * Parsed risk_item from the last payment response; constructRiskItem reads its fields.
     */
    JSONObject jsonObject;
    /**
     * Handler that was installed before this fragment, kept so crashes can be forwarded and the
     * handler restored.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the view; later calls reuse it.
        if (view==null){
            view=super.onCreateView(inflater, container, savedInstanceState);
                setupView();
                addListener();
            getServerData();
            // The previous handler is read before replacing it, otherwise there would be nothing
            // to forward to or restore.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // A reused view may still be attached to its old container; detaching it first avoids the
        // exception Android throws when a child that already has a parent is added again.
        ViewGroup viewGroup= (ViewGroup)view.getParent();
        if (viewGroup!=null){
            viewGroup.removeView(view);
        }
        return view;
    }
    private void getServerData() {
        Map<String,String> map = new HashMap<String,String>();
        map.put("act","lianliantc");
        // The act value lianliantc asks for the meal list; the parsed body's info field is a map
        // of meal entries.
        new HttpGet<GsonObjModel<Map<String,RechargeMealEntity>>>(map, getActivity() ,false) {
            @Override
            public void onParseSuccess(GsonObjModel<Map<String,RechargeMealEntity>> mResponse, String results) {
                super.onParseSuccess(mResponse, results);
                mealEntityList = mResponse.info;
                if (mealEntityList != null) {
                    for (Map.Entry<String,RechargeMealEntity> entry:mealEntityList.entrySet()){
                        // Entries are appended without clearing mList, which works because this
                        // fetch runs only once per cached view.
                        mList.add(entry.getValue());
                    }
                }

                // The adapter is attached only when at least one meal arrived; otherwise the list
                // stays empty.
                if (mealEntityList != null && mList.size() != 0) {
                    mAdapter=new UpgradeMealAdapter(getContext(),mList);
                    mListView.setAdapter(mAdapter);
                }


            }
        };
    }
    public void setupView(){

    }
    public void addListener(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Both acct_name and id_no must be non-empty in preferences to skip the identity
                // dialog.
                if (!TextUtils.isEmpty(PreferenceUtils.getString("acct_name",null))&&!TextUtils.isEmpty(PreferenceUtils.getString("id_no",null))){
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("act","lianlian");
                    map.put("email",PreferenceUtils.getString("telephone",null));
                    map.put("pwd",PreferenceUtils.getString("password",null) );
                    map.put("acct_name",PreferenceUtils.getString("acct_name",null));
                    map.put("id_no",PreferenceUtils.getString("id_no",null));
                    // The tapped meal's step value is sent as setmealid.
                    map.put("setmealid",mList.get(position).step);
                    new HttpPost<GsonObjModel<LianLianPayEntity>>(new JSONObject(map), getActivity() ,false) {
                        @Override
                        public void onParseSuccess(GsonObjModel<LianLianPayEntity> mResponse, String results) {
                            super.onParseSuccess(mResponse, results);
                            // The name and ID are reloaded from preferences here because
                            // constructGesturePayOrder reads the fields, not the request map.
                            lianlianPayEntity= mResponse.info;
                            acctname=PreferenceUtils.getString("acct_name", null);
                            idno=PreferenceUtils.getString("id_no", null);

                            String risk_item = lianlianPayEntity.risk_item;
                            try {
                                // If risk_item is not valid JSON the error is only printed and
                                // jsonObject keeps whatever it held before.
                                jsonObject = new JSONObject(risk_item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Order is built only after jsonObject is set, since constructRiskItem
                            // reads it.
                            order=constructGesturePayOrder(lianlianPayEntity);//构建一笔认证支付交易
                            String content4Pay = BaseHelper.toJSONString(order);
                            Log.i("FragmentUpgradeMeal", content4Pay);

                            MobileSecurePayer msp=new MobileSecurePayer();
                            // Either call passes mHandler and RQF_PAY, so the payment result
                            // arrives in handleMessage; the return value is only logged.
                            if (is_preauth){
                                Log.i("FragmentUpgradeMeal", String.valueOf(msp.payPreAuth(content4Pay, mHandler, RQF_PAY, getActivity(),false)));
                            }else{
                                Log.i("FragmentUpgradeMeal", String.valueOf(msp.pay(content4Pay, mHandler, RQF_PAY, getActivity(),false)));
                            }
                        }
                    };
                }else { // 姓名和身份证号输入弹窗
                    // Dialog for entering name and ID number when they are not stored.
                    mDialogWidget = new DialogWidget(getActivity(), R.style.MyDialog);
                    mDialogWidget.show();
                    final EditText name = mDialogWidget.findViewById(R.id.et_tv_name);
                    final EditText idcard = mDialogWidget.findViewById(R.id.tv_idcard);
                    final Button sure = mDialogWidget.findViewById(R.id.pay_sure);
                    Button cancel = mDialogWidget.findViewById(R.id.pay_cancel);
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Both fields must be non-empty after trimming; the values saved below
                            // are the untrimmed text.
                            if (!(TextUtils.isEmpty(name.getText().toString().trim())) && !(TextUtils.isEmpty(idcard.getText().toString().trim()))) {
                                mDialogWidget.dismiss();
                                idno = idcard.getText().toString();
                                acctname = name.getText().toString();

                                // Same request as the stored-identity path, but with the dialog
                                // values.
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("act", "lianlian");
                                map.put("email", PreferenceUtils.getString("telephone", null));
                                map.put("pwd", PreferenceUtils.getString("password", null));
                                map.put("setmealid", mList.get(position).step);
                                map.put("acct_name", acctname);
                                map.put("id_no", idno);

                                new HttpPost<GsonObjModel<LianLianPayEntity>>(new JSONObject(map), getActivity(), false) {
                                    @Override
                                    public void onParseSuccess(GsonObjModel<LianLianPayEntity> mResponse, String results) {
                                        super.onParseSuccess(mResponse, results);
                                        lianlianPayEntity = mResponse.info;

                                        String risk_item = lianlianPayEntity.risk_item;
                                        try {
                                            jsonObject = new JSONObject(risk_item);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        order=constructGesturePayOrder(lianlianPayEntity);//构建一笔认证支付交易
                                        String content4Pay = BaseHelper.toJSONString(order);
                                        Log.i("FragmentUpgradeMeal", content4Pay);

                                        MobileSecurePayer msp=new MobileSecurePayer();
                                        if (is_preauth){
                                            Log.i("FragmentUpgradeMeal", String.valueOf(msp.payPreAuth(content4Pay, mHandler, RQF_PAY, getActivity(),false)));
                                        }else{
                                            Log.i("FragmentUpgradeMeal", String.valueOf(msp.pay(content4Pay, mHandler, RQF_PAY, getActivity(),false)));
                                        }
                                    }
                                };
                                }else{
                                    // On missing input the dialog stays open and only a toast is
                                    // shown.
                                    Toast.makeText(getActivity(),"请输入姓名和身份证号",Toast.LENGTH_SHORT).show();
                                }


                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling just closes the dialog; no request is made.
                            mDialogWidget.dismiss();
                        }
                    });
                }
            }
        });
    }
    /**
     * Builds the order from the server fields plus acctname and idno, then signs it; fields set
     * after signing would not be covered by the signature.
     */
    private PayOrder constructGesturePayOrder(LianLianPayEntity lianlianPayEntity) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        // Order time is the current local time as 14 digits: four for the year, then two each for
        // month, day, hour in 24-hour form, minute and second.
        String dt_order = dataFormat.format(date);
        //新建订单并且赋值
        PayOrder order = new PayOrder();

        order.setBusi_partner(lianlianPayEntity.busi_partner);
        order.setNo_order(lianlianPayEntity.no_order);
        order.setDt_order(dt_order);
        order.setName_goods(lianlianPayEntity.name_goods);
        order.setNotify_url(lianlianPayEntity.notify_url);
        // RSA here must match the Rsa.sign call below.
        order.setSign_type("RSA");
        order.setValid_order(lianlianPayEntity.valid_order);
        Log.e("BaseFragment",lianlianPayEntity.user_id);
        order.setUser_id(lianlianPayEntity.user_id);
        order.setId_no(idno);
        order.setAcct_name(acctname);
        order.setMoney_order(lianlianPayEntity.money_order);
        order.setFlag_modify(lianlianPayEntity.flag_modify);
        order.setRisk_item(constructRiskItem());
        order.setOid_partner(lianlianPayEntity.kLLOidPartner);

        //签名
        String content = BaseHelper.sortParam(order);
        //获取签名
        String sign = Rsa.sign(content, lianlianPayEntity.kLLPartnerKey);
        // The signature is computed from the sorted parameters of all fields set above, so it is
        // set last.
        order.setSign(sign);
        return order;
    }
    /**
     * 用服务端返回的风控参数构建 risk_item
     *
     * @return json 字符串
     */
    private String constructRiskItem() {
        // Copies three risk fields from the server's risk_item; optString yields an empty string
        // for a missing key, so absent fields become empty values rather than errors.
        JSONObject mRiskItem = new JSONObject();
        try {
        /**
         * 商户用户唯一标示
         **/
            mRiskItem.put("user_info_mercht_userno", jsonObject.optString("user_info_mercht_userno"));
        /**
         * 用户注册时间
         **/
            mRiskItem.put("user_info_dt_register", jsonObject.optString("user_info_dt_register"));
        /**
         * 商品类目
         **/
            mRiskItem.put("frms_ware_category", jsonObject.optString("frms_ware_category"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is a JSON string, which is how setRisk_item takes it.
        return mRiskItem.toString();
    }
    private Handler createHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                // The payment result arrives as a JSON string in msg.obj.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case RQF_PAY: {
                        // 支付返回信息
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");

                        // Code 2008 with result_pay PROCESSING shows a notice; code 2008 with any
                        // other result_pay shows nothing.
                        if ("2008".equals(retCode)) {
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING"
                                    .equalsIgnoreCase(resulPay)) {
                                BaseHelper.showDialog(getActivity(), "提示",
                                        objContent.optString("ret_msg")
                                                + "交易状态码："
                                                + retCode,
                                        android.R.drawable.ic_dialog_alert);
                            }
                        } else {
                            // Any other code, for example a failure code, shows ret_msg and the
                            // code in a dialog.
                            BaseHelper.showDialog(getActivity(), "提示",
                                    retMsg + "，交易状态码:" + retCode,
                                    android.R.drawable.ic_dialog_alert);
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };
    }
    @Override
    public void onDestroy() {
        // The saved handler is restored only if this fragment is still installed, so a handler set
        // later elsewhere is not overwritten.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }
        super.onDestroy();
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The stack trace is written into a string so it can go to the log as one entry.
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        ex.printStackTrace(writer);
        String errorlog = sw.toString();
        Log.i("FragmentUpgrade",errorlog);
        // Forwarding to the previous handler keeps the usual crash handling; without one the
        // exception is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
