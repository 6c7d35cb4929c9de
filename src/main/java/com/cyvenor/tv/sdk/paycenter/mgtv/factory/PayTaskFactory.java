package com.cyvenor.tv.sdk.paycenter.mgtv.factory;

import com.cyvenor.tv.sdk.paycenter.api.ProductInfoCallback;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterBaseRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterBaseParams;

/**
 * 支付请求任务生产工厂接口
 *
 */
public interface PayTaskFactory {
    <T extends PayCenterBaseBean> PayCenterBaseRequest createTask(ProductInfoCallback<T> cb, PayCenterBaseParams params);
}
