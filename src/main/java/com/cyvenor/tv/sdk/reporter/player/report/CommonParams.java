/*
 * Holds the fields that the carousel player reports share and is the base of their act-specific
 * types. Its Builder collects string fields in an insertion-ordered map. Each subclass builder
 * seeds act in its constructor, adds setters, and overrides build() to wrap the same map in its
 * own type.
 */
package com.cyvenor.tv.sdk.reporter.player.report;

import com.cyvenor.tv.sdk.reporter.player.param.PlayerReportParameter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fields shared by the carousel (live) player reports; each report adds its own in its Builder.
 */
public class CommonParams extends PlayerReportParameter {

    protected CommonParams(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder {
        /**
         * Initialised before any subclass constructor runs, so act becomes the first entry. A
         * repeated key keeps its first position and takes the newest value.
         */
        protected final Map<String, String> fields = new LinkedHashMap<>();

        /**
         * Common setters return CommonParams.Builder, so after one of them a chain can reach
         * subclass setters only through a cast.
         */
        public CommonParams.Builder setChannelId(String channelId) {
            fields.put("channelid", channelId);
            return this;
        }

        public CommonParams.Builder setQuality(String quality) {
            fields.put("quality", quality);
            return this;
        }

        public CommonParams.Builder setOvid(String ovid) {
            fields.put("ovid", ovid);
            return this;
        }

        public CommonParams.Builder setPlayPosition(String playPosition) {
            fields.put("playposition", playPosition);
            return this;
        }

        public CommonParams.Builder setPlayType(String playType) {
            fields.put("playtype", playType);
            return this;
        }

        public CommonParams.Builder setSourceId(String sourceId) {
            fields.put("sourceid", sourceId);
            return this;
        }

        public CommonParams.Builder setOplid(String oplid) {
            fields.put("oplid", oplid);
            return this;
        }

        public CommonParams.Builder setCid(String cid) {
            fields.put("cid", cid);
            return this;
        }

        public CommonParams.Builder setSuuid(String suuid) {
            fields.put("suuid", suuid);
            return this;
        }

        public CommonParams.Builder setPageType(String pageType) {
            fields.put("pagetype", pageType);
            return this;
        }

        public CommonParams.Builder setPlayId(String playId) {
            fields.put("playid", playId);
            return this;
        }

        /**
         * The base version returns a plain CommonParams with no act field.
         */
        public CommonParams build() {
            return new CommonParams(fields);
        }
    }
}
