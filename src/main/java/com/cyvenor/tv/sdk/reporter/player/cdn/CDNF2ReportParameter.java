/*
 * Builds a CDN F2 report the same way as the F1 report. A nested Builder fills an ordered map,
 * build() hands it to the protected constructor, and PlayerReportParameter copies the map and
 * writes it after the base parameters. No act key is added, so only the fields that were set are
 * sent.
 */
package com.cyvenor.tv.sdk.reporter.player.cdn;

import com.cyvenor.tv.sdk.reporter.player.param.PlayerReportParameter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CDN F2 report: the state of the media download while playing (timer, buffer, error, end).
 */
public class CDNF2ReportParameter extends PlayerReportParameter {

    protected CDNF2ReportParameter(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder {
        protected final Map<String, String> fields = new LinkedHashMap<>();

        public Builder setUrl(String url) {
            fields.put("url", url);
            return this;
        }

        public Builder setQuality(String quality) {
            fields.put("quality", quality);
            return this;
        }

        public Builder setHost(String host) {
            fields.put("host", host);
            return this;
        }

        public Builder setProxyType(String proxyType) {
            fields.put("proxytype", proxyType);
            return this;
        }

        public Builder setSuuid(String suuid) {
            fields.put("suuid", suuid);
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            fields.put("errorcode", errorCode);
            return this;
        }

        public Builder setPlayType(String playType) {
            fields.put("playtype", playType);
            return this;
        }

        /**
         * Takes a string and stores it under "r" unchanged, so a numeric reason value must be
         * converted by the caller first.
         */
        public Builder setR(String r) {
            fields.put("r", r);
            return this;
        }

        public Builder setF(String f) {
            fields.put("f", f);
            return this;
        }

        public Builder setO(String o) {
            fields.put("o", o);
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
         * Sets both DRM keys in one call, so on first insertion they sit next to each other in the
         * map. Passing null for one of them still stores that key, with a null value.
         */
        public Builder setDrm(String drmFlag, String drmFirm) {
            fields.put("drmflag", drmFlag);
            fields.put("drmfirm", drmFirm);
            return this;
        }

        /**
         * Returns a new parameter on each call, built from a copy of the map, so later setter
         * calls do not alter it.
         */
        public CDNF2ReportParameter build() {
            return new CDNF2ReportParameter(fields);
        }
    }
}
