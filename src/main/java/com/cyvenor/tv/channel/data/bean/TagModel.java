/*
 * Describes one tag in a module and implements ReportItem by mapping its own fields onto
 * video-style accessors: the jump id is the channel id, the child id is the tag id, the name and
 * title are the tag name, the asset id is null and the jump kind is the fixed string "5". sortNo
 * starts at -1 to mark an unset position, which getFpos turns into an empty string.
 */
package com.cyvenor.tv.channel.data.bean;

import com.cyvenor.tv.channel.report.data.ReportItem;

public class TagModel implements ReportItem {

    /**
     * Sentinel for an unset position; getFpos is the one place that checks it.
     */
    private static final int SORT_NUM_DEFAULT_VALUE = -1;

    private String description;
    private String imgType;
    private String tagId;
    private String tagImg;
    private String tagName;
    private String tagPic;
    private String channelId;
    private String channelName;
    private String fpa;

    private String cid;

    //排序起始位置,即tag相对于模块之间的位置,由0开始依次排序
    private int sortNo = SORT_NUM_DEFAULT_VALUE;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagImg() {
        return tagImg;
    }

    public void setTagImg(String tagImg) {
        this.tagImg = tagImg;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagPic() {
        return tagPic;
    }

    public void setTagPic(String tagPic) {
        this.tagPic = tagPic;
    }

    /**
     * Getter and setter spell the name with a lowercase id while the field is channelId.
     */
    public String getChannelid() {
        return channelId;
    }

    public void setChannelid(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Example: sortNo 0 gives "0", 4 gives "4", and the default -1 gives ""; an explicit
     * setSortNo(-1) also reads as unset.
     */
    public String getFpos() {
        return sortNo == SORT_NUM_DEFAULT_VALUE ? "" : String.valueOf(sortNo);
    }

    public int getSortNo() {
        return sortNo;
    }

    /**
     * Positions start at 0, so -1 is kept free for the unset case.
     */
    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getFpa() {
        return fpa;
    }

    public void setFpa(String fpa) {
        this.fpa = fpa;
    }

    /**
     * Leaves out fpa, cid and sortNo.
     */
    @Override
    public String toString() {
        // CHECKSTYLE IGNORE 1 LINE
        return "TagModel [ " + "description = " + description + ", imgType = "
                + imgType + ", tagId = " + tagId + ", tagImg = " + tagImg + ", tagName = " + tagName
                + ", tagPic = " + tagPic + ", channelId = " + channelId + ", channelName = "
                + channelName + "]";
    }

    public String getJumpKind() {
        return String.valueOf(5);
    }

    public String getJumpId() {
        return channelId;
    }

    public String getChildId() {
        return tagId;
    }

    public String getAssetId() {
        return null;
    }

    @Override
    public String getName() {
        return tagName;
    }

    public String getOttTitle() {
        return tagName;
    }
}
