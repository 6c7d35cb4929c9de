/*
 * Collects the fields of a player buffer report. The constructor stores act "buffer" as the first
 * map entry, each setter adds one more key to the inherited map, and the inherited build() turns
 * the map into a PlayerReportParameter. The setters here return CarouselBufferBuilder, but
 * inherited setters return CommonParamsBuilder, so within one chain these must be called before
 * any common setter.
 */
package com.cyvenor.tv.sdk.reporter.player.builder.buffer;

import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;

/**
 * Buffer report.
 */
public class CarouselBufferBuilder extends CommonParamsBuilder {

    /**
     * The map keeps insertion order, and this entry is made before any setter can run, so act is
     * written right after the base parameters. No setter writes "act".
     */
    public CarouselBufferBuilder() {
        fields.put("act", "buffer");
    }

    public CarouselBufferBuilder setLastPlayTime(String lastPlayTime) {
        fields.put("lastplaytime", lastPlayTime);
        return this;
    }

    public CarouselBufferBuilder setPlayFailedCount(String playFailedCount) {
        fields.put("playfailedcount", playFailedCount);
        return this;
    }

    /**
     * Writes "failedcount", which is a key separate from the "playfailedcount" written by
     * setPlayFailedCount, so both can appear in one report.
     */
    public CarouselBufferBuilder setFailedCount(String failedCount) {
        fields.put("failedcount", failedCount);
        return this;
    }

    public CarouselBufferBuilder setPlayTime(String playTime) {
        fields.put("playtime", playTime);
        return this;
    }

    public CarouselBufferBuilder setReportClipId(String reportClipId) {
        fields.put("reportclipid", reportClipId);
        return this;
    }

    public CarouselBufferBuilder setReportVideoId(String reportVideoId) {
        fields.put("reportvideoid", reportVideoId);
        return this;
    }

    public CarouselBufferBuilder setTimeSinceAuthEnd(String timeSinceAuthEnd) {
        fields.put("timesinceauthend", timeSinceAuthEnd);
        return this;
    }

    public CarouselBufferBuilder setCurrentPosition(String currentPosition) {
        fields.put("currentposition", currentPosition);
        return this;
    }

    public CarouselBufferBuilder setDrag(String drag) {
        fields.put("drag", drag);
        return this;
    }

    public CarouselBufferBuilder setPlayVideoId(String playVideoId) {
        fields.put("playvideoid", playVideoId);
        return this;
    }

    public CarouselBufferBuilder setBufferTime(String bufferTime) {
        fields.put("buffertime", bufferTime);
        return this;
    }

    public CarouselBufferBuilder setBufferCount(String bufferCount) {
        fields.put("buffercount", bufferCount);
        return this;
    }

    public CarouselBufferBuilder setEventType(String eventType) {
        fields.put("eventtype", eventType);
        return this;
    }
}
