/*
 * Holds one result entry of a pianku page as plain String fields, each with a getter and setter;
 * PiankuDataBean carries a list of these.
 */
package com.cyvenor.tv.pianku.http.bean;

/**
 * 片库结果中的一部影片
 */
public class HitDoc {

    /**
     * The ids are kept as strings, not numbers, and every field is null until set.
     */
    private String clipId;

    /**
     * playPartId is a second id kept beside clipId; the two are set separately and nothing here
     * ties them together.
     */
    private String playPartId;

    private String ic;

    private String title;

    private String subtitle;

    private String img;

    private String updateInfo;

    /**
     * Like updateInfo, rightCorner is stored as given; no field in this class is checked or
     * trimmed.
     */
    private String rightCorner;

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getPlayPartId() {
        return playPartId;
    }

    public void setPlayPartId(String playPartId) {
        this.playPartId = playPartId;
    }

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getRightCorner() {
        return rightCorner;
    }

    public void setRightCorner(String rightCorner) {
        this.rightCorner = rightCorner;
    }
}
