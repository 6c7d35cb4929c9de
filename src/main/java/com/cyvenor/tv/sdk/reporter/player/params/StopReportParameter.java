/*
 * Short-video stop report: act=stop plus stop time, duration and play position on top of the
 * common fields, gathered by Builder and wrapped by build().
 */
package com.cyvenor.tv.sdk.reporter.player.params;

import java.util.Map;

/**
 * Short-video stop report.
 */
public class StopReportParameter extends CommonPlayerParameter {

    private StopReportParameter(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends CommonPlayerParameter.Builder {

        public Builder() {
            fields.put("act", "stop");
        }

        public StopReportParameter.Builder setStopTime(String stopTime) {
            fields.put("stoptime", stopTime);
            return this;
        }

        /**
         * Uses the same duration key as the buffer and drag reports; each report's builder sets it
         * on its own.
         */
        public StopReportParameter.Builder setDuration(String duration) {
            fields.put("duration", duration);
            return this;
        }

        public StopReportParameter.Builder setPlayPosition(String playPosition) {
            fields.put("playposition", playPosition);
            return this;
        }

        @Override
        public StopReportParameter build() {
            return new StopReportParameter(fields);
        }
    }
}
