package com.cyvenor.tv.ott.feedback.callback;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;

/**
 * 回调接口
 */

public interface FeedbackCallback {

    /**
     * 请求失败时的回调
     *
     * @param error 返回的错误
     */
    void onRequestFailed(RequestError error);

    /**
     * 请求成功，但服务端错误时的回调
     *
     * @param errorObject 返回的错误
     */
    void onServerError(ServerErrorObject errorObject);

    /**
     * 加载状态值改变时的回调，正在加载或停止加载
     *
     * @param isLoading true 开启加载 false 关闭加载
     */
    void onLoadingChanged(boolean isLoading);

    /**
     * 提交成功返回id
     *
     * @param recordId
     */
    void onSubmitSuccess(String recordId);
}
