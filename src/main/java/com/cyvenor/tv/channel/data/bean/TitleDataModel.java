/*
 * Holds the data for one entry of the top bar as plain string fields. Each field is read and
 * written through a getter and setter with no validation or conversion. The class is Serializable
 * so instances can be written out and read back whole.
 */
package com.cyvenor.tv.channel.data.bean;

import java.io.Serializable;

/**
 * 顶部栏实体类
 */
public class TitleDataModel implements Serializable {
    /**
     * Keeps serialized instances readable after the class is recompiled; changing it makes data
     * serialized under the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8512403667933085686L;
    private String channelHImg;
    private String channelIcon;

    /**
     * isTop and layer are kept as raw strings; nothing here parses them, so callers must interpret
     * and compare the text themselves.
     */
    private String isTop;
    private String layer;
    private String pageType;
    private String title;           // 标题
    private String vclassId;
    private String vclassType;

    private String cid;
    /**
     * Unlike the other fields this one has package access, so classes in the same package can read
     * or write it without going through getFontColor or setFontColor.
     */
    String fontColor;
    private String bgImgUrl;     //频道背景图

    public String getChannelHImg() {
        return channelHImg;
    }

    public void setChannelHImg(String channelHImg) {
        this.channelHImg = channelHImg;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVclassId() {
        return vclassId;
    }

    public void setVclassId(String vclassId) {
        this.vclassId = vclassId;
    }

    public String getVclassType() {
        return vclassType;
    }

    public void setVclassType(String vclassType) {
        this.vclassType = vclassType;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Lists every field except cid, so two instances that differ only in cid print the same text.
     */
    @Override
    public String toString() {
        return "TitleDataModel{" +
                "channelHImg='" + channelHImg + '\'' +
                ", channelIcon='" + channelIcon + '\'' +
                ", isTop='" + isTop + '\'' +
                ", layer='" + layer + '\'' +
                ", pageType='" + pageType + '\'' +
                ", title='" + title + '\'' +
                ", vclassId='" + vclassId + '\'' +
                ", bgImgUrl='" + bgImgUrl + '\'' +
                ", vclassType='" + vclassType + '\'' +
                ", fontColor='" + fontColor + '\'' +
                '}';
    }
}
