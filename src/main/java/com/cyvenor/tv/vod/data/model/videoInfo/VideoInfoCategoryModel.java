/*
 * Plain data holder for one category entry of a video's information. It keeps flags and order
 * values as ints and code, title, more and url as strings, with no logic beyond its accessors and
 * a toString for logs.
 */
package com.cyvenor.tv.vod.data.model.videoInfo;

/**
 * 分类数据模型
 */
public class VideoInfoCategoryModel {

    private int dataType;
    private int isrefresh;
    private int objectType;
    private int playorder;
    private int showorder;
    private int showtype;
    private String code;
    private String more;
    private String title;
    private String url;
    /**
     * Stays 0 until setIndex is called; nothing in this class assigns it otherwise.
     */
    private int index;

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
        StringBuilder sb = new StringBuilder();
        // objectType and index are not printed, so two entries that differ only in those look the
        // same in logs.
        sb.append("[ ")
                .append("dataType : ").append(dataType)
                .append(", isrefresh: ").append(isrefresh)
                .append(", playorder: ").append(playorder)
                .append(", showorder: ").append(showorder)
                .append(", showtype: ").append(showtype)
                .append(", code: ").append(code)
                .append(", more: ").append(more)
                .append(", title: ").append(title)
                .append(", url: ").append(url)
                .append(" ]");
        return sb.toString();
    }
}
