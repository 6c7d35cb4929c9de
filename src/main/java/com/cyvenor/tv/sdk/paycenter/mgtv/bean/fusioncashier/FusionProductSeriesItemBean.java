/*
 * Describes one entry in a fusion-cashier series list: its id, name, equity text, icon, and
 * sale-corner text and color. Unlike FusionProductBean it does not extend the shared base bean, so
 * it carries no request, trace or error fields and no product list.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean.fusioncashier;

import java.io.Serializable;

public class FusionProductSeriesItemBean implements Serializable {

    /**
     * Has the same name and type as the field in FusionProductBean, but neither class copies
     * values into the other.
     */
    private String productSeriesId;
    private String seriesName;
    private String equityText;
    /**
     * Keeps the same spelling productSeiresIcon as FusionProductBean, so code that copies between
     * the two by field name still lines up.
     */
    private String productSeiresIcon;
    private String saleCornerText;
    /**
     * The color is kept as raw text and is null until set.
     */
    private String saleCornerColor;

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

}
