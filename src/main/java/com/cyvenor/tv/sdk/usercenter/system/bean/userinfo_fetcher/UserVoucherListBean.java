/*
 * total is a String, not derived from list, so it may differ from list.size(). instruction holds
 * lines of text separate from each voucher's tips and des.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import java.util.List;

/**
 * 我的代金券
 */
public class UserVoucherListBean extends UserCenterBaseBean {
    private String total;
    private List<String> instruction;
    private List<UserVoucherItemBean> list;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<String> getInstruction() {
        return instruction;
    }

    public void setInstruction(List<String> instruction) {
        this.instruction = instruction;
    }

    public List<UserVoucherItemBean> getList() {
        return list;
    }

    public void setList(List<UserVoucherItemBean> list) {
        this.list = list;
    }
}
