/*
 * Carousel buffer report as a field map on the shared carousel base. The Builder sets act to
 * buffer on creation and adds buffer index, play cid, buffer type, buffer position and flag.
 * build() gives a CarouselBufferReport over that map.
 */
package com.cyvenor.tv.sdk.reporter.player.report;

import java.util.Map;

/**
 * Carousel buffer report.
 */
public class CarouselBufferReport extends CommonParams {

    private CarouselBufferReport(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends CommonParams.Builder {

        public Builder() {
            fields.put("act", "buffer");
        }

        /**
         * These setters return this Builder type, but the CommonParams setters return the base
         * type, so call these first in a chain.
         */
        public CarouselBufferReport.Builder setBufferIndex(String bufferIndex) {
            fields.put("bufferindex", bufferIndex);
            return this;
        }

        public CarouselBufferReport.Builder setPlayCid(String playCid) {
            fields.put("playcid", playCid);
            return this;
        }

        public CarouselBufferReport.Builder setBufferType(String bufferType) {
            fields.put("buffertype", bufferType);
            return this;
        }

        public CarouselBufferReport.Builder setBufferPosition(String bufferPosition) {
            fields.put("bufferposition", bufferPosition);
            return this;
        }

        public CarouselBufferReport.Builder setFlag(String flag) {
            fields.put("flag", flag);
            return this;
        }

        @Override
        public CarouselBufferReport build() {
            return new CarouselBufferReport(fields);
        }
    }
}
