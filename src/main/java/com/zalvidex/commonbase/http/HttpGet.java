/*
 * The constructor turns each map entry into a query parameter on the shared URL and sends the
 * request at once. Empty info reaches onParseNullInfo, which takes no argument and does nothing
 * unless overridden.
 */
package com.zalvidex.commonbase.http;

import android.content.Context;

import org.xutils.http.RequestParams;

import java.util.Map;

/**
 * GET 请求, 构造时即发出; map 的键值作为查询参数。用法同 HttpPost。
 */
public class HttpGet<T> extends HttpBase<T> {

    public HttpGet(Map<String, String> map, Context ctx, boolean showDialog) {
        super(ctx, showDialog);
        RequestParams params = new RequestParams(URL);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        get(params);
    }

    @Override
    void nullInfo(String result) {
        onParseNullInfo();
    }

    public void onParseNullInfo() {
    }
}
