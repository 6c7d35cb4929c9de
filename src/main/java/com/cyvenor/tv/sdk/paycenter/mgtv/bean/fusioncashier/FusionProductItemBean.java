/*
 * Describes one product inside a fusion-cashier series or payment result: id and name, list and
 * equity texts, time and price texts, a sale-corner label and color, status, fuse type, tips, a
 * jump value and nested sub-products. FusionProductBean and FusionPayResultBean each hold lists of
 * it, and it holds FusionSubProductItemBean entries, so one product can group several
 * sub-products. The class only stores values.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean.fusioncashier;

import java.io.Serializable;
import java.util.List;

public class FusionProductItemBean implements Serializable {

    private String productId;
    private String productName;

    private String listName;
    private String equityText;
    private String timesText;
    /**
     * priceShow and price are both Strings and are set separately; neither is derived from the
     * other, so they can disagree unless whoever fills them keeps them in step.
     */
    private String priceShow;
    private String price;
    private String saleCornerText;
    /**
     * The color is kept as raw text, so turning it into a color value is left to the caller, who
     * must also handle null.
     */
    private String saleCornerColor;
    /**
     * productStatus and fuseType are free Strings; nothing here limits them to a fixed set of
     * values.
     */
    private String productStatus;
    private String fuseType;
    private String tips;
    /**
     * jumpKindValue is stored as plain text that this class neither checks nor interprets.
     */
    private String jumpKindValue;

    /**
     * subProducts is stored and returned by reference and is null until set, so code that loops
     * over it needs a null check first.
     */
    private List<FusionSubProductItemBean> subProducts;

    public String getJumpKindValue() {
        return jumpKindValue;
    }

    public void setJumpKindValue(String jumpKindValue) {
        this.jumpKindValue = jumpKindValue;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getEquityText() {
        return equityText;
    }

    public void setEquityText(String equityText) {
        this.equityText = equityText;
    }

    public String getTimesText() {
        return timesText;
    }

    public void setTimesText(String timesText) {
        this.timesText = timesText;
    }

    public String getPriceShow() {
        return priceShow;
    }

    public void setPriceShow(String priceShow) {
        this.priceShow = priceShow;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSaleCornerText() {
        return saleCornerText;
    }

    public void setSaleCornerText(String saleCornerText) {
        this.saleCornerText = saleCornerText;
    }

    public String getSaleCornerColor() {
        return saleCornerColor;
    }

    public void setSaleCornerColor(String saleCornerColor) {
        this.saleCornerColor = saleCornerColor;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public String getFuseType() {
        return fuseType;
    }

    public void setFuseType(String fuseType) {
        this.fuseType = fuseType;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<FusionSubProductItemBean> getSubProducts() {
        return subProducts;
    }

    public void setSubProducts(List<FusionSubProductItemBean> subProducts) {
        this.subProducts = subProducts;
    }

}
