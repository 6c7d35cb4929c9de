/*
 * Sends a card-use call whose reply becomes a UseUniCardsBean. Everything except the address key
 * and API path is inherited from UserCenterBaseRequest.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.inott;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UseUniCardsBean;

/**
 * 使用环球通卡片请求
 */
public class UniUseCouponRequest extends UserCenterBaseRequest<UseUniCardsBean> {

    /**
     * Any card or coupon fields the call needs must already be in parameter, because this class
     * adds no fields of its own.
     */
    public UniUseCouponRequest(TaskCallback<UseUniCardsBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/aaa/uniUseCoupon";
    }
}
