/*
 * Maps one list entry onto IVodEpgBaseItem: the numeric videoid and collection_id are turned into
 * strings on request, and type decides whether collection_id is reported as the clip id or the pl
 * id. The position fields start at fixed values and are changed through the interface setters.
 */
package com.cyvenor.tv.vod.data.model.EPG;

/**
 * 猜你喜欢列表中的一项：collection_id 为节目（type 3）或合集的 id
 */
public class VideoLikeItemModel implements IVodEpgBaseItem {
    /**
     * Stored as int, so getVideoId never returns null: an unset id reads as "0".
     */
    private int videoid;
    private int collection_id;
    private int type;
    private int rcType;
    private String name;
    private String title;
    private String image;
    private String desc;
    private String cornerFont;
    private String cornerColor;
    /**
     * index and playIndex start at -1, while dataType and playerOrder start at 0.
     */
    private int index = -1;
    private int dataType;
    private int playerOrder;
    private int playIndex = -1;

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    /**
     * The raw int is exposed here as well, unlike videoid, which has a setter but only the string
     * getter.
     */
    public int getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(int collection_id) {
        this.collection_id = collection_id;
    }

    public int getRcType() {
        // rcType is only stored and returned; it plays no part in the id mapping.
        return rcType;
    }

    public void setRcType(int rcType) {
        this.rcType = rcType;
    }

    @Override
    public String getVideoId() {
        return String.valueOf(videoid);
    }

    @Override
    public String getClipId() {
        // Type 3 reports collection_id as the clip id and no pl id, any other type the reverse:
        // with collection_id 42, type 3 gives clip "42" and pl null, type 1 gives clip null and pl
        // "42".
        return type == 3 ? String.valueOf(collection_id) : null;
    }

    @Override
    public String getPlId() {
        return type == 3 ? null : String.valueOf(collection_id);
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getCornerFont() {
        return cornerFont;
    }

    public void setCornerFont(String cornerFont) {
        this.cornerFont = cornerFont;
    }

    @Override
    public String getCornerColor() {
        return cornerColor;
    }

    public void setCornerColor(String cornerColor) {
        this.cornerColor = cornerColor;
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
        return dataType;
    }

    @Override
    public void setDataType(int dataType) {
        this.dataType = dataType;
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
    public int getPlayerOrder() {
        return playerOrder;
    }

    @Override
    public void setPlayerOrder(int playerOrder) {
        this.playerOrder = playerOrder;
    }

    @Override
    public int getPlayIndex() {
        return playIndex;
    }

    @Override
    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }
}
