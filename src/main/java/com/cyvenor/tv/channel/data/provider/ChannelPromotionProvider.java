/*
 * Requests VIP promotion entry data for two placements, then either hands a valid response to the
 * caller's callback or reports the failure. loadPromotions fires one fetchUserRelateInfo request
 * per source string. Each good response carries its source back through onVipEntry, so the caller
 * can tell the banner result from the bubble result. Error responses and network failures go to
 * ErrorReporter under "A" and never reach the callback.
 */
package com.cyvenor.tv.channel.data.provider;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.channel.controller.ChannelCallbacks.VipEntryCallback;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.channel.report.ServerErrorFactory;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetVipDynamicEntryParams;

/**
 * 从服务器获取会员促销数据
 */
public class ChannelPromotionProvider {
    private static String tag = "ChannelPromotionProvider";
    /**
     * Passed to StringUtils.formatUrl for every URL placed in an error report.
     */
    private static String traceParam = "t";
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static ChannelPromotionProvider instance = new ChannelPromotionProvider();

    private ChannelPromotionProvider() {
    }

    public static ChannelPromotionProvider getInstance() {
        return instance;
    }

    public void loadPromotions(VipEntryCallback vipEntryCallback) {
        // The two requests are independent, so onVipEntry can be called once per source.
        loadPromotionData(vipEntryCallback, "main_page_vip_banner");
        loadPromotionData(vipEntryCallback, "open_vip_bubble");

    }

    private void loadPromotionData(VipEntryCallback vipEntryCallback, String source) {
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<VipDynamicEntryBean>() {
            @Override
            public void onSuccess(VipDynamicEntryBean vipDynamicEntryBean) {
                // A null body is only logged: nothing is reported and the callback is not called.
                if (vipDynamicEntryBean == null) {
                    Logger.w(tag, "loadPromotionDataFromServe error : vipDynamicEntryBean invaild");
                    return;
                }
                // The code is compared as the string "200"; any other value, including null, takes
                // the error branch.
                if ("200".equals(vipDynamicEntryBean.getMgtvUserCenterErrorCode())) {
                    if (vipEntryCallback != null) {
                        vipEntryCallback.onVipEntry(vipDynamicEntryBean, source);
                    }
                } else {
                    Logger.w(tag, "loadDataFromServer onSuccess code = "
                            + vipDynamicEntryBean.getMgtvUserCenterErrorCode());

                    String requestUrl = StringUtils.formatUrl(vipDynamicEntryBean.getReportRequestUrl(),
                            traceParam);
                    // The error object combines the response's code and message, the formatted
                    // request URL, the trace id and the raw response.
                    ServerErrorObject serverErrorObject = ServerErrorFactory
                            .createErrorObject(String.valueOf(vipDynamicEntryBean.getMgtvUserCenterErrorCode()),
                                    vipDynamicEntryBean.getMgtvUserCenterErrorMsg(), null, requestUrl,
                                    vipDynamicEntryBean.getReportTraceId(), "2010204",
                                    vipDynamicEntryBean.getResponse());
                    ErrorReporter.getInstance()
                            .reportServerError("A", null, serverErrorObject);
                }
            }

            @Override
            public void onError(RequestError networkError, String s) {
                Logger.w(tag, "loadDataFromServer onFailure errorObject StatusCode = "
                        + (networkError == null ? "NUll" : networkError.getStatusCode()) + ", msg = " + s);
                if (networkError != null) {
                    // The URL is rewritten before reporting so the network error carries the
                    // formatted form.
                    networkError.setUrl(StringUtils.formatUrl(networkError.getUrl(), traceParam));
                }
                ErrorReporter.getInstance()
                        .reportServerError("A", networkError, null);
            }
        }, new GetVipDynamicEntryParams.Builder().source(source).build());

    }


}
