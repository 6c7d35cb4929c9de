package com.cyvenor.tv.base.network;

/**
 * 网络请求回调接口
 */
public interface RequestListener<T> {

    /**
     * 开始网络请求
     *
     * @param request 网络请求
     */
    void onStart(BaseRequest request);

    /**
     * 请求成功时回调
     *
     * @param request 网络请求
     */
    void onSuccess(BaseRequest request);

    /**
     * 请求异常时回调
     *
     * @param request 网络请求
     */
    void onError(BaseRequest request);
}
