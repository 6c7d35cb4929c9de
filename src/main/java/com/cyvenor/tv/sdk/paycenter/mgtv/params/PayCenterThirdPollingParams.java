/*
 * Builds the third-party pay polling request from a caller-supplied uuid and pcode, with no fields
 * seeded by the builder; the params object adds the wrapper's common parameters when combined.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import java.util.HashMap;
import java.util.Map;

/**
 * PayCenterThirdPollingParams
 */
public class PayCenterThirdPollingParams extends PayCenterBaseParams {

    public PayCenterThirdPollingParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    public static class Builder extends PayCenterBaseBuilder {

        public Builder() {
            this(null);
        }

        public Builder(HashMap<String, String> requestParams) {
            super(requestParams);
        }


        public Builder uuid(String value) {
            mRequestParams.put(KEY_UUID, value);
            return this;
        }

        public Builder pCode(String value) {
            mRequestParams.put(KEY_PCODE, value);
            return this;
        }

        /**
         * The returned object holds this builder's map itself, so further uuid or pCode calls
         * change it too.
         */
        public PayCenterThirdPollingParams build() {
            return new PayCenterThirdPollingParams(mRequestParams);
        }

    }
}
