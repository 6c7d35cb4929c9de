/*
 * One short-video entry whose ids, title and image are exposed through their own getters and
 * through IShortVideoContent's name and display methods, with a clone method for copies.
 */
package com.cyvenor.tv.channel.data.bean.videocontent;

/**
 * 短视频推荐流(ott/v1/video/feed)中的一条内容
 */
public class PearVideoItem implements IShortVideoContent, Cloneable {
    /**
     * Several separate id strings are held; none is derived from another.
     */
    private String vid;
    private String title;
    private String image;
    private String clipId;
    private String plId;
    private String videoId;
    private String cid;
    private String rdata;
    private String fpa;
    private String fpos;

    @Override
    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    @Override
    public String getPlId() {
        return plId;
    }

    public void setPlId(String plId) {
        this.plId = plId;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * 推荐系统透传数据, 上报时带回
     */
    public String getRdata() {
        return rdata;
    }

    public void setRdata(String rdata) {
        this.rdata = rdata;
    }

    @Override
    public String getFpa() {
        return fpa;
    }

    public void setFpa(String fpa) {
        this.fpa = fpa;
    }

    @Override
    public String getFpos() {
        return fpos;
    }

    public void setFpos(String fpos) {
        this.fpos = fpos;
    }

    @Override
    public String getName() {
        // Returns the same value as getTitle and getShowName, so setTitle changes all three.
        return title;
    }

    @Override
    public String getShowName() {
        return title;
    }

    @Override
    public String getShowImage() {
        // Returns the image field, the same value as getImage.
        return image;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public PearVideoItem clone() {
        // Shallow copy: every field is a String, so the copy and the original share no mutable
        // state.
        PearVideoItem result = null;
        try {
            // The class implements Cloneable, so Object.clone copies the fields; null is returned
            // only if that call throws.
            result = (PearVideoItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
