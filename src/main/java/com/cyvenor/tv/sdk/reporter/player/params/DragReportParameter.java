/*
 * Short-video drag report, built like the other act-specific reports. The Builder sets act to drag
 * and adds total time, duration, play position and start time as strings. build() wraps its map in
 * a DragReportParameter.
 */
package com.cyvenor.tv.sdk.reporter.player.params;

import java.util.Map;

/**
 * Short-video drag (seek) report.
 */
public class DragReportParameter extends CommonPlayerParameter {

    private DragReportParameter(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends CommonPlayerParameter.Builder {

        public Builder() {
            fields.put("act", "drag");
        }

        /**
         * Times are stored exactly as passed; no unit or format is applied here.
         */
        public DragReportParameter.Builder setTotalTime(String totalTime) {
            fields.put("totaltime", totalTime);
            return this;
        }

        public DragReportParameter.Builder setDuration(String duration) {
            fields.put("duration", duration);
            return this;
        }

        public DragReportParameter.Builder setPlayPosition(String playPosition) {
            fields.put("playposition", playPosition);
            return this;
        }

        public DragReportParameter.Builder setStartTime(String startTime) {
            fields.put("starttime", startTime);
            return this;
        }

        @Override
        public DragReportParameter build() {
            return new DragReportParameter(fields);
        }
    }
}
