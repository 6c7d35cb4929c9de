/*
 * Redeems a coupon, with the reply decoded as a UserCouponBean. Only the address key and API path
 * are set here; everything else comes from UserCenterBaseRequest.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.userinfo;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserCouponBean;

/**
 * 使用优惠券请求
 */
public class UseCouponRequest extends UserCenterBaseRequest<UserCouponBean> {

    /**
     * Coupon details travel only in parameter, since this class holds no fields.
     */
    public UseCouponRequest(TaskCallback<UserCouponBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "liveapi_api_addr";
    }

    @Override
    public String getApiName() {
        return "aaa/useCoupon";
    }
}
