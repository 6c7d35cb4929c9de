/*
 * Holds three string values, clip id, PlId and page size, with plain accessors; page size stays a
 * String, so it must be parsed before any arithmetic.
 */
package com.cyvenor.tv.vod.dynamic.data;

public class VideoClipsModel {
    private String mClipId;
    private String mPlId;
    private String mPageSize;

    public String getClipId() {
        return mClipId;
    }

    public void setClipId(String mClipId) {
        this.mClipId = mClipId;
    }

    public String getPlId() {
        return mPlId;
    }

    public void setPlId(String mPlId) {
        this.mPlId = mPlId;
    }

    public String getPageSize() {
        return mPageSize;
    }

    public void setPageSize(String mPageSize) {
        this.mPageSize = mPageSize;
    }
}
