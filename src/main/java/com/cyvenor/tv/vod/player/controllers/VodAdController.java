/*
 * Wraps one ad engine for the VOD player: it creates the engine with the controller, requests
 * front ads for a title, and relays pause, resume, key and view-size calls while the engine
 * exists. Pause, float and mid ads asked for before the front-ad result arrives are queued as tags
 * in pendingTags. addPendingTag plays them at once if the result is in; otherwise it hands
 * frontAdDoneListener to the AdJobListener, whose onGetResult drains the queue. The flags
 * adRequesting, frontAdLoaded, frontAdRequested and frontAdPlaying track the current request and
 * are cleared by resetAds. A separate VIP skip-ad request stores its outcome in AdGlobalState.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.ad.api.AdDataResult;
import com.cyvenor.tv.sdk.ad.api.AdEngineFactory;
import com.cyvenor.tv.sdk.ad.api.AdEventListener;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.api.IVodAdEngine;
import com.cyvenor.tv.sdk.ad.api.OnGetAdResultCallBack;
import com.cyvenor.tv.sdk.ad.api.OnMidAdResultCallBack;
import com.cyvenor.tv.sdk.ad.api.VideoPlayAdCallback;
import com.cyvenor.tv.sdk.ad.api.VodAdParams;
import com.cyvenor.tv.sdk.ad.util.AdGlobalState;
import com.cyvenor.tv.sdk.ad.vipskip.VipSkipAdInfo;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetVipDynamicEntryParams;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.controllers.playback.AdController;
import com.cyvenor.tv.vod.player.controllers.callback.AdStartInfo;
import com.cyvenor.tv.vod.player.controllers.vipskip.BaseVipReqBean;
import com.cyvenor.tv.vod.player.controllers.vipskip.VipDynamicEntryRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * player层的广告管理
 */
public class VodAdController implements AdController {
    private static final String TAG = "AdJobController";

    private Context context;
    /**
     * Null once release has run; every method that calls the engine checks it first, so calls
     * after release do nothing. Only the constructor creates it, so a released controller cannot
     * be reused.
     */
    private IVodAdEngine adEngine;
    private AdJobListener jobListener;
    /**
     * Tags of ads waiting for the front-ad result; only "pause", "float" and "mid" are ever
     * consumed, and other tags stay until resetAds clears the list. As a CopyOnWriteArrayList it
     * tolerates changes from other threads.
     */
    private List<String> pendingTags = new CopyOnWriteArrayList<>();
    /**
     * True between requestAd and its result callback; while true, addPendingTag only queues and
     * does not hand out frontAdDoneListener.
     */
    private boolean adRequesting;
    /**
     * Set by the result callback and cleared by resetAds; once true, tags added later are played
     * immediately.
     */
    private boolean frontAdLoaded;
    private boolean frontAdPlaying = false; //此广告是否可播与 frontAdRequested 以及广告返回结果有关系
    private boolean frontAdRequested = false; // 是否需要前贴广告

    /**
     * Receiver passed to startFrontAd for the result, front-ad and origin-ad events; it may be
     * null, so each use checks it.
     */
    private AdStartInfo adStartInfo;

    private OnGetAdResultCallBack adResultCallback = new OnGetAdResultCallBack() {
        @Override
        public void onGetResult(boolean requestStatus, AdDataResult result) {
            // Flags are updated before the caller's onGetResult, so the caller already sees the
            // finished state, for example isFrontAdShowing reflecting this result.
            frontAdLoaded = true;
            adRequesting = false;
            // If no front ad was asked for, frontAdPlaying keeps its value, which resetAds leaves
            // false. Example: requested, status true, result without a front ad gives false.
            if (frontAdRequested) {
                //如果请求前贴广告，需要根据result结果判断前贴广告是否可播
                frontAdPlaying = requestStatus && result != null && result.hasFrontAd();
            }
            if (adStartInfo != null) {
                adStartInfo.onGetResult(requestStatus, result);
            }
        }

        @Override
        public void onFrontAdFinished(boolean requestStatus) {
            if (adStartInfo != null) {
                adStartInfo.onFrontAdFinished(requestStatus);
            }
        }

        @Override
        public void onFrontAdFirstVideoFrame() {
            if (adStartInfo != null) {
                adStartInfo.onFrontAdFirstVideoFrame();
            }
        }
    };

    // 广告结果返回后处理待处理的广告
    private AdStartInfo frontAdDoneListener = new AdStartInfo() {
        @Override
        public void onGetResult(boolean requestStatus, AdDataResult result) {
            processPendingTags();
        }
    };

    private AdEventListener adEventListener = new AdEventListener() {
        @Override
        public void onEvent(AdEventType eventType, Object... params) {
            dispatchAdEvent(eventType, params);
        }
    };

