/*
 * The three counts are Strings stored independently of couponList. Nothing here checks that
 * commonCount plus specialCount equals allCount, or that any count matches the list's size. For
 * example, allCount "5" with a two-entry list is accepted as is.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import java.util.List;

/**
 * 观影券列表
 */
public class UserTicketsListBean extends UserCenterBaseBean {
    private String allCount;
    private String commonCount;
    private String specialCount;
    private List<UserTicketsBean> couponList;

    public String getAllCount() {
        return allCount;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public String getCommonCount() {
        return commonCount;
    }

    public void setCommonCount(String commonCount) {
        this.commonCount = commonCount;
    }

    public String getSpecialCount() {
        return specialCount;
    }

    public void setSpecialCount(String specialCount) {
        this.specialCount = specialCount;
    }

    public List<UserTicketsBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<UserTicketsBean> couponList) {
        this.couponList = couponList;
    }
}
