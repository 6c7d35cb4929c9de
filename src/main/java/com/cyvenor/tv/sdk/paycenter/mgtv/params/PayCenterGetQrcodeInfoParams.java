/*
 * Request parameters for fetching pay QR code info: the Builder starts from the VIP base fields,
 * the caller adds scene, action, product and voucher values, and build forces ret_json before
 * wrapping the map. combineParams skips the wrapper's common fields, so only this map is sent.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import com.cyvenor.tv.base.network.RequestParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * PayCenterGetQrcodeInfoParams
 */
public class PayCenterGetQrcodeInfoParams extends PayCenterBaseParams {

    public PayCenterGetQrcodeInfoParams(Map<String, String> requestParams) {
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
        public Builder sceneCode(String value) {
            // No default is written for this key, so scene_code is absent unless set here or
            // present in the seed map.
            mRequestParams.put(KEY_SCENE_CODE, value);
            return this;
        }

        public Builder action(String value) {
            mRequestParams.put(KEY_ACTION, value);
            return this;
        }

        public Builder productId(String value) {
            mRequestParams.put(KEY_PRODUCT_ID, value);
            return this;
        }

        public Builder productLevel(String value) {
            mRequestParams.put(KEY_PRODUCT_LEVEL, value);
            return this;
        }

        public Builder productType(String value) {
            mRequestParams.put(KEY_PRODUCT_TYPE, value);
            return this;
        }

        public Builder voucherId(String value) {
            mRequestParams.put(KEY_VOUCHER_ID, value);
            return this;
        }

        public PayCenterGetQrcodeInfoParams build() {
            // Set at build time so it wins over any ret_json passed in the seed map; building
            // twice from one builder puts the same value again and yields two objects over the
            // same map.
            mRequestParams.put(KEY_RET_JSON, VALUE_RET_JSON);
            return new PayCenterGetQrcodeInfoParams(mRequestParams);
        }
    }
}
