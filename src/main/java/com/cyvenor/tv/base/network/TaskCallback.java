package com.cyvenor.tv.base.network;

/**
 * 网络请求回调接口
 */
public interface TaskCallback<V> {
    /**
     * 请求成功
     *
     * @param response 返回的结果
     */
    void onSuccess(NetworkResult<V> response);

    /**
     * 请求失败回调
     *
     * @param code  错误码
     * @param error 返回的结果
     */
    void onFailure(RequestError code, String error);
}
