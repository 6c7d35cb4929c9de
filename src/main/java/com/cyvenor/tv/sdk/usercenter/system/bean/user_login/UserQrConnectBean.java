/*
 * Pairs a uid with a picUrl string. Neither value is checked for format or presence, so either can
 * be null when the response omits it.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.user_login;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 扫码登录二维码
 */
public class UserQrConnectBean extends UserCenterBaseBean {
    private String uid;
    private String picUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
