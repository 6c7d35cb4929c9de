/*
 * Builds the heartbeat report. The constructor seeds act "hb", the setters add pause count,
 * buffering figures, position, clip ids, bitrate and reporting details, and the inherited build()
 * copies the map into a PlayerReportParameter. These setters return CarouselHeartBeatBuilder, so
 * within one chain they must be called before any inherited setter.
 */
package com.cyvenor.tv.sdk.reporter.player.builder.heartbeat;

import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;

/**
 * Heartbeat report.
 */
public class CarouselHeartBeatBuilder extends CommonParamsBuilder {

    /**
     * Runs before any setter can, so act is always the first builder field written after the base
     * parameters.
     */
    public CarouselHeartBeatBuilder() {
        fields.put("act", "hb");
    }

    public CarouselHeartBeatBuilder setPauseCount(String pauseCount) {
        fields.put("pausecount", pauseCount);
        return this;
    }

    public CarouselHeartBeatBuilder setBufferDuration(String bufferDuration) {
        fields.put("bufferduration", bufferDuration);
        return this;
    }

    public CarouselHeartBeatBuilder setHeartbeatClipId(String heartbeatClipId) {
        fields.put("heartbeatclipid", heartbeatClipId);
        return this;
    }

    /**
     * Writes "position", which is a key separate from "heartbeatposition" (setHeartBeatPosition)
     * and from the inherited "playposition".
     */
    public CarouselHeartBeatBuilder setPosition(String position) {
        fields.put("position", position);
        return this;
    }

    public CarouselHeartBeatBuilder setCostTime(String costTime) {
        fields.put("costtime", costTime);
        return this;
    }

    public CarouselHeartBeatBuilder setCurrentClipId(String currentClipId) {
        fields.put("currentclipid", currentClipId);
        return this;
    }

    public CarouselHeartBeatBuilder setAvgBitrate(String avgBitrate) {
        fields.put("avgbitrate", avgBitrate);
        return this;
    }

    public CarouselHeartBeatBuilder setAvgStallTime(String avgStallTime) {
        fields.put("avgstalltime", avgStallTime);
        return this;
    }

    public CarouselHeartBeatBuilder setReportInterval(String reportInterval) {
        fields.put("reportinterval", reportInterval);
        return this;
    }

    public CarouselHeartBeatBuilder setIndex(String index) {
        fields.put("index", index);
        return this;
    }

    public CarouselHeartBeatBuilder setHeartBeatPosition(String heartBeatPosition) {
        fields.put("heartbeatposition", heartBeatPosition);
        return this;
    }

    /**
     * The three buffer setters write independent keys. Any of them left unset is absent from the
     * map and so is not sent.
     */
    public CarouselHeartBeatBuilder setFirstBuffer(String firstBuffer) {
        fields.put("firstbuffer", firstBuffer);
        return this;
    }

    public CarouselHeartBeatBuilder setSecondBuffer(String secondBuffer) {
        fields.put("secondbuffer", secondBuffer);
        return this;
    }

    public CarouselHeartBeatBuilder setThirdBuffer(String thirdBuffer) {
        fields.put("thirdbuffer", thirdBuffer);
        return this;
    }
}
