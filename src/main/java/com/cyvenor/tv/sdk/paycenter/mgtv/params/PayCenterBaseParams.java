/*
 * Wraps a business parameter map so that, when the request is assembled, its entries are added
 * after the common parameters produced by MgtvParameterWrapper.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

import java.util.Map;

/**
 * PayCenterBaseParams
 */
public class PayCenterBaseParams extends MgtvParameterWrapper {

    private Map<String, String> mapParams;

    public PayCenterBaseParams(Map<String, String> requestParams) {
        this.mapParams = requestParams;
    }

    @Override
    public RequestParameter combineParams() {
        super.combineParams();
        putAllParams();
        return this;
    }

    /**
     * 显示添加业务参数
     */
    protected void putAllParams() {
        // A null or empty map adds nothing, so an object built from an empty builder sends only
        // the common parameters.
        if (mapParams != null && mapParams.size() > 0) {
            putAll(mapParams);
        }
    }
}
