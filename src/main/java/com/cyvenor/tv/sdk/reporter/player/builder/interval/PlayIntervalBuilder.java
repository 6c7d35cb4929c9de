/*
 * Builds the interval report. The constructor seeds act "interval"; the setters add the interval,
 * failure count, play time, total loading and the report clip and video ids; and the inherited
 * build() copies the map into a PlayerReportParameter.
 */
package com.cyvenor.tv.sdk.reporter.player.builder.interval;

import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;

/**
 * Play interval report.
 */
public class PlayIntervalBuilder extends CommonParamsBuilder {

    public PlayIntervalBuilder() {
        fields.put("act", "interval");
    }

    /**
     * These setters are the only ones that return PlayIntervalBuilder, so in a chain call them
     * before any inherited setter.
     */
    public PlayIntervalBuilder setInterval(String interval) {
        fields.put("interval", interval);
        return this;
    }

    public PlayIntervalBuilder setFailedCount(String failedCount) {
        fields.put("failedcount", failedCount);
        return this;
    }

    public PlayIntervalBuilder setPlayTime(String playTime) {
        fields.put("playtime", playTime);
        return this;
    }

    public PlayIntervalBuilder setTotalLoading(String totalLoading) {
        fields.put("totalloading", totalLoading);
        return this;
    }

    public PlayIntervalBuilder setReportClipId(String reportClipId) {
        fields.put("reportclipid", reportClipId);
        return this;
    }

    public PlayIntervalBuilder setReportVideoId(String reportVideoId) {
        fields.put("reportvideoid", reportVideoId);
        return this;
    }
}
