/*
 * Builds report payloads and posts them through ReportManager or ErrorReporter. Passport events
 * carry a session id, an event id, a timestamp and three free fields. Server errors are reported
 * either from a RequestError or from a user-center bean's code, message, trace id, request and
 * response. Playback dispatch and open events add the device id and MAC address from DeviceInfo.
 * Every method is static and keeps no state.
 */
package com.cyvenor.tv.personal.userinfo;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.reporter.params.PlayerReportParams;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

public class UserReportUtil {
    public static void reportPassportEvent(String sid, String eid, long ts, String info1,
                                           String info2, String info3) {
        PlayerReportParams.PlayerReportBuilder builder = new PlayerReportParams.PlayerReportBuilder();
        builder.setSid(sid);
        builder.setEid(eid);
        // The long timestamp is sent as its decimal text, so 0 becomes "0".
        builder.setTs(ts + "");
        builder.setInfo1(info1);
        builder.setInfo2(info2);
        builder.setInfo3(info3);
        ReportManager.getInstance().postParams("http://log.passport.example/passport/biu", builder.build());
    }

    public static void reportErrorObject(RequestError error, String pageName) {
        // A null error is ignored. Otherwise only the RequestError is passed, with no
        // ServerErrorObject.
        if (error != null) {
            Logger.debug("UserReprotUtil", "reportErrorObject-pageName-" + pageName + "-" + error.getUrl());
            ErrorReporter.getInstance().reportServerError(pageName, error, null);
        }
    }

    public static void reportServerError(UserCenterBaseBean data, String pageName) {
        // A null bean is ignored. The report carries the server's own code and message plus a
        // fixed error code kept apart from them, and no RequestError is passed.
        if (data != null) {
            Logger.debug("UserReprotUtil", "reportServerErrorObject-pageName-" + pageName + "-" + data.getReportRequestUrl());
            ServerErrorObject.Builder serverErrorBuilder = new ServerErrorObject.Builder();
            serverErrorBuilder.buildErrorMessage(data.getMgtvUserCenterErrorMsg());
            serverErrorBuilder.buildRequestUrl(data.getReportRequestUrl());
            serverErrorBuilder.buildServerCode(data.getMgtvUserCenterErrorCode());
            serverErrorBuilder.buildTraceId(data.getReportTraceId());
            serverErrorBuilder.buildErrorCode("2010204");
            serverErrorBuilder.buildRquestParam(data.getBaseParameter());
            serverErrorBuilder.buildResponse(data.getResponse());
            ErrorReporter.getInstance().reportServerError(pageName, null, serverErrorBuilder.build());
        }
    }

    public static void reportDispatchEvent(String error, String uuid, long duration, boolean free) {
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        builder.setError(error);
        builder.setUuid(uuid);
        builder.setDeviceId(DeviceInfo.getInstance().getDeviceId());
        builder.setMacAddress(DeviceInfo.getInstance().getMacAddress());
        builder.setDuration(String.valueOf(duration));
        // true is sent as "1" and false as "2".
        builder.setFree(free ? "1" : "2");
        ReportManager.getInstance().postParams("http://ott.data.example/dispatcher.do", builder.build());
    }

    public static void reportOpenEvent(String uuid, long duration, boolean free) {
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        // Open events use the fixed error value "O", and an empty uuid is replaced by "1". The
        // rest matches reportDispatchEvent.
        builder.setError("O");
        builder.setUuid(StringUtils.isEmpty(uuid) ? "1" : uuid);
        builder.setDeviceId(DeviceInfo.getInstance().getDeviceId());
        builder.setMacAddress(DeviceInfo.getInstance().getMacAddress());
        builder.setDuration(String.valueOf(duration));
        builder.setFree(free ? "1" : "2");
        ReportManager.getInstance().postParams("http://ott.data.example/dispatcher.do", builder.build());
    }
}
