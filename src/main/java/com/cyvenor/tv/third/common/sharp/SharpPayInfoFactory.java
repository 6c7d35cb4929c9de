/*
 * Packs an error code and message into a PayRequestParams for error callbacks: the fixed error id
 * goes in the video import id, the message in the page id and the code in the TV channel field.
 */
package com.cyvenor.tv.third.common.sharp;

import com.cyvenor.tv.adapter.userpay.route.model.PayRequestParams;

/**
 * <p>
 * 夏普错误回调参数构造类
 */
public class SharpPayInfoFactory {

    public static PayRequestParams createPayInfo(String code, String message) {
        PayRequestParams requestParams = new PayRequestParams();
        requestParams.setVideoImportId(SharpUserInfoManager.VIP_ID_FOR_ERROR);
        requestParams.setPageId(message);
        requestParams.setTvChannel(code);
        return requestParams;
    }
}
