/*
 * Every field here is a String: status, msg, days and the two dates. Callers parse days and the
 * dates themselves. A null field means the value was never set.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 会员卡兑换结果
 */
public class UserCouponBean extends UserCenterBaseBean {
    private String status;
    private String msg;
    /**
     * To do arithmetic, callers must parse the text first; for example, "30" becomes 30 through
     * Integer.parseInt. Non-numeric text would throw NumberFormatException there.
     */
    private String days;
    private String startDate;
    private String endDate;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
