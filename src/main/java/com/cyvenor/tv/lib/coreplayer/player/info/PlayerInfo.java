/*
 * Carries the per-play options for the player: the path and start position, DRM values, the p2p
 * flag, content type and switch mode, retry index, codec, format and size, spare duration, video
 * id and CDN address. Most fields are plain get/set pairs. The exceptions are the p2p flag, which
 * a boolean stores as the string "1" or "0", and the DRM flag and DRM root control, which are only
 * read back as booleans.
 */
package com.cyvenor.tv.lib.coreplayer.player.info;

import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils.ContentType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils.SwitchMode;

/**
 * Description:播放器参数
 */
public class PlayerInfo {

    /**
     * 视频地址
     */
    private String filePath;

    /**
     * 开始播放起始点
     */
    private int startPosition;

    /**
     * drm相关
     */
    private String drmCid;
    /**
     * drmFlag is read only through isDrmFlag, which returns true only for the exact string "1".
     * Null, "0" and " 1" all give false.
     */
    private String drmFlag;
    private String drmToken;

    /**
     * drmRootControl is read only through isDrmRootControlClear, which returns true when the value
     * is 0. 0 is also the default when the value is never set.
     */
    private int drmRootControl;

    /**
     * 关闭p2p的标稳
     */
    private String p2pFlag;

    /**
     * 视频类型
     */
    private ContentType videoType;

    /**
     * suuid
     */
    private String suuid;

    /**
     * 通道号
     */
    private SwitchMode caseType;

    /**
     * 重试信息
     */
    private int retryIndex;

    private String codecInfo;
    private long fileSize;
    private String videoFormat;

    // 备用时长
    private int spareDuration;
    // 视频源id
    private String vid;

    private String cdnIp;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Returns null until setP2pFlag has been called, and afterwards always "1" or "0".
     */
    public String getP2pFlag() {
        return p2pFlag;
    }

    public void setP2pFlag(boolean p2pFlag) {
        if (p2pFlag) {
            this.p2pFlag = "1";
        } else {
            this.p2pFlag = "0";
        }
    }

    public String getDrmCid() {
        return drmCid;
    }

    public void setDrmCid(String drmCid) {
        this.drmCid = drmCid;
    }

    public String getDrmToken() {
        return drmToken;
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
    }

    /**
     * Reads and writes the filePath field through methods named getPath and setPath.
     */
    public String getPath() {
        return filePath;
    }

    public void setPath(String filePath) {
        this.filePath = filePath;
    }

    public int getStartPosition() {
        return startPosition;
    }

    /**
     * There is no range check, so a negative value is stored as given.
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public String getCodecInfo() {
        return codecInfo;
    }

    public void setCodecInfo(String codecInfo) {
        this.codecInfo = codecInfo;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public ContentType getVideoType() {
        return videoType;
    }

    public void setVideoType(ContentType videoType) {
        this.videoType = videoType;
    }

    public String getSuuid() {
        return suuid;
    }

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    public SwitchMode getCaseType() {
        return caseType;
    }

    public void setCaseType(SwitchMode caseType) {
        this.caseType = caseType;
    }

    public int getRetryIndex() {
        return retryIndex;
    }

    public void setRetryIndex(int retryIndex) {
        this.retryIndex = retryIndex;
    }

    /**
     * 获取剩余可用播放时长
     */
    public int getSpareDuration() {
        return spareDuration;
    }

    /**
     * 设置剩余可用播放时长
     */
    public void setSpareDuration(int spareDuration) {
        this.spareDuration = spareDuration;
    }

    /**
     * 获取视频源id
     */
    public String getVid() {
        return vid;
    }

    /**
     * 设置视频源id
     */
    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCdnIp() {
        return cdnIp;
    }

    public void setCdnIp(String cdnIp) {
        this.cdnIp = cdnIp;
    }

    /**
     * drmRootControl是否为0
     */
    public boolean isDrmRootControlClear() {
        return drmRootControl == 0;
    }

    public void setDrmRootControl(int drmRootControl) {
        this.drmRootControl = drmRootControl;
    }

    /**
     * 加密标记是否为"1"
     */
    public boolean isDrmFlag() {
        return "1".equals(drmFlag);
    }

    public void setDrmFlag(String drmFlag) {
        this.drmFlag = drmFlag;
    }

    @Override
    public String toString() {
        // String concatenation prints unset fields as null, so this method does not throw when
        // values are missing. drmRootControl is printed inside quotes.
        return "PlayerInfo{" +
                "path='" + filePath + '\'' +
                ", startPosition=" + startPosition +
                ", drmCid='" + drmCid + '\'' +
                ", drmFlag='" + drmFlag + '\'' +
                ", drmToken='" + drmToken + '\'' +
                ", drmRootControl='" + drmRootControl + '\'' +
                ", p2pFlag='" + p2pFlag + '\'' +
                ", videoType=" + videoType +
                ", suuid='" + suuid + '\'' +
                ", caseType=" + caseType +
                ", retryIndex=" + retryIndex +
                ", spareDuration=" + spareDuration +
                ", vid=" + vid +
                ", cdnip=" + cdnIp +
                ", videoFormat=" + videoFormat +
                ", videoFormat=" + codecInfo +
                '}';
    }
}
