/*
 * Static reporting helpers for the upgrade flow. Each onX method builds a small body for one step
 * and calls report, which adds the shared upgrade type, version and description and passes the
 * parameters to ReportManager with a fixed report address. The type, version, description and
 * download start time live in static fields, so initUpgradeInfo runs before the events, and
 * onConnInit before onDl.
 */
package com.cyvenor.tv.upgrade.report;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;
import com.cyvenor.tv.upgrade.report.body.UpgradeDlBody;
import com.cyvenor.tv.upgrade.report.body.UpgradeMd5Body;
import com.cyvenor.tv.upgrade.report.body.UpgradeRqBody;

/**
 * 升级过程打点：检查、弹窗、连接、请求、下载、空间、md5、crc与安装。每个事件带上当前升级信息
 * (initUpgradeInfo)，错误事件带错误码与描述
 */
public class UpgradeEvent {

    private static final String TAG = "UpgradeEvent";
    private static final String REPORT_URL = "http://report.example/dispatcher.do";

    /**
     * Shared by every event until initUpgradeInfo runs again; before that, utype is 0 and the
     * version and description are null.
     */
    private static int upgradeType;
    private static String upgradeDesc;
    private static String upgradeVer;
    /**
     * Set by onConnInit; onDl reports the time since this moment, so an onDl with no earlier
     * onConnInit measures from the epoch instead.
     */
    private static long downloadStartTime;

    public static void initUpgradeInfo(int type, String desc, String ver) {
        upgradeType = type;
        upgradeDesc = desc;
        upgradeVer = ver;
    }

    public static void onCheckUpgrade() {
        report("chk", null, null, null);
    }

    public static void onUpgradeDialogShow() {
        report("dialog", null, null, null);
    }

    /**
     * Also restarts the download clock, so each connection attempt, retries included, times the
     * download from its own start.
     */
    public static void onConnInit(String url, boolean isContinue, boolean isBackupUrl, int retryCount) {
        downloadStartTime = System.currentTimeMillis();
        report("conn", "url=" + url + "&continue=" + isContinue + "&backup=" + isBackupUrl + "&retry=" + retryCount,
                null, null);
    }

    /**
     * The success flag in the body is true exactly when errorCode is null.
     */
    public static void onReqDl(long totalSize, int httpCode, String errorCode, String detail) {
        report("rq", JSON.toJSONString(new UpgradeRqBody(null, upgradeType, httpCode, errorCode == null, true)),
                errorCode, detail);
    }

    public static void onDl(long sizeToDownload, long downloadedSize, long freeSpace, String errorCode, String detail) {
        UpgradeDlBody body = new UpgradeDlBody(upgradeType, downloadedSize, sizeToDownload, freeSpace, 0,
                System.currentTimeMillis() - downloadStartTime, errorCode == null);
        report("dl", JSON.toJSONString(body), errorCode, detail);
    }

    public static void onJudgeSpace(long freeSpace, String errorCode, String detail) {
        report("space", "frsp=" + freeSpace, errorCode, detail);
    }

    public static void onMd5Check(String md5Net, String md5Local, String errorCode, String detail) {
        UpgradeMd5Body body = new UpgradeMd5Body(AppUtils.getPackageName(AppContext.getContext()), upgradeVer,
                md5Net, md5Local, true);
        report("md5", JSON.toJSONString(body), errorCode, detail);
    }

    public static void onCrcCheck(long crcExpected, long crcReal, String errorCode, String detail) {
        // CRCs are sent as hex with no prefix; for example, 255 becomes ff.
        report("crc", "crc_std=" + Long.toHexString(crcExpected) + "&crc_cal=" + Long.toHexString(crcReal),
                errorCode, detail);
    }

    public static void onInstallStart() {
        report("inst", null, null, null);
    }

    public static void onInstallError() {
        // Always reports a failure, with a fixed error code and no detail.
        report("insterr", null, "2010608", null);
    }

    private static void report(String uact, String body, String errorCode, String detail) {
        Logger.i(TAG, uact + " body=" + body + " err=" + errorCode + " " + detail);
        BaseParams params = new BaseParams();
        params.put("act", "upgrade");
        params.put("uact", uact);
        params.put("utype", String.valueOf(upgradeType));
        params.put("uver", upgradeVer);
        params.put("udesc", upgradeDesc);
        params.put("body", body);
        // res is 0 when no error code was given and 1 otherwise, so a caller marks success by
        // passing a null errorCode.
        params.put("res", errorCode == null ? "0" : "1");
        params.put("ec", errorCode);
        params.put("ed", detail);
        ReportManager.getInstance().get(REPORT_URL, params);
    }
}
