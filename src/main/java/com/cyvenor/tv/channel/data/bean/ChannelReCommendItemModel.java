/*
 * Plain holder for one recommended item: image, collection name and id, video id, description and
 * type.
 */
package com.cyvenor.tv.channel.data.bean;

/**
 * 推荐接口的一条内容, type 1: 片段, 2: 合集, 3: 点播
 */
public class ChannelReCommendItemModel {
    private String image;
    /**
     * Accessor names keep the underscores of the field names, e.g. getCollection_name.
     */
    private String collection_name;
    /**
     * Both ids are ints and default to 0 when never set.
     */
    private int collection_id;
    private int videoid;
    private String desc;
    /**
     * Also 0 when unset, which is none of the listed types 1, 2 or 3.
     */
    private int type;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCollection_name() {
        return collection_name;
    }

    public void setCollection_name(String collection_name) {
        this.collection_name = collection_name;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
