/*
 * Gathers what the player needs for one video: ids, title, quality, dispatch url, PlayerInfo, url
 * type, DRM flags and OTT vip info. The play url is not stored; getPlayUrl reads it from the
 * PlayerInfo each time. isRecVideo depends only on whether a vid has been set.
 */
package com.cyvenor.tv.shortvideo.data.model;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;

public class PlayerModel {

    /**
     * Intended values for mUrlType; setUrlType stores any int without checking it against these.
     */
    public static final int AUTH_RESULT_URL_TYPE_VIDEO = 1;
    public static final int AUTH_RESULT_URL_TYPE_IMAGE = 2;

    private String mVid;
    private String mPartId;
    private String mClipId;
    private String mPlId;
    private String mPlayTitle; //播放剧集标题
    private int mQuality;
    private String mDispatchUrl;
    private PlayerInfo mPlayerInfo;
    private int mUrlType;
    private boolean mIsOttDrm;
    private boolean mIsDrmRootControl;
    private VipInfoOttModel mVipInfoOtt; // ott会员信息

    /**
     * True exactly when getVid is non-empty by StringUtils.isStringEmpty, so a model without a vid
     * is never counted.
     */
    public boolean isRecVideo() {
        return !StringUtils.isStringEmpty(getVid());
    }

    public String getPartId() {
        return mPartId;
    }

    public void setPartId(String partId) {
        this.mPartId = partId;
    }

    public String getClipId() {
        return mClipId;
    }

    public void setClipId(String clipId) {
        this.mClipId = clipId;
    }

    public String getPlId() {
        return mPlId;
    }

    public void setPlId(String plId) {
        this.mPlId = plId;
    }

    public String getPlayUrl() {
        // Gives "" rather than throwing when no PlayerInfo is set; otherwise it returns the info's
        // path unchanged.
        return mPlayerInfo == null ? "" : mPlayerInfo.getPath();
    }

    public String getPlayTitle() {
        return mPlayTitle;
    }

    public void setPlayTitle(String title) {
        this.mPlayTitle = title;
    }


    public int getQuality() {
        return mQuality;
    }

    public void setQuality(int quality) {
        this.mQuality = quality;
    }

    public String getVid() {
        return mVid;
    }

    public void setVid(String vid) {
        this.mVid = vid;
    }

    public String getDispatchUrl() {
        return mDispatchUrl;
    }

    public void setDispatchUrl(String mDispatchUrl) {
        // The parameter has the same name as the field, so the this. prefix is what makes the
        // value reach the field.
        this.mDispatchUrl = mDispatchUrl;
    }

    public PlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }

    public void setPlayerInfo(PlayerInfo mPlayerInfo) {
        this.mPlayerInfo = mPlayerInfo;
    }

    public int getUrlType() {
        return mUrlType;
    }

    public void setUrlType(int mUrlType) {
        this.mUrlType = mUrlType;
    }

    public boolean isOttDrm() {
        return mIsOttDrm;
    }

    public void setIsOttDrm(boolean isOttDrm) {
        mIsOttDrm = isOttDrm;
    }

    public boolean isDrmRootControl() {
        return mIsDrmRootControl;
    }

    public void setIsDrmRootControl(boolean isDrmRootControl) {
        mIsDrmRootControl = isDrmRootControl;
    }

    public VipInfoOttModel getVipInfoOtt() {
        return mVipInfoOtt;
    }

    public void setVipInfoOtt(VipInfoOttModel vipInfoOtt) {
        mVipInfoOtt = vipInfoOtt;
    }

}
