/*
 * Runs the front, pause, float, mid and origin ad controllers for one playback session, while a
 * subclass sends the ad request. The constructor and initView create the controllers once, guarded
 * by the initialized flag; mid and origin controllers exist only for ad type 2 when server config
 * enables them. A subclass stores the caller's callback, passes requestCallback to its request and
 * then records session ids through setRequestParams. handleAdResponse gives each ad block in the
 * parsed result to its controller, reports tracking, and either starts the front ad or ends the
 * front phase at once. Controller events return through dispatchEvent, and release tears
 * everything down so a later initView rebuilds it.
 */
package com.cyvenor.tv.sdk.ad.engine;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.ad.api.AdEventListener;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.api.AdStateCallBack;
import com.cyvenor.tv.sdk.ad.api.BaseAdParams;
import com.cyvenor.tv.sdk.ad.api.ICoreAdEngine;
import com.cyvenor.tv.sdk.ad.api.OnGetAdResultCallBack;
import com.cyvenor.tv.sdk.ad.api.OnMidAdResultCallBack;
import com.cyvenor.tv.sdk.ad.api.VideoPlayAdCallback;
import com.cyvenor.tv.sdk.ad.floatad.FloatAdController;
import com.cyvenor.tv.sdk.ad.floatad.FrontAdController;
import com.cyvenor.tv.sdk.ad.floatad.MidAdController;
import com.cyvenor.tv.sdk.ad.floatad.OriginAdController;
import com.cyvenor.tv.sdk.ad.floatad.PauseAdController;
import com.cyvenor.tv.sdk.ad.report.TrackingReporter;
import com.cyvenor.tv.sdk.ad.report.TrackingReporterImpl;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo;
import com.cyvenor.tv.sdk.ad.http.ReqVideoInfo;
import com.cyvenor.tv.sdk.ad.parse.model.FrontAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.MidAdsInfo;
import com.cyvenor.tv.sdk.ad.parse.model.OriginAdsInfo;
import com.cyvenor.tv.sdk.ad.parse.model.PauseAdsInfo;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;
import com.cyvenor.tv.sdk.ad.util.AdGlobalState;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;

/**
 * AdEngine Implements, ad logical interface
 */
public abstract class BaseAdEngineImpl implements ICoreAdEngine {
    private final String tag = BaseAdEngineImpl.class.getSimpleName();

    private ViewGroup adContainer;
    private ReqAdInfo reqAdInfo;
    private ReqVideoInfo reqVideoInfo;
    private String suuid;
    private String vid;
    private String mainAssetId;
    private String reqUrl;
    private VideoPlayAdCallback videoPlayCallback;
    private AdEventListener eventListener;
    /**
     * Package-visible so subclasses can read it; when false the front ad is never started and
     * notifyFrontAdFinished does nothing, so this class never calls onFrontAdFinished.
     */
    boolean frontAdEnabled = true;
    private FrontAdController frontAdView;
    private MidAdController midAdView;
    private OriginAdController originAdView;
    private PauseAdController pauseAdView;
    private FloatAdController floatAdView;
    private TrackingReporter adReporter;
    /**
     * Caller's result listener, set by the subclass before the request goes out; release clears
     * it, so results handled after release reach no listener.
     */
    OnGetAdResultCallBack callBack;
    private AdjustType adjustType;
    /**
     * Set by initAdEngines and cleared by release; it stops the constructor and initView from
     * building a second set of controllers.
     */
    private boolean initialized;
    /**
     * True from the moment a front ad is attached until notifyFrontAdFinished runs; pauseFrontAd
     * and resumeFrontAd act only while it is true.
     */
    private boolean inFrontAdProcess;

    public BaseAdEngineImpl() {
        // Controllers exist right after construction, so setters work before initView; getAdType
        // runs here, while the subclass is still being constructed, so its result must not depend
        // on subclass fields.
        initAdEngines();
    }

    public abstract int getAdType();

    @Override
    public void setPlayer(final Player player) {

    }

    @Override
    public void initView(final ViewGroup parentAdContainer) {
        Logger.d(tag, "--->ad initView");

        // Builds controllers only if release ran since they were last created; otherwise the
        // existing controllers are kept.
        initAdEngines();
        adContainer = parentAdContainer;
    }

    @Override
    public void setAdjustType(final AdjustType type) {
        adjustType = type;
    }

