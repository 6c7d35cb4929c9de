/*
 * Plain bean for one progress-bar marker of a video: a thumbnail image, the position where the
 * marker sits, its title and type, plus two integers that are only stored and printed. Every field
 * has a matching getter and setter and keeps its Java default until set.
 */
package com.cyvenor.tv.vod.data.model.videoInfo;

public class VideoPointModel {
    private String pointPic;                                    // 缩略图

    private int pointStart;                                     // 缩略图进度标记点
    private String pointTitle;                                  // 缩略图标题

    private int pointType;                                      // 缩略图类型
    private int imgHash;
    private int partId;

    public String getPointPic() {
        return pointPic;
    }

    public void setPointPic(String pointPic) {
        this.pointPic = pointPic;
    }

    public int getPointStart() {
        return pointStart;
    }

    public void setPointStart(int pointStart) {
        this.pointStart = pointStart;
    }

    public String getPointTitle() {
        return pointTitle;
    }

    public void setPointTitle(String pointTitle) {
        this.pointTitle = pointTitle;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public int getImgHash() {
        return imgHash;
    }

    public void setImgHash(int imgHash) {
        this.imgHash = imgHash;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public VideoPointModel() {
    }

    @Override
    public String toString() {
        // The thumbnail address is left out of this text, so two points that differ only in image
        // print the same; the label spells the title key as pointTitile.
        return "[ pointStart: "
                + pointStart
                + ", pointTitile: "
                + pointTitle
                + ", pointType: "
                + pointType
                + ", imgHash: "
                + imgHash
                + ", partId: "
                + partId
                + " ]";
    }

}
