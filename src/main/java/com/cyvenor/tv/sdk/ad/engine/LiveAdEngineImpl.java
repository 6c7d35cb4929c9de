/*
 * Requests ads for ad type 1: unless server config disables ads app-wide, it builds a POST request
 * from LiveAdParams and sends it with the base class's requestCallback. A reporting URL built from
 * the request is then passed to setRequestParams together with the params, giving tracking and the
 * response handler their session ids. The base class handles the response.
 */
package com.cyvenor.tv.sdk.ad.engine;

import android.support.annotation.NonNull;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.sdk.ad.api.ILiveAdEngine;
import com.cyvenor.tv.sdk.ad.api.LiveAdParams;
import com.cyvenor.tv.sdk.ad.api.OnGetAdResultCallBack;
import com.cyvenor.tv.sdk.ad.http.GetLiveAdInfoParameter;
import com.cyvenor.tv.sdk.ad.http.GetLiveAdRequest;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo.ReqAdPosInfo;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo.ReqAdUserInfo;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo.ReqDeviceInfo;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo.ReqExtraInfo;
import com.cyvenor.tv.sdk.ad.http.ReqVideoInfo;
import com.cyvenor.tv.sdk.ad.http.ReqVideoInfo.ReqMediaInfo;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

/**
 * LiveAdEngine Implements, ad logical interface
 */
public class LiveAdEngineImpl extends BaseAdEngineImpl implements ILiveAdEngine {
    private final String tag = LiveAdEngineImpl.class.getSimpleName();

    @Override
    public int getAdType() {
        // Type 1 means the base class creates no mid or origin controllers and reports ptype
        // "roll"; it is also read while the object is being constructed.
        return 1;
    }

    @Override
    public void requestAd(@NonNull final LiveAdParams adParams, final OnGetAdResultCallBack callBack) {
        // When disabled no request is sent; the caller gets failure at once, plus
        // onFrontAdFinished(false) if front ads are enabled, and this.callBack keeps its earlier
        // value.
        boolean isDisable = ServerSideConfigs.appAdDisabled();
        if (isDisable) {
            Logger.e(tag, "requestAd but appAdDisabled.");
            if (callBack != null) {
                callBack.onGetResult(false, null);
                if (frontAdEnabled) {
                    callBack.onFrontAdFinished(false);
                }
            }

        } else {
            // Stored before the request is sent so the response handler can reach the caller.
            this.callBack = callBack;
            setRequestParams(requestLiveAd(adParams), adParams);
        }
    }

    private String requestLiveAd(final LiveAdParams adParams) {
        GetLiveAdInfoParameter parameter = buildRequestParameter(adParams);
        GetLiveAdRequest getAdRequest = new GetLiveAdRequest(requestCallback, parameter);
        // The request is executed first; the reporting URL is then built by ReportUtil from the
        // request URL, the method name and the same parameter object.
        getAdRequest.execute(BaseRequest.HttpMethod.POST, false);
        return ReportUtil.appendParams(getAdRequest.getRequestUrl(),
            "post", parameter);
    }

    private GetLiveAdInfoParameter buildRequestParameter(final LiveAdParams adParams) {
        return new GetLiveAdInfoParameter(buildReqAdInfo(adParams), buildReqVideoInfo(adParams));
    }

    private ReqAdInfo buildReqAdInfo(final LiveAdParams adParams) {
        // Only the ad position type and the carousel start time are filled in; device and extra
        // info go out as newly created objects.
        ReqAdInfo reqAdInfo = new ReqAdInfo();

        ReqDeviceInfo reqDeviceInfo = new ReqDeviceInfo();
        reqAdInfo.setC(reqDeviceInfo);

        ReqExtraInfo reqExtraInfo = new ReqExtraInfo();
        reqAdInfo.setEx(reqExtraInfo);

        ReqAdPosInfo reqAdPosInfo = new ReqAdPosInfo();
        reqAdPosInfo.setPtype(adParams.getPtype());
        reqAdInfo.setM(reqAdPosInfo);

        ReqAdUserInfo reqUserInfo = new ReqAdUserInfo();
        reqUserInfo.setTime(adParams.getStartCarouselTime());
        reqAdInfo.setU(reqUserInfo);

        return reqAdInfo;
    }

    private ReqVideoInfo buildReqVideoInfo(final LiveAdParams adParams) {
        // Media info carries the sub asset id, main asset id and clip type.
        ReqVideoInfo reqVideoInfo = new ReqVideoInfo();
        ReqMediaInfo reqMediaInfo = new ReqMediaInfo();
        reqMediaInfo.setId(adParams.getSubAssetId());
        reqMediaInfo.setHid(adParams.getMainAssetId());
        reqMediaInfo.setClip_type(adParams.getClipType());
        reqVideoInfo.setV(reqMediaInfo);
        return reqVideoInfo;
    }
}
