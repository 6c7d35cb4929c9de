/*
 * Builds the request for polling an OS pay QR code: the Builder collects a pcode in its map, and
 * build wraps that same map, not a copy, in the parameter object sent with the common parameters.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import java.util.HashMap;
import java.util.Map;

/**
 * OsPayQrCodePollingParams
 */
public class OsPayQrCodePollingParams extends PayCenterBaseParams {

    /**
     * OsPayQrCodePollingParams
     */
    public OsPayQrCodePollingParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    /**
     * OsPayQrCodePollingParams.Builder
     */
    public static class Builder extends PayCenterBaseBuilder {

        /**
         * Builder
         */
        public Builder() {
            this(null);
        }

        /**
         * Builder
         */
        public Builder(HashMap<String, String> requestParams) {
            super(requestParams);
        }

        /**
         * pcode
         * @return Builder
         */
        public Builder pcode(String pcode) {
            // KEY_OS_PAY_CODE holds "pcode", the same key as KEY_PCODE, so this setter and the
            // report and third-party polling pCode setters write one field.
            mRequestParams.put(KEY_OS_PAY_CODE, pcode);
            return this;
        }

        /**
         * build
         * @return  OsPayQrCodePollingParams
         */
        public OsPayQrCodePollingParams build() {
            return new OsPayQrCodePollingParams(mRequestParams);
        }
    }
}
