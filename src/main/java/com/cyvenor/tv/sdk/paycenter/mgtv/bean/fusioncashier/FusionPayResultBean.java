/*
 * Carries the outcome of a fusion-cashier payment check on top of the shared base fields: scan and
 * login flags, a ticket, an order number and status, and the related product items. The flags and
 * the status are all Strings, so this class gives them no meaning and does no checks on them.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean.fusioncashier;

import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;

import java.util.List;

public class FusionPayResultBean extends PayCenterBaseBean {

    /**
     * isScan and isLogin are Strings rather than booleans; their accessors getIsScan and
     * getIsLogin make the property names isScan and isLogin.
     */
    private String isScan;
    private String isLogin;
    private String ticket;
    private String orderNo;
    private String orderStatus;

    /**
     * The product list is stored and returned by reference and is null until set.
     */
    private List<FusionProductItemBean> productInfo;
    
    public String getIsScan() {
        return isScan;
    }

    public void setIsScan(String isScan) {
        this.isScan = isScan;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<FusionProductItemBean> getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(List<FusionProductItemBean> productInfo) {
        this.productInfo = productInfo;
    }

}
