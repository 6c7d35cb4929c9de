/*
 * Holds the current playback's DRM context in static fields and turns each DRM event into a
 * DrmReportParams, which is sent through ReportManager to the dispatcher endpoint. init must run
 * before events arrive for reports to describe the current playback. Otherwise reports carry zero
 * and null defaults, or the values left over from a previous playback.
 */
package com.cyvenor.tv.sdk.reporter.coreplay;

import com.cyvenor.tv.sdk.reporter.ReportManager;

/**
 * DRM数据上报
 */
public class DrmReportEvent {

    private static int sDef;          // 分辨率
    private static String sSuuid;          // 播放会话ID
    private static int sVid; // 视频ID
    private static int sPlid; // 播放列表ID
    private static int sCid; // 栏目ID
    private static int sRetry;//重试次数
    private static String sCanl; // 操作系统渠道


    public static void setDrmData(String mCanl){
        sCanl = mCanl;
    }

    public static void init(int mDef ,String mSuuid,int mVid,int mPlid,int mCid,int mRetry){
        sDef = mDef;
        sSuuid = mSuuid;
        sVid = mVid;
        sPlid = mPlid;
        sCid = mCid;
        sRetry = mRetry;
    }


    public static void onGetDrmUrl(String mEc,String mEm){
        report(new DrmReportParams( sDef, sSuuid, sVid,
                sPlid, sCid, sRetry, mEc, mEm, DrmReportParams.VALUE_LIC_OTHER,sCanl));
    }

    /**
     * Uses the constructor without a retry count, so the report's retry is 0 whatever sRetry
     * holds.
     */
    public static void onPlayDrmError(String mEc,String mEm){
        report(new DrmReportParams( sDef, sSuuid, sVid,
                sPlid, sCid, mEc, mEm, DrmReportParams.VALUE_LIC_OTHER,sCanl));
    }

    /**
     * The empty code passed here is sent as ec "0" once the params are combined.
     */
    public static void onDrmCheckLicense(){
        report(new DrmReportParams( sDef, sSuuid, sVid,
                sPlid, sCid, "", "", DrmReportParams.VALUE_LIC_CHECK_LICENSE,sCanl));
    }

    public static void onDrmGetToken(){
        report(new DrmReportParams( sDef, sSuuid, sVid,
                sPlid, sCid, "", "", DrmReportParams.VALUE_LIC_GET_TOKEN,sCanl));
    }


    private static void report(DrmReportParams drmReportParams){
        ReportManager.getInstance().send("http://ott.v1.data.example/dispatcher.do", drmReportParams, true);
    }

}
