/*
 * Fits one favorites entry to the common EPG item interface. The clip name serves as both title
 * and name, the update text serves as description, and the image uses the second URL with the
 * third as fallback. Values this entry does not store come back fixed: "-1" for the playlist and
 * video IDs, null for the corner font and colour, and 7 for the type. Index, data type, player
 * order and play index are written by the owning list when it hands items out.
 */
package com.cyvenor.tv.vod.data.model.EPG;

/**
 * 收藏列表
 */
public class VideoCollItemModel implements IVodEpgBaseItem {

    /** 节目ID */
    private String clipId;

    /** 节目名称 */
    private String clipName;

    /** 节目资源图片URL */
    private String imgurl2;

    /** 节目资源图片URL3 */
    private String imgurl3;

    /** 节目更新信息 */
    private String updateInfo;

    /** 对象索引 */
    private int mIndex = -1;
    /** 对象类型 */
    private int mDataType;
    private int mPlayerOrder;

    /**
     * Stays -1 until the owning list's getDataList sets it, after which it equals the item's
     * index.
     */
    private int mPlayIndex = -1;

    @Override
    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    @Override
    public String getPlId() {
        // Fixed at "-1" for every favorites entry; no playlist ID is stored.
        return "-1";
    }

    @Override
    public String getCornerFont() {
        return null;
    }

    @Override
    public String getCornerColor() {
        return null;
    }

    @Override
    public int getPlayIndex() {
        return mPlayIndex;
    }

    @Override
    public void setPlayIndex(int playIndex) {
        mPlayIndex = playIndex;
    }

    public String getClipName() {
        return clipName;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    public String getImgurl2() {
        return imgurl2;
    }

    public void setImgurl2(String imgurl2) {
        this.imgurl2 = imgurl2;
    }

    public String getImgurl3() {
        return imgurl3;
    }

    public void setImgurl3(String imgurl3) {
        this.imgurl3 = imgurl3;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public String getTitle() {
        return clipName;
    }

    @Override
    public String getName() {
        return clipName;
    }

    @Override
    public String getImage() {
        // Uses imgurl2 whenever it is non-null, even if it is empty; only a null imgurl2 falls
        // back to imgurl3, which may itself be null.
        return (imgurl2 == null) ?  imgurl3 : imgurl2;
    }

    @Override
    public String getDesc() {
        return updateInfo;
    }

    @Override
    public int getType() {
        // Constant type code 7 for every favorites item.
        return 7;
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
    public int getPlayerOrder() {
        return mPlayerOrder;
    }

    @Override
    public void setPlayerOrder(int playerOrder) {
        mPlayerOrder = playerOrder;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public String getVideoId() {
        return "-1";
    }

    @Override
    public String toString() {
        return "VideoCollItemModel [ clipId: " + clipId + ", clipName: " + clipName + ", imgurl2: " + imgurl2 + ", imgurl3: " + imgurl3 + ", updateInfo: " + updateInfo + ", mDataType: " + mDataType
                + ", mPlayerOrder: " + mPlayerOrder + ", mIndex: " + mIndex + "]";
    }

}
