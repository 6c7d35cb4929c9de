/*
 * Pairs a pcode with a url string on top of the UserCenterBaseBean fields. Both are stored as
 * given, with no validation, and stay null until set.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.user_login;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 微信扫码登录二维码
 */
public class UserQrConnectWeChartBean extends UserCenterBaseBean {
    private String pcode;
    private String url;

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
