/*
 * Builds the request parameters for the vendor-payment check. Builder starts
 * PayCenterVipBaseBuilder with null and adds whichever asset, play, definition, part and TV ids
 * the caller sets through chained setters. build() passes the accumulated map to
 * PayCenterBaseParams.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay;

import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterBaseParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterVipBaseBuilder;

import java.util.Map;

/**
 * 查询是否走厂商支付
 */
public class FacPayCheckParams extends PayCenterBaseParams {

    public FacPayCheckParams(Map<String, String> maps) {
        super(maps);
    }

    public static class Builder extends PayCenterVipBaseBuilder {

        public Builder() {
            super(null);
        }

        /**
         * Each setter writes one key and returns this for chaining. A setter never called leaves
         * its key out, unless the base builder put it there, and repeating a call overwrites the
         * earlier value.
         */
        public Builder assetId(String value) {
            mRequestParams.put(KEY_ASSET_ID, value);
            return this;
        }

        public Builder curPlayId(String value) {
            mRequestParams.put(KEY_CUR_PLAY_ID, value);
            return this;
        }

        public Builder def(String value) {
            mRequestParams.put(KEY_DEF, value);
            return this;
        }

        public Builder partId(String value) {
            mRequestParams.put(KEY_PART_ID, value);
            return this;
        }

        public Builder srcPlayId(String value) {
            mRequestParams.put(KEY_SRC_PLAY_ID, value);
            return this;
        }

        public Builder tvId(String value) {
            mRequestParams.put(KEY_TV_ID, value);
            return this;
        }

        public Builder tvSrcId(String value) {
            mRequestParams.put(KEY_TV_SRC_ID, value);
            return this;
        }

        public FacPayCheckParams build() {
            return new FacPayCheckParams(mRequestParams);
        }
    }
}
