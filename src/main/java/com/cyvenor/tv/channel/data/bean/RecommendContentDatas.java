/*
 * Plain holder for one operations slot: an id, a target uri, two image URLs, a subtitle and an
 * extra field.
 */
package com.cyvenor.tv.channel.data.bean;

/**
 * 运营推荐位内容(热门活动, 菜单键推荐, 退出挽留)
 */
public class RecommendContentDatas {
    private String dataId;
    /**
     * Stored as a plain String; nothing here parses or checks it.
     */
    private String uri;
    /**
     * The two image fields are kept separately; this class does not pick between them.
     */
    private String imgurl1;
    private String imgurl2;
    private String videoSubTitle;
    /**
     * Free-form extra value, stored and returned as given.
     */
    private String extend1;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getImgurl1() {
        return imgurl1;
    }

    public void setImgurl1(String imgurl1) {
        this.imgurl1 = imgurl1;
    }

    public String getImgurl2() {
        return imgurl2;
    }

    public void setImgurl2(String imgurl2) {
        this.imgurl2 = imgurl2;
    }

    public String getVideoSubTitle() {
        return videoSubTitle;
    }

    public void setVideoSubTitle(String videoSubTitle) {
        this.videoSubTitle = videoSubTitle;
    }

    public String getExtend1() {
        return extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }
}
