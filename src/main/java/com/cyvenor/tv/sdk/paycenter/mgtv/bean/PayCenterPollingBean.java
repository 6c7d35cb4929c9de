/*
 * Adds an action string and two nested objects, login info and buy info, to the shared base
 * fields, each null until set. The accessor names copy the snake_case field names, as in
 * getLogin_info, so renaming a field means renaming its accessors too.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean;

public class PayCenterPollingBean extends PayCenterBaseBean {
    private String action;
    private PayCenterPollingLoginInfoBean login_info;
    private PayCenterPollingBuyInfoBean buy_info;

    public PayCenterPollingBean() {
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public PayCenterPollingLoginInfoBean getLogin_info() {
        return this.login_info;
    }

    public void setLogin_info(PayCenterPollingLoginInfoBean login_info) {
        this.login_info = login_info;
    }

    public PayCenterPollingBuyInfoBean getBuy_info() {
        return this.buy_info;
    }

    public void setBuy_info(PayCenterPollingBuyInfoBean buy_info) {
        this.buy_info = buy_info;
    }
}
