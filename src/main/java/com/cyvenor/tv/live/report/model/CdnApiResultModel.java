/*
 * Collects the outcome of one CDN dispatch call: play step, success and cache flags, error
 * details, address, proxy type, url, time taken and a quality-change flag. Several setters are
 * named differently from their fields: setCdnUrl fills url, setCostTime fills rt and
 * setChangingQuality fills changeCodeRate. When tracing writes, search by the setter name rather
 * than the field name.
 */
package com.cyvenor.tv.live.report.model;

import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;

/**
 * CDN 调度接口结果, 用于 CDN F1 上报
 */
public class CdnApiResultModel {
    private PlayStep playStep;
    private boolean success;
    private boolean fromCache;
    private boolean finalInvoke;
    /** HTTP 响应码 */
    private String errorCode;
    private String errorMsg;
    /** 备用地址 */
    private String extra;
    private String ip;
    /**
     * Reads as zero when never set.
     */
    private int proxyType;

    private String url;
    /**
     * Stored as a long with no conversion in setCostTime, so its unit is whatever the caller
     * passes.
     */
    private long rt;
    private boolean changeCodeRate;

    public String getUrl() {
        return url;
    }

    public void setCdnUrl(String cdnUrl) {
        this.url = cdnUrl;
    }

    /** 接口耗时 */
    public long getRt() {
        return rt;
    }

    public void setCostTime(long costTime) {
        this.rt = costTime;
    }

    public boolean isChangeCodeRate() {
        return changeCodeRate;
    }

    public void setChangingQuality(boolean changingQuality) {
        this.changeCodeRate = changingQuality;
    }

    /**
     * The int overload stores the decimal text, so 404 becomes "404"; both overloads write the
     * same string field, and the later call wins.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = String.valueOf(errorCode);
    }

    public PlayStep getPlayStep() {
        return playStep;
    }

    public void setPlayStep(PlayStep playStep) {
        this.playStep = playStep;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isFinalInvoke() {
        return finalInvoke;
    }

    public void setFinalInvoke(boolean finalInvoke) {
        this.finalInvoke = finalInvoke;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Stores the text as given, so passing null clears any code written earlier by the int
     * overload.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getProxyType() {
        return proxyType;
    }

    public void setProxyType(int proxyType) {
        this.proxyType = proxyType;
    }
}
