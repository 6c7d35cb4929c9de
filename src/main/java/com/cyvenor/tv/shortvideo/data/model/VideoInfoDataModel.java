/*
 * Plain data holder for one short-video entry, with getters and setters for ids, names, images,
 * category ids, paging counts and an attached quality model and VIP model. Each getter returns
 * exactly what its setter stored, so lists are shared with whoever set them. The only derived
 * value is getTopicTitle, which picks the clip name or falls back to the playlist name. toString
 * builds a readable dump of most fields for logging.
 */
package com.cyvenor.tv.shortvideo.data.model;

import com.cyvenor.tv.base.core.StringUtils;

import java.util.List;

public class VideoInfoDataModel {

    /**
     * Nested quality model; toString prints it through its own toString, so a null here prints as
     * "null".
     */
    private QualityInfoModel attach;
    private String seriesId;
    /**
     * Kept as a long, unlike the count-like fields further down that are stored as strings.
     */
    private long duration;
    private String isIntact;
    /**
     * clipName and plName together feed getTopicTitle, with clipName preferred.
     */
    private String clipName;
    private String plName;
    private String clipId;
    private String clipImage;
    private List<VideoInfoCategoryModel> categoryList; //短视频分类信息
    private VipInfoOttModel vipInfoOtt;  //是否vip相关信息
    private String clipVerticalImage;
    private String plVerticalImage;
    private String videoVerticalImage;
    /**
     * Stored as given; getDetail hands back this same list, not a copy.
     */
    private List<String> detail;
    private String fstlvlId; //视频类型一级分类
    private String fstlvlName;
    /**
     * Plain int, so it reads 0 when never set.
     */
    private int index;
    private String info;
    private String plId;
    private String plImage;
    private String play;
    private String publishYear;
    private String serialno;
    private String showMode;
    private int keepPlayType;
    private String showTitle;
    private String title;
    private String updateInfo;
    private String videoId;
    private String videoImage;
    private String videoName;
    /**
     * totalNum, watchTime and publishYear are held as strings; callers must parse them before
     * doing arithmetic.
     */
    private String totalNum;
    private String watchTime;
    /**
     * totalSize is an int and, unlike totalNum, is not part of toString.
     */
    private int totalSize;

    /**
     * fstlvlId is a String, so a check against these constants must use equals; == on strings
     * compares references.
     */
    public static final String FLVlID_ZONGYI = "1"; //视频一级分类 综艺
    public static final String FLVlID_EPSIDEO = "2"; //视频一级分类

    /**
     * Returns the stored reference, so a caller that changes the list changes this model's list
     * too.
     */
    public List<VideoInfoCategoryModel> getCategoryList() {
        return categoryList;
    }

    /**
     * Keeps the caller's list as is; later changes made by the caller show through this model.
     */
    public void setCategoryList(List<VideoInfoCategoryModel> categoryList) {
        this.categoryList = categoryList;
    }

    public VipInfoOttModel getVipInfoOtt() {
        return vipInfoOtt;
    }

    public void setVipInfoOtt(VipInfoOttModel vipInfoOtt) {
        this.vipInfoOtt = vipInfoOtt;
    }

    public QualityInfoModel getAttach() {
        return attach;
    }

    public void setAttach(QualityInfoModel attach) {
        this.attach = attach;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getIsIntact() {
        return isIntact;
    }

    public void setIsIntact(String isIntact) {
        this.isIntact = isIntact;
    }

    public String getClipName() {
        return clipName;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    public String getPlName() {
        return plName;
    }

    public void setPlName(String plName) {
        this.plName = plName;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getClipImage() {
        return clipImage;
    }

    public void setClipImage(String clipImage) {
        this.clipImage = clipImage;
    }

    public List<String> getDetail() {
        return detail;
    }

    /**
     * Stores the caller's list without copying.
     */
    public void setDetail(List<String> detail) {
        this.detail = detail;
    }

    public String getFstlvlId() {
        return fstlvlId;
    }

    public void setFstlvlId(String fstlvlId) {
        this.fstlvlId = fstlvlId;
    }

    public String getFstlvlName() {
        return fstlvlName;
    }

    public void setFstlvlName(String fstlvlName) {
        this.fstlvlName = fstlvlName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPlId() {
        return plId;
    }

    public void setPlId(String plId) {
        this.plId = plId;
    }

    public String getPlImage() {
        return plImage;
    }

    public void setPlImage(String plImage) {
        this.plImage = plImage;
    }

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getPublishYear() {
        return publishYear;
    }

    public void setPublishYear(String publishYear) {
        this.publishYear = publishYear;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getShowMode() {
        return showMode;
    }

    public void setShowMode(String showMode) {
        this.showMode = showMode;
    }

    public int getKeepPlayType() {
        return keepPlayType;
    }

    public void setKeepPlayType(int keepPlayType) {
        this.keepPlayType = keepPlayType;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public String getTopicTitle() {
        // Uses clipName unless StringUtils.isStringEmpty reports it empty, then uses plName; for
        // example, clipName "" and plName "Ep list" gives "Ep list". If both are empty, plName is
        // returned unchanged.
        return StringUtils.isStringEmpty(clipName) ? plName : clipName;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public String getClipVerticalImage() {
        return clipVerticalImage;
    }

    public void setClipVerticalImage(String clipVerticalImage) {
        this.clipVerticalImage = clipVerticalImage;
    }

    public String getPlVerticalImage() {
        return plVerticalImage;
    }

    public void setPlVerticalImage(String plVerticalImage) {
        this.plVerticalImage = plVerticalImage;
    }

    public String getVideoVerticalImage() {
        return videoVerticalImage;
    }

    public void setVideoVerticalImage(String videoVerticalImage) {
        this.videoVerticalImage = videoVerticalImage;
    }

    @Override
    public String toString() {
        // Prints string fields wrapped in single quotes. categoryList, vipInfoOtt, the three
        // vertical images and totalSize are not printed, so a new field has to be added here by
        // hand before it shows up in logs.
        return "VideoInfoDataModel{" +
                "attach=" + attach +
                ", seriesId='" + seriesId + '\'' +
                ", duration=" + duration +
                ", isIntact='" + isIntact + '\'' +
                ", clipName='" + clipName + '\'' +
                ", plName='" + plName + '\'' +
                ", clipId='" + clipId + '\'' +
                ", clipImage='" + clipImage + '\'' +
                ", detail=" + detail +
                ", fstlvlId='" + fstlvlId + '\'' +
                ", fstlvlName='" + fstlvlName + '\'' +
                ", index=" + index +
                ", info='" + info + '\'' +
                ", plId='" + plId + '\'' +
                ", plImage='" + plImage + '\'' +
                ", play='" + play + '\'' +
                ", publishYear='" + publishYear + '\'' +
                ", serialno='" + serialno + '\'' +
                ", showMode='" + showMode + '\'' +
                ", keepPlayType=" + keepPlayType +
                ", showTitle='" + showTitle + '\'' +
                ", title='" + title + '\'' +
                ", updateInfo='" + updateInfo + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoImage='" + videoImage + '\'' +
                ", videoName='" + videoName + '\'' +
                ", totalNum='" + totalNum + '\'' +
                ", watchTime='" + watchTime + '\'' +
                '}';
    }
}
