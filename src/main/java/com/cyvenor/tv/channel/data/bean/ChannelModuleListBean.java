/*
 * Carries one channel module: its identity, display settings, ordering and source URL, plus
 * whichever content collection the module type uses, such as videos, tags, user-generated items,
 * clip and short-video lists, nested locker modules or sports games. State is set through plain
 * setters that keep the caller's references; the sports map is the one structure the bean creates
 * itself, and it is rebuilt on demand. toString gives a debug dump of the scalar fields and the
 * three main lists.
 */
package com.cyvenor.tv.channel.data.bean;

import android.util.SparseArray;

import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoItem;
import com.cyvenor.tv.channel.data.bean.videocontent.VideoListItemModel;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;

import java.util.List;

/**
 * 栏目模块数据
 */
public class ChannelModuleListBean {
    private String combineId;
    private String dataMode;
    private String display;
    private String displayOrder;
    private String interfaceUrl;
    private String moduleId;
    private String moduleName;
    private String moduleTitle;
    //特殊模块mixType
    private String ottModuleType;
    private String ottNumber;
    /**
     * Position used to order modules; an int that stays 0 until set.
     */
    private int sortNo;
    private String pic;
    private String fontColor;

    /**
     * Public text constant "0"; the fields here are strings, so comparing against it needs equals
     * rather than ==.
     */
    public static final String DISPLAY_0 = "0";

    private List<ChannelVideoModel> videoList;
    //模块（时间线，标签，建筑物）
    private List<TagModel> libTags;
    private List<ChannelUpgcItemMoudle> upgcItems;
    /**
     * Count kept apart from videoList, so it is not derived from that list's size.
     */
    private int videoTotal;
    //视听模块
    private List<VideoListItemModel> mVideoClipsContentList;
    //梨视频模块
    private List<PearVideoItem> mPearVideoItemList;
    //内部小模块运动栏目
    private SparseArray<List<SportGameBean>> mSportsListArray = new SparseArray<List<SportGameBean>>();
    /**
     * Nested modules of this same type; each may carry its own content lists.
     */
    private List<ChannelModuleListBean> mLockerItemList;

    /**
     * Holds no logic of its own; false until setRecData is called.
     */
    private boolean mIsRecData;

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

    /**
     * Keeps the given list reference, so later changes to it by the caller are seen here.
     */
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

    public void setVideoClipsContentList(List<VideoListItemModel> videoClipsContentList) {
        this.mVideoClipsContentList = videoClipsContentList;
    }

    public List<PearVideoItem> getPearVideoItemList() {
        return mPearVideoItemList;
    }

    public void setPearVideoItemList(List<PearVideoItem> pearVideoItemList) {
        this.mPearVideoItemList = pearVideoItemList;
    }

    public List<ChannelModuleListBean> getLockerItemList() {
        return mLockerItemList;
    }

    public void setLockerItemList(List<ChannelModuleListBean> lockerItemList) {
        this.mLockerItemList = lockerItemList;
    }

    /**
     * Returns the live map rather than a copy, so edits by the caller change this bean's sports
     * data.
     */
    public SparseArray<List<SportGameBean>> getSportsListArray() {
        return mSportsListArray;
    }

    /**
     * Looks up the games list stored under key; the null check recreates the map if the field is
     * null, and a key with no entry gives null from SparseArray.get. Example: after
     * setSportsItemList(2, games), getSportsItemList(2) returns games and getSportsItemList(3)
     * returns null.
     */
    public List<SportGameBean> getSportsItemList(int key) {
        if (mSportsListArray == null) {
            mSportsListArray = new SparseArray<List<SportGameBean>>();
        }
        return mSportsListArray.get(key);
    }

    /**
     * Stores or replaces the list under key and leaves other keys alone; putting under an existing
     * key overwrites the earlier list.
     */
    public void setSportsItemList(int key, List<SportGameBean> sportsItemList) {
        if (mSportsListArray == null) {
            mSportsListArray = new SparseArray<List<SportGameBean>>();
        }
        this.mSportsListArray.put(key, sportsItemList);
    }

    public String getFontColor() {
        return fontColor;
    }

    /**
     * Set directly or by ChannelDataModel, which copies the channel colour into modules whose own
     * colour is empty.
     */
    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public boolean isRecData() {
        return mIsRecData;
    }

    public void setRecData(boolean mIsRecData) {
        this.mIsRecData = mIsRecData;
    }

    /**
     * Dumps the scalar fields and, through ChannelDataUtils.joinList, videoList, libTags and
     * upgcItems; pic, the clip, short-video, locker and sports collections and the rec flag are
     * left out.
     */
    @Override
    public String toString() {
        // CHECKSTYLE IGNORE 1 LINE
        return ("ChannelModuleListBean [ " + ", combineId = " + combineId + ", dataMode = " + dataMode + ", display = " + display
                + ", displayOrder = " + displayOrder + ", interfaceUrl = " + interfaceUrl + ", moduleId = " + moduleId + ", moduleName = " + moduleName
                + ", moduleTitle = " + moduleTitle + ", ottModuleType = " + ottModuleType + ", ottNumber = " + ottNumber + ", sortNo = " + sortNo
                + ", videoTotal = " + videoTotal + ", fontColor = " + fontColor + ", videoList = " + ChannelDataUtils.joinList(videoList)
                + ", libTags = " + ChannelDataUtils.joinList(libTags) + ", upgcItems = " + ChannelDataUtils.joinList(upgcItems) + "]");
    }
}