    public VodAdController(Context context, AdJobListener jobListener) {
        this.context = context;
        this.jobListener = jobListener;

        adEngine = AdEngineFactory.getInstance().createVodAdEngine();
        adEngine.addListener(adEventListener);
    }

    @Override
    public void release() {
        // resetAds(0) clears the queue and flags and releases the engine with type 0 before the
        // engine listener is detached and the reference dropped.
        resetAds(0);
        if (adEngine != null) {
            adEngine.addListener(null);
            adEngine = null;
        }
    }


    @Override
    public void resetAds(int type) {
        // Clearing the queue here means a tag added for one title never plays for the next.
        pendingTags.clear();
        adRequesting = false;
        frontAdLoaded = false;
        frontAdRequested = false;
        frontAdPlaying = false;
        // The type is passed to the engine unchanged; the flags are cleared even when the engine
        // is already gone.
        if (adEngine != null) {
            adEngine.release(type);
        }
    }

    @Override
    public void startFrontAd(ViewGroup videoParent, VodPlayerData vodPlayerData, VideoPlayAdCallback videoPlayAdCallback, boolean backIsLive,
                             Rect viewRect, boolean canRequestVipSkip, AdStartInfo adStartInfo, OnMidAdResultCallBack midAdResultCallBack, boolean hasFrontAd, boolean isVipAuth, boolean enableHideUrl) {
        Logger.d(TAG,"startFrontAd "+hasFrontAd);

        // Recorded before the engine null check, so the result callback and isFrontAdShowing use
        // the new value even when the engine is released.
        frontAdRequested = hasFrontAd;
        this.adStartInfo = adStartInfo;
        if (adEngine == null) {
            Logger.error(TAG, "startFrontAd error : AdPlayer is released");
            return;
        }
        adEngine.setNeedDealFrontAd(hasFrontAd);
        adEngine.initView(videoParent);
        // Live-backed playback uses the user's ratio setting from PlayerSettings; otherwise
        // AdjustType(4, viewRect) sized to the given rect is used.
        adEngine.setAdjustType(getAdjustType(backIsLive,viewRect));
        adEngine.setVideoPlayCallback(videoPlayAdCallback);
        adEngine.setMidResultAdCallback(midAdResultCallBack);
        setAdEnabled(backIsLive,canRequestVipSkip);
        VodAdParams params = new VodAdParams();
        // Only positive ids are set, leaving the params' own defaults otherwise. The playlist id
        // becomes the main asset id only when the clip id is negative: with clip id 0 and pllid 7,
        // no main asset id is set.
        if (vodPlayerData.getPartId() > 0) {
            params.setSubAssetId(vodPlayerData.getPartId());
        }
        if (vodPlayerData.getClipId() > 0) {
            params.setMainAssetId(vodPlayerData.getClipId());
        }
        if (vodPlayerData.getClipId() < 0 && vodPlayerData.getPllid() > 0) {
            params.setMainAssetId(vodPlayerData.getPllid());
        }
        // Clip type and date come from the jump params and are only sent when the type is positive
        // and the date non-null.
        if(vodPlayerData.getVodJumpParams().getType()>0){
            params.setClipType(vodPlayerData.getVodJumpParams().getType());
        }
        if(vodPlayerData.getVodJumpParams().getOnDate()!=null){
            params.setOnDate(vodPlayerData.getVodJumpParams().getOnDate());
        }
        params.setIspreview(enableHideUrl);
        params.setIspay(isVipAuth);
        // The suuid ties this ad request to the play id PlayerManager currently holds.
        params.setSuuid(PlayerManager.getInstance().getCurrentPlayId());//从PlayerManager 当前id取

        // Raised before requestAd so a tag added during the request waits for the result instead
        // of handing out frontAdDoneListener again.
        adRequesting = true;
        adEngine.requestAd(params, adResultCallback);
    }


