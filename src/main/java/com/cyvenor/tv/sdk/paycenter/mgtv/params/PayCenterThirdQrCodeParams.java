/*
 * Builds the third-party QR code request: the Builder first seeds interface version, invoker and
 * passport platform, the latter two read from AdapterUserPayManager, then the caller adds user,
 * ticket, content, product and action values before build. Ticket and uuid are not filled
 * automatically as in PayCenterVipBaseBuilder, so they must come from the setters or the seed map.
 * The params object keeps the base combineParams, adding the wrapper's common parameters first.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;

import java.util.HashMap;
import java.util.Map;

/**
 * PayCenterThirdQrCodeParams
 */
public class PayCenterThirdQrCodeParams extends PayCenterBaseParams {

    public PayCenterThirdQrCodeParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends PayCenterBaseBuilder {

        public Builder() {
            this(null);
        }

        public Builder(HashMap<String, String> requestParams) {
            super(requestParams);
            // Called after the seed copy, so interface_version is "5" even if the seed map held
            // another value; none of the setters writes these three keys.
            setBaseParams();
        }

        private void setBaseParams() {
            mRequestParams.put(KEY_INTERFACE_VERSION, VALUE_INTERFACE_VERSION);
            // Invoker comes from the user-pay manager here, while PayCenterProductInfoParams and
            // the VIP builder use the fixed "ott".
            mRequestParams.put(KEY_INVOKER, AdapterUserPayManager.getInstance().getInvoker());
            mRequestParams.put(KEY_PAY_PARAMS_PASSPORT_PLATFORM, AdapterUserPayManager.getInstance().getSdkName());
        }

        public Builder uuid(String value) {
            mRequestParams.put(KEY_UUID, value);
            return this;
        }

        public Builder ticket(String value) {
            mRequestParams.put(KEY_TICKET, value);
            return this;
        }

        public Builder productType(String value) {
            mRequestParams.put(KEY_PRODUCT_TYPE, value);
            return this;
        }

        public Builder vodId(String value) {
            mRequestParams.put(KEY_VOD_ID, value);
            return this;
        }

        public Builder quality(String value) {
            mRequestParams.put(KEY_QUALITY, value);
            return this;
        }

        public Builder sourceId(String value) {
            mRequestParams.put(KEY_SOURCE_ID, value);
            return this;
        }

        public Builder partId(String value) {
            mRequestParams.put(KEY_PART_ID, value);
            return this;
        }

        public Builder productId(String value) {
            mRequestParams.put(KEY_PRODUCT_ID, value);
            return this;
        }

        public Builder srcPlayId(String value) {
            mRequestParams.put(KEY_SRC_PLAY_ID, value);
            return this;
        }

        public Builder curPlayId(String value) {
            mRequestParams.put(KEY_CUR_PLAY_ID, value);
            return this;
        }

        public Builder action(String value) {
            mRequestParams.put(KEY_ACTION, value);
            return this;
        }

        public PayCenterThirdQrCodeParams build() {
            return new PayCenterThirdQrCodeParams(mRequestParams);
        }
    }
}
