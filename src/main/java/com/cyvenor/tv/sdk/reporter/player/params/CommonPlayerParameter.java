/*
 * Holds the fields that the short-video player reports share and is the base of the act-specific
 * reports. Its Builder gathers string fields in an insertion-ordered map. Each subclass builder
 * puts its act value in its constructor, adds setters of its own, and overrides build() to wrap
 * that same map in its own report type. Fields keep the order in which they were first set.
 */
package com.cyvenor.tv.sdk.reporter.player.params;

import com.cyvenor.tv.sdk.reporter.player.param.PlayerReportParameter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fields shared by the short-video player reports; each report adds its own in its Builder.
 */
public class CommonPlayerParameter extends PlayerReportParameter {

    /**
     * Protected, so only the report subclasses and code in this package create instances; the
     * builder's map is passed up without a copy made here.
     */
    protected CommonPlayerParameter(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder {
        /**
         * The field initializer runs before any subclass constructor, so in each subclass shown
         * act is the first entry. Setting a key again replaces its value without moving it, and
         * null values are stored as given.
         */
        protected final Map<String, String> fields = new LinkedHashMap<>();

        /**
         * Each common setter returns CommonPlayerParameter.Builder, so a chain can no longer reach
         * subclass setters after one of them. For example, new
         * CpReportParameter.Builder().setType(t).setContentId(c) compiles, but the reverse order
         * does not.
         */
        public CommonPlayerParameter.Builder setDefaultStatus(String defaultStatus) {
            fields.put("defaultstatus", defaultStatus);
            return this;
        }

        public CommonPlayerParameter.Builder setAutoNext(String autoNext) {
            fields.put("autonext", autoNext);
            return this;
        }

        public CommonPlayerParameter.Builder setContentId(String contentId) {
            fields.put("contentid", contentId);
            return this;
        }

        public CommonPlayerParameter.Builder setCollectionId(String collectionId) {
            fields.put("collectionid", collectionId);
            return this;
        }

        public CommonPlayerParameter.Builder setAlbumId(String albumId) {
            fields.put("albumid", albumId);
            return this;
        }

        public CommonPlayerParameter.Builder setPlaying(String playing) {
            fields.put("playing", playing);
            return this;
        }

        public CommonPlayerParameter.Builder setSubTagType(String subTagType) {
            fields.put("subtagtype", subTagType);
            return this;
        }

        public CommonPlayerParameter.Builder setClipId(String clipId) {
            fields.put("clipid", clipId);
            return this;
        }

        public CommonPlayerParameter.Builder setVideoId(String videoId) {
            fields.put("videoid", videoId);
            return this;
        }

        public CommonPlayerParameter.Builder setPartId(String partId) {
            fields.put("partid", partId);
            return this;
        }

        public CommonPlayerParameter.Builder setCdn(String cdn) {
            fields.put("cdn", cdn);
            return this;
        }

        public CommonPlayerParameter.Builder setQuality(String quality) {
            fields.put("quality", quality);
            return this;
        }

        public CommonPlayerParameter.Builder setSuuid(String suuid) {
            fields.put("suuid", suuid);
            return this;
        }

        public CommonPlayerParameter.Builder setOriginalId(String originalId) {
            fields.put("originalid", originalId);
            return this;
        }

        /**
         * Counts and positions are taken as strings and stored unchanged, with no number check.
         */
        public CommonPlayerParameter.Builder setSeekCount(String seekCount) {
            fields.put("seekcount", seekCount);
            return this;
        }

        public CommonPlayerParameter.Builder setPosition(String position) {
            fields.put("position", position);
            return this;
        }

        public CommonPlayerParameter.Builder setNetType(String netType) {
            fields.put("nettype", netType);
            return this;
        }

        public CommonPlayerParameter.Builder setDefaultMode(String defaultMode) {
            fields.put("defaultmode", defaultMode);
            return this;
        }

        public CommonPlayerParameter.Builder setPageUrl(String pageUrl) {
            fields.put("pageurl", pageUrl);
            return this;
        }

        /**
         * Each subclass builder overrides this, so calling build() on a base-typed chain still
         * yields the subclass report at run time.
         */
        public CommonPlayerParameter build() {
            return new CommonPlayerParameter(fields);
        }
    }
}
