/*
 * Row data that the desktop widgets share; FocusStatus reads index as the row's starting focus
 * position. uniqueId and the item list stay null until set.
 */
package com.cyvenor.tv.sdk.desktop.widget;

import java.util.List;

/**
 * 一行（模块）的数据：唯一id、焦点所在条目和条目列表。
 */
public class BaseRowBean {
    private String uniqueId;
    private int index;
    /**
     * A raw List, so items of any type fit and readers must cast each item.
     */
    private List rowItemList;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List getRowItemList() {
        return rowItemList;
    }

    public void setRowItemList(List rowItemList) {
        this.rowItemList = rowItemList;
    }
}
