/*
 * Builds the parameters for VIP entrance and order reports. The Builder collects the values and
 * the private constructor copies them all. combineParams lays down the base fields first and then
 * writes the VIP fields over them, taking bid from AdapterUserPayManager and act from value.
 * getUnid derives the unid key from several ids in a fixed order of preference.
 */
package com.cyvenor.tv.sdk.reporter.params;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;

public class VipOrderReport extends BaseParams {

    /**
     * Prefix for the unid built from psid and opsid; for example, psid "s1" and opsid "s2" give
     * "0_0_s1_s2".
     */
    private static final String SID_HEAD = "0_0_";
    private static final String UNDER_LINE = "_";
    private static final String FILED_PAGENAME = "pagename";
    private static final String FILED_DEF = "def";
    private static final String FILED_CLOCATION = "clocation";
    private static final String FILED_ISAD = "isad";
    private static final String FILED_VIPID = "vipid";
    private static final String FILED_FTYPE = "ftype";
    private static final String FILED_UNID = "unid";
    private static final String FILED_ISSCAN = "isscan";
    /**
     * isscan is written as this constant on every report.
     */
    private static final String VALUE_ISSCAN = "1";
    private static final String FILED_EXPVER = "expver";
    private static final String FILED_P = "p";
    private static final String FILED_PP = "pp";
    private static final String FILED_PP_ACTUAL = "pp_actual";
    private static final String FILED_O = "o";
    private static final String FILED_C = "c";
    private static final String FILED_EXTJSON = "extjson";
    private static final String FILED_ACT = "act";
    private static final String FILED_BID = "bid";
    /**
     * act is taken from the value field, so these are the act values for an entrance and an order
     * report.
     */
    public static final String VALUE_ACT_ENTRANCE = "vip";
    public static final String VALUE_ACT_ORDER = "order";

    /**
     * Copies each builder field once, so the report keeps the values it was built with even if the
     * builder changes later.
     */
    private VipOrderReport(Builder builder) {
        this.pagename = builder.pagename;
        this.ovid = builder.ovid;
        this.oplid = builder.oplid;
        this.lcid = builder.lcid;
        this.olcid = builder.olcid;
        this.actid = builder.actid;
        this.def = builder.def;
        this.clocation = builder.clocation;
        this.isad = builder.isad;
        this.vipid = builder.vipid;
        this.ftype = builder.ftype;
        this.psid = builder.psid;
        this.opsid = builder.opsid;
        this.value = builder.value;
        this.expver = builder.expver;
        this.proId = builder.proId;
        this.price = builder.price;
        this.priceActual = builder.priceActual;
        this.channel = builder.channel;
        this.orderId = builder.orderId;
        this.extjson = builder.extjson;
    }

    private String pagename;
    private String ovid;
    private String oplid;
    private String lcid;
    private String olcid;
    private String actid;
    private String def;
    private String clocation;
    private String isad;
    private String vipid;
    private String ftype;
    private String psid;
    private String opsid;
    private String value;
    private String expver;
    private String proId;
    private String price;
    private String priceActual;
    private String channel;
    private String orderId;
    private String extjson;

    @Override
    public RequestParameter combineParams() {
        // Base first, then the VIP keys, so on a shared key the value written here wins.
        super.combineParams();
        put(FILED_PAGENAME, pagename);
        // bid is read from the user-pay manager when combineParams runs, not taken from the
        // builder.
        put(FILED_BID, AdapterUserPayManager.getInstance().getBid());
        put(FILED_DEF, def);
        // act is the builder's value field, e.g. VALUE_ACT_ORDER for "order".
        put(FILED_ACT, value);
        put(FILED_CLOCATION, clocation);
        put(FILED_ISAD, isad);
        put(FILED_VIPID, vipid);
        put(FILED_FTYPE, ftype);
        put(FILED_ISSCAN, VALUE_ISSCAN);
        // unid is recomputed on each call from the current fields.
        put(FILED_UNID, getUnid());
        put(FILED_EXPVER, expver);
        put(FILED_P, proId);
        put(FILED_PP, price);
        put(FILED_PP_ACTUAL, priceActual);
        put(FILED_O, orderId);
        put(FILED_C, channel);
        put(FILED_EXTJSON, extjson);
        return this;
    }

    /**
     * Returns the first match: a non-empty actid as it is; else, if ovid is non-empty, oplid + "_"
     * + ovid; else a non-empty lcid; else, if psid is non-empty, "0_0_" + psid + "_" + opsid; else
     * "". Example: actid empty, ovid "v9" and oplid "p3" give "p3_v9". oplid and opsid are not
     * checked, and string concatenation renders a null one as "null", e.g. "null_v9".
     */
    private String getUnid() {
        if (!StringUtils.isStringEmpty(actid)) {
            return actid;
        } else if (!StringUtils.isStringEmpty(ovid)) {
            return oplid + UNDER_LINE + ovid;
        } else if (!StringUtils.isStringEmpty(lcid)) {
            return lcid;
        } else if (!StringUtils.isStringEmpty(psid)) {
            return SID_HEAD + psid + UNDER_LINE + opsid;
        }
        return "";
    }

    /**
     * Every setter stores its argument as given, null included; combineParams writes the fields as
     * they are, checking only those getUnid tests.
     */
    public static class Builder {

        private String pagename;
        private String ovid;
        private String oplid;
        private String lcid;
        private String olcid;
        private String actid;
        private String def;
        private String clocation;
        private String isad;
        private String vipid;
        private String ftype;
        private String psid;
        private String opsid;
        private String value;
        private String expver;
        private String proId;
        private String price;
        private String priceActual;
        private String channel;
        private String orderId;
        private String extjson;

        public Builder setExtjson(String extjson) {
            this.extjson = extjson;
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setPriceActual(String priceActual) {
            this.priceActual = priceActual;
            return this;
        }

        public Builder setProId(String proId) {
            this.proId = proId;
            return this;
        }

        public Builder setExpver(String expver) {
            this.expver = expver;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setPagename(String pagename) {
            this.pagename = pagename;
            return this;
        }

        public Builder setOvid(String ovid) {
            this.ovid = ovid;
            return this;
        }

        public Builder setOplid(String oplid) {
            this.oplid = oplid;
            return this;
        }

        public Builder setLcid(String lcid) {
            this.lcid = lcid;
            return this;
        }

        public Builder setOlcid(String olcid) {
            this.olcid = olcid;
            return this;
        }

        public Builder setActid(String actid) {
            this.actid = actid;
            return this;
        }

        public Builder setDef(String def) {
            this.def = def;
            return this;
        }

        public Builder setClocation(String clocation) {
            this.clocation = clocation;
            return this;
        }

        public Builder setVipid(String vipid) {
            this.vipid = vipid;
            return this;
        }

        public Builder setFtype(String ftype) {
            this.ftype = ftype;
            return this;
        }

        public Builder setPsid(String psid) {
            this.psid = psid;
            return this;
        }

        public Builder setOpsid(String opsid) {
            this.opsid = opsid;
            return this;
        }

        /**
         * Hands the builder itself to the private constructor, which copies the fields out.
         */
        public VipOrderReport build() {
            return new VipOrderReport(this);
        }
    }
}
