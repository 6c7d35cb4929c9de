/*
 * Holds one ranking entry: ints for index, type and two ids, and strings for names, image and
 * text. Each has a getter and setter named after the field, underscores included.
 */
package com.cyvenor.tv.pianku.http.bean;

/**
 * 排行榜中的一部影片；index 是名次
 */
public class RankVideo {

    private int index;

    /**
     * type is a bare int, and this class gives its values no meaning.
     */
    private int type;

    /**
     * collection_id and videoid default to 0 when never set, and a caller cannot tell that apart
     * from a real 0.
     */
    private int collection_id;

    private int videoid;

    private String collection_name;

    /**
     * The field and its accessors keep the spelling video_subtile.
     */
    private String video_subtile;

    private String image;

    private String desc;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(int collection_id) {
        this.collection_id = collection_id;
    }

    public int getVideoid() {
        return videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public String getCollection_name() {
        return collection_name;
    }

    public void setCollection_name(String collection_name) {
        this.collection_name = collection_name;
    }

    public String getVideo_subtile() {
        return video_subtile;
    }

    public void setVideo_subtile(String video_subtile) {
        this.video_subtile = video_subtile;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
