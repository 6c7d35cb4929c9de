/*
 * Holds one tag's id, name and description as strings. It is Serializable but declares no
 * serialVersionUID, so Java computes one, and changing the fields breaks reading of older
 * serialized copies.
 */
package com.cyvenor.tv.pianku.http.bean;

import java.io.Serializable;

/**
 * 片库标签：左侧标签栏的一项
 */
public class Tag implements Serializable {

    private String tagId;

    private String tagName;

    private String description;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
