/*
 * Holds one stream definition as a plain bean: an integer stream type paired with the name shown
 * for it.
 */
package com.cyvenor.tv.vod.data.model.videoInfo;

/**
 * 一种清晰度：码流类型与显示名称
 */
public class DefBean {
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
