/*
 * Carousel stop report: act=stop plus play cid, duration and play state on the common carousel
 * fields, collected by Builder and wrapped by build().
 */
package com.cyvenor.tv.sdk.reporter.player.report;

import java.util.Map;

/**
 * Carousel stop report.
 */
public class CarouselStopReport extends CommonParams {

    private CarouselStopReport(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends CommonParams.Builder {

        public Builder() {
            fields.put("act", "stop");
        }

        /**
         * Uses the same playcid key as the buffer report's setter.
         */
        public CarouselStopReport.Builder setPlayCid(String playCid) {
            fields.put("playcid", playCid);
            return this;
        }

        public CarouselStopReport.Builder setDuration(String duration) {
            fields.put("duration", duration);
            return this;
        }

        public CarouselStopReport.Builder setPlayState(String playState) {
            fields.put("playstate", playState);
            return this;
        }

        @Override
        public CarouselStopReport build() {
            return new CarouselStopReport(fields);
        }
    }
}
