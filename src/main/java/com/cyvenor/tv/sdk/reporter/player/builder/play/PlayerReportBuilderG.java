/*
 * Builds the vv report. Act "vv" is seeded first, the setters add source, stream, CDN, auth,
 * timing and device details, and the inherited build() copies everything into a
 * PlayerReportParameter. Every key written here differs from the keys of CommonParamsBuilder, so
 * no setter of this class overwrites a value from an inherited setter. These setters must come
 * before inherited ones in a chain.
 */
package com.cyvenor.tv.sdk.reporter.player.builder.play;

import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;

/**
 * Player vv report (the "G" player log).
 */
public class PlayerReportBuilderG extends CommonParamsBuilder {

    public PlayerReportBuilderG() {
        fields.put("act", "vv");
    }

    public PlayerReportBuilderG setUrl(String url) {
        fields.put("url", url);
        return this;
    }

    public PlayerReportBuilderG setVideoSource(String videoSource) {
        fields.put("videosource", videoSource);
        return this;
    }

    public PlayerReportBuilderG setContentCategory(String contentCategory) {
        fields.put("contentcategory", contentCategory);
        return this;
    }

    public PlayerReportBuilderG setPlayerType(String playerType) {
        fields.put("playertype", playerType);
        return this;
    }

    public PlayerReportBuilderG setRequestState(String requestState) {
        fields.put("requeststate", requestState);
        return this;
    }

    public PlayerReportBuilderG setPartnerId(String partnerId) {
        fields.put("partnerid", partnerId);
        return this;
    }

    public PlayerReportBuilderG setCdnType(String cdnType) {
        fields.put("cdntype", cdnType);
        return this;
    }

    public PlayerReportBuilderG setStreamType(String streamType) {
        fields.put("streamtype", streamType);
        return this;
    }

    public PlayerReportBuilderG setPlayMethod(String playMethod) {
        fields.put("playmethod", playMethod);
        return this;
    }

    public PlayerReportBuilderG setStreamFlags(String streamFlags) {
        fields.put("streamflags", streamFlags);
        return this;
    }

    public PlayerReportBuilderG setAuthUrl(String authUrl) {
        fields.put("authurl", authUrl);
        return this;
    }

    public PlayerReportBuilderG setIsSuccess(String isSuccess) {
        fields.put("issuccess", isSuccess);
        return this;
    }

    /**
     * The only setter that takes a number. String.valueOf turns it into decimal text, so 1700
     * becomes "1700" and a negative value keeps its minus sign.
     */
    public PlayerReportBuilderG setStartTime(long startTime) {
        fields.put("starttime", String.valueOf(startTime));
        return this;
    }

    public PlayerReportBuilderG setUuid(String uuid) {
        fields.put("uuid", uuid);
        return this;
    }

    public PlayerReportBuilderG setDeviceId(String deviceId) {
        fields.put("deviceid", deviceId);
        return this;
    }

    /**
     * Writes "uservip", which is separate from the inherited "isvip" key; both are sent if both
     * are set.
     */
    public PlayerReportBuilderG setUserVip(String userVip) {
        fields.put("uservip", userVip);
        return this;
    }
}
