/*
 * Request parameters for the v4 product list. Builder collects entries in the map it inherits from
 * PayCenterVipBaseBuilder, and build() hands that map to PayCenterBaseParams through the
 * constructor.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import java.util.HashMap;
import java.util.Map;

/**
 * PayCenterV4ProductInfoParams（v4商品列表）
 */
public class PayCenterV4ProductInfoParams extends PayCenterBaseParams {

    public PayCenterV4ProductInfoParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    /**
     * 构建器：票据、设备等基础参数来自PayCenterVipBaseBuilder，调用方的参数（def、vod_id等）原样带上
     */
    public static class Builder extends PayCenterVipBaseBuilder {

        public Builder() {
            this(null);
        }

        public Builder(HashMap<String, String> requestParams) {
            super(requestParams);
        }

        /**
         * 场景码
         */
        public Builder sceneCode(String value) {
            // Writes under KEY_SCENE_CODE, so a second call replaces the first value instead of
            // adding one.
            mRequestParams.put(KEY_SCENE_CODE, value);
            return this;
        }

        public PayCenterV4ProductInfoParams build() {
            // Hands over the builder's own map.
            return new PayCenterV4ProductInfoParams(mRequestParams);
        }
    }
}
