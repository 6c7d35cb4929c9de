package com.cyvenor.tv.channel.data.bean;

/**
 * Every field, including the page size, is stored as a String and stays null until set; no parsing
 * or range check happens here.
 */
public class VideoClipsModel {
    // 视频剪辑的ID
    private String mClipId;
    private String mPlId;
    //分页大小
    private String mPageSize;

    /**
     * Get the clip id.
     *
     * @return clip id.
     */
    public String getClipId() {
        return mClipId;
    }

    /**
     * Set the clip id.
     *
     * @param mClipId clip id.
     */
    public void setClipId(String mClipId) {
        this.mClipId = mClipId;
    }

    /**
     * Get the play list id.
     *
     * @return play list id
     */
    public String getPlId() {
        return mPlId;
    }

    /**
     * Set the play list id.
     *
     * @param mPlId play list id.
     */
    public void setPlId(String mPlId) {
        this.mPlId = mPlId;
    }

    /**
     * Get the page size.
     *
     * @return page size.
     */
    public String getPageSize() {
        return mPageSize;
    }

    /**
     * Set page size.
     *
     * @param mPageSize page size.
     */
    public void setPageSize(String mPageSize) {
        this.mPageSize = mPageSize;
    }

}
