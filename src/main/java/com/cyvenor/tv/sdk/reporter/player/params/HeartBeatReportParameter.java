/*
 * Short-video heartbeat report. The Builder starts its map with act=hb, then takes sequence,
 * heartbeat position, frequency and audio and video values as plain strings. build() returns a
 * HeartBeatReportParameter holding that map.
 */
package com.cyvenor.tv.sdk.reporter.player.params;

import java.util.Map;

/**
 * Short-video heartbeat report.
 */
public class HeartBeatReportParameter extends CommonPlayerParameter {

    private HeartBeatReportParameter(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends CommonPlayerParameter.Builder {

        public Builder() {
            fields.put("act", "hb");
        }

        /**
         * The sequence is stored as given; nothing here counts or increments it between
         * heartbeats, so the caller keeps that count.
         */
        public HeartBeatReportParameter.Builder setSequence(String sequence) {
            fields.put("sequence", sequence);
            return this;
        }

        public HeartBeatReportParameter.Builder setHeartBeatPosition(String heartBeatPosition) {
            fields.put("heartbeatposition", heartBeatPosition);
            return this;
        }

        public HeartBeatReportParameter.Builder setFrequency(String frequency) {
            fields.put("frequency", frequency);
            return this;
        }

        public HeartBeatReportParameter.Builder setAudioValue(String audioValue) {
            fields.put("audiovalue", audioValue);
            return this;
        }

        public HeartBeatReportParameter.Builder setVideoValue(String videoValue) {
            fields.put("videovalue", videoValue);
            return this;
        }

        /**
         * Covariant override, so the static type stays HeartBeatReportParameter when called on
         * this builder.
         */
        @Override
        public HeartBeatReportParameter build() {
            return new HeartBeatReportParameter(fields);
        }
    }
}
