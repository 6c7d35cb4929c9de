/*
 * Carries the data part of an authorization response: play address, server ip, preview settings,
 * DRM fields, codec and file format, retry count and duration. Most members are plain getters and
 * setters. isDrm, isOttDrm and isDrmRootControl turn stored string or int flags into booleans, and
 * isH265 hands the video format to PlayerUtils.isHevcCodec. toString prints a subset of the fields
 * for logging.
 */
package com.cyvenor.tv.shortvideo.data.model;

import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;

public class AuthDataModel {

    private String drmFirm;
    private String drmCid;
    /**
     * Kept as a string, and only the exact value "1" counts as on in isDrm.
     */
    private String drmFlag;
    private String drmToken;
    /**
     * Has a setter but no getter, so it is read only through isOttDrm.
     */
    private String ottDrmFlag;
    private String svrip;// 播放服务器ip
    private String url; // 播放地址
    private String isothercdn;
    private int preview;
    private String previewRange;
    private boolean isPreviewStream = false;
    private int bitStream;
    private int retry;
    private String videoFormat; // 视频编码类型 hevc / h264
    private String fileFormat; // 文件格式
    private int urlType; // 播放数据类型
    private int duration;
    /**
     * Stored as an int; isDrmRootControl treats only 1 as true.
     */
    private int drmRootControl;

    public String getDrmFirm() {
        return drmFirm;
    }

    public void setDrmFirm(String drmFirm) {
        this.drmFirm = drmFirm;
    }

    public String getDrmCid() {
        return drmCid;
    }

    public void setDrmCid(String drmCid) {
        this.drmCid = drmCid;
    }

    public String getDrmFlag() {
        return drmFlag;
    }

    public void setDrmFlag(String drmFlag) {
        this.drmFlag = drmFlag;
    }

    public String getDrmToken() {
        return drmToken;
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }

    public String getSvrip() {
        return svrip;
    }

    public void setSvrip(String svrip) {
        this.svrip = svrip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsothercdn() {
        return isothercdn;
    }

    public void setIsothercdn(String isothercdn) {
        this.isothercdn = isothercdn;
    }

    public int getPreview() {
        return preview;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }

    public String getPreviewRange() {
        return previewRange;
    }

    public void setPreviewRange(String previewRange) {
        this.previewRange = previewRange;
    }

    public boolean isPreviewStream() {
        return isPreviewStream;
    }

    public void setPreviewStream(boolean isPreviewStream) {
        this.isPreviewStream = isPreviewStream;
    }

    public int getBitStream() {
        return bitStream;
    }

    public void setBitStream(int bitStream) {
        this.bitStream = bitStream;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String format) {
        this.videoFormat = format;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String format) {
        this.fileFormat = format;
    }

    /**
     * Calling equals on the literal means a null drmFlag gives false instead of throwing; "0", ""
     * and " 1" also give false.
     */
    public boolean isDrm() {
        return "1".equals(drmFlag);
    }

    public boolean isH265() {
        // videoFormat is null until setVideoFormat is called, and that null is passed on to
        // PlayerUtils.isHevcCodec as is.
        return PlayerUtils.isHevcCodec(videoFormat);
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    // 视频时长
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDrmRootControl() {
        return drmRootControl;
    }

    public void setDrmRootControl(int drmRootControl) {
        this.drmRootControl = drmRootControl;
    }

    public void setOttDrmFlag(String ottDrmFlag) {
        this.ottDrmFlag = ottDrmFlag;
    }

    /**
     * Same rule as isDrm: only the exact string "1" is true, and null is false.
     */
    public boolean isOttDrm() {
        return "1".equals(ottDrmFlag);
    }

    /**
     * The default 0 and any other value, such as 2, give false.
     */
    public boolean isDrmRootControl() {
        return drmRootControl == 1;
    }

    @Override
    public String toString() {
        // drmFirm, urlType, duration and drmRootControl are left out, so log lines do not show
        // them; the int preview is printed inside quotes like the strings.
        return "AuthDataModel{" +
            "svrip='" + svrip + '\'' +
            ", url='" + url + '\'' +
            ", isothercdn='" + isothercdn + '\'' +
            ", preview='" + preview + '\'' +
            ", previewRange='" + previewRange + '\'' +
            ", drmCid='" + drmCid + '\'' +
            ", drmFlag='" + drmFlag + '\'' +
            ", drmToken='" + drmToken + '\'' +
            ", ottDrmFlag:  " + ottDrmFlag +
            ", videoFormat='" + videoFormat + '\'' +
            ", fileFormat='" + fileFormat + '\'' +
            ", isPreviewStream=" + isPreviewStream +
            ", bitStream=" + bitStream +
            ", retry=" + retry +
            '}';
    }
}
