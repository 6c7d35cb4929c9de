/*
 * One item of a search result list, which ResultDataModel holds in its colls and videos lists. It
 * carries ids for a clip, part, live stream or album alongside display fields such as name, image,
 * count and corner labels. Nothing here checks values, so every object field stays null until set
 * and dataType defaults to 0.
 */
package com.cyvenor.tv.sdk.search.bean.result;

/**
 * 搜索结果List中Item
 */
public class ResultBean {
    private String clipId;
    private String liveId; //直播ID
    /**
     * Kept as text, not a number, so callers must parse it themselves if they need arithmetic on
     * it.
     */
    private String count;
    private int dataType;
    private String img;
    private String name;
    private String partId;
    /**
     * The bottom-right corner label is a plain string, whereas the top-right one is a structured
     * RightTopCornerBean.
     */
    private String rightBottomCorner;
    /**
     * Per-item value, separate from the list-level rpt in ResultDataModel, which is the one
     * SearchManager reports on view.
     */
    private String rpt;
    private String plId;   //专辑ID
    private RightTopCornerBean rightTopCorner;


    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getRightBottomCorner() {
        return rightBottomCorner;
    }

    public void setRightBottomCorner(String rightBottomCorner) {
        this.rightBottomCorner = rightBottomCorner;
    }

    public String getRpt() {
        return rpt;
    }

    public void setRpt(String rpt) {
        this.rpt = rpt;
    }

    public String getPlId() {
        return plId;
    }

    public void setPlId(String plId) {
        this.plId = plId;
    }

    public RightTopCornerBean getRightTopCorner() {
        return rightTopCorner;
    }

    public void setRightTopCorner(RightTopCornerBean rightTopCorner) {
        this.rightTopCorner = rightTopCorner;
    }

    @Override
    public String toString() {
        // Builds a debug string by plain concatenation; null fields print as the text null and
        // rightTopCorner prints through its own toString.
        return "ResultBean{" + "clipId='" + clipId + '\'' + ", count='" + count + '\''
                + ", dataType=" + dataType + ", img='" + img + '\'' + ", name='" + name + '\''
                + ", partId='" + partId + '\'' + ", rightBottomCorner='" + rightBottomCorner
                + '\'' + ", rpt='" + rpt + '\'' + ", plId='" + plId + '\'' + ", rightTopCorner="
                + rightTopCorner + '}';
    }
}
