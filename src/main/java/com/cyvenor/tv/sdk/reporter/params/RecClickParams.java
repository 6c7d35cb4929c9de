/*
 * Recommendation-click report. Unlike the other BaseParams subclasses, combineParams puts its own
 * fifteen fields first, then calls the base combineParams last and returns its result, which is
 * this object. It also overrides put so that null values become "", which is why its own fields
 * need no filterEmptyField. With the constructor private, Builder.build is the only way to create
 * an instance from outside the class.
 */
package com.cyvenor.tv.sdk.reporter.params;

import com.cyvenor.tv.base.network.RequestParameter;

public class RecClickParams extends BaseParams {

    private static final String ACT_VALUE = "recclick";
    private static final String BID_VALUE = "3.1.29";
    private static final String FIELD_ACT = "act";
    private static final String FIELD_BID = "bid";
    private static final String FIELD_REQID = "reqid";
    private static final String FIELD_HITID = "hitid";
    private static final String FIELD_POS = "pos";
    private static final String FIELD_RECVER = "recver";
    private static final String FIELD_REGION = "region";
    private static final String FIELD_RCDATA = "rcdata";
    private static final String FIELD_VID = "vid";
    private static final String FIELD_AP = "ap";
    private static final String FIELD_CID = "cid";
    private static final String FIELD_RCTYPE = "rctype";
    private static final String FIELD_CPID = "cpid";
    private static final String FIELD_CPN = "cpn";
    private static final String FIELD_EXT = "ext";

    private String hitid;
    private String pos;
    private String recver;
    private String reqid;
    private String region;
    private String rcdata;
    private String vid;
    private String ap;
    private String cid;
    private String rctype;
    private String cpid;
    private String cpn;
    private String ext;

    private RecClickParams() {
    }

    @Override
    public RequestParameter combineParams() {
        // No key put here is also a BaseParams key, so putting these before the base fields lets
        // neither group overwrite the other.
        put(FIELD_ACT, ACT_VALUE);
        put(FIELD_BID, BID_VALUE);
        put(FIELD_HITID, hitid);
        put(FIELD_POS, pos);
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
        // Base-class calls that resolve to put(String, String) are dispatched to the override
        // below, so their null values also become "" in this report.
        return super.combineParams();
    }

    /**
     * Turns null values into "".
     */
    @Override
    public String put(String key, String value) {
        // For example, a Builder that never set cid produces cid = "". The return value is
        // whatever the superclass put returns.
        return super.put(key, value == null ? "" : value);
    }

    /**
     * Each setter stores its value as given and returns the builder. build copies all thirteen
     * values into a new RecClickParams each time, so one builder can produce several reports.
     */
    public static class Builder {
        private String hitid;
        private String pos;
        private String recver;
        private String reqid;
        private String region;
        private String rcdata;
        private String vid;
        private String ap;
        private String cid;
        private String rctype;
        private String cpid;
        private String cpn;
        private String ext;

        public Builder setHitid(String hitid) {
            this.hitid = hitid;
            return this;
        }

        public Builder setPos(String pos) {
            this.pos = pos;
            return this;
        }

        public Builder setRecver(String recver) {
            this.recver = recver;
            return this;
        }

        public Builder setReqid(String reqid) {
            this.reqid = reqid;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setRcdata(String rcdata) {
            this.rcdata = rcdata;
            return this;
        }

        public Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder setAp(String ap) {
            this.ap = ap;
            return this;
        }

        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder setRctype(String rctype) {
            this.rctype = rctype;
            return this;
        }

        public Builder setCpid(String cpid) {
            this.cpid = cpid;
            return this;
        }

        public Builder setCpn(String cpn) {
            this.cpn = cpn;
            return this;
        }

        /**
         * The copy order does not matter. What counts is that every Builder field has a matching
         * assignment here and a put in combineParams.
         */
        public RecClickParams build() {
            RecClickParams recClickParams = new RecClickParams();
            recClickParams.hitid = this.hitid;
            recClickParams.pos = this.pos;
            recClickParams.ap = this.ap;
            recClickParams.cid = this.cid;
            recClickParams.cpid = this.cpid;
            recClickParams.cpn = this.cpn;
            recClickParams.ext = this.ext;
            recClickParams.rcdata = this.rcdata;
            recClickParams.rctype = this.rctype;
            recClickParams.recver = this.recver;
            recClickParams.region = this.region;
            recClickParams.reqid = this.reqid;
            recClickParams.vid = this.vid;
            return recClickParams;
        }
    }
}
