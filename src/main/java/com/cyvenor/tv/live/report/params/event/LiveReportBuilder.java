/*
 * Builds the heartbeat report: the Builder seeds act=heartbeat and adds seq and interval as
 * strings, so a caller converts numbers first, for example seq 3 as "3". Chain these before any
 * shared LiveParams setter so build() stays callable.
 */
package com.cyvenor.tv.live.report.params.event;

import com.cyvenor.tv.live.report.params.base.LiveParams;

import java.util.Map;

/**
 * 活动直播心跳上报
 */
public class LiveReportBuilder extends LiveParams {

    protected LiveReportBuilder(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends LiveParams.Builder {

        public Builder() {
            fields.put("act", "heartbeat");
        }

        public Builder setSeq(String seq) {
            fields.put("seq", seq);
            return this;
        }

        public Builder setInterval(String interval) {
            fields.put("interval", interval);
            return this;
        }

        public LiveReportBuilder build() {
            return new LiveReportBuilder(fields);
        }
    }
}
