/*
 * Stand-in for the LianLian pay SDK's payer (the billing service). There is no payment service on
 * this machine: by default an order is answered as not paid (the user left the payment). Only a
 * test may switch it to paid; then, as the provider's server would, it first POSTs the payment
 * notice to the order's notify_url and then answers success.
 */
package lianlian;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MobileSecurePayer {

    private static final String TAG = "MobileSecurePayer";

    private static volatile boolean paidForTest;

    /** For tests only: whether the following orders are answered as paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Takes the order (the JSON of a PayOrder) and posts the result to handler as a message with
     * the given what and obj = the result JSON string. Returns true: the order was taken.
     */
    public boolean pay(String content, Handler handler, int what, Activity activity, boolean isTestMode) {
        final JSONObject order = BaseHelper.string2JSON(content);
        if (!paidForTest) {
            handler.obtainMessage(what, result("1006", "用户中途取消支付操作", null, order)).sendToTarget();
            return true;
        }
        final Handler target = handler;
        final int message = what;
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyMerchant(order);
                target.obtainMessage(message, result("0000", "交易成功", "SUCCESS", order)).sendToTarget();
            }
        }).start();
        return true;
    }

    /** Pre-authorised payment: answered like pay. */
    public boolean payPreAuth(String content, Handler handler, int what, Activity activity, boolean isTestMode) {
        return pay(content, handler, what, activity, isTestMode);
    }

    private static String result(String retCode, String retMsg, String resultPay, JSONObject order) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("ret_code", retCode);
            ret.put("ret_msg", retMsg);
            ret.put("result_pay", resultPay);
            ret.put("oid_partner", order.optString("oid_partner"));
            ret.put("no_order", order.optString("no_order"));
            ret.put("dt_order", order.optString("dt_order"));
            ret.put("money_order", order.optString("money_order"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ret.toString();
    }

    /** POSTs the payment notice (JSON) to the order's notify_url, as the provider's server does. */
    private static void notifyMerchant(JSONObject order) {
        HttpURLConnection conn = null;
        try {
            JSONObject notice = new JSONObject();
            notice.put("oid_partner", order.optString("oid_partner"));
            notice.put("no_order", order.optString("no_order"));
            notice.put("dt_order", order.optString("dt_order"));
            notice.put("money_order", order.optString("money_order"));
            notice.put("user_id", order.optString("user_id"));
            notice.put("oid_paybill", String.valueOf(System.currentTimeMillis()));
            notice.put("settle_date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            notice.put("result_pay", "SUCCESS");
            byte[] body = notice.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(order.optString("notify_url")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            Log.i(TAG, "notify_url answered " + conn.getResponseCode());
        } catch (Exception e) {
            Log.e(TAG, "notify_url failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
