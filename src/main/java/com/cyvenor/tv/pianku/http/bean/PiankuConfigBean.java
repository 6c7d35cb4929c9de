/*
 * Root of the filter configuration: a list of FLayerItem categories, null until set.
 */
package com.cyvenor.tv.pianku.http.bean;

import java.util.List;

/**
 * 片库筛选配置（rider/list-config）
 */
public class PiankuConfigBean {

    private List<FLayerItem> items;

    public List<FLayerItem> getItems() {
        return items;
    }

    public void setItems(List<FLayerItem> items) {
        this.items = items;
    }
}
