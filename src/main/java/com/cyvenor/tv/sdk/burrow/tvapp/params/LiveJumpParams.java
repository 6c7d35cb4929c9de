/*
 * Carries the ids, titles and flags for opening the live carousel page. Every field is a plain
 * value with its own getter and setter; none is derived, checked or filled from a URI here, so
 * whatever the caller does not set stays null or false.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 直播轮播页跳转参数
 */
public class LiveJumpParams extends PageJumpParams {

    /**
     * The ids are all held as strings, so no numeric format is enforced and an empty string is
     * kept as given.
     */
    private String id;
    private String channelId;
    private String categoryId;
    private String cameraId;
    private String activityId;
    private String partId;
    private String clipId;
    /**
     * partId, clipId and pllid share their names with BriefVodJumpParams, but the two classes are
     * separate and nothing copies values between them.
     */
    private String pllid;
    private String dataType;
    /**
     * Field, getter and setter all use the name titile, so a rename must change all three, and any
     * code reading it by name.
     */
    private String titile;
    private String jumpTitle;
    private String jumpSubTitle;
    /**
     * This and the four flags after it default to false when a caller never sets them.
     */
    private boolean activityLive;
    private boolean fromChannelPoster;
    private boolean fromOut;
    private boolean fullScreen;
    private boolean closeEpg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getPllid() {
        return pllid;
    }

    public void setPllid(String pllid) {
        this.pllid = pllid;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getJumpTitle() {
        return jumpTitle;
    }

    public void setJumpTitle(String jumpTitle) {
        this.jumpTitle = jumpTitle;
    }

    public String getJumpSubTitle() {
        return jumpSubTitle;
    }

    public void setJumpSubTitle(String jumpSubTitle) {
        this.jumpSubTitle = jumpSubTitle;
    }

    public boolean isActivityLive() {
        return activityLive;
    }

    public void setActivityLive(boolean activityLive) {
        this.activityLive = activityLive;
    }

    public boolean isFromChannelPoster() {
        return fromChannelPoster;
    }

    public void setFromChannelPoster(boolean fromChannelPoster) {
        this.fromChannelPoster = fromChannelPoster;
    }

    public boolean isFromOut() {
        return fromOut;
    }

    public void setFromOut(boolean fromOut) {
        this.fromOut = fromOut;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isCloseEpg() {
        return closeEpg;
    }

    public void setCloseEpg(boolean closeEpg) {
        this.closeEpg = closeEpg;
    }
}
