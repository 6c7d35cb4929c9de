/*
 * Describes one product series in the fusion cashier, adding a code, background image, series
 * icon, equity text, series name and id, and the product items of that series to the shared base
 * fields. It repeats four fields of FusionProductSeriesItemBean (id, name, equity text and icon),
 * but neither class extends or refers to the other.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean.fusioncashier;

import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;

import java.util.List;

public class FusionProductBean extends PayCenterBaseBean {

    /**
     * pcode is separate from productSeriesId, and nothing here links the two.
     */
    private String pcode;
    private String backgroundImgurl;
    /**
     * The spelling productSeiresIcon runs through the field and both accessors, so renaming it
     * changes the accessor names and the serialized form.
     */
    private String productSeiresIcon;
    private String equityText;
    private String seriesName;
    private String productSeriesId;
    /**
     * The product list is stored and returned by reference and is null until set.
     */
    private List<FusionProductItemBean> products;

    public String getProductSeriesId() {
        return productSeriesId;
    }

    public void setProductSeriesId(String productSeriesId) {
        this.productSeriesId = productSeriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getEquityText() {
        return equityText;
    }

    public void setEquityText(String equityText) {
        this.equityText = equityText;
    }

    public String getProductSeiresIcon() {
        return productSeiresIcon;
    }

    public void setProductSeiresIcon(String productSeiresIcon) {
        this.productSeiresIcon = productSeiresIcon;
    }

    public String getBackgroundImgurl() {
        return backgroundImgurl;
    }

    public void setBackgroundImgurl(String backgroundImgurl) {
        this.backgroundImgurl = backgroundImgurl;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public List<FusionProductItemBean> getProducts() {
        return products;
    }

    public void setProducts(List<FusionProductItemBean> products) {
        this.products = products;
    }

}
