/*
 * Sends BaseRequest objects through the Volley queue and delivers each outcome to the request's
 * TaskCallback. startRequest asks prepareRequest for a Volley request: a fresh cache hit is
 * delivered at once and nothing is queued; otherwise a StringRequest gets a RequestRetryPolicy and
 * is tracked in requestMap before being queued. Success runs deliverResponse, which parses,
 * refreshes the cache and calls onSuccess; failure runs deliverError, which lets the retry policy
 * resend or else calls onFailure. Both paths move to the request's handler when it has one.
 */
package com.cyvenor.tv.base.network;

import com.android.volley.Cache;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyWapper;
import com.android.volley.toolbox.StringRequest;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络请求的发送与结果分发：读取缓存、生成 Volley 请求并设置重试策略，解析结果后回调 TaskCallback。
 * 回调在 BaseRequest 有主线程 Handler 时切到主线程执行。
 */
public class BaseNetwork {

    /**
     * Bodies, cached data and error bodies are all encoded and decoded as UTF-8, whatever charset
     * the server names.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * 响应签名所在的响应头
     */
    static final String HEADER_SIGN = "sign";
    /**
     * 服务端链路追踪 id 所在的响应头
     */
    static final String HEADER_TRACE_ID = "traceid";

    /**
     * 进行中的请求，用于停止请求
     */
    protected final Map<BaseRequest, Request> requestMap = new ConcurrentHashMap<>();

    public void startRequest(BaseRequest request) {
        if (null != request) {
            Request netWorkRequest = prepareRequest(request);
            if (netWorkRequest != null) {
                // Tracked before queueing, so an error that arrives quickly can still find the
                // request and its retry policy in deliverError; a cache hit returns null and is
                // neither tracked nor queued.
                requestMap.put(request, netWorkRequest);
                VolleyWapper.getRequestQueue().add(netWorkRequest);
            }
        }
    }

    public void stopRequest(BaseRequest request) {
        // Removed first, so a later error finds no retry policy; cancel asks Volley not to deliver
        // the response, and no callback fires from here.
        Request netWorkRequest = requestMap.remove(request);
        if (netWorkRequest != null) {
            netWorkRequest.cancel();
        }
    }

    /**
     * 命中缓存时直接分发缓存结果并返回 null，否则生成请求并设置重试策略
     */
    @SuppressWarnings("unchecked")
    protected <V> Request prepareRequest(BaseRequest<V> request) {
        TaskCallback<V> callback = request.getTaskCallback();
        if (request.isCache()) {
            Cache.Entry entry = VolleyWapper.getRequestQueue().getCache().get(request.getRequestUrl());
            // An entry is fresh while its age is below the cache period: one stored 30000 ms ago
            // with a 60000 ms period gives 30000 < 60000, so the cache is used. Entries are keyed
            // by request URL.
            if (entry != null && System.currentTimeMillis() - entry.serverDate < request.getCachePeriod()) {
                logMessage("BaseNetwork", "requestID:" + request.hashCode() + ", from cache:" + request.getRequestUrl());
                Response<String> cached = Response.success(new String(entry.data, UTF_8), entry);
                // Without a handler the cached result is delivered synchronously, so onSuccess can
                // run before startRequest returns.
                if (request.mHandler != null) {
                    postResponse(request, callback, cached);
                } else {
                    deliverResponse(request, callback, cached);
                }
                return null;
            }
        }
        Request netWorkRequest = createRequest(request);
        if (netWorkRequest != null) {
            RequestRetryPolicy retryPolicy = new RequestRetryPolicy(netWorkRequest, request);
            // The policy carries the retry count and the alternate paths, and also reports to the
            // callback when it implements ProgressCallback.
            retryPolicy.setMaxRetryCount(request.mMaxRetryCount);
            retryPolicy.setRetryPaths(request.getRetryPaths());
            if (callback instanceof ProgressCallback) {
                retryPolicy.setListener((ProgressCallback) callback);
            }
            netWorkRequest.setRetryPolicy(retryPolicy);
            netWorkRequest.setShouldCache(request.isCache());
        }
        return netWorkRequest;
    }

    protected <V> Request createRequest(BaseRequest<V> request) {
        return buildRequest(request.getRequestUrl(), request);
    }

