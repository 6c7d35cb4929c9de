/*
 * Requests the client's IP from the user center and reduces the outcome to one callback carrying a
 * result code. Code 0 comes with the server-reported IP; codes 1 and 2 fall back to the device's
 * local address.
 */
package com.cyvenor.tv.sdk.usercenter.system.util;

import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.ClientInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetClientIpParams;

public class ClientInfoFetcher {

    public interface ClientInfoCallback {
        /**
         * resultCode: 0 接口成功，1 接口返回错误码，2 请求失败
         */
        void onClientInfoResult(String clientIp, ClientInfoBean clientInfoBean, RequestError requestError, int resultCode);
    }


    public static void fetchClientInfo(final ClientInfoCallback callback) {
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<ClientInfoBean>() {
            @Override
            public void onSuccess(ClientInfoBean clientInfoBean) {
                // Only "0" counts as success. Any other code still passes the bean along, with
                // requestError null, so the caller can inspect the server error.
                if ("0".equals(clientInfoBean.getMgtvUserCenterErrorCode())) {
                    callback.onClientInfoResult(clientInfoBean.getIp(), clientInfoBean, null, 0);
                } else {
                    callback.onClientInfoResult(NetworkUtils.getLocalIpAddress(), clientInfoBean, null, 1);
                }
            }

            @Override
            public void onError(RequestError requestError, String errortype) {
                // On transport failure there is no bean, so clientInfoBean is null and the caller
                // must read requestError instead.
                callback.onClientInfoResult(NetworkUtils.getLocalIpAddress(), null, requestError, 2);
            }
        }, new GetClientIpParams.Builder().build());
    }
}
