/*
 * The role list uses RoleInfoBean, the same class mapped to the USER_ROLE table. Fetched entries
 * therefore have the table's column fields without any conversion.
 */
package com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher;

import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.database.bean.RoleInfoBean;

import java.util.List;

/**
 * 用户角色列表
 */
public class UserRoleBean extends UserCenterBaseBean {
    private List<RoleInfoBean> userList;

    public List<RoleInfoBean> getUserList() {
        return userList;
    }

    public void setUserList(List<RoleInfoBean> userList) {
        this.userList = userList;
    }
}
