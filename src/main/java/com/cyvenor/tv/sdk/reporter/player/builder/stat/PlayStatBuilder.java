/*
 * Builds the stat report: act "stat" comes first, then played time, position, cost time, buffer
 * time and played video id, and the inherited build() turns them into a PlayerReportParameter.
 * These setters return PlayStatBuilder, so chain them before any inherited setter.
 */
package com.cyvenor.tv.sdk.reporter.player.builder.stat;

import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;

/**
 * Play statistics report.
 */
public class PlayStatBuilder extends CommonParamsBuilder {

    public PlayStatBuilder() {
        fields.put("act", "stat");
    }

    public PlayStatBuilder setPlayedTime(String playedTime) {
        fields.put("playedtime", playedTime);
        return this;
    }

    public PlayStatBuilder setPosition(String position) {
        fields.put("position", position);
        return this;
    }

    public PlayStatBuilder setCostTime(String costTime) {
        fields.put("costtime", costTime);
        return this;
    }

    public PlayStatBuilder setBufferTime(String bufferTime) {
        fields.put("buffertime", bufferTime);
        return this;
    }

    public PlayStatBuilder setPlayVideoId(String playVideoId) {
        fields.put("playvideoid", playVideoId);
        return this;
    }
}
