/*
 * Sends pay-module error and audit reports through ErrorReporter and ReportManager. Error reports
 * come from a RequestError or from the error fields of a user-center or pay-center bean, and they
 * use the tag "P" unless a tag is passed in. The two audit methods share buildAuditParams, which
 * copies playback and user fields from the pay request; the full variant also adds order details.
 * The class also posts page-stay dispatcher events and fires tracking URLs one request each.
 */
package com.cyvenor.tv.ott.pay.util;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.reporter.params.VipOrderReport;
import com.cyvenor.tv.sdk.reporter.request.DispatcherRequest;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

import java.util.List;

public class PayReportUtil {

    public static void reportNetworkErrorWithTag(RequestError error, String tag) {
        // A null error is dropped silently instead of being reported.
        if (error != null) {
            ErrorReporter.getInstance().reportServerError(tag, error, null);
        }
    }

    public static void reportNetworkError(RequestError error) {
        reportNetworkErrorWithTag(error, "P");
    }

    public static void reportUserCenterError(UserCenterBaseBean userCenterBean) {
        if (userCenterBean != null) {
            // Builds the server-error object from the bean's own error fields, with the fixed
            // error code "2010204".
            ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
            builder.buildErrorMessage(userCenterBean.getMgtvUserCenterErrorMsg());
            builder.buildRequestUrl(userCenterBean.getReportRequestUrl());
            builder.buildServerCode(userCenterBean.getMgtvUserCenterErrorCode());
            builder.buildTraceId(userCenterBean.getReportTraceId());
            builder.buildErrorCode("2010204");
            builder.buildResponse(userCenterBean.getResponse());
            ErrorReporter.getInstance().reportServerError("P", null, builder.build());
        }
    }

    public static void reportPayCenterErrorWithTag(PayCenterBaseBean payCenterBean, String tag) {
        if (payCenterBean != null) {
            ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
            builder.buildErrorMessage(payCenterBean.getMgtvPayCenterErrorMsg());
            builder.buildRequestUrl(payCenterBean.getReportRequestUrl());
            builder.buildServerCode(payCenterBean.getMgtvPayCenterErrorCode());
            builder.buildTraceId(payCenterBean.getReportTraceId());
            builder.buildErrorCode("2010204");
            // Unlike the user-center variant, this one also attaches the bean's request
            // parameters.
            builder.buildRquestParam(payCenterBean.getBaseParameter());
            builder.buildResponse(payCenterBean.getResponse());
            ErrorReporter.getInstance().reportServerError(tag, null, builder.build());
        }
    }

    public static void reportPayCenterError(PayCenterBaseBean payCenterBean) {
        reportPayCenterErrorWithTag(payCenterBean, "P");
    }

    public static void reportPayAudit(PayJumperParams params, String opType, String expver,
            String proId, String price, String couponPrice, String channelId, String orderId,
            OttPayReportExtBean reportExtBean) {

        // Without pay params there is no audit record, and nothing is posted.
        if (params == null) {
            return;
        }

        // The common fields come first, and then the order-specific fields are set on the same
        // builder.
        VipOrderReport.Builder builder = buildAuditParams(params, opType, expver, reportExtBean);
        builder.setChannel(channelId);
        builder.setProId(proId);
        builder.setPrice(price);
        builder.setPriceActual(couponPrice);
        builder.setOrderId(orderId);

        ReportManager.getInstance().postParams("http://audit.aaa.example/audit.html", builder.build());
    }

    public static void reportPayAuditBasic(PayJumperParams params, String opType, String expver,
            OttPayReportExtBean reportExtBean) {
        if (params == null) {
            return;
        }
        // Posts only the common fields, with no product, price, channel or order id.
        VipOrderReport.Builder builder = buildAuditParams(params, opType, expver, reportExtBean);
        ReportManager.getInstance().postParams("http://audit.aaa.example/audit.html", builder.build());
    }

    private static VipOrderReport.Builder buildAuditParams(PayJumperParams params, String opType,
            String expver, OttPayReportExtBean reportExtBean) {
        VipOrderReport.Builder builder = new VipOrderReport.Builder();
        builder.setPagename(params.getFpn());
        builder.setOvid(params.getPartId());
        builder.setOplid(params.getVodId());
        builder.setLcid(params.getTvId());
        builder.setOlcid(params.getSourceId());
        builder.setDef(params.getQuality());
        builder.setClocation(params.getClocation());
        UserInfo info = AdapterUserPayManager.getInstance().getUserInfo();
        // The VIP tag is added only when the adapter has user info; otherwise it is left unset.
        if (info != null) {
            builder.setVipid(info.getVipTag());
        }
        builder.setActid(params.getActid());
        builder.setFtype(params.getFtype());
        builder.setPsid(params.getCurPlayId());
        builder.setOpsid(params.getSrcPlayId());
        builder.setValue(opType);
        builder.setExpver(expver);

        if (reportExtBean != null) {
            // Extra fields travel as one JSON string, not as separate parameters.
            builder.setExtjson(JSON.toJSONString(reportExtBean));
        }
        return builder;
    }

    public static void reportDispatcherEvent(String srcPageName, String srcPageId, long stayTime,
            boolean lot) {
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        builder.setCpn(srcPageName);
        builder.setCpid(srcPageId);
        // The previous page fields come from DeviceInfo, and the current page fields from the
        // caller.
        builder.setFpn(DeviceInfo.getInstance().getFpn());
        builder.setFpid(DeviceInfo.getInstance().getFpid());
        builder.setStaytime(String.valueOf(stayTime));
        // Encodes the boolean as "1" for true and "2" for false.
        builder.setLot(lot ? "1" : "2");
        ReportManager.getInstance().postParams("http://ott.v1.data.example/dispatcher.do", builder.build());
    }

    public static void fireTrackingUrls(List<String> urls) {
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                if (!StringUtils.isEmpty(url)) {
                    new DispatcherRequest(url, null, null).execute();
                } else {
                    // Stops at the first null or empty entry, so URLs after it are never fired.
                    break;
                }
            }
        }
    }
}
