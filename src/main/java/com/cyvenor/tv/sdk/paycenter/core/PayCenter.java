/*
 * Lazily created singleton that, when it is built, resolves the fixed pay system name to a
 * PayHandlerType and loads that type's fetcher class by reflection. fetchPayInfo hands each
 * request to that fetcher. If the lookup or the loading failed, the fetcher stays null and
 * requests are dropped without calling the callback.
 */
package com.cyvenor.tv.sdk.paycenter.core;

import com.cyvenor.tv.sdk.paycenter.api.ProductInfoCallback;
import com.cyvenor.tv.sdk.paycenter.api.ProductInfoFetcher;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterBaseParams;

/**
 * 支付中心模块入口及外部接口类
 *
 */
public final class PayCenter {
    private final String mPaySystem = "MGTV"; //当前认定走MGTV支付流程
    private ProductInfoFetcher mProductFetchImpl;
    private static volatile PayCenter mInstance;

    private PayCenter() {
        init();
    }

    private void init() {

        PayHandlerType handlerType = null;
        try {
            handlerType = PayHandlerType.fromPaySystem(mPaySystem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (handlerType != null) {
            switch (handlerType) {
                case MGTV_PAY:
                    try {
                        // newInstance needs a public no-arg constructor on the named class; any
                        // failure is only printed, and the fetcher stays null.
                        mProductFetchImpl = (ProductInfoFetcher) Class
                                .forName(handlerType.getFetcherClassName()).newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static PayCenter getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (mInstance == null) {
            synchronized (PayCenter.class) {
                if (mInstance == null) {
                    mInstance = new PayCenter();
                }
            }
        }

        return mInstance;
    }

    /**
     * The fetcher takes the callback first, so the two arguments are passed in swapped order.
     */
    public <T extends PayCenterBaseBean> void fetchPayInfo(PayCenterBaseParams params, ProductInfoCallback<T> callback){
        if (null != mProductFetchImpl){
            mProductFetchImpl.fetchProductInfo(callback, params);
        }
    }
}
