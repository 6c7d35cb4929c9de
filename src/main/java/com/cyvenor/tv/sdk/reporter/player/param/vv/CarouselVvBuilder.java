/*
 * Builds a carousel vv report. The constructor sets act to vv. Each setter stores one named field
 * in the inherited fields and returns this same builder, so calls chain.
 */
package com.cyvenor.tv.sdk.reporter.player.param.vv;

import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;

/**
 * Carousel vv report.
 */
public class CarouselVvBuilder extends CommonParamsBuilder {

    public CarouselVvBuilder() {
        fields.put("act", "vv");
    }

    /**
     * These setters return CarouselVvBuilder, so they chain with one another without a cast.
     */
    public CarouselVvBuilder setOption(String option) {
        fields.put("option", option);
        return this;
    }

    public CarouselVvBuilder setPlaybackFormat(String playbackFormat) {
        fields.put("playbackformat", playbackFormat);
        return this;
    }

    public CarouselVvBuilder setDeviceModel(String deviceModel) {
        fields.put("devicemodel", deviceModel);
        return this;
    }

    public CarouselVvBuilder setDeviceId(String deviceId) {
        fields.put("deviceid", deviceId);
        return this;
    }

    public CarouselVvBuilder setReplayType(String replayType) {
        fields.put("replaytype", replayType);
        return this;
    }

    /**
     * The long is written as decimal text, e.g. 3200 becomes "3200" and -1 becomes "-1".
     */
    public CarouselVvBuilder setPlayingTime(long playingTime) {
        fields.put("playingtime", String.valueOf(playingTime));
        return this;
    }

    public CarouselVvBuilder setFlagType(String flagType) {
        fields.put("flagtype", flagType);
        return this;
    }

    public CarouselVvBuilder setExtraFlag(String extraFlag) {
        fields.put("extraflag", extraFlag);
        return this;
    }
}
