/*
 * Fetches VIP info into a UserVipInfoListBean. The subclass contributes only the address key and
 * API path, and UserCenterBaseRequest handles sending and decoding.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.userinfo;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVipInfoListBean;

/**
 * 获取用户VIP信息列表
 */
public class UserVipInfoListRequest extends UserCenterBaseRequest<UserVipInfoListBean> {

    public UserVipInfoListRequest(TaskCallback<UserVipInfoListBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        // This and the other liveapi_api_addr requests differ only in path and result bean.
        return "aaa/getUserVipInfo";
    }

}
