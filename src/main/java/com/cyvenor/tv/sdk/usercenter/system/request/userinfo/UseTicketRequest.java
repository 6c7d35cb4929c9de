/*
 * Redeems a viewing ticket, with the reply decoded as a UseTicketBean. Sending and parsing are
 * inherited from UserCenterBaseRequest unchanged.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.userinfo;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UseTicketBean;

/**
 * 使用观影券请求
 */
public class UseTicketRequest extends UserCenterBaseRequest<UseTicketBean> {

    public UseTicketRequest(TaskCallback<UseTicketBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        // Uses the same key as UseCouponRequest but a different path, so the two calls differ only
        // in endpoint and result bean.
        return "aaa/useViewCoupon";
    }
}
