/*
 * Fetches role data for users. parseData sends the raw response through parseUserRole, which logs
 * it and then passes it to the base class parser, casting the result to UserRoleBean.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.inott;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserRoleBean;

/**
 * 获取角色信息
 */
public class UserRoleRequest extends UserCenterBaseRequest {

    /**
     * Overrides the base parser only to add logging. The decoding itself still happens in
     * super.parseData, reached through parseUserRole.
     */
    @Override
    public Object parseData(String response) {
        return parseUserRole(response);
    }

    public UserRoleRequest(TaskCallback callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    public UserRoleBean parseUserRole(String response) {
        Logger.i("GetUserRoleRequest", "parseData response=" + response);

        return (UserRoleBean) super.parseData(response);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/role/getRoleUsers";
    }
}
