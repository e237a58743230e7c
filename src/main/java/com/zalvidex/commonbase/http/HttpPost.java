package com.zalvidex.commonbase.http;

import android.content.Context;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.Iterator;
import java.util.Map;

/**
 * POST 请求, 构造时即发出。调用处以匿名子类的方式使用并覆盖回调:
 * <pre>
 * new HttpPost&lt;GsonObjModel&lt;UserEntity&gt;&gt;(map, this, false) {
 *     public void onParseSuccess(GsonObjModel&lt;UserEntity&gt; mResponse, String results) { … }
 * };
 * </pre>
 * map 的每个键值作为表单字段发送(application/x-www-form-urlencoded)。
 * 带 RequestParams 的构造: map 的字段和 RequestParams 里的文件合成一个 multipart 请求,
 * 发到 RequestParams 的地址。
 */
public class HttpPost<T> extends HttpBase<T> {

    /**
     * @param map        请求字段(act 等)
     * @param showDialog 请求期间是否显示加载框
     */
    public HttpPost(JSONObject map, Context ctx, boolean showDialog) {
        // Form-encoded POST to URL.
        super(ctx, showDialog);
        RequestParams params = new RequestParams(URL);
        Iterator<String> keys = map.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns a non-string value into its text form, so numbers and booleans are
            // sent as strings.
            params.addBodyParameter(key, map.optString(key));
        }
        post(params);
    }

    /** 上传文件: 文件已加在 params 里 */
    public HttpPost(JSONObject map, RequestParams params, Context ctx, boolean showDialog, int i) {
        this(map, params, ctx, showDialog);
    }

    public HttpPost(JSONObject map, RequestParams params, Context ctx, boolean showDialog) {
        // Sends to the address already set in params, not to URL, and adds the fields to that
        // params object.
        super(ctx, showDialog);
        Iterator<String> keys = map.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.addBodyParameter(key, map.optString(key));
        }
        // Forces multipart even when params holds no file.
        params.setMultipart(true);
        post(params);
    }

    /**
     * Same as the JSONObject version, but takes the fields from a String map.
     */
    public HttpPost(Map<String, String> map, RequestParams params, Context ctx, boolean showDialog) {
        super(ctx, showDialog);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        params.setMultipart(true);
        post(params);
    }

    @Override
    void nullInfo(String result) {
        onParseNullInfo(result);
    }

    public void onParseNullInfo(String result) {
    }
}
