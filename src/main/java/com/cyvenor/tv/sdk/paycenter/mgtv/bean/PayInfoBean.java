/*
 * Adds a scene code, a style string and a list of page items to the shared base fields. The getter
 * and setter pass the page_items reference straight through, so a caller holding that list sees
 * every later change made through it; the list is null until set.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

import java.util.List;

public class PayInfoBean extends PayCenterBaseBean {
    private String scene_code;
    private String style;
    private List<PayProPageItemBean> page_items;

    public PayInfoBean() {
    }

    public String getScene_code() {
        return this.scene_code;
    }

    public void setScene_code(String scene_code) {
        this.scene_code = scene_code;
    }

    public String getStyle() {
        return this.style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public List<PayProPageItemBean> getPage_items() {
        return this.page_items;
    }

    public void setPage_items(List<PayProPageItemBean> page_items) {
        this.page_items = page_items;
    }

}
