/*
 * Records one chosen filter value with its group and both positions in a single object. The
 * setters store the references they are given, so later changes to those items show through here.
 */
package com.cyvenor.tv.pianku.presenter.bean;

import com.cyvenor.tv.pianku.http.bean.SLayerItem;
import com.cyvenor.tv.pianku.http.bean.TLayerItem;

/**
 * 选中的一个筛选值：item 所在分组 parent，index 是它在分组中的位置，parentIndex 是分组的位置
 */
public class FilterItem {

    private TLayerItem item;

    private SLayerItem parent;

    /**
     * index and parentIndex are 0 when never set.
     */
    private int index;

    private int parentIndex;

    public TLayerItem getItem() {
        return item;
    }

    public void setItem(TLayerItem item) {
        this.item = item;
    }

    public SLayerItem getParent() {
        return parent;
    }

    public void setParent(SLayerItem parent) {
        this.parent = parent;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }
}
