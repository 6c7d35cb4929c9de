/*
 * Maps business errors to onError with the wrapper's real message and real code, leaving
 * subclasses to implement onDataReceived and onError only.
 */
package com.cyvenor.tv.live.http.callback;

import com.cyvenor.tv.live.data.model.apibase.LFMBaseResponseModel;

/**
 * 数据回调处理类
 */
public abstract class LFMBaseErrorCallback<T> extends LFMBaseCallback<T> {

    @Override
    public void onBusinessError(LFMBaseResponseModel<T> response) {
        onError(errorCode, response.getRealMsg(), response.getRealCode());
    }
}
