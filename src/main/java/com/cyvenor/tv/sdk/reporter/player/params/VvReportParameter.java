/*
 * Short-video vv report. Its Builder sets act=vv and adds ip, category id, sid, pid, first-play,
 * stay-time and vv-flag fields to the common short-video fields. build() wraps the result.
 */
package com.cyvenor.tv.sdk.reporter.player.params;

import java.util.Map;

/**
 * Short-video vv report.
 */
public class VvReportParameter extends CommonPlayerParameter {

    /**
     * Private constructor; instances come only from Builder.build().
     */
    private VvReportParameter(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder extends CommonPlayerParameter.Builder {

        public Builder() {
            fields.put("act", "vv");
        }

        public VvReportParameter.Builder setIp(String ip) {
            fields.put("ip", ip);
            return this;
        }

        public VvReportParameter.Builder setCategoryId(String categoryId) {
            fields.put("categoryid", categoryId);
            return this;
        }

        public VvReportParameter.Builder setSid(String sid) {
            fields.put("sid", sid);
            return this;
        }

        public VvReportParameter.Builder setPid(String pid) {
            fields.put("pid", pid);
            return this;
        }

        public VvReportParameter.Builder setFirstPlay(String firstPlay) {
            fields.put("firstplay", firstPlay);
            return this;
        }

        /**
         * The only numeric setter here: the long becomes its decimal text, e.g. 4500 gives "4500".
         * Every other setter stores the string as passed, null included.
         */
        public VvReportParameter.Builder setStayTime(long stayTime) {
            fields.put("staytime", String.valueOf(stayTime));
            return this;
        }

        public VvReportParameter.Builder setVvFlag(String vvFlag) {
            fields.put("vvflag", vvFlag);
            return this;
        }

        @Override
        public VvReportParameter build() {
            return new VvReportParameter(fields);
        }
    }
}
