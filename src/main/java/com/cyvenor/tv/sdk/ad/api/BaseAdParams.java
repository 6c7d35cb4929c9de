/*
 * Mutable bean of request parameters that ad engines read when building requests: asset ids, clip
 * type, duration, pay and preview flags, category, url and suuid. LiveAdParams extends it with
 * live-only fields. VodAdEngine maps the two boolean flags to VALUE_TRUE or VALUE_FALSE and sends
 * the sub and main asset ids as the media id and hid.
 */
package com.cyvenor.tv.sdk.ad.api;

/**
 * 广告请求参数基类
 * 包含外部传递给内部，以及内部传递给各个请求类的所有基础参数
 */
public class BaseAdParams {
    /**
     * Integer forms of booleans for request bodies that expect 0 or 1 rather than true or false,
     * as used in VodAdEngine.buildReqVideoInfo.
     */
    public static final int VALUE_FALSE = 0;
    public static final int VALUE_TRUE = 1;
    /**
     * Sent as the media id in VOD requests.
     */
    private int subAssetId;
    /**
     * Sent as the media hid in VOD requests.
     */
    private int mainAssetId;
    private int subid;
    private String onDate;
    private int clipType;
    private int duration;
    private boolean ispay;
    private boolean ispreview;
    private int categoryId;
    /**
     * Starts as an empty string rather than null, so getUrl() returns "" until setUrl is called;
     * onDate and suuid start as null.
     */
    private String url = "";
    private String suuid;

    public int getSubAssetId() {
        return subAssetId;
    }

    public void setSubAssetId(int subAssetId) {
        this.subAssetId = subAssetId;
    }

    public int getMainAssetId() {
        return mainAssetId;
    }

    public void setMainAssetId(int mainAssetId) {
        this.mainAssetId = mainAssetId;
    }

    public String getOnDate() {
        return onDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public int getClipType() {
        return clipType;
    }

    public void setClipType(int clipType) {
        this.clipType = clipType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isIspay() {
        return ispay;
    }

    public void setIspay(boolean ispay) {
        this.ispay = ispay;
    }

    public boolean isIspreview() {
        return ispreview;
    }

    public void setIspreview(boolean ispreview) {
        this.ispreview = ispreview;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getSubid() {
        return subid;
    }

    public void setSubid(int subid) {
        this.subid = subid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSuuid() {
        return suuid;
    }

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }
}
