/*
 * Receives a startup task's outcome: success, a ServerErrorObject for an error from the server, or
 * a RequestError with a message when the request itself fails.
 */
package com.cyvenor.tv.lib.network;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;

/**
 * 启动任务回调：成功、服务端返回错误、请求失败
 */
public interface StartTaskCallback<T> {

    void onSuccess(NetworkResult<T> result);

    void onStartTaskFailure(ServerErrorObject errorObject);

    void onRequestFailure(RequestError error, String errorMsg);
}
