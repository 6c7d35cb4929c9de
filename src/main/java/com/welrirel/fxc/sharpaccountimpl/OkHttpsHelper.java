/*
 * Sends a JSON body by POST through one OkHttp client shared by all calls. Answers the response
 * body text, null when there is no body, or a FxcAccountAPI constant for a timeout, a failed TLS
 * handshake or another I/O error.
 */
package com.welrirel.fxc.sharpaccountimpl;

import com.cyvenor.tv.base.core.NetworkUtils;
import com.welrirel.fxc.sharpaccountimpl.debug.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON POST over OkHttp. On failure the answer is the name of the failure (the FxcAccountAPI
 * exception constants), which the callers compare against. A placeholder host goes to the
 * stand-in server while tv.api.base is set (NetworkUtils.toStandIn).
 */
class OkHttpsHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls build only one client. It connects within 10 s
     * and waits up to 15 s for each read.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    static String okhttpsPost(String url, String json, Headers headers) {
        Request request = new Request.Builder()
                .url(NetworkUtils.toStandIn(url))
                .headers(headers)
                .post(RequestBody.create(JSON, json == null ? "" : json))
                .build();
        Response response = null;
        try {
            response = getClient().newCall(request).execute();
            LogUtil.d("OkHttpsHelper", "responseCode=" + response.code());
            // A non-2xx response still answers its body, because the code is only logged. The body
            // is read in full here, before the finally block closes the response.
            return response.body() != null ? response.body().string() : null;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return FxcAccountAPI.SocketTimeoutException;
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            return FxcAccountAPI.SSLHandshakeException;
        } catch (IOException e) {
            e.printStackTrace();
            return FxcAccountAPI.IOException;
        } finally {
            // Closing the response releases its connection back to the shared client on every
            // path, success or failure.
            if (response != null) {
                response.close();
            }
        }
    }
}
