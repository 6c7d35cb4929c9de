/*
 * Fetches pay-center data for the MGTV pay system: it asks a DefaultPayTaskFactory to turn params
 * into a request task and then sends that task. PayCenter creates it by reflection through the
 * public no-arg constructor.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv;

import com.cyvenor.tv.sdk.paycenter.api.ProductInfoCallback;
import com.cyvenor.tv.sdk.paycenter.api.ProductInfoFetcher;
import com.cyvenor.tv.sdk.paycenter.mgtv.factory.DefaultPayTaskFactory;
import com.cyvenor.tv.sdk.paycenter.mgtv.factory.PayTaskFactory;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterBaseRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterBaseParams;

/**
 * MGTV支付系统的订单信息获取实现类
 *
 */
public class MgtvInfoFetcherImpl implements ProductInfoFetcher {
    private PayTaskFactory payFactory;

    public MgtvInfoFetcherImpl() {
        payFactory = new DefaultPayTaskFactory();
    }

    @Override
    public <T extends PayCenterBaseBean> void fetchProductInfo(ProductInfoCallback<T> callback, PayCenterBaseParams params) {
        PayCenterBaseRequest task = payFactory.createTask(callback, params);
        // The factory returns null for a params class it does not recognise, so no request is sent
        // and the callback is never called.
        if (null != task){
            task.sendRequest();
        }
    }
}
