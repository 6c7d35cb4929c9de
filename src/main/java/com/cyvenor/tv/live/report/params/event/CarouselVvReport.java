/*
 * Builds a report whose map starts with act=vv and can add playerid to the shared LiveParams keys.
 * Chain setPlayerId before any shared setter, because those return the base builder, which has no
 * build().
 */
package com.cyvenor.tv.live.report.params.event;

import com.cyvenor.tv.live.report.params.base.LiveParams;

import java.util.Map;

/**
 * 活动直播 VV 上报
 */
public class CarouselVvReport extends LiveParams {

    protected CarouselVvReport(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends LiveParams.Builder {

        public Builder() {
            fields.put("act", "vv");
        }

        public Builder setPlayerId(String playerId) {
            fields.put("playerid", playerId);
            return this;
        }

        public CarouselVvReport build() {
            return new CarouselVvReport(fields);
        }
    }
}
