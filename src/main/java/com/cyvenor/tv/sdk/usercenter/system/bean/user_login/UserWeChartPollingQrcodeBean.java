/*
 * Wraps a nested UserLoginInfoBean, so the login flag and ticket sit one level down. loginInfo is
 * null until set, and callers must check it before reading them.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.user_login;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 微信扫码登录轮询结果
 */
public class UserWeChartPollingQrcodeBean extends UserCenterBaseBean {
    private UserLoginInfoBean loginInfo;

    public UserLoginInfoBean getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(UserLoginInfoBean loginInfo) {
        this.loginInfo = loginInfo;
    }
}
