/*
 * Collects a pay_data value through its Builder and wraps that map in a PayCenterBaseParams
 * request, whose combineParams adds the wrapper's common parameters before these entries.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import java.util.HashMap;
import java.util.Map;

/**
 * OsPayQrCodeInfoParams
 */
public class OsPayQrCodeInfoParams extends PayCenterBaseParams {

    /**
     * OsPayQrCodeInfoParams
     */
    public OsPayQrCodeInfoParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    /**
     * OsPayQrCodeInfoParams.Builder
     */
    public static class Builder extends PayCenterBaseBuilder {

        /**
         * OsPayQrCodeInfoParams.Builder
         */
        public Builder() {
            this(null);
        }

        /**
         * OsPayQrCodeInfoParams.Builder
         */
        public Builder(HashMap<String, String> requestParams) {
            super(requestParams);
        }

        /**
         * pay_data
         * @return Builder
         */
        public Builder payData(String pay_data) {
            // Stored under "pay_data"; a null argument is kept as a null value, since HashMap
            // accepts it, and a second call replaces the first.
            mRequestParams.put(KEY_OS_PAY_DATA, pay_data);
            return this;
        }

        /**
         * build
         * @return OsPayQrCodeInfoParams
         */
        public OsPayQrCodeInfoParams build() {
            return new OsPayQrCodeInfoParams(mRequestParams);
        }
    }
}
