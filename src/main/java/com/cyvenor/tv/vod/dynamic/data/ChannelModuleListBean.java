/*
 * Plain data holder for one module of a channel page: identifying and display fields stored as
 * strings, two integer counters, a picture address, and five separate content lists, each holding
 * a different item class. Every field has a direct getter and setter that store and return the
 * reference as given, so callers share the same list objects rather than copies. Nothing is
 * computed or checked here, and any field left unset stays null, or zero for the two ints.
 */
package com.cyvenor.tv.vod.dynamic.data;

import com.cyvenor.tv.channel.data.bean.ChannelUpgcItemMoudle;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.bean.TagModel;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoItem;
import com.cyvenor.tv.channel.data.bean.videocontent.VideoListItemModel;

import java.util.List;

public class ChannelModuleListBean {
    private String combineId;
    private String dataMode;
    private String display;
    /**
     * Kept as a String, so comparing two of these compares text, where "10" sorts before "9";
     * sortNo below is already an int.
     */
    private String displayOrder;
    private String interfaceUrl;
    private String moduleId;
    private String moduleName;
    private String moduleTitle;
    private String ottModuleType;
    private String ottNumber;
    private int sortNo;
    /**
     * Count kept alongside the module; it is stored on its own and is not derived from the size of
     * videoList or any other list here.
     */
    private int videoTotal;
    private String pic;
    /**
     * Five content lists follow, each typed to a different item class; a module may fill any of
     * them, and unfilled ones stay null rather than empty.
     */
    private List<ChannelVideoModel> videoList;
    private List<TagModel> libTags;
    private List<ChannelUpgcItemMoudle> upgcItems;
    private List<VideoListItemModel> mVideoClipsContentList;
    private List<PearVideoItem> mPearVideoItemList;
    /**
     * String constant "0"; display is also a String, so compare the two with equals rather than
     * ==.
     */
    public static final String DISPLAY_0 = "0";

    public String getCombineId() {
        return combineId;
    }

    public void setCombineId(String combineId) {
        this.combineId = combineId;
    }

    public String getDataMode() {
        return dataMode;
    }

    public void setDataMode(String dataMode) {
        this.dataMode = dataMode;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getInterfaceUrl() {
        return interfaceUrl;
    }

    public void setInterfaceUrl(String interfaceUrl) {
        this.interfaceUrl = interfaceUrl;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public String getOttModuleType() {
        return ottModuleType;
    }

    public void setOttModuleType(String ottModuleType) {
        this.ottModuleType = ottModuleType;
    }

    public String getOttNumber() {
        return ottNumber;
    }

    public void setOttNumber(String ottNumber) {
        this.ottNumber = ottNumber;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getVideoTotal() {
        return videoTotal;
    }

    public void setVideoTotal(int videoTotal) {
        this.videoTotal = videoTotal;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<ChannelVideoModel> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<ChannelVideoModel> videoList) {
        this.videoList = videoList;
    }

    public synchronized List<TagModel> getLibTags() {
        return libTags;
    }

    public void setLibTags(List<TagModel> libTags) {
        this.libTags = libTags;
    }

    public List<ChannelUpgcItemMoudle> getUpgcItems() {
        return upgcItems;
    }

    public void setUpgcItems(List<ChannelUpgcItemMoudle> upgcItems) {
        this.upgcItems = upgcItems;
    }

    public List<VideoListItemModel> getVideoClipsContentList() {
        return mVideoClipsContentList;
    }

    /**
     * The m-prefixed fields are exposed under names without the prefix, so property-based mappers
     * see videoClipsContentList and pearVideoItemList.
     */
    public void setVideoClipsContentList(List<VideoListItemModel> mVideoClipsContentList) {
        this.mVideoClipsContentList = mVideoClipsContentList;
    }

    public List<PearVideoItem> getPearVideoItemList() {
        return mPearVideoItemList;
    }

    public void setPearVideoItemList(List<PearVideoItem> mPearVideoItemList) {
        this.mPearVideoItemList = mPearVideoItemList;
    }
}
