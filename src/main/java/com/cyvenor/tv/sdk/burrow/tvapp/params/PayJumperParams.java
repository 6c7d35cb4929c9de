/*
 * Carries the fields for opening the pay page, all strings. They can be set directly through
 * setters or through the nested builder, which fills a single PayJumperParams in place and hands
 * that object back.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 支付页跳转参数，可由 PayJumperParamsBuilder 逐项构建
 */
public class PayJumperParams extends PageJumpParams {

    private String actid;
    private String clocation;
    private String curPlayId;
    private String ftype;
    private String partId;
    private String productType;
    private String quality;
    private String sceneCode;
    private String sourceId;
    private String srcPlayId;
    private String tvId;
    private String uniqueNum;
    private String vodId;
    /**
     * The builder has methods for ten of these fourteen fields; actid, curPlayId, srcPlayId and
     * uniqueNum can only be set through their setters.
     */
    private String voucherId;

    public String getActid() {
        return actid;
    }

    public void setActid(String actid) {
        this.actid = actid;
    }

    public String getClocation() {
        return clocation;
    }

    public void setClocation(String clocation) {
        this.clocation = clocation;
    }

    public String getCurPlayId() {
        return curPlayId;
    }

    public void setCurPlayId(String curPlayId) {
        this.curPlayId = curPlayId;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSrcPlayId() {
        return srcPlayId;
    }

    public void setSrcPlayId(String srcPlayId) {
        this.srcPlayId = srcPlayId;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getUniqueNum() {
        return uniqueNum;
    }

    public void setUniqueNum(String uniqueNum) {
        this.uniqueNum = uniqueNum;
    }

    public String getVodId() {
        return vodId;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    /**
     * Each method sets one field on the same instance and returns the builder so calls can chain;
     * calling one twice keeps the last value.
     */
    public static class PayJumperParamsBuilder {

        /**
         * Created along with the builder, so each builder owns exactly one params object for its
         * whole life.
         */
        private final PayJumperParams params = new PayJumperParams();

        public PayJumperParamsBuilder partId(String partId) {
            params.setPartId(partId);
            return this;
        }

        public PayJumperParamsBuilder vodId(String vodId) {
            params.setVodId(vodId);
            return this;
        }

        public PayJumperParamsBuilder quality(String quality) {
            params.setQuality(quality);
            return this;
        }

        public PayJumperParamsBuilder productType(String productType) {
            params.setProductType(productType);
            return this;
        }

        public PayJumperParamsBuilder clocation(String clocation) {
            params.setClocation(clocation);
            return this;
        }

        public PayJumperParamsBuilder ftype(String ftype) {
            params.setFtype(ftype);
            return this;
        }

        public PayJumperParamsBuilder sourceId(String sourceId) {
            params.setSourceId(sourceId);
            return this;
        }

        public PayJumperParamsBuilder tvId(String tvId) {
            params.setTvId(tvId);
            return this;
        }

        public PayJumperParamsBuilder voucherId(String voucherId) {
            params.setVoucherId(voucherId);
            return this;
        }

        public PayJumperParamsBuilder sceneCode(String sceneCode) {
            params.setSceneCode(sceneCode);
            return this;
        }

        /**
         * Returns that same instance on every call rather than a copy, so two build() calls give
         * one object and builder calls made after build() still change it; for example
         * partId("a"), build(), then partId("b") leaves the built params with partId "b".
         */
        public PayJumperParams build() {
            return params;
        }
    }
}
