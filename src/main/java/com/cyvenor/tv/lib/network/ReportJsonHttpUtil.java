/*
 * Sends fire-and-forget JSON POSTs: both doPost overloads lead to post, which serializes the
 * params with fastjson, encodes them as UTF-8 and adds a StringRequest to the report queue from
 * ReportVolleyWrapper. Responses and errors are only logged, and nothing is returned to the
 * caller.
 */
package com.cyvenor.tv.lib.network;

import com.alibaba.fastjson.JSON;
import com.android.volley.ReportVolleyWrapper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestParameter;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 以 JSON 请求体 POST 上报数据，走上报队列，不关心返回内容
 */
public class ReportJsonHttpUtil {
    private static final String TAG = "ReportJsonHttpUtil";

    /**
     * 先合并参数（公共字段），再上报
     */
    public static void doPost(String url, RequestParameter params) {
        // Null params are passed on as null without calling combineParams.
        post(url, params == null ? null : params.combineParams());
    }

    public static void doPost(String url, Map<String, Object> params) {
        post(url, params);
    }

    private static void post(final String url, Object params) {
        // The body is built once before queuing, so later changes to params do not reach the
        // request, and each getBody call returns this same array.
        final byte[] body = JSON.toJSONString(params).getBytes(Charset.forName("UTF-8"));
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(Response<String> response) {
                Logger.d(TAG, "post " + url + " done");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "post " + url + " failed: " + error);
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Overrides the StringRequest form content type so the body is sent as JSON.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body;
            }
        };
        ReportVolleyWrapper.getRequestQueue().add(request);
    }
}
