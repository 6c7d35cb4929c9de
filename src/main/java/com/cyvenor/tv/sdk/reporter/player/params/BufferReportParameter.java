/*
 * Describes a short-video buffer report as a field map. Its Builder sets act to buffer when
 * created and adds buffer position, buffer type, duration and play position to the common
 * short-video fields. build() then wraps the builder's map in a new report.
 */
package com.cyvenor.tv.sdk.reporter.player.params;

import java.util.Map;

/**
 * Short-video buffer report.
 */
public class BufferReportParameter extends CommonPlayerParameter {

    /**
     * Private, so the nested Builder is the only way to make one.
     */
    private BufferReportParameter(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends CommonPlayerParameter.Builder {

        public Builder() {
            fields.put("act", "buffer");
        }

        /**
         * Returns this subclass builder type, so call it before any common setter in a chain; the
         * common setters return the base builder.
         */
        public BufferReportParameter.Builder setBufferPosition(String bufferPosition) {
            fields.put("bufferposition", bufferPosition);
            return this;
        }

        public BufferReportParameter.Builder setBufferType(String bufferType) {
            fields.put("buffertype", bufferType);
            return this;
        }

        public BufferReportParameter.Builder setDuration(String duration) {
            fields.put("duration", duration);
            return this;
        }

        public BufferReportParameter.Builder setPlayPosition(String playPosition) {
            fields.put("playposition", playPosition);
            return this;
        }

        @Override
        public BufferReportParameter build() {
            return new BufferReportParameter(fields);
        }
    }
}
