/*
 * Describes one product inside a page item: ids and level, display texts, prices, duration,
 * promotion texts, header and description images, plus lists of vouchers and channels. Price,
 * original price and VIP discount are ints, while values such as days and phone_price stay
 * Strings, so callers must parse those themselves. No field is computed from another.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

import java.io.Serializable;
import java.util.List;

public class PayProductsBean implements Serializable {
    private String product_id;
    /**
     * selected is a String, not a boolean, so callers test its text; null means it was never set.
     */
    private String selected;
    private String prod_type;
    private String prod_level;
    private String name;
    private String header;
    private String discount_tips;
    private String promotion;
    /**
     * price, original_price and vip_discount are primitive ints, so an unset value reads as 0 and
     * cannot be told apart from a real zero; this class fixes no unit for them.
     */
    private int price;
    private int original_price;
    private int vip_discount;
    /**
     * days is kept as text, so using it as a number needs parsing plus handling of null or
     * non-numeric input.
     */
    private String days;
    private String v_s;
    private String v_t;
    /**
     * phone_price is a String, unlike price and original_price, so it cannot be compared with
     * those two without converting it first.
     */
    private String phone_price;
    private String promotion2;
    /**
     * vs holds voucher entries and channels holds channel entries; both lists are stored and
     * returned by reference and are null until set.
     */
    private List<PayProVoucherBean> vs;
    private List<PayProChannelBean> channels;
    /**
     * headerUrl is the only camelCase field here and is independent of header; setting one does
     * not change the other.
     */
    private String headerUrl;
    private String des_up;
    private String des_down;
    private String des_img;

    public PayProductsBean() {
    }

    public int getVip_discount() {
        return this.vip_discount;
    }

    public void setVip_discount(int vip_discount) {
        this.vip_discount = vip_discount;
    }

    public String getPromotion2() {
        return this.promotion2;
    }

    public void setPromotion2(String promotion2) {
        this.promotion2 = promotion2;
    }

    public String getDes_up() {
        return this.des_up;
    }

    public void setDes_up(String des_up) {
        this.des_up = des_up;
    }

    public String getDes_down() {
        return this.des_down;
    }

    public void setDes_down(String des_down) {
        this.des_down = des_down;
    }

    public String getDes_img() {
        return this.des_img;
    }

    public void setDes_img(String des_img) {
        this.des_img = des_img;
    }

    public String getProduct_id() {
        return this.product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getSelected() {
        return this.selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getProd_type() {
        return this.prod_type;
    }

    public void setProd_type(String prod_type) {
        this.prod_type = prod_type;
    }

    public String getProd_level() {
        return this.prod_level;
    }

    public void setProd_level(String prod_level) {
        this.prod_level = prod_level;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader() {
        return this.header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDiscount_tips() {
        return this.discount_tips;
    }

    public void setDiscount_tips(String discount_tips) {
        this.discount_tips = discount_tips;
    }

    public String getPromotion() {
        return this.promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }

    public String getPhone_price() {
        return this.phone_price;
    }

    public void setPhone_price(String phone_price) {
        this.phone_price = phone_price;
    }

    public String getDays() {
        return this.days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getV_s() {
        return this.v_s;
    }

    public void setV_s(String v_s) {
        this.v_s = v_s;
    }

    public String getV_t() {
        return this.v_t;
    }

    public void setV_t(String v_t) {
        this.v_t = v_t;
    }

    /**
     * Returns the stored list itself, so any edit made through it changes this product.
     */
    public List<PayProVoucherBean> getVs() {
        return this.vs;
    }

    public void setVs(List<PayProVoucherBean> vs) {
        this.vs = vs;
    }

    public List<PayProChannelBean> getChannels() {
        return this.channels;
    }

    public void setChannels(List<PayProChannelBean> channels) {
        this.channels = channels;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }
}
