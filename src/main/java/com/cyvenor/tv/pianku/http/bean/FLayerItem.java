/*
 * Top level of the three-level filter tree: a category with an id and a name that holds its
 * SLayerItem groups, each of which holds TLayerItem values.
 */
package com.cyvenor.tv.pianku.http.bean;

import java.util.List;

/**
 * 筛选第一层：频道类别
 */
public class FLayerItem {

    private String fstlvlId;

    private String fstlvlName;

    /**
     * Stays null until set, so callers check it before walking down.
     */
    private List<SLayerItem> items;

    public String getFstlvlId() {
        return fstlvlId;
    }

    public void setFstlvlId(String fstlvlId) {
        this.fstlvlId = fstlvlId;
    }

    public String getFstlvlName() {
        return fstlvlName;
    }

    public void setFstlvlName(String fstlvlName) {
        this.fstlvlName = fstlvlName;
    }

    public List<SLayerItem> getItems() {
        return items;
    }

    public void setItems(List<SLayerItem> items) {
        this.items = items;
    }
}
