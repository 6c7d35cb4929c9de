/*
 * Builds a CDN F1 report through its nested Builder. The Builder fills its own insertion-ordered
 * map and passes it to the protected constructor. PlayerReportParameter copies that map, and its
 * combineParams() writes the base parameters followed by these fields in setter-call order. This
 * Builder does not extend CommonParamsBuilder and seeds no act key, so the report carries only the
 * keys set here.
 */
package com.cyvenor.tv.sdk.reporter.player.cdn;

import com.cyvenor.tv.sdk.reporter.player.param.PlayerReportParameter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CDN F1 report: the result of one request of the play chain (auth, dispatcher, cache).
 */
public class CDNF1ReportParameter extends PlayerReportParameter {

    /**
     * Protected, so code outside this package and its subclasses can obtain instances only through
     * Builder.build().
     */
    protected CDNF1ReportParameter(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder {
        /**
         * Values are stored as given, with no check that any field was set. A setter called twice
         * keeps the last value at the position of its first call.
         */
        protected final Map<String, String> fields = new LinkedHashMap<>();

        public Builder setChangeCodeRate(String changeCodeRate) {
            fields.put("changecoderate", changeCodeRate);
            return this;
        }

        public Builder setF(String f) {
            fields.put("f", f);
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            fields.put("errorcode", errorCode);
            return this;
        }

        public Builder setFinalInvoke(String finalInvoke) {
            fields.put("finalinvoke", finalInvoke);
            return this;
        }

        public Builder setUrl(String url) {
            fields.put("url", url);
            return this;
        }

        public Builder setHost(String host) {
            fields.put("host", host);
            return this;
        }

        public Builder setPlayType(String playType) {
            fields.put("playtype", playType);
            return this;
        }

        /**
         * Writes the key "playstep" with the caller's string unchanged; converting any numeric
         * step value is left to the caller.
         */
        public Builder setPlayStep(String playStep) {
            fields.put("playstep", playStep);
            return this;
        }

        public Builder setProxyType(String proxyType) {
            fields.put("proxytype", proxyType);
            return this;
        }

        public Builder setIp(String ip) {
            fields.put("ip", ip);
            return this;
        }

        public Builder setQuality(String quality) {
            fields.put("quality", quality);
            return this;
        }

        public Builder setRt(String rt) {
            fields.put("rt", rt);
            return this;
        }

        public Builder setSuuid(String suuid) {
            fields.put("suuid", suuid);
            return this;
        }

        public Builder setUvip(String uvip) {
            fields.put("uvip", uvip);
            return this;
        }

        public Builder setTk(String tk) {
            fields.put("tk", tk);
            return this;
        }

        /**
         * Each call returns a new parameter built from a copy of the current map, so the builder
         * can keep being filled without changing reports already built.
         */
        public CDNF1ReportParameter build() {
            return new CDNF1ReportParameter(fields);
        }
    }
}
