/*
 * Plain list item for short-video content, with ids, title, image, corner label style and player
 * ordering values. It fills the IShortVideoContentItem contract: title is used as the display
 * name, image as the display image, and vid and dispatch URL are always null. clone gives a
 * shallow copy, and toString gives a log dump.
 */
package com.cyvenor.tv.shortvideo.data.model;

import com.cyvenor.tv.channel.data.bean.videocontent.CornerLabelStyleModel;

public class VideoListItemModel implements IShortVideoContentItem, Cloneable {

    private String clipId;
    /**
     * Only read through the null-safe getCornerFont and getCornerColor, or returned whole by
     * getCornerLabelStyle.
     */
    private CornerLabelStyleModel cornerLabelStyle;
    private String desc;
    private String image;
    private int index;
    private String name;
    private String plId;
    private String title;
    private int type;

    private String videoId;

    /**
     * These three ints are not tied to any other field here; each reads 0 until its setter is
     * called.
     */
    private int mDataType;
    private int mPlayerOrder;
    private int playIndex;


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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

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

    public String getCornerFont() {
        // Returns null when no style is set, so callers need not check cornerLabelStyle first.
        return cornerLabelStyle == null ? null : cornerLabelStyle.getFont();
    }

    public String getCornerColor() {
        return cornerLabelStyle == null ? null : cornerLabelStyle.getColor();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDataType() {
        return mDataType;
    }

    public void setDataType(int dataType) {
        this.mDataType = dataType;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getVid() {
        // This type carries no vid, so callers of the interface get null and must handle it.
        return null;
    }

    @Override
    public String getDispatchUrl() {
        // Always null for this item type.
        return null;
    }

    @Override
    public String getShowName() {
        // Shows title, not name, so an item with only name set shows a null name.
        return title;
    }

    @Override
    public String getShowImage() {
        return image;
    }

    public int getPlayerOrder() {
        return mPlayerOrder;
    }

    public void setPlayerOrder(int playerOrder) {
        this.mPlayerOrder = playerOrder;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    @Override
    public VideoListItemModel clone() {
        // Object.clone copies the fields shallowly, so the copy shares the same cornerLabelStyle
        // object as the original.
        VideoListItemModel model = null;
        try {
            model = (VideoListItemModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return model;
    }


    @Override
    public String toString() {
        // playIndex is not printed here.
        return "VideoListItemModel[" +
                ", clipId : " + clipId +
                ", cornerLabelStyle : " + ((cornerLabelStyle == null) ? "null" : cornerLabelStyle.toString()) +
                ", desc: " + desc +
                ", image: " + image +
                ", index: " + index +
                ", name: " + name +
                ", plId: " + plId +
                ", title: " + title +
                ", type: " + type +
                "，videoId：" + videoId +
                ", mDataType: " + mDataType +
                ", mPlayerOrder: " + mPlayerOrder +
                "]";
    }
}
