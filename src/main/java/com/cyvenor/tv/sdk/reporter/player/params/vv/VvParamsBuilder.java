/*
 * Builds an H5 player vv report on top of the inherited common builder. The constructor sets act
 * to vv, and each setter adds one field and returns this builder so the calls chain.
 */
package com.cyvenor.tv.sdk.reporter.player.params.vv;

import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;

/**
 * H5 player vv report.
 */
public class VvParamsBuilder extends CommonParamsBuilder {

    public VvParamsBuilder() {
        fields.put("act", "vv");
    }

    public VvParamsBuilder setDrmFlag(String drmFlag) {
        fields.put("drmflag", drmFlag);
        return this;
    }

    public VvParamsBuilder setFormatTag(String formatTag) {
        fields.put("formattag", formatTag);
        return this;
    }

    public VvParamsBuilder setUrl(String url) {
        fields.put("url", url);
        return this;
    }

    public VvParamsBuilder setPreviewType(String previewType) {
        fields.put("previewtype", previewType);
        return this;
    }

    /**
     * Stored as decimal text via String.valueOf, e.g. 850 becomes "850" and 0 becomes "0"; no unit
     * is applied.
     */
    public VvParamsBuilder setPrepareTime(long prepareTime) {
        fields.put("preparetime", String.valueOf(prepareTime));
        return this;
    }

    public VvParamsBuilder setFpid(String fpid) {
        fields.put("fpid", fpid);
        return this;
    }

    public VvParamsBuilder setFpn(String fpn) {
        fields.put("fpn", fpn);
        return this;
    }

    public VvParamsBuilder setExtraFlag(String extraFlag) {
        fields.put("extraflag", extraFlag);
        return this;
    }
}
