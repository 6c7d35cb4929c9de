/*
 * Request parameters for polling a pay QR code's state: the Builder takes the VIP base fields plus
 * the qrcode value, and combineParams sends just that map without the wrapper's common fields.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import com.cyvenor.tv.base.network.RequestParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * PayCenterPollingQrcodeParams
 */
public class PayCenterPollingQrcodeParams extends PayCenterBaseParams {

    public PayCenterPollingQrcodeParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    @Override
    public RequestParameter combineParams() {
        //父类的公参不需要
        putAllParams();
        return this;
    }

    /**
     * 构建器
     */
    public static class Builder extends PayCenterVipBaseBuilder {

        public Builder() {
            this(null);
        }

        public Builder(HashMap<String, String> requestParams) {
            super(requestParams);
        }

        /**
         * 在这里设置自己的参数
         */
        public Builder qrcode(String qrcode) {
            // Stored under "qrcode"; without this call the poll request carries no qrcode key
            // unless the seed map had one, as neither base builder sets it.
            mRequestParams.put(KEY_QRCODE, qrcode);
            return this;
        }

        public PayCenterPollingQrcodeParams build() {
            return new PayCenterPollingQrcodeParams(mRequestParams);
        }
    }
}
