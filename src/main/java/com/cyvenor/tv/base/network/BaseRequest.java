/*
 * Base for a typed network request. A subclass supplies the path and parses the response text into
 * V, while this class holds the callback, parameters, HTTP method, cache flag, timeouts and retry
 * count. When executed, it hands itself to the RequestDispatcher singleton, and every execute
 * overload narrows to the one that sets the method and cache flag first. The full URL is built
 * lazily from the path and parameters, then kept. A main-looper Handler is created so that results
 * can be posted to the UI thread.
 */
package com.cyvenor.tv.base.network;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.cyvenor.tv.base.core.StringUtils;

import java.util.List;

public abstract class BaseRequest<V> {

    public enum HttpMethod {
        GET,
        POST
    }

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    private static final long DEFAULT_CACHE_PERIOD = 30 * 60 * 1000; // 缓存周期时间
    private static final long DEFAULT_COMPLETE_CACHE_TIME = 30 * 60 * 1000; // 完全缓存时间

    /**
     * Null when there is no main looper; result delivery and retry progress then run on the
     * calling thread instead of being posted.
     */
    Handler mHandler;
    private TaskCallback<V> mCallback;

    protected boolean mIsCache;
    public int mRequestMethod = com.android.volley.Request.Method.GET;

    protected RequestParameter mBaseParameter;

    String mRequestUrl;
    protected int mMaxRetryCount = 0; // 网络返回失败，重试的次数

    /**
     * Zero leaves RequestRetryPolicy on its own 5000 ms defaults, since it copies only positive
     * values.
     */
    int mConnectTimeOut;// 超时时间
    int mReadTimeOut;

    public BaseRequest(TaskCallback<V> callback, RequestParameter parameter) {
        if (Looper.getMainLooper() != null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mCallback = callback;
        if (null != parameter) {
            // The combined parameters are stored, not the argument; a null parameter leaves
            // mBaseParameter null, so the URL becomes the bare path.
            mBaseParameter = parameter.combineParams();
        }
    }

    /**
     * 重试时使用的请求地址
     *
     * @return 地址列表
     */
    public List<String> getRetryPaths() {
        // Null by default; RequestRetryPolicy treats a null or empty list as having no alternative
        // addresses and only counts the attempt.
        return null;
    }

    /**
     * 启动任务
     * <li>不读取缓存</li>
     */
    public void execute() {
        execute(false);
    }

    /**
     * 启动任务
     *
     * @param isCached true-读取缓存 false-不读缓存
     */
    public void execute(boolean isCached) {
        execute(HttpMethod.GET, isCached);
    }

    /**
     * 启动任务
     *
     * @param toCache true-读取缓存 false-不读缓存
     */
    public void execute(HttpMethod method, boolean toCache) {
        // Only GET and POST are mapped; a null method keeps whatever mRequestMethod already holds.
        if (method == HttpMethod.GET) {
            mRequestMethod = com.android.volley.Request.Method.GET;
        } else if (method == HttpMethod.POST) {
            mRequestMethod = com.android.volley.Request.Method.POST;
        }
        mIsCache = toCache;

        // The method and cache flag are set first so they are already in place when this object
        // reaches the dispatcher.
        RequestDispatcher.getInstance().startRequest(this);
    }


    /**
     * 处理返回结果的数据
     *
     * @param json  json数据
     * @param baseResult 结果数据
     */
    public void parseData(String json, String traceId, NetworkResult<V> baseResult) {
        // Stores the parsed value on the result; the two-argument form ignores traceId by default,
        // so a subclass that needs it overrides that form.
        baseResult.setData(parseData(json, traceId));
    }

    /**
     * 处理返回结果的数据。
     *
     * @param string json数据
     * @return 解析{@code json}数据方式类型
     */
    public V parseData(String string, String traceId) {
        return parseData(string);
    }

    /**
     * 该方法也可以不实现。
     *
     * @return 返回本次请求缓存的周期，单位ms
     */
    public long getCachePeriod() {
        return DEFAULT_CACHE_PERIOD;
    }

    /**
     * 获取请求缓存过期后最大缓存时间
     */
    public long getCompleteCacheTime() {
        // Defaults to the cache period, so overriding getCachePeriod changes both values.
        return getCachePeriod();
    }

    /**
     * 请求路径.
     *
     * @return URL
     */
    public abstract String getRequestPath();

    /**
     * 处理返回结果的数据
     *
     * @param response json数据
     * @return 解析{@code json}数据方式类型
     */
    public abstract V parseData(String response);

    protected void setConnectTimeOutMS(int timeOutMS) {
        mConnectTimeOut = timeOutMS;
    }

    protected void setReadTimeOutMS(int timeOutMS) {
        mReadTimeOut = timeOutMS;
    }

    TaskCallback<V> getTaskCallback() {
        return mCallback;
    }

    int getRequestMethod() {
        return mRequestMethod;
    }

    String getRequestMethodName() {
        String method;
        // Maps Volley's method constants to lowercase names; any value outside the eight listed
        // gives "unknown".
        switch (mRequestMethod) {
            case Request.Method.DELETE:
                method = "delete";
                break;
            case Request.Method.GET:
                method = "get";
                break;
            case Request.Method.HEAD:
                method = "head";
                break;
            case Request.Method.OPTIONS:
                method = "options";
                break;
            case Request.Method.PATCH:
                method = "patch";
                break;
            case Request.Method.POST:
                method = "post";
                break;
            case Request.Method.PUT:
                method = "put";
                break;
            case Request.Method.TRACE:
                method = "trace";
                break;
            default:
                method = "unknown";
                break;
        }
        return method;
    }

    protected RequestParameter getParameter() {
        return mBaseParameter;
    }


    public String getRequestUrl() {
        // Built once and cached, so later parameter or method changes do not alter it;
        // RequestRetryPolicy overwrites mRequestUrl with a retry address.
        if (StringUtils.isEmpty(mRequestUrl)) {
            if (getRequestMethod() == Request.Method.GET) {
                RequestParameter parameter = getParameter();
                if (null != parameter) {
                    if (getRequestPath() == null
                            || getRequestPath().contains("?")) {
                        mRequestUrl = getRequestPath() + "&" + parameter.buildParameter();
                    } else {
                        mRequestUrl = getRequestPath() + "?" + parameter.buildParameter();
                    }
                } else {
                    mRequestUrl = getRequestPath();
                }
            } else {
                // For non-GET methods the parameters stay out of the URL.
                mRequestUrl = getRequestPath();
            }
        }
        return mRequestUrl;
    }

    public boolean isCache() {
        return mIsCache;
    }

    /**
     * 停止之前的请求
     *
     */
    public void stop(){
        RequestDispatcher.getInstance().stopRequest(this);
    }

    /**
     * 清除缓存
     *
     */
    public void clearCache(){
        // Asks the dispatcher to clear the cache only for a request that was executed with caching
        // on.
        if(isCache())
        RequestDispatcher.getInstance().clearCache(this);
    }

}
