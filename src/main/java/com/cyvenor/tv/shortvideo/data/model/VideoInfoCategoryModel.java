/*
 * Describes one content module on a page: its data type, refresh flag, play and show order, show
 * type, code, title, "more" url, url, index and object type. Every field is set and read through
 * plain accessors, with no checks on values. toString lists most fields for logging.
 */
package com.cyvenor.tv.shortvideo.data.model;

public class VideoInfoCategoryModel {

    private int dataType;
    /**
     * isrefresh, playorder, showorder and showtype are plain ints with no range checks, and they
     * are 0 until set.
     */
    private int isrefresh;
    private int playorder;
    private int showorder;
    private int showtype;
    private String code;
    private String more; // more url
    private String title; // 模块标题
    private String url;
    /**
     * index and objectType are not included in toString.
     */
    private int index;
    private int objectType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getIsrefresh() {
        return isrefresh;
    }

    public void setIsrefresh(int isrefresh) {
        this.isrefresh = isrefresh;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public int getPlayorder() {
        return playorder;
    }

    public void setPlayorder(int playorder) {
        this.playorder = playorder;
    }

    public int getShoworder() {
        return showorder;
    }

    public void setShoworder(int showorder) {
        this.showorder = showorder;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        // Prints dataType through url; the order follows the field declarations.
        return "[" +
            " dataType : " + dataType +
            ", isrefresh: " + isrefresh +
            ", playorder: " + playorder +
            ", showorder: " + showorder +
            ", showtype: " + showtype +
            ", code: " + code +
            ", more: " + more +
            ", title: " + title +
            ", url: " + url +
            " ]";
    }
}
