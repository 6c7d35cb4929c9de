/*
 * Carries the playback authorization result for one video, filled through its setters, and serves
 * it to the player through the AuthInfo2 interface. String and int flags are stored raw and become
 * booleans only on read, by comparing them with "1" or 1, while the codec check is left to
 * PlayerUtils. Preview has two separate sources: preview, url and urlType decide canPreview, while
 * isPreview reports the isPreviewStream flag, which is set on its own. The nested AAAAuthDataModel
 * holds the membership part of the result.
 */
package com.cyvenor.tv.vod.data.model.auth;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoPointModel;
import com.cyvenor.tv.vod.player.controllers.playback.AuthInfo2;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

/**
 * 鉴权数据模型
 */
public class AuthDataModel implements AuthInfo2 {

    private String drmFirm;                 //  客户标识     String

    private String drmCid;                  //视频CID

    private String drmFlag;                //  是否是drm流，0否、1是                    String

    private String drmToken;                //  播放时播发器需要使用的token信息  String

    private String svrip;                   //  服务器IP信息                                             String

    private String url;                     //最终视频地址                                             String

    private String isothercdn;              //  是否是合作cdn                             String

    private int preview;                    //  是否可预览 0否、1是                                   int

    private String previewRange;            //  可预览时长                                 String

    private List<VideoPointModel> point;           //  打点

    private QualityInfo bitStream;         //  清晰度

    /**
     * Stays false until setPreviewStream is called; nothing here derives it from preview or
     * previewRange.
     */
    private boolean isPreviewStream = false; // 是否是预览流

    private int retry;

    private String videoFormat;             // 视频格式，用于判断是否H265  String

    private String fileFormat;              // 文件格式   String

    private int urlType;

    private int duration;

    /**
     * Read as a flag by isDrmRootControl, where only the value 1 counts as set.
     */
    private int drmRootControl;

    private AAAAuthDataModel aaaAuth;       //  aaa鉴权结果

    /**
     * Has a setter but no getter; it is read only through isOttDrm and toString.
     */
    private String ottDrmFlag;

    @Override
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

    @Override
    public String getDrmFlag() {
        return drmFlag;
    }

    @Override
    public boolean isDrm() {
        // Only "1" gives true. A null flag gives false rather than an exception, because the
        // literal is the receiver of equals.
        return "1".equals(drmFlag);
    }

    @Override
    public boolean isOttDrm() {
        return "1".equals(ottDrmFlag);
    }

    @Override
    public boolean isDrmRootControl() {
        return drmRootControl == 1;
    }

    /**
     * Decided from videoFormat alone by PlayerUtils; fileFormat plays no part.
     */
    @Override
    public boolean isH265() {
        return PlayerUtils.isHevcCodec(videoFormat);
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

    @Override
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

    public List<VideoPointModel> getPoint() {
        return point;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getPoint.
     */
    public void setPoint(List<VideoPointModel> points) {
        this.point = points;
    }

    public boolean isPreviewStream() {
        return isPreviewStream;
    }

    public void setPreviewStream(boolean previewStream) {
        this.isPreviewStream = previewStream;
    }

    public QualityInfo getBitStream() {
        return bitStream;
    }

    public void setBitStream(QualityInfo bitStream) {
        this.bitStream = bitStream;
    }

    @Override
    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    @Override
    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    @Override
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

    @Override
    public AAAAuthDataModel getAaaAuth() {
        return aaaAuth;
    }

    public void setAaaAuth(AAAAuthDataModel aaaAuth) {
        this.aaaAuth = aaaAuth;
    }

    public void setOttDrmFlag(String ottDrmFlag) {
        this.ottDrmFlag = ottDrmFlag;
    }

    public boolean canPreview() {
        // All three must hold: preview equal to 1, a url that StringUtils.isEmpty does not reject,
        // and urlType equal to 1. For example, preview 1 with urlType 2 gives false.
        return preview == 1 && !StringUtils.isEmpty(url) && urlType == 1;
    }

    @Override
    public int getPreviewDuration() {
        // previewRange is kept as a string and converted on every call by VodPlayUtils.toInt,
        // which decides how null or non-numeric text is treated.
        return VodPlayUtils.toInt(getPreviewRange());
    }

    @Override
    public QualityInfo getQualityInfo() {
        // Returns the same QualityInfo object that setBitStream stored.
        return getBitStream();
    }

    @Override
    public boolean isPreview() {
        // Reports the local isPreviewStream flag, not the server's preview field, so canPreview
        // can be true while this is false.
        return isPreviewStream();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints a subset of fields: drmFirm, preview, previewRange, retry, urlType, duration,
        // drmRootControl and aaaAuth are left out, and the points go through
        // VodPlayUtils.joinList.
        sb.append("[ ")
                .append("svrip: ").append(svrip)
                .append(", videoFormat:  ").append(videoFormat)
                .append(", fileFormat:  ").append(fileFormat)
                .append(", drmToken:  ").append(drmToken)
                .append(", drmFlag:  ").append(drmFlag)
                .append(", drmCid:  ").append(drmCid)
                .append(", ottDrmFlag:  ").append(ottDrmFlag)
                .append(", url:  ").append(url)
                .append(", isothercdn: ").append(isothercdn)
                .append(", point: ").append(VodPlayUtils.joinList(point))
                .append(", isPreview: ").append(isPreviewStream)
                .append("，bitStream").append(bitStream)
                .append(" ]");
        return sb.toString();
    }
}
