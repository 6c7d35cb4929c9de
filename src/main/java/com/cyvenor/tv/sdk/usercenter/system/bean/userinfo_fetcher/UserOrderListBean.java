/*
 * totalNum is a String kept apart from items, so it need not equal items.size(). The items list is
 * stored by reference and may be null.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import java.util.List;

/**
 * 购买记录
 */
public class UserOrderListBean extends UserCenterBaseBean {
    private String totalNum;
    private List<UserOrderItemBean> items;

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public List<UserOrderItemBean> getItems() {
        return items;
    }

    public void setItems(List<UserOrderItemBean> items) {
        this.items = items;
    }
}
