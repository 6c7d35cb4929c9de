/*
 * Fetches card data as a UniCardsListBean. UserCenterBaseRequest does the sending and parsing;
 * this subclass only names the address key and the API path.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.inott;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UniCardsListBean;

/**
 * 获取环球通卡片列表请求
 */
public class UniCardsRequest extends UserCenterBaseRequest<UniCardsListBean> {

    public UniCardsRequest(TaskCallback<UniCardsListBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        // Returns the same key as UniServerListRequest and UniUseCouponRequest, but editing it
        // here changes only this request.
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/aaa/uniCards";
    }
}
