/*
 * Carousel vv report, the widest of the carousel reports. The Builder sets act to vv, then takes
 * page, network, id, flag, timing and play-class fields on top of the common carousel fields, kept
 * in the order first set. build() returns a CarouselReport holding the builder's map.
 */
package com.cyvenor.tv.sdk.reporter.player.report;

import java.util.Map;

/**
 * Carousel vv report.
 */
public class CarouselReport extends CommonParams {

    /**
     * Private; only Builder.build() constructs it.
     */
    private CarouselReport(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends CommonParams.Builder {

        public Builder() {
            fields.put("act", "vv");
        }

        public CarouselReport.Builder setPage(String page) {
            fields.put("page", page);
            return this;
        }

        public CarouselReport.Builder setIp(String ip) {
            fields.put("ip", ip);
            return this;
        }

        public CarouselReport.Builder setMac(String mac) {
            fields.put("mac", mac);
            return this;
        }

        /**
         * vvoplid and vvcid are separate keys from the common oplid and cid, so setting one does
         * not fill the other.
         */
        public CarouselReport.Builder setVvOplid(String vvOplid) {
            fields.put("vvoplid", vvOplid);
            return this;
        }

        public CarouselReport.Builder setVvCid(String vvCid) {
            fields.put("vvcid", vvCid);
            return this;
        }

        public CarouselReport.Builder setPageId(String pageId) {
            fields.put("pageid", pageId);
            return this;
        }

        public CarouselReport.Builder setUrl(String url) {
            fields.put("url", url);
            return this;
        }

        public CarouselReport.Builder setPlayFlag(String playFlag) {
            fields.put("playflag", playFlag);
            return this;
        }

        public CarouselReport.Builder setFlagA(String flagA) {
            fields.put("flaga", flagA);
            return this;
        }

        public CarouselReport.Builder setFlagB(String flagB) {
            fields.put("flagb", flagB);
            return this;
        }

        /**
         * The one numeric field, converted by String.valueOf, so 1200 is sent as "1200" and a
         * negative value keeps its sign.
         */
        public CarouselReport.Builder setCostTime(long costTime) {
            fields.put("costtime", String.valueOf(costTime));
            return this;
        }

        public CarouselReport.Builder setVvPlayType(String vvPlayType) {
            fields.put("vvplaytype", vvPlayType);
            return this;
        }

        public CarouselReport.Builder setPlayClass(String playClass) {
            fields.put("playclass", playClass);
            return this;
        }

        /**
         * Overrides the base build(), so the result is a CarouselReport even when called through a
         * CommonParams.Builder reference.
         */
        @Override
        public CarouselReport build() {
            return new CarouselReport(fields);
        }
    }
}
