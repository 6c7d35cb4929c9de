/*
 * Describes one page of a purchase listing: a type with its name and tips, previous and next tips,
 * a page URL, a VIP flag and the products shown on that page. It sits in PayInfoBean's page list
 * and in turn holds PayProductsBean entries, which gives the nesting PayInfoBean, then page items,
 * then products.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

import java.io.Serializable;
import java.util.List;

public class PayProPageItemBean implements Serializable {
    /**
     * The field is named isPayForVip, but its accessors are isPayForVip and setPayForVip, so
     * mapping by accessor name sees the property as payForVip while mapping by field name sees
     * isPayForVip; it reads false until set.
     */
    private boolean isPayForVip;
    private String type;
    private String type_name;
    private String type_tips;
    private String next_tips;
    private String pre_tips;
    private String page_url;
    /**
     * The product list is stored and returned by reference and is null until set.
     */
    private List<PayProductsBean> products;

    public PayProPageItemBean() {
    }

    public boolean isPayForVip() {
        return isPayForVip;
    }

    public void setPayForVip(boolean payForVip) {
        isPayForVip = payForVip;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return this.type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_tips() {
        return this.type_tips;
    }

    public void setType_tips(String type_tips) {
        this.type_tips = type_tips;
    }

    public String getNext_tips() {
        return this.next_tips;
    }

    public void setNext_tips(String next_tips) {
        this.next_tips = next_tips;
    }

    public String getPre_tips() {
        return this.pre_tips;
    }

    public void setPre_tips(String pre_tips) {
        this.pre_tips = pre_tips;
    }

    public String getPage_url() {
        return this.page_url;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    public List<PayProductsBean> getProducts() {
        return this.products;
    }

    public void setProducts(List<PayProductsBean> products) {
        this.products = products;
    }
}
