// Stand-in for the app's Volley fork (com.android.volley.toolbox): a request whose answer is text.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Decodes the body with the charset from Content-Type, or ISO-8859-1 when there is none. Unlike
 * stock Volley, its cache entry keeps only the body, the headers and the current time, and reads
 * no expiry or ETag from the headers.
 */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            String type = response.headers.get("Content-Type");
            String charset = "ISO-8859-1";
            if (type != null) {
                for (String p : type.split(";")) {
                    String[] kv = p.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equalsIgnoreCase("charset")) {
                        charset = kv[1];
                    }
                }
            }
            text = new String(response.data, charset);
        } catch (java.io.UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.serverDate = System.currentTimeMillis();
        entry.responseHeaders = response.headers;
        return Response.success(text, entry);
    }

    @Override
    protected void deliverResponse(Response<String> response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
