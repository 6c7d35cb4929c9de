/*
 * Describes one program bill: its channel number, activity id, playing id, title and type, with a
 * list of items and an optional attached bill of the same class. Each item keeps separate status,
 * title and time fields for live, activity-live and carousel use, plus a pay style, image, id and
 * program text. The pay-style and status constants give the codes those fields are compared with.
 */
package com.cyvenor.tv.live.data.model;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.live.util.LivePlayBillUtils;

import java.util.List;

public class PlayBillModel {
    /**
     * Pay styles are Strings; isFree compares mPayStyle against PAY_FREE as text.
     */
    public static final String PAY_FREE = "0";
    public static final String PAY_VIP = "1";
    public static final String PAY_SINGLE_POINT = "2";
    public static final String PAY_COUPONS = "3";

    /**
     * Int status codes, the same type as mCarouselPlayStatus; the live and activity-live statuses
     * use LivePlayBillUtils.PlayStatus instead.
     */
    public static final int STATUS_NOT_START = 0;
    public static final int STATUS_END = 1;
    public static final int STATUS_PLAYING = 2;

    private String mChannelNumber;
    private String mActivityId;
    private String mPlayingId;
    /**
     * Another PlayBillModel linked to this one; since it has the same type, it may carry its own
     * attached bill too.
     */
    private PlayBillModel mAttachPlayBillModel;
    private String mTitle;
    /**
     * Null until setType is called; nothing in this class checks that the filled item fields match
     * the type.
     */
    private PlayBillType mType;
    /**
     * Stored by reference; the setter keeps the caller's list, and the getter returns it as is.
     */
    private List<PlayBillItemModel> itemList;

    public static enum PlayBillType {
        TYPE_CAROUSEL, TYPE_TV_LIVE, TYPE_ACTIVITY_LIVE
    }

    public String getChannelNumber() {
        return mChannelNumber;
    }

    public void setChannelNumber(String mChannelNumber) {
        this.mChannelNumber = mChannelNumber;
    }

    public String getActivityId() {
        return mActivityId;
    }

    public void setActivityId(String mActivityId) {
        this.mActivityId = mActivityId;
    }

    public String getPlayingId() {
        return mPlayingId;
    }

    public void setPlayingId(String mPlayingId) {
        this.mPlayingId = mPlayingId;
    }

    public PlayBillModel getAttachPlayBillModel() {
        return mAttachPlayBillModel;
    }

    public void setAttachPlayBillModel(PlayBillModel mAttachPlayBillModel) {
        this.mAttachPlayBillModel = mAttachPlayBillModel;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public PlayBillType getType() {
        return mType;
    }

    public void setType(PlayBillType type) {
        this.mType = type;
    }

    public List<PlayBillItemModel> getItemList() {
        return itemList;
    }

    public void setItemList(List<PlayBillItemModel> itemList) {
        this.itemList = itemList;
    }

    /**
     * One row of a bill. Fields for different bill kinds sit side by side, and those nobody sets
     * stay null, or 0 for the carousel status.
     */
    public static class PlayBillItemModel {
        private String mChannelType;
        private String mPartId;
        private String mPayStyle;

        /**
         * Enum statuses default to null when unset, unlike the int carousel status.
         */
        private LivePlayBillUtils.PlayStatus mLiveStatus;
        private LivePlayBillUtils.PlayStatus mActivityLiveStatus;
        /**
         * An unset value is 0, which equals STATUS_NOT_START, so an item nobody updated reads as
         * not started.
         */
        private int mCarouselPlayStatus;

        private String mLiveTitle;
        /**
         * Begin and end times are kept as the strings they were given; no parsing or ordering
         * check happens here.
         */
        private String mLiveBeginTime;
        private String mLiveEndTime;
        private String mCameraText;

        private String mImgUrl;
        private String mId;
        private String mProgramText;

        private String mCarouselBeginTime;
        private String mCarouselEndTime;

        public String getChannelType() {
            return mChannelType;
        }

        public void setChannelType(String mChannelType) {
            this.mChannelType = mChannelType;
        }

        public String getPartId() {
            return mPartId;
        }

        public void setPartId(String mPartId) {
            this.mPartId = mPartId;
        }

        public String getPayStyle() {
            return mPayStyle;
        }

        public void setPayStyle(String payStyle) {
            this.mPayStyle = payStyle;
        }

        /**
         * Null, empty and "0" all count as free. "1", "2", "3" or any other text count as paid, so
         * an unexpected code such as "9" is also treated as not free.
         */
        public boolean isFree() {
            return StringUtils.isEmpty(mPayStyle) || PAY_FREE.equals(mPayStyle);
        }

        public LivePlayBillUtils.PlayStatus getLiveStatus() {
            return mLiveStatus;
        }

        public void setLiveStatus(LivePlayBillUtils.PlayStatus liveStatus) {
            this.mLiveStatus = liveStatus;
        }

        public LivePlayBillUtils.PlayStatus getActivityLiveStatus() {
            return mActivityLiveStatus;
        }

        public void setActivityLiveStatus(
                LivePlayBillUtils.PlayStatus activityLiveStatus) {
            this.mActivityLiveStatus = activityLiveStatus;
        }

        public int getCarouselPlayStatus() {
            return mCarouselPlayStatus;
        }

        public void setCarouselPlayStatus(int carouselStatus) {
            this.mCarouselPlayStatus = carouselStatus;
        }

        public String getLiveTitle() {
            return mLiveTitle;
        }

        public void setLiveTitle(String liveTitle) {
            this.mLiveTitle = liveTitle;
        }

        public String getLiveBeginTime() {
            return mLiveBeginTime;
        }

        public void setLiveBeginTime(String liveBeginTime) {
            this.mLiveBeginTime = liveBeginTime;
        }

        public String getLiveEndTime() {
            return mLiveEndTime;
        }

        public void setLiveEndTime(String liveEndTime) {
            this.mLiveEndTime = liveEndTime;
        }

        public String getCameraText() {
            return mCameraText;
        }

        public void setCameraText(String cameraText) {
            this.mCameraText = cameraText;
        }

        public String getImgUrl() {
            return mImgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.mImgUrl = imgUrl;
        }

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            this.mId = id;
        }

        public String getProgramText() {
            return mProgramText;
        }

        public void setProgramText(String programText) {
            this.mProgramText = programText;
        }

        public String getCarouselBeginTime() {
            return mCarouselBeginTime;
        }

        public void setCarouselBeginTime(String carouselBeginTime) {
            this.mCarouselBeginTime = carouselBeginTime;
        }

        public String getCarouselEndTime() {
            return mCarouselEndTime;
        }

        public void setCarouselEndTime(String carouselEndTime) {
            this.mCarouselEndTime = carouselEndTime;
        }
    }
}
