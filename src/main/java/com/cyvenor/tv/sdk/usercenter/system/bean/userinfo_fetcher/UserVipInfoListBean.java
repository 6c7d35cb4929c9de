/*
 * Holds one set of values rather than a list: a msg, a vipId and a vipEndDate. All three are
 * Strings, so vipEndDate must be parsed before any date comparison.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 用户会员信息
 */
public class UserVipInfoListBean extends UserCenterBaseBean {
    private String msg;
    private String vipId;
    private String vipEndDate;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getVipId() {
        return vipId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public String getVipEndDate() {
        return vipEndDate;
    }

    public void setVipEndDate(String vipEndDate) {
        this.vipEndDate = vipEndDate;
    }
}
