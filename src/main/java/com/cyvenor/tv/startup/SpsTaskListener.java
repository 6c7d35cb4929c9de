/*
 * Callback contract for the startup tasks: one success method, plus separate methods for the
 * network error dialog, the server error dialog, a timeout, and errors that are only reported.
 */
package com.cyvenor.tv.startup;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;

/**
 * 启动任务结果回调：成功、网络错误、服务端错误、超时，以及只需上报的错误
 */
public interface SpsTaskListener {

    void onStartTaskSuccess();

    void showNetWorkErrorDialog(RequestError errorObject, String message);

    void showServerErrorDialog(ServerErrorObject errorObject);

    void onStartTaskTimeout(RequestError errorObject);

    void reportServerError(ServerErrorObject serverErrorObject);

    void reportError(RequestError errorObject);
}
