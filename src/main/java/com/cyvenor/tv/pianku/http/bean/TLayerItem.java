/*
 * Leaf of the filter tree: one selectable value with a tag id and name. parentEName lets the value
 * carry its group's parameter name without a link back to the SLayerItem.
 */
package com.cyvenor.tv.pianku.http.bean;

/**
 * 筛选第三层：一个可选的筛选值；parentEName 是所属分组的参数名
 */
public class TLayerItem {

    private String tagId;

    private String tagName;

    private String parentEName;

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

    public String getParentEName() {
        return parentEName;
    }

    public void setParentEName(String parentEName) {
        this.parentEName = parentEName;
    }
}
