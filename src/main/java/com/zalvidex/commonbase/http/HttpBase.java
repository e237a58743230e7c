/*
 * Shared core of the GET and POST requests. The constructor builds a centred "no data" placeholder
 * and, for an Activity, a non-cancelable progress dialog. post or get hands the params to xUtils
 * with an HttpCallback. The callback closes the dialog, then dispatch parses the reply and routes
 * it to onParseError, nullInfo or onParseSuccess, which caller subclasses override. The model type
 * comes from the caller's generic argument.
 */
package com.zalvidex.commonbase.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * HttpPost 和 HttpGet 的公共部分: 空数据视图、加载框、回复的解析与分发。
 * 回调都在主线程执行(xUtils 通过 Handler 切回主线程)。
 */
abstract class HttpBase<T> {

    private static final String TAG = "Http";

    /** 所有接口请求的地址 */
    static final String URL = "http://api.example/indexAes.php";

    /** 列表为空或网络失败时调用处加到布局里的占位视图 */
    protected View nullView;
    /** nullView 里的提示文字 */
    protected TextView mTvDataNull;

    /**
     * Null when no dialog was requested or ctx is not an Activity, and reset to null once
     * dismissed.
     */
    private ProgressDialog mDialog;
    private final Context mCtx;

    HttpBase(Context ctx, boolean showDialog) {
        mCtx = ctx;
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTvDataNull = new TextView(ctx);
        mTvDataNull.setGravity(Gravity.CENTER);
        mTvDataNull.setTextColor(Color.GRAY);
        mTvDataNull.setText("暂无数据");
        layout.addView(mTvDataNull);
        nullView = layout;

        // A dialog window needs an Activity context, so other Contexts run the request without
        // one; cancelable false stops Back from hiding the dialog.
        if (showDialog && ctx instanceof Activity) {
            mDialog = ProgressDialog.show(ctx, null, "加载中...", true, false);
        }
    }

    void post(RequestParams params) {
        x.http().post(params, new HttpCallback());
    }

    void get(RequestParams params) {
        x.http().get(params, new HttpCallback());
    }

    /** info 为 null 或为空 */
    abstract void nullInfo(String result);

    public void onParseSuccess(T mResponse, String results) {
    }

    /** 默认提示服务器给的出错说明 show_err; 不要这条提示的调用处覆盖本方法且不调 super */
    public void onParseError(String results) {
        Log.w(TAG, "parse error: " + results);
        try {
            JsonElement err = JsonParser.parseString(results).getAsJsonObject().get("show_err");
            // A missing, non-string or blank show_err gives no toast; a reply that is not a JSON
            // object throws, and the catch below handles it.
            if (err != null && err.isJsonPrimitive() && !err.getAsString().trim().isEmpty()) {
                Toast.makeText(mCtx, err.getAsString(), Toast.LENGTH_SHORT).show();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no show_err", e);
        }
    }

    public void onErrorWIFI() {
    }

    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e(TAG, "request error", ex);
    }

    private void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Several callback paths run this for one request; clearing the field makes repeat
            // calls do nothing.
            mDialog = null;
        }
    }

    /** 解析回复: status 不是 "1" 或解析失败走 onParseError, info 为空走 nullInfo */
    @SuppressWarnings("unchecked")
    private void dispatch(String result) {
        JsonObject root;
        try {
            root = JsonParser.parseString(result).getAsJsonObject();
        } catch (RuntimeException e) {
            onParseError(result);
            return;
        }
        JsonElement status = root.get("status");
        // Only "1" counts as success, and a JSON number 1 also reads as "1";
        // {"status":"0","show_err":"x"} goes to onParseError, which toasts x.
        if (status == null || status.isJsonNull() || !"1".equals(status.getAsString())) {
            onParseError(result);
            return;
        }
        JsonElement info = root.get("info");
        // Empty info in any shape means no data: null, "", [] or {}. For example,
        // {"status":"1","info":[]} calls nullInfo.
        if (info == null || info.isJsonNull()
                || (info.isJsonPrimitive() && info.getAsString().isEmpty())
                || (info.isJsonArray() && info.getAsJsonArray().size() == 0)
                || (info.isJsonObject() && info.getAsJsonObject().size() == 0)) {
            nullInfo(result);
            return;
        }
        T model;
        try {
            // Gson maps the whole root, not just info, so the model also gets top-level fields
            // like total and maxid; a shape mismatch throws and goes to onParseError.
            model = (T) new Gson().fromJson(root, responseType());
        } catch (RuntimeException e) {
            onParseError(result);
            return;
        }
        onParseSuccess(model, result);
    }

    /** 调用处匿名子类的泛型参数, 例如 GsonObjModel<List<ClientLoanEntity>> */
    private Type responseType() {
        // new HttpPost<GsonObjModel<UserEntity>>(…) {} has the generic superclass
        // HttpPost<GsonObjModel<UserEntity>>, so argument 0 is GsonObjModel<UserEntity>. A
        // non-parameterized superclass falls back to raw GsonObjModel.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return GsonObjModel.class;
    }

    private class HttpCallback implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            dismissDialog();
            dispatch(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            dismissDialog();
            // The overridable onError runs for every failure; onErrorWIFI runs only when the
            // request itself failed.
            HttpBase.this.onError(ex, isOnCallback);
            // 请求本身失败(连不上、超时、服务器出错), 不是回调里抛出的异常
            if (!isOnCallback) {
                onErrorWIFI();
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
            dismissDialog();
        }

        @Override
        public void onFinished() {
            dismissDialog();
        }
    }
}
