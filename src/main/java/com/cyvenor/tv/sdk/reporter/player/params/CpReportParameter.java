/*
 * Short-video cp report. Its Builder puts act=cp first and adds a type field to the common ones,
 * and build() returns a CpReportParameter over the builder's map.
 */
package com.cyvenor.tv.sdk.reporter.player.params;

import java.util.Map;

/**
 * Short-video cp report (play start).
 */
public class CpReportParameter extends CommonPlayerParameter {

    /**
     * Reachable only through Builder.
     */
    private CpReportParameter(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends CommonPlayerParameter.Builder {

        public Builder() {
            fields.put("act", "cp");
        }

        public CpReportParameter.Builder setType(String type) {
            fields.put("type", type);
            return this;
        }

        @Override
        public CpReportParameter build() {
            return new CpReportParameter(fields);
        }
    }
}
