/*
 * Routes every business error into the generic onError, passing the response's real message and
 * real code, so subclasses implement only onDataReceived and onError.
 */
package com.cyvenor.tv.live.http.callback;

import com.cyvenor.tv.live.data.model.apibase.IBaseResponseModel;

/**
 * 数据回调处理类
 */
public abstract class BaseResponseErrorCallback<T> extends BaseResponseCallback<T> {

    @Override
    public void onBusinessError(IBaseResponseModel<T> response) {
        onError(errorCode, response.getRealMsg(), response.getRealCode());
    }
}