    <V> Request buildRequest(final String url, final BaseRequest<V> request) {
        final TaskCallback<V> callback = request.getTaskCallback();
        final RequestParameter parameter = request.getParameter();
        logMessage("BaseNetwork", "requestID:" + request.hashCode() + ",request method:"
                + request.getRequestMethodName() + ",requestUrl:" + url);

        // Successes move to the handler's thread when there is one, so parsing and onSuccess both
        // run there.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(Response<String> response) {
                if (request.mHandler != null) {
                    postResponse(request, callback, response);
                } else {
                    deliverResponse(request, callback, response);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors skip the handler check here because deliverError posts only the final
                // failure.
                deliverError(request, callback, error);
            }
        };
        return new StringRequest(request.getRequestMethod(), url, listener, errorListener) {
            @Override
            public byte[] getBody() {
                // GET 的参数已拼在地址中
                if (parameter == null || getMethod() == Method.GET) {
                    return null;
                }
                String params = parameter.buildParameter();
                // Empty, blank or "null" parameter text sends no body.
                return StringUtils.isStringEmpty(params) ? null : params.getBytes(UTF_8);
            }
        };
    }

    protected <V> void postResponse(final BaseRequest<V> request, final TaskCallback<V> callback,
                                    final Response<String> response) {
        request.mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverResponse(request, callback, response);
            }
        });
    }

    protected <V> void deliverResponse(BaseRequest<V> request, TaskCallback<V> callback, Response<String> response) {
        // Untracked before parsing, so a parse failure passed to deliverError finds no retry
        // policy and fails at once instead of being retried.
        requestMap.remove(request);
        NetworkResult<V> result = new NetworkResult<>();
        result.setResponseBody(response.result);
        result.setParameter(request.getParameter());
        result.setRequestId(String.valueOf(request.hashCode()));
        result.setTimestamp(System.currentTimeMillis());
        result.setRequestUrl(request.getRequestUrl());
        result.setRequestMethod(request.getRequestMethodName());
        // Headers come from the response's cache entry; without one, traceId stays unset and sign
        // is null.
        Map<String, String> headers = response.cacheEntry == null ? null : response.cacheEntry.responseHeaders;
        if (headers != null) {
            result.setTraceId(headers.get(HEADER_TRACE_ID));
        }
        String sign = headers == null ? null : headers.get(HEADER_SIGN);
        try {
            request.parseData(response.result, sign, result);
        } catch (RuntimeException e) {
            Logger.e("BaseNetwork", "parse error:" + e);
            deliverError(request, callback, new ParseError(e));
            return;
        }
        // The cache is written only after parsing succeeds, so bodies that fail to parse are never
        // stored. The new entry is stamped with local time, and prepareRequest measures its age
        // from that. It is skipped when the cache returns the very entry object this response
        // carries.
        if (request.isCache() && response.cacheEntry != null && response.result != null
                && VolleyWapper.getRequestQueue().getCache().get(request.getRequestUrl()) != response.cacheEntry) {
            Cache.Entry entry = new Cache.Entry();
            entry.data = response.result.getBytes(UTF_8);
            entry.serverDate = System.currentTimeMillis();
            entry.responseHeaders = response.cacheEntry.responseHeaders;
            VolleyWapper.getRequestQueue().getCache().put(request.getRequestUrl(), entry);
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * 出错时先按重试地址轮换重试，重试用尽后回调失败
     */
    protected <V> void deliverError(final BaseRequest<V> request, final TaskCallback<V> callback, VolleyError error) {
        Request netWorkRequest = requestMap.get(request);
        // A true from retryOnError means the policy has taken over, so no failure is reported and
        // the request stays tracked.
        if (netWorkRequest != null && netWorkRequest.getRetryPolicy() instanceof RequestRetryPolicy
                && ((RequestRetryPolicy) netWorkRequest.getRetryPolicy()).retryOnError(error)) {
            return;
        }
        requestMap.remove(request);
        final RequestError requestError = RequestError.fromVolleyError(error);
        requestError.setUrl(request.getRequestUrl());
        // The message field holds the HTTP method name.
        requestError.setErrorMessage(request.getRequestMethodName());
        requestError.setParameter(request.getParameter());
        requestError.setRequestId(String.valueOf(request.hashCode()));
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            requestError.setResponseBody(new String(error.networkResponse.data, UTF_8));
        }
        logMessage("BaseNetwork", "requestID:" + request.hashCode() + ", error:" + requestError
                + ", url:" + requestError.getUrl());
        // With no callback, the failure is only logged.
        if (callback == null) {
            return;
        }
        if (request.mHandler != null) {
            request.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(requestError, requestError.getErrorDescription());
                }
            });
        } else {
            callback.onFailure(requestError, requestError.getErrorDescription());
        }
    }

    public void removeCache(BaseRequest request) {
        // Drops the stored entry for the request URL, so the next cache-enabled request goes to
        // the network.
        VolleyWapper.getRequestQueue().getCache().remove(request.getRequestUrl());
    }

    public void logMessage(String tag, String msg) {
        // Logs at debug level, so these lines vanish when Logger's debug switch is off.
        Logger.d(tag, msg);
    }
}
