/*
 * Both days and endTime are Strings. MachineCardBindJumpParams also carries its day count as a
 * String, so a value can pass between them without conversion.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

/**
 * 机卡绑定结果
 */
public class MachineCardBindBean extends UserCenterBaseBean {
    private String days;
    private String endTime;

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
