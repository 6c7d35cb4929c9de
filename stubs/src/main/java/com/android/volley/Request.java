// Stand-in for the app's Volley fork (com.android.volley): only the members the app calls, with the fork's
// changes (retry url, connect/read timeouts, listener getting the whole Response). Written from the callers.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

/** One HTTP request: method, url (switchable for retries), body, and how its answer is parsed and delivered. */
public abstract class Request<T> {

    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    private final int method;
    private volatile String url;
    private final Response.ErrorListener errorListener;
    private RetryPolicy retryPolicy;
    private boolean shouldCache = true;
    private volatile boolean canceled;

    public Request(int method, String url, Response.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** The fork's retry: later attempts go to this url. */
    public void setRetryUrl(String retryUrl) {
        this.url = retryUrl;
    }

    public String getCacheKey() {
        return url;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return shouldCache;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    protected String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(Response<T> response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
