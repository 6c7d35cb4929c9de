/*
 * Builds a report request: the Builder carries only the pcode and report_data values given by the
 * caller, with no base fields of its own, and the params object sends them after the wrapper's
 * common parameters in combineParams.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.params;

import java.util.HashMap;
import java.util.Map;

/**
 * PayCenterReportParams
 */
public class PayCenterReportParams extends PayCenterBaseParams {

    /**
     * PayCenterReportParams
     */
    public PayCenterReportParams(Map<String, String> requestParams) {
        super(requestParams);
    }

    /**
     * PayCenterReportParams.Builder
     */
    public static class Builder extends PayCenterBaseBuilder {

        /**
         * PayCenterReportParams.Builder
         */
        public Builder() {
            this(null);
        }

        /**
         * PayCenterReportParams.Builder
         */
        public Builder(HashMap<String, String> requestParams) {
            super(requestParams);
        }

        /**
         * pcode
         * @return Builder
         */
        public Builder pCode(String pCode) {
            // KEY_PCODE and KEY_OS_PAY_CODE are both "pcode", so a seed map that already holds a
            // pcode entry fills this field without the call.
            mRequestParams.put(KEY_PCODE, pCode);
            return this;
        }

        /**
         * report_data
         * @return Builder
         */
        public Builder reportData(String reportData) {
            // The value is stored exactly as given; no encoding is applied here.
            mRequestParams.put(KEY_REPORT_DATA, reportData);
            return this;
        }

        /**
         * build
         * @return PayCenterReportParams
         */
        public PayCenterReportParams build() {
            return new PayCenterReportParams(mRequestParams);
        }
    }
}
