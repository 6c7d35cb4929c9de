/*
 * Volley retry policy that counts attempts against a maximum, takes its connect and read timeouts
 * from the BaseRequest, and can rotate the request through alternative URLs on each retry. Volley
 * calls retry, while retryOnError re-adds the request to the VolleyWapper queue itself. Failures
 * are reported to an optional ProgressCallback, posted through the request's main-thread handler
 * when there is one.
 */
package com.cyvenor.tv.base.network;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyWapper;
import com.cyvenor.tv.base.core.log.Logger;

import java.util.List;

public class RequestRetryPolicy implements RetryPolicy {
    /**
     * Counts the first attempt, so it starts at 1 and grows by one with each retry.
     */
    private int requestCount = 1;

    /**
     * Used unless the BaseRequest holds a positive timeout.
     */
    private int connectTimeoutMs = 5000;
    private int readTimeoutMs = 5000;
    // 网络请求失败后重试的次数
    private int maxRetryCount;

    private Request request;
    private BaseRequest baseRequest;

    private List<String> retryPaths;
    private ProgressCallback listener;

    public RequestRetryPolicy(Request request, BaseRequest baseRequest) {
        this.request = request;
        this.baseRequest = baseRequest;
        // Timeouts are read once here, so setConnectTimeOutMS and setReadTimeOutMS must run before
        // this policy is built.
        initTimeouts();
    }

    @Override
    public int getCurrentTimeout() {
        return 0;
    }

    @Override
    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }
    @Override
    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return requestCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        notifyListener(error);
        if (null == request || isRetryExhausted()) {
            throw error;
        } else {
            switchToNextUrl();
        }
    }

    public void setMaxRetryCount(int maxRetryCount){
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * Unlike retry, this notifies the listener only when a retry happens and queues the request
     * again itself; it returns false when attempts are exhausted or there is no request.
     */
    public boolean retryOnError(VolleyError error) {
        boolean needRetry = false;
        if (request != null && !isRetryExhausted()) {
            notifyListener(error);
            switchToNextUrl();
            VolleyWapper.getRequestQueue().add((request));
            needRetry = true;
        }
        return needRetry;
    }

    /**
     * 设置重试地址
     *
     * @param paths 重试地址列表
     */
    public void setRetryPaths(List<String> paths) {
        this.retryPaths = paths;
    }

    /**
     * 初始化超时时间
     */
    private void initTimeouts() {
        if(baseRequest!=null) {
            if(baseRequest.mConnectTimeOut>0) {
                connectTimeoutMs = baseRequest.mConnectTimeOut;
            }
            if(baseRequest.mReadTimeOut>0) {
                readTimeoutMs = baseRequest.mReadTimeOut;
            }
        }
    }

    private void switchToNextUrl() {
        // The attempt is counted even with no retry paths, so attempts still run out.
        requestCount++;
        if (retryPaths == null || retryPaths.size() == 0)
            return;
        // Finishes the current request on the queue before its URL is swapped.
        VolleyWapper.getRequestQueue().finish(request);
        // Cycles through the list by attempt: with two paths, count 2 picks index 1, count 3 picks
        // index 0, and count 4 picks index 1 again.
        String nextUrl = retryPaths.get((requestCount - 1) % retryPaths.size());
        // Also overwrites the BaseRequest's cached URL, so later getRequestUrl calls return the
        // retry address.
        baseRequest.mRequestUrl = nextUrl;
        request.setRetryUrl(nextUrl);
        Logger.d("retryPolicy", "requestCount:" + requestCount + ",requestUrl:" + nextUrl);
    }

    private boolean isRetryExhausted() {
        // Becomes true once the attempt count reaches the maximum.
        return requestCount >= maxRetryCount;
    }

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    private void notifyListener(VolleyError error) {
        if (this.listener != null) {
            final RequestError requestError = RequestError.fromVolleyError(error);
            requestError.setUrl(request.getUrl());
            // Without a handler, the listener runs synchronously on the thread that reported the
            // failure.
            if (baseRequest.mHandler == null) {
                listener.onProgress(requestError, requestCount, maxRetryCount);
            } else {
                // runs onProgress on the main thread. requestCount is captured when the runnable is
                // posted.
                final int count = requestCount;
                baseRequest.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(requestError, count, maxRetryCount);
                    }
                });
            }
        }
    }


}
