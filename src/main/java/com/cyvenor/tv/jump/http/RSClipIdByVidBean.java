/*
 * Reply to a vid lookup. clipType is compared as text, and per the class comment "2" means clipId
 * names a collection.
 */
package com.cyvenor.tv.jump.http;

/**
 * 根据vid获取VRS clipId的返回：clipType为"2"时clipId是合集id
 */
public class RSClipIdByVidBean {

    private String clipId;
    private String clipType;

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getClipType() {
        return clipType;
    }

    public void setClipType(String clipType) {
        this.clipType = clipType;
    }
}
