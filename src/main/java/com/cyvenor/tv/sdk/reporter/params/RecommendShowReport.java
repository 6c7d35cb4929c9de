/*
 * Builds the parameters for a recommendation-shown report, with act "recshow" and bid "3.1.29".
 * The constructor is private, so instances come from Builder.build(), which copies the builder's
 * values into a new report. combineParams writes those values and then runs the base
 * combineParams. The put override turns every null String value into an empty string, so all
 * thirteen keys written here are present with at least "".
 */
package com.cyvenor.tv.sdk.reporter.params;

import com.cyvenor.tv.base.network.RequestParameter;

public class RecommendShowReport extends BaseParams {

    private static final String FIELD_ACT = "act";
    private static final String FIELD_BID = "bid";
    private static final String FIELD_RECVER = "recver";
    private static final String FIELD_REQID = "reqid";
    private static final String FIELD_REGION = "region";
    private static final String FIELD_RCDATA = "rcdata";
    private static final String FIELD_VID = "vid";
    private static final String FIELD_AP = "ap";
    private static final String FIELD_RCTYPE = "rctype";
    private static final String FIELD_CID = "cid";
    private static final String FIELD_CPID = "cpid";
    private static final String FIELD_CPN = "cpn";
    private static final String FIELD_EXT = "ext";
    private static final String ACT_VALUE = "recshow";
    private static final String BID_VALUE = "3.1.29";

    private String recver;
    private String reqid;
    private String region;
    private String rcdata;
    private String vid;
    private String ap;
    private String rctype;
    private String cid;
    private String cpid;
    private String cpn;
    private String ext;

    private RecommendShowReport() {
        super();
    }

    @Override
    public String put(String key, String value) {
        return super.put(key, value == null ? "" : value);
    }

    @Override
    public RequestParameter combineParams() {
        // These keys are written before super.combineParams(), so any key the base also writes
        // ends up with the base's value. The base's return value is what the caller receives.
        put(FIELD_ACT, ACT_VALUE);
        put(FIELD_BID, BID_VALUE);
        put(FIELD_RECVER, recver);
        put(FIELD_REQID, reqid);
        put(FIELD_REGION, region);
        put(FIELD_RCDATA, rcdata);
        put(FIELD_VID, vid);
        put(FIELD_AP, ap);
        put(FIELD_CID, cid);
        put(FIELD_RCTYPE, rctype);
        put(FIELD_CPID, cpid);
        put(FIELD_CPN, cpn);
        put(FIELD_EXT, ext);
        return super.combineParams();
    }

    /**
     * Builder fields start null, and each one left unset reaches the report as "" through put.
     */
    public static class Builder {

        private String recver;
        private String reqid;
        private String region;
        private String rcdata;
        private String vid;
        private String ap;
        private String rctype;
        private String cid;
        private String cpid;
        private String cpn;
        private String ext;

        public RecommendShowReport.Builder setRecver(String recver) {
            this.recver = recver;
            return this;
        }

        public RecommendShowReport.Builder setReqid(String reqid) {
            this.reqid = reqid;
            return this;
        }

        public RecommendShowReport.Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public RecommendShowReport.Builder setRcdata(String rcdata) {
            this.rcdata = rcdata;
            return this;
        }

        public RecommendShowReport.Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public RecommendShowReport.Builder setAp(String ap) {
            this.ap = ap;
            return this;
        }

        public RecommendShowReport.Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public RecommendShowReport.Builder setRctype(String rctype) {
            this.rctype = rctype;
            return this;
        }

        public RecommendShowReport.Builder setCpid(String cpid) {
            this.cpid = cpid;
            return this;
        }

        public RecommendShowReport.Builder setCpn(String cpn) {
            this.cpn = cpn;
            return this;
        }

        /**
         * Copies every builder field into a fresh report, so changing the builder afterwards
         * leaves this report as built.
         */
        public RecommendShowReport build() {
            RecommendShowReport report = new RecommendShowReport();
            report.ap = this.ap;
            report.cid = this.cid;
            report.cpid = this.cpid;
            report.cpn = this.cpn;
            report.ext = this.ext;
            report.rcdata = this.rcdata;
            report.rctype = this.rctype;
            report.recver = this.recver;
            report.region = this.region;
            report.reqid = this.reqid;
            report.vid = this.vid;
            return report;
        }

    }
}
