/*
 * Holds one episode-list entry of the settings menu: a setting item named after the category
 * title, carrying the category and video models plus layout values. The constructor fixes the
 * models, data type, show type and index. Row count, row size, big mode and recommendation display
 * stay mutable through setters, starting at one row of ten with both flags off. toString reports
 * the name and layout values but not the models or the index.
 */
package com.cyvenor.tv.vod.player.setting.data;

import android.support.annotation.NonNull;

import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;

/**
 * 剧集信息实体Item
 */
public class EpisodeSettingItem extends SettingItem {

    //通过输入参数传入的信息
    private VideoInfoCategoryModel mVideoInfoCategoryModel;

    private VideoInfoModel mVideoInfoModel;
    private int mDataType;
    /**
     * Defaults give one row of ten entries until setRowNum or setRowSize changes them.
     */
    private int mRowNum = 1;
    private int mRowSize = 10;
    private boolean mShowRecommend = false;

    private boolean mIsBigMode = false;

    private int mShowType;

    private int mIndex;

    /**
     * The category model must be non-null because its title becomes the item name passed to the
     * superclass. itemType and itemShowType also go to the superclass, while dataType, showType
     * and index are stored here.
     */
    public EpisodeSettingItem(@NonNull VideoInfoCategoryModel infoCatModel, int itemType, int itemShowType,
                              @NonNull VideoInfoModel infoModel, int dataType, int showType, int index) {
        super(infoCatModel.getTitle(), itemType, itemShowType);
        mVideoInfoCategoryModel = infoCatModel;
        mVideoInfoModel = infoModel;
        mDataType = dataType;
        mShowType = showType;
        mIndex = index;
    }

    public VideoInfoCategoryModel getVideoInfoCategoryModel() {
        return mVideoInfoCategoryModel;
    }

    public int getDataType() {
        return mDataType;
    }

    public VideoInfoModel getVideoInfoModel() {
        return mVideoInfoModel;
    }

    public int getRowNum() {
        return mRowNum;
    }

    public void setRowNum(int rowNum) {
        this.mRowNum = rowNum;
    }

    public int getRowSize() {
        return mRowSize;
    }

    public void setRowSize(int rowSize) {
        this.mRowSize = rowSize;
    }

    public boolean isBigMode() {
        return mIsBigMode;
    }

    public void setBigMode(boolean bigMode) {
        mIsBigMode = bigMode;
    }

    public boolean isShowRecommend() {
        return mShowRecommend;
    }

    public void setShowRecommend(boolean showRecommend) {
        mShowRecommend = showRecommend;
    }

    public int getShowType() {
        return mShowType;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public String toString() {
        return "EpisodeSettingItem{" +
                ", mName=" + getName() +
                ", mDataType=" + mDataType +
                ", mRowNum=" + mRowNum +
                ", mRowSize=" + mRowSize +
                ", mIsBigMode=" + mIsBigMode +
                ", mShowType=" + mShowType +
                '}';
    }
}
