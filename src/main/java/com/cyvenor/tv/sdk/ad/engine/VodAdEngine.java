/*
 * VOD ad engine that turns VodAdParams into request objects and sends the ad request; the
 * callBack, frontAdEnabled and requestCallback fields are inherited. requestAd stores the
 * callback, builds the ad and video request parts, and sends a POST through notifyFirstVideoFrame.
 * It then passes the resulting report url and the params to setRequestParams. NewsAdEngine reuses
 * all of this and changes only getAdType.
 */
package com.cyvenor.tv.sdk.ad.engine;

import android.support.annotation.NonNull;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.sdk.ad.api.BaseAdParams;
import com.cyvenor.tv.sdk.ad.api.IVodAdEngine;
import com.cyvenor.tv.sdk.ad.api.OnGetAdResultCallBack;
import com.cyvenor.tv.sdk.ad.api.VodAdParams;
import com.cyvenor.tv.sdk.ad.http.GetVodAdInfoParameter;
import com.cyvenor.tv.sdk.ad.http.GetVodAdRequest;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo;
import com.cyvenor.tv.sdk.ad.http.ReqVideoInfo;
import com.cyvenor.tv.sdk.ad.util.AdGlobalState;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

public class VodAdEngine extends BaseAdEngineImpl implements IVodAdEngine {

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public void requestAd(@NonNull VodAdParams vodAdParams, OnGetAdResultCallBack onGetAdResultCallBack) {


        // With ads disabled, the caller still gets a negative result, plus
        // onFrontAdFinished(false) only when front ads are enabled, and nothing is requested.
        if (ServerSideConfigs.appAdDisabled()) {
            Logger.warn("VodAdEngineImpl", "requestAd but appAdDisabled.");

            if (onGetAdResultCallBack != null) {
                onGetAdResultCallBack.onGetResult(false, null);
                if (frontAdEnabled) {
                    onGetAdResultCallBack.onFrontAdFinished(false);
                }
            }
            return;
        }

        // These steps must come before the request, because getPtypeName reads the ad and video
        // info set here.
        callBack = onGetAdResultCallBack;
        setReqAdInfo(buildReqAdInfo(vodAdParams));
        setReqVideoInfo(buildReqVideoInfo(vodAdParams));

        String reportUrl = notifyFirstVideoFrame();
        setRequestParams(reportUrl, vodAdParams);
    }

    @Override
    public void setNeedDealFrontAd(boolean dealFrontAd) {
        // Also read on the ads-disabled path, to decide whether onFrontAdFinished is sent.
        frontAdEnabled = dealFrontAd;
    }

    /**
     * Stores TimeUtil.now() divided by 1000 as the skip count and builds the parameter from the
     * stored request info. It then sends the parameter as a POST with the inherited
     * requestCallback and returns the request url with the POST parameters appended, for
     * reporting.
     */
    private String notifyFirstVideoFrame() {
        int time = initAdEngines();
        AdGlobalState.setSkipCount(time);

        GetVodAdInfoParameter parameter = getPtypeName();
        GetVodAdRequest obj = new GetVodAdRequest(requestCallback, parameter);
        obj.execute(BaseRequest.HttpMethod.POST, false);
        return ReportUtil.appendParams(obj.getRequestUrl(), "post", parameter);
    }

    private int initAdEngines() {
        // Integer division truncates, so 1234567 becomes 1234 before the cast to int.
        return (int) (TimeUtil.now() / 1000L);
    }

    private GetVodAdInfoParameter getPtypeName() {
        return new GetVodAdInfoParameter(getReqAdInfo(), getReqVideoInfo());
    }

    /**
     * Fills each of the four parts with a new default object.
     */
    private ReqAdInfo buildReqAdInfo(VodAdParams vodAdParams) {
        ReqAdInfo reqAdInfo = new ReqAdInfo();
        reqAdInfo.setC(new ReqAdInfo.ReqDeviceInfo());
        reqAdInfo.setEx(new ReqAdInfo.ReqExtraInfo());
        reqAdInfo.setM(new ReqAdInfo.ReqAdPosInfo());
        reqAdInfo.setU(new ReqAdInfo.ReqAdUserInfo());
        return reqAdInfo;
    }

    /**
     * Maps the sub asset id to the media id and the main asset id to hid, and turns the booleans
     * into VALUE_TRUE or VALUE_FALSE, so ispay true gives 1.
     */
    private ReqVideoInfo buildReqVideoInfo(VodAdParams adLiveParams) {
        ReqVideoInfo reqVideoInfo = new ReqVideoInfo();
        ReqVideoInfo.ReqMediaInfo mediaInfo = new ReqVideoInfo.ReqMediaInfo();
        mediaInfo.setId(adLiveParams.getSubAssetId());
        mediaInfo.setHid(adLiveParams.getMainAssetId());
        mediaInfo.setIspay(adLiveParams.isIspay() ? BaseAdParams.VALUE_TRUE : BaseAdParams.VALUE_FALSE);
        mediaInfo.setIspreview(adLiveParams.isIspreview() ? BaseAdParams.VALUE_TRUE : BaseAdParams.VALUE_FALSE);
        reqVideoInfo.setV(mediaInfo);
        return reqVideoInfo;
    }


}
