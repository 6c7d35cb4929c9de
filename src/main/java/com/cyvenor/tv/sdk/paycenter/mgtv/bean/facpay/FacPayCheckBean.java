/*
 * Answer to whether the facpay flow applies. open_factory_pay and isFactoryCashier are strings, so
 * their meaning depends on the text they are compared with, while is_single is an int that
 * defaults to 0. Each getter and setter follows its field's spelling exactly, so keys must use the
 * same mixed snake and camel case names.
 */
package com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay;

import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;

/**
 * 是否走厂商支付
 */
public class FacPayCheckBean extends PayCenterBaseBean {
    private String open_factory_pay;
    private String isFactoryCashier;
    private int is_single;

    public String getOpen_factory_pay() {
        return open_factory_pay;
    }

    public void setOpen_factory_pay(String open_factory_pay) {
        this.open_factory_pay = open_factory_pay;
    }

    public String getIsFactoryCashier() {
        return isFactoryCashier;
    }

    public void setIsFactoryCashier(String isFactoryCashier) {
        this.isFactoryCashier = isFactoryCashier;
    }

    public int getIs_single() {
        return is_single;
    }

    public void setIs_single(int is_single) {
        this.is_single = is_single;
    }
}