    @Override
    public void setPauseTipVisible(boolean visible) {
        if (adEngine != null) {
            adEngine.dealChangePauseTipView(visible);
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Returns false when the engine is released, so the key is left to the caller.
        boolean ret;
        if (adEngine != null) {
            ret = adEngine.dispatchKeyEvent(event);
        } else {
            Logger.info(TAG, "dispatchKeyEvent mAdPlayer is null return false");
            ret = false;
        }
        return ret;
    }

    @Override
    public void addPendingTag(String pendingTag) {
        // A null tag is ignored. Each tag added while nothing is loaded and no request runs hands
        // frontAdDoneListener to jobListener again. Once loaded, the queue, including this tag, is
        // drained at once.
        if (pendingTag != null) {
            pendingTags.add(pendingTag);
            if (!frontAdLoaded) {
                if (!adRequesting && jobListener != null) {
                    jobListener.onAdListenerSet(frontAdDoneListener);
                }
            } else {
                processPendingTags();
            }
        }
    }

    private void processPendingTags() {
        // Tags are played in the fixed order pause, float, mid, whatever order they arrived in.
        // remove drops only one occurrence, so a duplicate tag stays for the next drain.
        if (pendingTags.contains("pause")) {
            pendingTags.remove("pause");
            showPauseAd();
        }
        if (pendingTags.contains("float")) {
            pendingTags.remove("float");
            startFloatAd();
        }
        if (pendingTags.contains("mid")) {
            pendingTags.remove("mid");
            showMidAd();
        }
    }

    public void showPauseAd() {
        if (adEngine != null) {
            adEngine.showPauseAd();
        }
    }

    @Override
    public void hidePauseAd() {
        if (adEngine != null) {
            adEngine.hidePauseAd();
        }
    }

    public void startFloatAd() {
        if (adEngine != null) {
            adEngine.startFloatAd();
        }
    }

    @Override
    public void showFixedMidAd() {
        if (adEngine != null) {
            adEngine.dealShowFixMidAd();
        }
    }

    @Override
    public int getFixedMidPlayTime() {
        // Returns 0 once the engine is released.
        return adEngine != null ? adEngine.getFixedMidPlayTime() : 0;
    }

    public void showMidAd() {
        if (adEngine != null) {
            adEngine.dealShowMidAd();
        }
    }

    @Override
    public void pauseAd() {
        if (adEngine != null) {
            // Front and mid ads are handled as exclusive: a mid ad is paused only when no front-ad
            // process runs, while an origin ad is paused independently of both.
            if (adEngine.isInFrontAdProcess()) {
                adEngine.pauseFrontAd();
            } else if (adEngine.isInMidAdProcess()) {
                adEngine.pauseMidAd();
            }
            if (adEngine.isInOriginAdProcess()) {
                adEngine.pauseOriginAd();
            }
        }
    }


    @Override
    public void resumeAd() {
        if (adEngine != null) {
            // Mirrors pauseAd: front takes precedence over mid, and origin is resumed on its own
            // check.
            if (adEngine.isInFrontAdProcess()) {
                adEngine.resumeFrontAd();
            } else if (adEngine.isInMidAdProcess()) {
                adEngine.resumeMidAd();
            }
            if (adEngine.isInOriginAdProcess()) {
                adEngine.resumeOriginAd();
            }
        }
    }

    @Override
    public boolean isAdPlaying() {
        // True while any of the three ad processes runs; always false after release.
        return adEngine != null && (adEngine.isInFrontAdProcess() || adEngine.isInMidAdProcess() || adEngine.isInOriginAdProcess());
    }

    @Override
    public void hidePressDownTip() {
        if (adEngine != null) {
            adEngine.setPressDownTipVisible(false);
        }
    }

    @Override
    public void showPressDownTip() {
        // The tip is shown only during a front ad, while hiding it has no such condition.
        if (adEngine != null && adEngine.isInFrontAdProcess()) {
            adEngine.setPressDownTipVisible(true);
        }
    }

    @Override
    public void updateAdViewSize(Rect rect, boolean backIsLive, boolean canRequestVipSkip) {
        if (adEngine != null) {
            // The enable flags are re-applied along with the new size, so a change in backIsLive
            // or canRequestVipSkip takes effect here too.
            setAdEnabled(backIsLive, canRequestVipSkip);
            adEngine.updateViewSize(rect);
        }
    }

    @Override
    public boolean isFrontAdShowing() {
        // Reflects only the last front-ad result; it does not return to false when the ad ends,
        // only on resetAds.
        return frontAdPlaying;
    }

    // 请求序号，只处理最近一次请求的回调
    private static int adRequestSeq;

    @Override
    public void requestVipSkipAd(String clipId, String plId, String channelId, String videoId) {
        // The counter is static and shared by every controller, so a newer request from any
        // instance makes older callbacks discard their response. Example: requests 1 and 2 are in
        // flight; when 1 answers, the sequence is 2 and it returns.
        final int currentRequestId = ++adRequestSeq;
        GetVipDynamicEntryParams params = new GetVipDynamicEntryParams.Builder()
                .source("vip_skip_ad")
                .clipId(clipId)
                .plId(plId)
                .channelId(channelId)
                .videoId(videoId)
                .build();
        new VipDynamicEntryRequest(new TaskCallback<BaseVipReqBean>() {
            @Override
            public void onSuccess(NetworkResult<BaseVipReqBean> result) {
                if (currentRequestId != adRequestSeq) {
                   return;
                }
                // Status "200" with valid data stores that info; "200" with missing or invalid
                // data stores null. Any other body is reported with code 2010204, which also
                // clears the stored info.
                if (result.getData() != null && "200".equals(result.getData().getStatus())) {
                    if (result.getData().getData() == null || !result.getData().getData().isValid()) {
                        notifyVipSkipInfo((VipSkipAdInfo) null);
                        return;
                    }
                    notifyVipSkipInfo(result.getData().getData());
                    return;
                }
                reportVipSkipError(buildVipSkipError(result), null);
            }

            @Override
            public void onFailure(RequestError requestError, String errorInfo) {
                if (currentRequestId != adRequestSeq) {
                    return;
                }
                // Transport failures are reported with the RequestError alone, and the stored info
                // is cleared.
                reportVipSkipError(null, requestError);
            }
        }, params).execute();
    }

    @Override
    public void setFrontAdStartInfo(AdStartInfo frontAdStartInfo) {

    }

    private void notifyVipSkipInfo(VipSkipAdInfo vipSkipInfo) {
        AdGlobalState.setVipSkipInfo(vipSkipInfo);
    }


    private void reportVipSkipError(ServerErrorObject errorObj, RequestError requestError) {
        AdGlobalState.setVipSkipInfo(null);
        ErrorReporter.getInstance().reportServerError("", requestError, errorObj);
    }

    /**
     * Always uses error code 2010204 and method post; the trace id, URL and body are copied only
     * when a result is given.
     */
    private ServerErrorObject buildVipSkipError(NetworkResult<BaseVipReqBean> errorResult) {
        ServerErrorObject.Builder errorObjBuilder = new ServerErrorObject.Builder();
        errorObjBuilder.buildRequestMethod("post");
        errorObjBuilder.buildErrorCode("2010204");
        errorObjBuilder.buildErrorMessage(ErrorDialogUtils.getErrorMessage("2010204"));
        if (errorResult != null) {
            errorObjBuilder.buildTraceId(errorResult.getTraceId());
            errorObjBuilder.buildRequestUrl(errorResult.getRequestUrl());
            errorObjBuilder.buildResponse(errorResult.getResponseBody());
        }
        return errorObjBuilder.build();
    }

    private AdjustType getAdjustType(boolean backIsLive, Rect viewRect) {
        return backIsLive ? PlayerSettings.getRatio() : new AdjustType(4,viewRect);
    }

    /**
     * canRequestVipSkip gates the front-ad tips. backIsLive enables the OK key on front and mid
     * ads and decides whether float and pause ads are resumed or paused.
     */
    private void setAdEnabled(boolean backIsLive, boolean canRequestVipSkip) {
        if (adEngine != null) {
            adEngine.setFrontTipsEnable(canRequestVipSkip);
            adEngine.setFrontPressOkEnable(backIsLive);
            adEngine.setMidPressOkEnable(backIsLive);
            if (backIsLive) {
                adEngine.resumeFloatAd();
                adEngine.resumePauseAd();
            } else {
                adEngine.pauseFloatAd();
                adEngine.pausePauseAd();
            }
        }
    }

    /**
     * Events whose first parameter is missing or of the wrong type, and event types not listed
     * here, are dropped silently.
     */
    private void dispatchAdEvent(AdEventType eventType, Object... params) {
        if (eventType == AdEventType.EVENT_TYPE_AD_JUMP_TO_PAGE) {
            if (params != null && params.length > 0 && params[0] instanceof String) {
                Uri pageUri = Uri.parse((String) params[0]);
                if (jobListener != null) {
                    jobListener.onJumpToPage(pageUri);
                }
            }
        } else if (eventType == AdEventType.EVENT_TYPE_AD_FRONT_PRESS_OK_KEY) {
            if (params != null && params.length > 0 && params[0] instanceof VipSkipAdInfo) {
                if (jobListener != null) {
                    jobListener.onVipSkipPressOk((VipSkipAdInfo) params[0]);
                }
            }
        } else if (eventType == AdEventType.EVENT_TYPE_AD_VIP_SKIP_REPORT) {
            if (params != null && params.length > 0 && params[0] instanceof String) {
                if (jobListener != null) {
                    jobListener.onVipSkipReport((String) params[0]);
                }
            }
        } else if (eventType == AdEventType.EVENT_TYPE_AD_ORIGIN_START) {
            // Origin-ad start and completion go to adStartInfo, not to jobListener.
            if (adStartInfo != null) {
                adStartInfo.notifyAdStart();
            }
        } else if (eventType == AdEventType.EVENT_TYPE_AD_ORIGIN_COMPLETED) {
            if (adStartInfo != null) {
                adStartInfo.notifyAdEnd();
            }
        }
    }

    /**
     * Owner callbacks: onAdListenerSet receives frontAdDoneListener when queued ads must wait for
     * the front-ad result; the others carry ad events from dispatchAdEvent.
     */
    public interface AdJobListener {
        void onAdListenerSet(AdStartInfo frontAdStartInfo);

        void onVipSkipReport(String source);

        void onJumpToPage(Uri jumpUri);

        void onVipSkipPressOk(VipSkipAdInfo vipSkipAdInfo);
    }
}
