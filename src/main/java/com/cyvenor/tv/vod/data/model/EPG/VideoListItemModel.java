/*
 * One row of a video list, fitted to the common EPG item interface with plain fields for IDs,
 * name, title, description, image and type. The corner label font and colour come from an optional
 * style object and are null when it is absent. Index and play index start at 0 and are set by the
 * owning list. VideoListModel's paged load sets play index to a position counted across all pages.
 */
package com.cyvenor.tv.vod.data.model.EPG;

import com.cyvenor.tv.channel.data.bean.videocontent.CornerLabelStyleModel;

/**
 * 节目列表
 */
public class VideoListItemModel implements IVodEpgBaseItem {

    /** 节目ID */
    private String clipId;

    private String name;

    /** 角标标签样式 */
    private CornerLabelStyleModel cornerLabelStyle;

    private String desc;

    private String image;

    /**
     * A position counted across all pages when set by VideoListModel.setDataListWhenPageLoad:
     * position 2 on page 2 with 10 rows per page gives 12. It stays 0 until set.
     */
    private int playIndex;

    private String plId;
    private String title;
    private String videoId;
    private int type;
    /** 对象索引 */
    private int index;
    /** 对象类型 */
    private int mDataType;
    private int mPlayerOrder;

    @Override
    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public CornerLabelStyleModel getCornerLabelStyle() {
        return cornerLabelStyle;
    }

    public void setCornerLabelStyle(CornerLabelStyleModel cornerLabelStyle) {
        this.cornerLabelStyle = cornerLabelStyle;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPlId() {
        return plId;
    }

    public void setPlId(String plId) {
        this.plId = plId;
    }

    @Override
    public String getCornerFont() {
        // With no style object this returns null instead of throwing.
        return (cornerLabelStyle == null) ?
                null : cornerLabelStyle.getFont();
    }

    @Override
    public String getCornerColor() {
        // Same null handling as the font: no style object gives a null colour.
        return (cornerLabelStyle == null) ?
                null : cornerLabelStyle.getColor();
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getDataType() {
        return mDataType;
    }

    @Override
    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public int getPlayerOrder() {
        return mPlayerOrder;
    }

    @Override
    public void setPlayerOrder(int playerOrder) {
        mPlayerOrder = playerOrder;
    }

    @Override
    public int getPlayIndex() {
        return playIndex;
    }

    @Override
    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    @Override
    public String toString() {
        return "VideoListItemModel{" +
                "desc='" + desc + '\'' +
                ", index=" + index +
                ", playIndex=" + playIndex +
                ", name='" + name + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
}
