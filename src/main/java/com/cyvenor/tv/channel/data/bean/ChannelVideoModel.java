/*
 * Describes one video item in a module: ids, jump target, several image URLs, titles, corner
 * labels and ordering, plus extra fields for timeline modules, aggregated report fields and nested
 * sports games. It implements ReportItem; getFpos derives a position string from sortNo, and every
 * other getter returns the stored value unchanged. List and Object fields are kept by reference.
 */
package com.cyvenor.tv.channel.data.bean;

import com.cyvenor.tv.channel.report.data.ReportItem;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;

import java.util.List;

/**
 * 视频内容
 */
public class ChannelVideoModel implements ReportItem {
    private String assetId;
    private String childId;
    private String cornerType;
    private String filter;
    private String imgHUrl;
    private String imgHVUrl;
    /**
     * Kept as text like the other ids; no type or format check is made on set.
     */
    private String jumpId;
    private String jumpKind;
    private String name;
    private String ottImgUrl;
    /**
     * Second OTT image URL; toString does not print it.
     */
    private String ottImgUrl1;
    private String ottJumpUrl;
    private String ottTitle;
    private String rightCorner;
    /**
     * Plain int that defaults to 0, which getFpos then reports as "0" rather than as blank.
     */
    private int sortNo;
    private String subName;
    private String tvChannelId;
    private String tvosVImgUrl;
    private String updateInfo;
    private String videoUrl;
    //time_line的模块中继续存放的自定义字段
    private String autoPlayVideoId;
    /**
     * Kept as text; this class does not parse it.
     */
    private String timeLineDateTime;
    private String cid;
    /**
     * Arbitrary object attached by callers; no logic here reads it and toString leaves it out.
     */
    private Object tag;

    //聚和返回的上报字段
    private String fpa;
    /**
     * Report fields are passed through untouched; none of them appear in toString.
     */
    private String sourceId;
    private String fdParams;
    private String expandParam;

    //内部小模块运动栏目
    private List<SportGameBean> sportsItemList;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getCornerType() {
        return cornerType;
    }

    public void setCornerType(String cornerType) {
        this.cornerType = cornerType;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getImgHUrl() {
        return imgHUrl;
    }

    public void setImgHUrl(String imgHUrl) {
        this.imgHUrl = imgHUrl;
    }

    public String getImgHVUrl() {
        return imgHVUrl;
    }

    public void setImgHVUrl(String imgHVUrl) {
        this.imgHVUrl = imgHVUrl;
    }

    public String getJumpId() {
        return jumpId;
    }

    public void setJumpId(String jumpId) {
        this.jumpId = jumpId;
    }

    public String getJumpKind() {
        return jumpKind;
    }

    public void setJumpKind(String jumpKind) {
        this.jumpKind = jumpKind;
    }

    /**
     * Fulfils the ReportItem contract by returning the raw name field, which may be null.
     */
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOttImgUrl() {
        return ottImgUrl;
    }

    public void setOttImgUrl(String ottImgUrl) {
        this.ottImgUrl = ottImgUrl;
    }

    public String getOttJumpUrl() {
        return ottJumpUrl;
    }

    public String getOttImgUrl1() {
        return ottImgUrl1;
    }

    public void setOttImgUrl1(String ottImgUrl1) {
        this.ottImgUrl1 = ottImgUrl1;
    }

    public void setOttJumpUrl(String ottJumpUrl) {
        this.ottJumpUrl = ottJumpUrl;
    }

    public String getOttTitle() {
        return ottTitle;
    }

    public void setOttTitle(String ottTitle) {
        this.ottTitle = ottTitle;
    }

    public String getRightCorner() {
        return rightCorner;
    }

    public void setRightCorner(String rightCorner) {
        this.rightCorner = rightCorner;
    }

    public int getSortNo() {
        return sortNo;
    }

    /**
     * Any int is accepted, including negatives, and getFpos reports it as is, so -1 gives "-1".
     */
    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getTvChannelId() {
        return tvChannelId;
    }

    public void setTvChannelId(String tvChannelId) {
        this.tvChannelId = tvChannelId;
    }

    public String getTvosVImgUrl() {
        return tvosVImgUrl;
    }

    public void setTvosVImgUrl(String tvosVImgUrl) {
        this.tvosVImgUrl = tvosVImgUrl;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returned as stored; nothing here ties it to assetId or videoUrl.
     */
    public String getAutoPlayVideoId() {
        return autoPlayVideoId;
    }

    public void setAutoPlayVideoId(String autoPlayVideoId) {
        this.autoPlayVideoId = autoPlayVideoId;
    }

    public String getTimeLineDateTime() {
        return timeLineDateTime;
    }

    public void setTimeLineDateTime(String timeLineDateTime) {
        this.timeLineDateTime = timeLineDateTime;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Replaces any earlier attachment; passing null clears it.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Built from sortNo with String.valueOf, so it is never null or empty: sortNo 3 gives "3", and
     * an unset sortNo gives "0". TagModel differs by using -1 as its unset value and returning an
     * empty string.
     */
    public String getFpos() {
        return String.valueOf(getSortNo());
    }

    public String getFpa() {
        return fpa;
    }

    public void setFpa(String fpa) {
        this.fpa = fpa;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getFdParams() {
        return fdParams;
    }

    /**
     * Stored as one opaque string; the class does not split or validate its contents.
     */
    public void setFdParams(String fdParams) {
        this.fdParams = fdParams;
    }

    public String getExpandParam() {
        return expandParam;
    }

    public void setExpandParam(String expandParam) {
        this.expandParam = expandParam;
    }

    public List<SportGameBean> getSportsItemList() {
        return sportsItemList;
    }

    /**
     * Stores the list reference directly; this is a separate list from the keyed sports map on
     * ChannelModuleListBean.
     */
    public void setSportsItemList(List<SportGameBean> sportsItemList) {
        this.sportsItemList = sportsItemList;
    }

    /**
     * Covers the core fields only; ottImgUrl1, the timeline fields, cid, tag, the report fields
     * and sportsItemList are not printed.
     */
    @Override
    public String toString() {
        // CHECKSTYLE IGNORE 1 LINE
        return "ChannelVideoModel [ " + "assetId = " + assetId + ", " + "childId = "
                + childId + ", " + "cornerType = " + cornerType + ", " + "filter = "
                + filter + ", " + "imgHUrl = " + imgHUrl + ", " + "imgHVUrl = " + imgHVUrl + ", "
                + "jumpId = " + jumpId + ", " + "jumpKind = " + jumpKind + ", " + "name = " + name + ", "
                + "ottImgUrl = " + ottImgUrl + ", " + "ottJumpUrl = " + ottJumpUrl + ", " + "ottTitle = "
                + ottTitle + ", " + "rightCorner = " + rightCorner + ", " + "sortNo = " + sortNo
                + ", " + "subName = " + subName + ", " + "tvChannelId = " + tvChannelId + ", " + "tvosVImgUrl = "
                + tvosVImgUrl + ", " + "updateInfo = " + updateInfo + ", " + "videoUrl = " + videoUrl + "]";
    }
}
