/*
 * Serializable data holder for one product in the vendor-payment product list, as carried in the
 * product_list of FacPayProListBean. Every field is a String with a plain getter and setter.
 * Numeric-looking values such as price, and flags such as isDefault, therefore stay as text, and
 * any parsing or comparison falls to the caller.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay;

import java.io.Serializable;

/**
 * 厂商支付商品
 */
public class FacPayProItemBean implements Serializable {
    /**
     * Default Java serialization goes by field name, so renaming any of these snake_case or
     * camelCase fields changes the serialized form of this Serializable bean.
     */
    private String product_id;
    private String button_name;
    private String description;
    private String cornerText;
    private String mark;
    private String price;
    private String price_show;
    /**
     * Kept as text rather than a boolean; this bean does not interpret its values.
     */
    private String isDefault;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getButton_name() {
        return button_name;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCornerText() {
        return cornerText;
    }

    public void setCornerText(String cornerText) {
        this.cornerText = cornerText;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_show() {
        return price_show;
    }

    public void setPrice_show(String price_show) {
        this.price_show = price_show;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
