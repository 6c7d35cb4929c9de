/*
 * Raw-typed request variant whose execute sets the method and cache flag as BaseRequest does, but
 * routes itself to the ChainedRequestDispatcher singleton.
 */
package com.cyvenor.tv.base.network;

public abstract class DispatchedRequest<V> extends BaseRequest {
    public DispatchedRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    /**
     * 启动任务
     *
     * @param toCache true-读取缓存 false-不读取缓存
     */
    @Override
    public void execute(HttpMethod method, boolean toCache) {
        if (method == HttpMethod.GET) {
            mRequestMethod = com.android.volley.Request.Method.GET;
        } else if (method == HttpMethod.POST) {
            mRequestMethod = com.android.volley.Request.Method.POST;
        }
        mIsCache = toCache;

        // The other execute overloads end in this override, so they use the chained dispatcher
        // too.
        ChainedRequestDispatcher.getInstance().startRequest(this);
    }

}
