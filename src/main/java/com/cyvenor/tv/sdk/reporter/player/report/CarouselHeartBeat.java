/*
 * Carousel heartbeat report. The Builder seeds act=hb and collects seq, heartbeat type, flag and
 * three time fields as strings. build() wraps them in a CarouselHeartBeat.
 */
package com.cyvenor.tv.sdk.reporter.player.report;

import java.util.Map;

/**
 * Carousel heartbeat report.
 */
public class CarouselHeartBeat extends CommonParams {

    private CarouselHeartBeat(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends CommonParams.Builder {

        public Builder() {
            fields.put("act", "hb");
        }

        /**
         * The key here is seq, unlike sequence in the short-video heartbeat, so the two reports do
         * not share this field.
         */
        public CarouselHeartBeat.Builder setSeq(String seq) {
            fields.put("seq", seq);
            return this;
        }

        public CarouselHeartBeat.Builder setHeartBeatType(String heartBeatType) {
            fields.put("heartbeattype", heartBeatType);
            return this;
        }

        public CarouselHeartBeat.Builder setFlag(String flag) {
            fields.put("flag", flag);
            return this;
        }

        /**
         * timea, timeb and timec are stored verbatim as strings; no conversion or check happens
         * here.
         */
        public CarouselHeartBeat.Builder setTimeA(String timeA) {
            fields.put("timea", timeA);
            return this;
        }

        public CarouselHeartBeat.Builder setTimeB(String timeB) {
            fields.put("timeb", timeB);
            return this;
        }

        public CarouselHeartBeat.Builder setTimeC(String timeC) {
            fields.put("timec", timeC);
            return this;
        }

        @Override
        public CarouselHeartBeat build() {
            return new CarouselHeartBeat(fields);
        }
    }
}
