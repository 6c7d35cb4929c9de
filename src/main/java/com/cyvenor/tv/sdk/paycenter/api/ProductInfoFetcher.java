/*
 * Starts a pay-center request described by params and reports its bean of type T, or a failure, to
 * the callback.
 */
package com.cyvenor.tv.sdk.paycenter.api;

import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterBaseParams;

public interface ProductInfoFetcher {
    <T extends PayCenterBaseBean> void fetchProductInfo(ProductInfoCallback<T> callback,PayCenterBaseParams params);
}