    @Override
    public void updateViewSize(final Rect rect) {
        Logger.d(tag, "--->ad updateViewSize");

        // Only the front, mid and origin controllers take the new rectangle; each is null-checked
        // because mid and origin may never be created and all are null after release.
        if (frontAdView != null) {
            frontAdView.setPlayerRect(rect);
        }
        if (midAdView != null) {
            midAdView.updateRect(rect);
        }
        if (originAdView != null) {
            originAdView.updateRegion(rect);
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent pressedKey) {
        // Offers the key to the front, pause, float and mid controllers in that order, stopping at
        // the first that consumes it, so a key the front ad handles never reaches the others.
        return (frontAdView != null && frontAdView.onKeyEvent(pressedKey))
            || (pauseAdView != null && pauseAdView.onKeyEvent(pressedKey))
            || (floatAdView != null && floatAdView.onKeyEvent(pressedKey))
            || (midAdView != null && midAdView.dispatchKeyEvent(pressedKey));
    }

    @Override
    public void hideFrontTips() {
        if (frontAdView != null) {
            frontAdView.applyPressDownTip(false);
        }
    }

    @Override
    public void setPressDownTipVisible(final boolean visible) {
        if (frontAdView != null) {
            frontAdView.applyPressDownTip(visible);
        }
    }

    @Override
    public void showPauseAd() {
        if (pauseAdView != null) {
            pauseAdView.showPauseAd();
        }

        Logger.d(tag, "--->ad showPauseAd");
    }

    @Override
    public void hidePauseAd() {
        if (pauseAdView != null) {
            pauseAdView.hidePauseView();
        }

        Logger.d(tag, "--->ad hidePauseAd");
    }

    @Override
    public void startFloatAd() {
        Logger.d(tag, "--->ad startFloatAd");

        if (floatAdView != null) {
            floatAdView.refreshRollAds();
        }
    }

    @Override
    public void hideFloatAd() {
        Logger.d(tag, "--->ad hideFloatAd");
        if (floatAdView != null) {
            floatAdView.hideAllFloatViews();
        }
    }

    @Override
    public void addListener(final AdEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void release(final int endType) {
        Logger.d(tag, "--->ad release");

        videoPlayCallback = null;
        vid = null;
        mainAssetId = null;
        suuid = null;
        inFrontAdProcess = false;
        callBack = null;
        adContainer = null;
        reqAdInfo = null;
        reqVideoInfo = null;

        if (frontAdView != null) {
            frontAdView.reset(endType);
            frontAdView = null;
        }

        if (pauseAdView != null) {
            pauseAdView.reset();
            pauseAdView = null;
        }

        if (floatAdView != null) {
            floatAdView.release();
            floatAdView = null;
        }

        if (midAdView != null) {
            midAdView.reset();
            midAdView = null;
        }

        if (originAdView != null) {
            originAdView.release();
            originAdView = null;
        }

        // Without this reset, an initView after release would leave every controller null and all
        // ad calls would do nothing.
        initialized = false;
    }

    @Override
    public void dealChangePauseTipView(boolean isVisible) {
        Logger.d(tag, "--->ad dealChangePauseTipView");

        if (pauseAdView != null) {
            pauseAdView.setTipVisible(isVisible);
        }
    }

    @Override
    public boolean isInFrontAdProcess() {
        return inFrontAdProcess;
    }

    @Override
    public void pauseFrontAd() {
        // Ignored outside the front phase, e.g. after the front ad has reported completion.
        if (frontAdView != null && isInFrontAdProcess()) {
            frontAdView.pauseAd();
        }
    }

    @Override
    public void resumeFrontAd() {
        if (frontAdView != null && isInFrontAdProcess()) {
            frontAdView.resumeAd();
        }
    }

    @Override
    public void pauseFloatAd() {
        if (floatAdView != null) {
            floatAdView.pause();
        }
    }

    @Override
    public void resumeFloatAd() {
        if (floatAdView != null) {
            floatAdView.resume();
        }
    }

    @Override
    public void pausePauseAd() {
        if (pauseAdView != null) {
            pauseAdView.startPausing();
        }
    }

    @Override
    public void resumePauseAd() {
        if (pauseAdView != null) {
            pauseAdView.stopPausing();
        }
    }

    @Override
    public void dealShowMidAd() {
        if (midAdView != null) {
            midAdView.onStart();
        }

        if (originAdView != null) {
            originAdView.startAds();
        }
    }

    @Override
    public void dealShowFixMidAd() {
        if (midAdView != null) {
            midAdView.onSeek();
        }
    }

    @Override
    public void pauseMidAd() {
        if (midAdView != null) {
            midAdView.onPause();
        }
    }

    @Override
    public void resumeMidAd() {
        if (midAdView != null) {
            midAdView.onResume();
        }
    }

    @Override
    public void pauseOriginAd() {
        if (originAdView != null) {
            originAdView.pauseAd();
        }
    }

    @Override
    public void resumeOriginAd() {
        if (originAdView != null) {
            originAdView.resumeAd();
        }
    }

    @Override
    public void setFrontTipsEnable(final boolean visible) {
        if (frontAdView != null) {
            frontAdView.setPressDownTipVisible(visible);
        }
    }

    @Override
    public void setFrontPressOkEnable(final boolean visible) {
        // One flag drives both the press-up tip and the VIP tip.
        if (frontAdView != null) {
            frontAdView.setPressUpTipVisible(visible);
            frontAdView.setVipTipVisible(visible);
        }
    }

    @Override
    public void setVideoPlayCallback(final VideoPlayAdCallback callback) {
        videoPlayCallback = callback;
    }

    @Override
    public int getFixedMidPlayTime() {
        return AdGlobalState.getVideoType();
    }

    @Override
    public void setMidPressOkEnable(final boolean visible) {
        if (midAdView != null) {
            midAdView.setVisible(visible);
        }
    }

    @Override
    public void setMidResultAdCallback(final OnMidAdResultCallBack callback) {
        if (midAdView != null) {
            midAdView.setMidAdResultCallBack(callback);
        }
    }

    @Override
    public boolean isInMidAdProcess() {
        // False when no mid controller was created, e.g. for ad type 1.
        return midAdView != null && midAdView.isShowing();
    }

    @Override
    public boolean isInOriginAdProcess() {
        return originAdView != null && originAdView.isAdPlaying();
    }

    /**
     * Gets reqAdInfo
     */
    ReqAdInfo getReqAdInfo() {
        return reqAdInfo;
    }

    /**
     * Gets requestVideoInfo
     */
    ReqVideoInfo getReqVideoInfo() {
        return reqVideoInfo;
    }

    /**
     * Set request params
     */
    void setRequestParams(final String reqUrl, @NonNull final BaseAdParams adParams) {
        // Called by a subclass after it has sent the request; the asset ids are turned into
        // strings with String.valueOf, and the first tracking event is reported with the ptype
        // name.
        this.reqUrl = reqUrl;
        suuid = adParams.getSuuid();
        vid = String.valueOf(adParams.getSubAssetId());
        mainAssetId = String.valueOf(adParams.getMainAssetId());

        if (adReporter != null) {
            adReporter.reportAdEvent(getPtypeName(), reqUrl, suuid, vid);
        }
    }

    /**
     * Set reqAdInfo
     */
    void setReqAdInfo(ReqAdInfo reqAdInfo) {
        this.reqAdInfo = reqAdInfo;
    }

    /**
     * Set requestVideoInfo
     */
    void setReqVideoInfo(ReqVideoInfo reqVideoInfo) {
        this.reqVideoInfo = reqVideoInfo;
    }

    private void dispatchEvent(final AdEventType type, final Object... params) {
        // For front completion the first param picks the behaviour: Integer 1 ends the front phase
        // with toast time true, Integer 2 ends it with false and then releases the whole engine
        // with end type 0, and anything else ends it with false. Other events except first-frame
        // go to eventListener, if one is set.
        if (type == AdEventType.EVENT_TYPE_AD_FRONT_COMPLETED) {
            boolean isToastTime = false;
            boolean needRelease = false;
            if (params != null && params.length > 0 && params[0] instanceof Integer) {
                isToastTime = (Integer) params[0] == 1;
                needRelease = (Integer) params[0] == 2;
            }
            notifyFrontAdFinished(isToastTime);
            if (needRelease) {
                // Runs after the finish notification so callBack is still set when
                // onFrontAdFinished fires; release clears it.
                release(0);
            }

        } else if (type == AdEventType.EVENT_TYPE_AD_FRONT_FIRST_VIDEO_FIRST_FRAME) {
            notifyFirstVideoFrame();

        } else if (eventListener != null) {
            eventListener.onEvent(type, params);
        }
    }

    /**
     * Mid controller events stop here and are not forwarded to eventListener.
     */
    private void onMidEvent(final AdEventType type, final Object... params) {

    }

    private void handleAdResponse(final NetworkResult<AdXmlResult> response) {
        AdXmlResult result = response.getData();
        // A response without parsed data still counts as a finished request: the caller gets
        // onGetResult(true, null), a server error is reported with code 2010204, and the front
        // phase ends with toast time true.
        if (result == null) {
            if (callBack != null) {
                callBack.onGetResult(true, null);
            }

            ServerErrorObject object = ErrorReportUtil.buildErrorObject("2010204", "-1", response);
            adReporter.reportServerError(getPtypeName(), object, null, suuid, vid);
            notifyFrontAdFinished(true);

            return;
        }

        Logger.d(tag, "request onSuccess--->" + result.toString());

        // Read once and used both as the tracking flag and to decide whether to start the front
        // ad.
        boolean hasFrontAd = result.getFrontAd() != null;

        // A non-zero result code is reported as a request error, but processing goes on, so any ad
        // blocks in the result are still given to their controllers.
        if (result.getResultCode() != 0) {
            adReporter.reportRequestError(getPtypeName(), response, "104000", suuid, vid);
        } else {
            adReporter.reportAdEventWithFlag(getPtypeName(), reqUrl, hasFrontAd, suuid, vid);
        }

        PauseAdsInfo pauseAdsInfo = result.getPauseAdsInfo();
        if (pauseAdsInfo != null && pauseAdView != null) {
            pauseAdsInfo.setReqVideoInfo(reqVideoInfo);
            pauseAdsInfo.setSuuid(suuid);
            pauseAdsInfo.setVid(vid);

            // The controller is cleared before new data is bound; the float, mid and origin
            // controllers below follow the same clear-then-set order.
            pauseAdView.reset();
            pauseAdView.setPauseData(adContainer, pauseAdsInfo);
        }

        if (result.getFloatAdInfo() != null && floatAdView != null) {
            result.getFloatAdInfo().setReqVideoInfo(reqVideoInfo);
            result.getFloatAdInfo().setSuuid(suuid);
            result.getFloatAdInfo().setVid(vid);
            floatAdView.release();
            floatAdView.setPlayAdCallback(videoPlayCallback);
            floatAdView.start(adContainer, result.getFloatAdInfo());
        }

        MidAdsInfo midAdsInfo = result.getMidAdsInfo();
        // Unlike the other blocks, a missing mid block becomes an empty MidAdsInfo, so the shared
        // timing values are still attached and an existing mid controller is still set up.
        if (midAdsInfo == null) {
            midAdsInfo = new MidAdsInfo();
        }

        midAdsInfo.setMidRollPreTime(result.getMidRollPreTime());
        midAdsInfo.setMidCountdown(result.getMidCountdown());
        midAdsInfo.setCreativeNetTimeout(result.getCreativeNetTimeout());
        if (midAdView != null) {
            midAdsInfo.setReqVideoInfo(reqVideoInfo);
            midAdsInfo.setSuuid(suuid);
            midAdsInfo.setVid(vid);
            midAdsInfo.setMainAssetId(mainAssetId);
            // The mid-roll pre-time is also stored in AdGlobalState as the skip second.
            AdGlobalState.setSkipSecond(midAdsInfo.getMidRollPreTime());

            midAdView.reset();
            midAdView.setVideoPlayCallback(videoPlayCallback);
            midAdView.setup(adContainer, midAdsInfo, adjustType);
        }

        OriginAdsInfo originAdsInfo = result.getOriginAdsInfo();
        if (originAdsInfo != null) {
            // The timeout is set even without an origin controller; the session ids are added only
            // when one exists.
            originAdsInfo.setCreativeNetTimeout(result.getCreativeNetTimeout());
            if (originAdView != null) {
                originAdsInfo.setReqVideoInfo(reqVideoInfo);
                originAdsInfo.setSuuid(suuid);
                originAdsInfo.setVid(vid);
                originAdsInfo.setMainAssetId(mainAssetId);

                originAdView.release();
                originAdView.bindPlayer(videoPlayCallback);
                originAdView.setup(adContainer, originAdsInfo, adjustType);
            }
        }

        // The caller hears the result before the front ad starts, so on this path onGetResult
        // comes before onFrontAdFinished.
        if (this.callBack != null) {
            callBack.onGetResult(true, result.getAdState());
        }

        // All three must hold: the result has a front ad, front ads are enabled, and the front
        // controller exists. Otherwise the front phase ends at once with toast time true, e.g. for
        // a result carrying only pause ads.
        if (hasFrontAd && frontAdEnabled && frontAdView != null) {
            // Set before loading so pause and resume calls work as soon as the ad plays;
            // notifyFrontAdFinished clears it when the controller reports completion.
            inFrontAdProcess = true;
            frontAdView.attachToParent(adContainer, adjustType);

            FrontAdModel frontAdModel = result.getFrontAd();
            frontAdModel.setSuuid(suuid);
            frontAdModel.setVid(vid);
            frontAdModel.setMainAssetId(mainAssetId);
            frontAdModel.setPtype(getPtypeName());
            frontAdModel.setReqUrl(reqUrl);

            frontAdView.loadModel(frontAdModel);

        } else {
            notifyFrontAdFinished(true);
        }
    }

    private void handleRequestFailure(final RequestError error, final String msg) {
        // On a network failure the caller gets onGetResult(false, null), the front phase ends with
        // toast time false, and the error is reported with no server error object.
        if (this.callBack != null) {
            callBack.onGetResult(false, null);
        }

        notifyFrontAdFinished(false);
        adReporter.reportServerError(getPtypeName(), null, error, suuid, vid);
    }

    private void notifyFrontAdFinished(final boolean isToastTime) {
        // Every path that ends the front phase comes here; with front ads disabled it also skips
        // the detail tracking report.
        if (frontAdEnabled) {
            inFrontAdProcess = false;

            if (callBack != null) {
                callBack.onFrontAdFinished(isToastTime);
            }

            adReporter.reportAdDetailEvent(getPtypeName(), reqUrl, suuid, vid);
        }
    }

    private void notifyFirstVideoFrame() {
        if (callBack != null) {
            callBack.onFrontAdFirstVideoFrame();
        }
    }

    private String getPtypeName() {
        // Ad type 1 maps to "roll"; every other type, including 2, reports an empty ptype.
        return getAdType() == 1 ? "roll" : "";
    }

    private void initAdEngines() {
        // Creates one tracking reporter shared by all controllers, then front, pause and float
        // controllers in every case. Front and origin events go through dispatchEvent, and mid
        // events go to onMidEvent.
        if (!initialized) {
            adReporter = new TrackingReporterImpl();

            frontAdView = new FrontAdController(adReporter, getAdType());
            frontAdView.setEventListener(new AdEventListener() {
                @Override
                public void onEvent(final AdEventType type, final Object... params) {
                    dispatchEvent(type, params);
                }
            });

            pauseAdView = new PauseAdController(adReporter);
            floatAdView = new FloatAdController(adReporter);

            if (ServerSideConfigs.isOriginAdEnable() && getAdType() == 2) {
                originAdView = new OriginAdController(adReporter);
                originAdView.setEventListener(new AdEventListener() {
                    @Override
                    public void onEvent(final AdEventType type, final Object... params) {
                        dispatchEvent(type, params);
                    }
                });
                // The shared stateCallBack lets the origin and mid controllers query each other's
                // state through this engine.
                originAdView.setStateCallBack(stateCallBack);
            }

            if (ServerSideConfigs.isMidAdEnable() && getAdType() == 2) {
                midAdView = new MidAdController(adReporter, new AdEventListener() {
                    @Override
                    public void onEvent(final AdEventType type, final Object... params) {
                        onMidEvent(type, params);
                    }
                });
                midAdView.setAdStateCallBack(stateCallBack);
            }

            initialized = true;
        }
    }

    /**
     * 请求返回后的回调接口
     */
    TaskCallback<AdXmlResult> requestCallback = new TaskCallback<AdXmlResult>() {
        @Override
        public void onSuccess(final NetworkResult<AdXmlResult> response) {
            // Both outcomes go to this engine's handlers, which read the session fields set by
            // setRequestParams.
            handleAdResponse(response);
        }

        @Override
        public void onFailure(final RequestError error, final String msg) {
            handleRequestFailure(error, msg);
        }
    };

    /**
     * Field initializers run before the constructor body, so this is already set when
     * initAdEngines hands it to the origin and mid controllers.
     */
    private AdStateCallBack stateCallBack = new AdStateCallBack() {
        @Override
        public boolean isInMidAdProcess() {
            return BaseAdEngineImpl.this.isInMidAdProcess();
        }

        @Override
        public boolean isOriginAdContainsTime(final int skipTime) {
            // Reports whether the origin ads cover the given time; false when no origin controller
            // exists.
            return originAdView != null && originAdView.hasAdAtTime(skipTime);
        }

        @Override
        public boolean isInOriginAdProcess() {
            return BaseAdEngineImpl.this.isInOriginAdProcess();
        }
    };
}
