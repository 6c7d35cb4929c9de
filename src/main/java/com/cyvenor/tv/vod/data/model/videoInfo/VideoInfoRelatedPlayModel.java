/*
 * A plain mutable bean describing one related video: three string identifiers, display texts, two
 * image addresses and a corner label style. No field is checked or defaulted here, so any getter
 * returns null if its setter was never called.
 */
package com.cyvenor.tv.vod.data.model.videoInfo;

import com.cyvenor.tv.channel.data.bean.videocontent.CornerLabelStyleModel;

/**
 * 剧集列表之后接着播放的相关视频
 */
public class VideoInfoRelatedPlayModel {
    /**
     * Video, clip and plId identifiers are stored separately, and nothing here keeps them
     * consistent with each other.
     */
    private String videoId;
    private String clipId;
    private String plId;
    private String name;
    private String title;
    private String desc;
    /**
     * The two image addresses are independent fields, and nothing here picks one over the other.
     */
    private String imgurl;
    private String imgurl2;
    /**
     * The corner label type comes from the channel module, so changes to that class change what
     * this bean carries.
     */
    private CornerLabelStyleModel cornerLabelStyle;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getPlId() {
        return plId;
    }

    public void setPlId(String plId) {
        this.plId = plId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgurl2() {
        return imgurl2;
    }

    public void setImgurl2(String imgurl2) {
        this.imgurl2 = imgurl2;
    }

    public CornerLabelStyleModel getCornerLabelStyle() {
        return cornerLabelStyle;
    }

    public void setCornerLabelStyle(CornerLabelStyleModel cornerLabelStyle) {
        this.cornerLabelStyle = cornerLabelStyle;
    }
}
