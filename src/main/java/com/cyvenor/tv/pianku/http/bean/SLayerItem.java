/*
 * Middle level of the filter tree: one group with an id, a name and eName, holding the TLayerItem
 * values that can be picked within it.
 */
package com.cyvenor.tv.pianku.http.bean;

import java.util.List;

/**
 * 筛选第二层：一组筛选值（如地区、年代）
 */
public class SLayerItem {

    private String typeId;

    private String typeName;

    private String eName;

    private List<TLayerItem> items;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getEName() {
        return eName;
    }

    public void setEName(String eName) {
        this.eName = eName;
    }

    /**
     * Null until set; FilterItem keeps a reference to a group like this one as its parent.
     */
    public List<TLayerItem> getItems() {
        return items;
    }

    public void setItems(List<TLayerItem> items) {
        this.items = items;
    }
}
