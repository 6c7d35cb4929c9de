/*
 * Builds the stop report. The constructor seeds act "stop", the setters add interval, failure
 * count, times, positions, clip id and event type, and the inherited build() copies the map into a
 * PlayerReportParameter. These setters return CarouselStopBuilder, so call them before any
 * inherited setter in one chain.
 */
package com.cyvenor.tv.sdk.reporter.player.builder.stop;

import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;

/**
 * Stop report.
 */
public class CarouselStopBuilder extends CommonParamsBuilder {

    public CarouselStopBuilder() {
        fields.put("act", "stop");
    }

    public CarouselStopBuilder setInterval(String interval) {
        fields.put("interval", interval);
        return this;
    }

    public CarouselStopBuilder setFailedCount(String failedCount) {
        fields.put("failedcount", failedCount);
        return this;
    }

    public CarouselStopBuilder setPlayTime(String playTime) {
        fields.put("playtime", playTime);
        return this;
    }

    public CarouselStopBuilder setReportClipId(String reportClipId) {
        fields.put("reportclipid", reportClipId);
        return this;
    }

    public CarouselStopBuilder setBufferTime(String bufferTime) {
        fields.put("buffertime", bufferTime);
        return this;
    }

    public CarouselStopBuilder setPosition(String position) {
        fields.put("position", position);
        return this;
    }

    /**
     * Writes "watchduration", a key separate from the inherited "duration", "videoduration" and
     * "currentduration".
     */
    public CarouselStopBuilder setWatchDuration(String watchDuration) {
        fields.put("watchduration", watchDuration);
        return this;
    }

    public CarouselStopBuilder setEventType(String eventType) {
        fields.put("eventtype", eventType);
        return this;
    }

    /**
     * "currentposition" and "position" (setPosition) are distinct keys, and both are sent if both
     * are set.
     */
    public CarouselStopBuilder setCurrentPosition(String currentPosition) {
        fields.put("currentposition", currentPosition);
        return this;
    }
}
