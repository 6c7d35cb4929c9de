/*
 * Represents one video in a list and exposes it through IShortVideoContent, so code that only
 * knows that interface can read its clip, playlist, video and channel ids, its name and image, and
 * its fpa and fpos values. Beyond plain fields it derives a jump kind and jump id from clipId and
 * plId. It maps fpos from an int sort number, using a sentinel for the unset case. It reads corner
 * font and color through an optional style object.
 */
package com.cyvenor.tv.channel.data.bean.videocontent;

import com.cyvenor.tv.base.core.StringUtils;

public class VideoListItemModel implements IShortVideoContent, Cloneable {
    /**
     * Marks sortNo as never set; getFpos turns this value into an empty string.
     */
    private static final int SORT_NUM_DEFAULT_VALUE = -1;
    private String clipId;
    //角标标签样式
    private CornerLabelStyleModel cornerLabelStyle;
    //详细描述
    private String desc;
    //图片链接
    private String image;
    private int index;
    private String name;
    //剧集ID
    private String plId;
    private String title;
    //内容类型
    private int type;
    //视频ID
    private String videoId;
    private int mPlayerOrder;
    //频道ID
    private String cid;
    //播放位置索引
    private int playIndex;
    // fpos
    private int sortNo = SORT_NUM_DEFAULT_VALUE;
    // fpa
    private String fpa;
    private int mDataType;

    /**
     * Get clip id.
     *
     * @return clip id.
     */
    @Override
    public String getClipId() {
        return clipId;
    }

    /**
     * Set clip id.
     *
     * @param clipId clip id
     */
    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    /**
     * Get corner label style model.
     *
     * @return corner label style model.
     */
    public CornerLabelStyleModel getCornerLabelStyle() {
        return cornerLabelStyle;
    }

    /**
     * Set corner label style model.
     *
     * @param cornerLabelStyle corner label style model.
     */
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

    /**
     * Set the index value.
     *
     * @param index index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * clipId 不为空时为 12，否则为 13
     */
    public String getJumpKind() {
        // Example: clipId "c9" gives "12", and an empty clipId gives "13", as decided by
        // StringUtils.isStringEmpty. This pairs with getJumpId, which in the "13" case falls back
        // to plId.
        return String.valueOf(!StringUtils.isStringEmpty(clipId) ? 12 : 13);
    }

    /**
     * 跳转id，优先级 clipId > plId
     */
    public String getJumpId() {
        // Example: clipId "c9" with plId "p4" gives "c9"; an empty clipId gives "p4", which may
        // itself be null if plId was never set.
        return StringUtils.isStringEmpty(clipId) ? plId : clipId;
    }

    public String getChildId() {
        return videoId;
    }

    public String getAssetId() {
        // getAssetId and getVid always return null, so callers must handle a null id from them.
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * getName, getOttTitle and getShowName all return the same name field, so setName changes all
     * three.
     */
    public String getOttTitle() {
        return name;
    }

    @Override
    public String getPlId() {
        return plId;
    }

    public void setPlId(String plId) {
        this.plId = plId;
    }

    public String getCornerFont() {
        // Returns null when no style object is set, instead of throwing.
        return cornerLabelStyle == null ? null : cornerLabelStyle.getFont();
    }

    /**
     * Get the corner color.
     *
     * @return corner color
     */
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
        mDataType = dataType;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public String getVid() {
        return null;
    }

    @Override
    public String getShowName() {
        return name;
    }

    @Override
    public String getShowImage() {
        return image;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPlayerOrder() {
        return mPlayerOrder;
    }

    public void setPlayerOrder(int playerOrder) {
        mPlayerOrder = playerOrder;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    @Override
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String getFpos() {
        // Example: sortNo 3 gives "3"; the default -1 gives "", and so does any sortNo explicitly
        // set to -1.
        return sortNo == SORT_NUM_DEFAULT_VALUE ? "" : String.valueOf(sortNo);
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    public String getFpa() {
        return fpa;
    }

    public void setFpa(String fpa) {
        this.fpa = fpa;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public VideoListItemModel clone() {
        // Object.clone makes a shallow copy, so the strings and the style object are shared with
        // the original. The catch cannot run because the class implements Cloneable, so result is
        // never null here.
        VideoListItemModel result = null;
        try {
            result = (VideoListItemModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        // Omits cid, playIndex, sortNo and fpa, so two items that differ only in these print
        // alike.
        return "VideoListItemModel["
                + ", clipId : " + clipId
                + ", cornerLabelStyle : " + (cornerLabelStyle == null ? "null" : cornerLabelStyle.toString())
                + ", desc: " + desc
                + ", image: " + image
                + ", index: " + index
                + ", name: " + name
                + ", plId: " + plId
                + ", title: " + title
                + ", type: " + type + "，videoId："
                + videoId + ", mDataType: " + mDataType
                + ", mPlayerOrder: " + mPlayerOrder
                + "]";
    }
}
