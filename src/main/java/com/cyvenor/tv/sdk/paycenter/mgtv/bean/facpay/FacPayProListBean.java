/*
 * Response data for the vendor-payment product list: the fields inherited from PayCenterBaseBean,
 * plus a cashier desk image URL and the list of FacPayProItemBean entries.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay;

import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;
import java.util.List;

/**
 * 厂商支付商品列表
 */
public class FacPayProListBean extends PayCenterBaseBean {
    private String cashierDeskImgurl;
    /**
     * Null until setProduct_list is called.
     */
    private List<FacPayProItemBean> product_list;

    public String getCashierDeskImgurl() {
        return cashierDeskImgurl;
    }

    public void setCashierDeskImgurl(String cashierDeskImgurl) {
        this.cashierDeskImgurl = cashierDeskImgurl;
    }

    public List<FacPayProItemBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<FacPayProItemBean> product_list) {
        this.product_list = product_list;
    }
}
