/*
 * Retrieves user records into a UserFusionPurchaseBean. UserCenterBaseRequest handles transport
 * and parsing, and this subclass chooses only the address key and API path.
 */
package com.cyvenor.tv.sdk.usercenter.system.request.inott;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserFusionPurchaseBean;

/**
 * 获取融合收银台记录
 */
public class UserFusionPurchaseRequest extends UserCenterBaseRequest<UserFusionPurchaseBean> {

    public UserFusionPurchaseRequest(TaskCallback<UserFusionPurchaseBean> callback, RequestParameter parameter) {
        super(callback, parameter);
    }

    @Override
    public String getApiType() {
        // This is the only request in its package whose key is in_ott_pay_addr; the others in the
        // package return in_ott_api_addr.
        return "in_ott_pay_addr";
    }

    @Override
    public String getApiName() {
        return "inottpay/client/fusecashier/usercenter/getUserRecords";
    }
}
