/*
 * Holds a play-URL authorization result: server address, format strings, DRM flags and token, the
 * URL, preview settings, points, bit stream and a nested AAAAuthDataModel. Most members are plain
 * getters and setters. The checks isDrm, isOttDrm, isDrmRootControl, isH265 and canPreview turn
 * raw string and int codes into booleans. toString builds a log line that includes the DRM token
 * and URL.
 */
package com.cyvenor.tv.loft.vod.data.model.auth;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoPointModel;
import com.cyvenor.tv.loft.vod.util.VodUtils;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

import java.util.List;

public class AuthDataModel {

    private String svrip;
    private String videoFormat;
    private String fileFormat;
    private String drmToken;
    private String drmFlag;
    private String drmFirm;
    private String drmCid;

    /**
     * Has a setter and isOttDrm but no getter, so its raw value is only visible through toString.
     */
    private String ottDrmFlag;

    private String url;
    private String isothercdn;
    private List<VideoPointModel> point;
    /**
     * Defaults to false and is separate from the preview int; canPreview does not read it.
     */
    private boolean isPreviewStream = false;
    private QualityInfo bitStream;

    /**
     * Int code; canPreview treats only 1 as allowing preview.
     */
    private int preview;

    private int retry;
    private String previewRange;
    private int urlType;
    private int duration;
    private int drmRootControl;

    public String getDrmFirm(){
        return drmFirm;
    }

    public void setDrmFirm(String firm){
        drmFirm = firm;
    }

    public String getDrmCid(){
        return drmCid;
    }

    public void setDrmCid(String cid){
        drmCid = cid;
    }

    public String getDrmFlag() {
        return drmFlag;
    }

    public boolean isDrm() {
        // The literal comes first, so a null flag gives false instead of throwing; "true" or "01"
        // also give false.
        return "1".equals(drmFlag);
    }


    public boolean isOttDrm(){
        // Same "1" rule as isDrm but on its own field, so the two DRM flags can differ.
        return "1".equals(ottDrmFlag);
    }

    public boolean isDrmRootControl() {
        // Only exactly 1 counts; 0, 2 or -1 all give false.
        return drmRootControl == 1;
    }

    /**
     * Only videoFormat is checked, and PlayerUtils decides what counts as HEVC. fileFormat plays no
     * part.
     */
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

    public void setPoint(List<VideoPointModel> point) {
        this.point = point;
    }

    /**
     * Stays null unless setAaaAuth is called, so callers of getAaaAuth must handle null.
     */
    private AAAAuthDataModel aaaAuth;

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

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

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

    public AAAAuthDataModel getAaaAuth() {
        return aaaAuth;
    }

    public void setAaaAuth(AAAAuthDataModel aaaAuth) {
        this.aaaAuth = aaaAuth;
    }

    public void setOttDrmFlag(String ottDrmFlag){
        this.ottDrmFlag = ottDrmFlag;
    }

    public boolean canPreview(){
        // All three must hold: preview 1, a non-empty url and urlType 1 give true, while the same
        // values with urlType 2 or an empty url give false.
        return (preview == 1) && !StringUtils.isEmpty(url) && (urlType == 1);
    }

    @Override
    public String toString() {
        // Leaves out drmFirm, preview, retry, previewRange, urlType, duration, drmRootControl and
        // aaaAuth; the point list is rendered through VodUtils.listToString.
        return "[ svrip: "
                + svrip
                + ", videoFormat:  "
                + videoFormat
                + ", fileFormat:  "
                + fileFormat
                + ", drmToken:  "
                + drmToken
                + ", drmFlag:  "
                + drmFlag
                + ", drmCid:  "
                + drmCid
                + ", ottDrmFlag:  "
                + ottDrmFlag
                + ", url:  "
                + url
                + ", isothercdn: "
                + isothercdn
                + ", point: " + VodUtils.listToString(point)
                + ", isPreview: "
                + isPreviewStream
                + "，bitStream"
                + bitStream
                + " ]";
    }

}
