/*
 * Pairs an FLayerItem with its int position so both travel as one value. The item is null and
 * position is 0 until set.
 */
package com.cyvenor.tv.pianku.http.bean;

/**
 * 第一层筛选项及其位置
 */
public class FLayerItemWrapper {

    private FLayerItem fLayerItem;

    private int position;

    public FLayerItem getFLayerItem() {
        return fLayerItem;
    }

    public void setFLayerItem(FLayerItem fLayerItem) {
        this.fLayerItem = fLayerItem;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
