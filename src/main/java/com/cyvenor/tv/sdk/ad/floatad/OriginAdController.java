/*
 * Schedules and plays mid-roll ("origin") ads over a host video player. After setup and
 * bindPlayer, startAds registers one progress tracker per distinct show time, 15 seconds before
 * it. When that tracker fires, a POST ad request is sent, and a usable response queues the ad
 * model on the OriginAdVideoPlayer and registers a second tracker at the show time itself. When
 * that second tracker fires, the controller either drops the queued models or starts playback.
 * Events from the ad player flow back through onAdEvent to the external listener and the
 * TrackingReporter; release clears the player, the container and the player binding.
 */
package com.cyvenor.tv.sdk.ad.floatad;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.player.info.TargetTimeBean;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ScaleController;
import com.cyvenor.tv.lib.scale.ScaleUtils;
import com.cyvenor.tv.sdk.ad.api.AdEventListener;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.api.AdStateCallBack;
import com.cyvenor.tv.sdk.ad.api.VideoPlayAdCallback;
import com.cyvenor.tv.sdk.ad.http.GetOriginAdRequest;
import com.cyvenor.tv.sdk.ad.http.GetVodAdInfoParameter;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo;
import com.cyvenor.tv.sdk.ad.parse.model.OriginAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.OriginAdsInfo;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;
import com.cyvenor.tv.sdk.ad.parse.xml.BaseCommAdBean;
import com.cyvenor.tv.sdk.ad.report.TrackingReporter;
import com.cyvenor.tv.sdk.ad.util.AdGlobalState;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OriginAdController {

    private final String TAG = "OriginAdController";

    /**
     * Tags that tell the two tracker kinds apart on the host player: 301 is the lead-in tracker
     * that triggers the request, 302 the show-time tracker that starts playback; unbindPlayer and
     * scheduleOriginAds remove trackers by these tags.
     */
    private final int ORIGIN_TIME_EVENT_ID = 301;
    private final int ORIGIN_START_EVENT_ID = 302;
    private OriginAdVideoPlayer originAdPlayer;
    private ViewGroup container;
    private OriginAdsInfo originAdsInfo;
    private TrackingReporter reporter;
    private VideoPlayAdCallback videoPlayAdCallback;
    private AdEventListener adEventListener;
    private final ScaleController regionHolder;
    private AdStateCallBack stateCallBack;
    /**
     * Scale values computed from the player rectangle in setup and updateRegion; only updateRegion
     * also pushes them into regionHolder.
     */
    private float[] regionFloats;
    private AdjustType playerSize;
    /**
     * Set true by startMidAd and cleared by an EVENT_TYPE_AD_ORIGIN_COMPLETED event or by release.
     */
    private boolean adPlaying;

    public OriginAdController(TrackingReporter reporter) {
        this.reporter = reporter;
        regionHolder = new ScaleController();
    }

    /**
     * Must run before startAds, because without it originAdsInfo is null and scheduling, requests
     * and events all return early; each call creates a fresh OriginAdVideoPlayer, and a null
     * playerSize yields scale values from a null rectangle.
     */
    public void setup(ViewGroup container, @NonNull OriginAdsInfo info, AdjustType playerSize) {
        this.container = container;
        this.originAdPlayer = new OriginAdVideoPlayer();
        originAdsInfo = info;
        this.playerSize = playerSize;
        regionFloats = ScaleUtils.computeScale(playerSize != null ? playerSize.getRect() : null);
    }

    public void setEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public void bindPlayer(VideoPlayAdCallback videoPlayAdCallback) {
        // Unbinding first removes both tracker tags and the info listener from the previously
        // bound player, so switching players does not leave the old one calling back into this
        // controller.
        unbindPlayer();
        this.videoPlayAdCallback = videoPlayAdCallback;
        if (this.videoPlayAdCallback != null && this.videoPlayAdCallback.getCurVideoPlayer() != null) {
            this.videoPlayAdCallback.getCurVideoPlayer().addInfoListener(playerEventListener);
        }
    }

    public void startAds() {
        scheduleOriginAds();
    }

    /**
     * Compares whole seconds; with items at 120 and 300, hasAdAtTime(300) is true and
     * hasAdAtTime(299) is false, and without ads info the answer is false.
     */
    public boolean hasAdAtTime(int stopSec) {
        if (originAdsInfo == null || originAdsInfo.getOriginInfos() == null) {
            return false;
        }
        Map<Integer, BaseCommAdBean> timePoints = originAdsInfo.getOriginInfos();
        for (Integer key : timePoints.keySet()) {
            BaseCommAdBean item = timePoints.get(key);
            if (item != null && item.getTime() == stopSec) {
                return true;
            }
        }
        return false;
    }

    public void setStateCallBack(AdStateCallBack callBack) {
        this.stateCallBack = callBack;
    }

    /**
     * originAdsInfo is kept, but a late network response is dropped in handleAdResult because
     * originAdPlayer is now null.
     */
    public void release() {
        if (originAdPlayer != null) {
            originAdPlayer.reset();
            originAdPlayer = null;
        }
        if (container != null) {
            container = null;
        }
        unbindPlayer();
        adPlaying = false;
        stateCallBack = null;
        Logger.d(TAG, "reset");
    }

    /**
     * Runs before every rebind and on release; after it, addPlayerEvent and removePlayerEvent do
     * nothing until bindPlayer supplies a new callback.
     */
    private void unbindPlayer() {
        if (videoPlayAdCallback != null && videoPlayAdCallback.getCurVideoPlayer() != null) {
            videoPlayAdCallback.getCurVideoPlayer().removeTimeTracker(ORIGIN_TIME_EVENT_ID);
            videoPlayAdCallback.getCurVideoPlayer().removeTimeTracker(ORIGIN_START_EVENT_ID);
            videoPlayAdCallback.getCurVideoPlayer().removeInfoListener(playerEventListener);
        }
        videoPlayAdCallback = null;
    }

    public void updateRegion(Rect rect) {
        if (rect != null && originAdPlayer != null && container != null) {
            // Stored so that a later startMidAd initialises the ad player with the new width and
            // height.
            playerSize = new AdjustType(4, rect.width(), rect.height());
            originAdPlayer.updateDisplayMode(playerSize);
        }
        // Scale values are recomputed and pushed even when the display mode was not updated,
        // including for a null rect.
        regionFloats = ScaleUtils.computeScale(rect);
        regionHolder.setScale(regionFloats);
    }

    public boolean isAdPlaying() {
        return adPlaying;
    }

    public void pauseAd() {
        if (originAdPlayer != null) {
            originAdPlayer.pauseAd();
        }
    }

    public void resumeAd() {
        if (originAdPlayer != null) {
            originAdPlayer.resumeAd();
        }
    }

    private void startMidAd(int showTime) {
        // The isOriginStarted guard turns a second start, for this or another show time, into a
        // no-op while an ad is running.
        if (originAdPlayer != null && !originAdPlayer.isOriginStarted()) {
            adPlaying = true;
            originAdPlayer.initPlayer(container, playerSize, reporter, eventListener);
            originAdPlayer.startPlayOrigin(showTime);
        }
    }

    /**
     * Dispatches on the tracker tag; any other tag is ignored.
     */
    private PlayerCallback.OnPlayerInfoListener playerEventListener = new PlayerCallback.OnPlayerInfoListener() {

        @Override
        public void onPlayToTargetTime(Player player, @NonNull TargetTimeBean info) {
            switch (info.getTag()) {
                case ORIGIN_TIME_EVENT_ID:
                    // For a 301 tracker the start time is the lead-in second set in
                    // scheduleOriginAds, so the tracker for show time 120 passes 105000 / 1000 =
                    // 105 to onPlayProgress.
                    onPlayProgress(info.getStartTime() / 1000);
                    break;
                case ORIGIN_START_EVENT_ID:
                    // container is null after release, so a start tracker that still fires then
                    // does nothing.
                    if (container == null) {
                        break;
                    }
                    // Removing the fired tracker first keeps it from firing again, whichever
                    // branch follows.
                    removePlayerEvent(info);
                    // A match type of 3 sets isOver; in that case, or while stateCallBack reports
                    // a mid-ad process, the queued models for that second are dropped instead of
                    // played.
                    boolean isOver = info.getMatchType() == 3;
                    boolean isMidAdReady = stateCallBack != null && stateCallBack.isInMidAdProcess();
                    Logger.d(TAG, "time to start, isOver:" + isOver + ", isInMidAd:" + isMidAdReady);
                    if (isOver || isMidAdReady) {
                        originAdPlayer.removeModelsByShowTime(info.getTargetTime() / 1000);
                        break;
                    }
                    // The target time was set in ms by createStartEvent, so 120000 becomes show
                    // time 120; the start event is dispatched before playback begins.
                    int showTime = info.getTargetTime() / 1000;
                    onAdEvent(AdEventType.EVENT_TYPE_AD_ORIGIN_START);
                    startMidAd(showTime);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Bridges events from the ad player into onAdEvent, which acts only on start and completed
     * events.
     */
    private AdEventListener eventListener = new AdEventListener() {
        @Override
        public void onEvent(AdEventType adEventType, Object... args) {
            onAdEvent(adEventType, args);
        }
    };

    /**
     * 当前时间，以秒为单位
     */
    private int currentTimeSeconds() {
        return (int) (TimeUtil.now() / 1000);
    }

    /**
     * True while the ad player exists and has not started; onPlayProgress uses it to skip requests
     * during playback or after release, unlike the local isMidAdReady in the tracker callback,
     * which reads stateCallBack.
     */
    private boolean isMidAdReady() {
        return originAdPlayer != null && !originAdPlayer.isOriginStarted();
    }

    private String getPtype() {
        return "mid";
    }

    /**
     * Returns false only when no ads info is set; otherwise it records the request time in
     * AdGlobalState, sends the POST and reports the request URL with the parameters appended, and
     * the answer arrives in handleAdResult or handleAdFailure.
     */
    private boolean requestOriginAd(final int aid, final int showTime) {
        Logger.d(TAG, "reqOriginAd aid:" + aid + ",showTime:" + showTime + originAdsInfo);
        if (originAdsInfo == null) {
            return false;
        }

        AdGlobalState.setLastReqTime(currentTimeSeconds());

        TaskCallback<AdXmlResult> subAdTaskCb = new TaskCallback<AdXmlResult>() {
            @Override
            public void onSuccess(NetworkResult<AdXmlResult> netResult) {
                handleAdResult(netResult, showTime);
            }

            @Override
            public void onFailure(RequestError requestError, String s) {
                handleAdFailure(requestError, s);
            }
        };
        GetVodAdInfoParameter parameter = createVodAdParameter(aid);
        GetOriginAdRequest request = new GetOriginAdRequest(subAdTaskCb, parameter);
        request.execute(BaseRequest.HttpMethod.POST, false);
        String reqUrl = ReportUtil.appendParams(request.getRequestUrl(), "post", parameter);
        reporter.reportAdEvent(getPtype(), reqUrl, originAdsInfo.getSuuid(), originAdsInfo.getVid());
        return true;
    }

    private void handleAdResult(NetworkResult<AdXmlResult> netResult, final int showTime) {
        if (originAdPlayer == null || originAdsInfo == null) {
            return;
        }
        // Responses that arrive once an ad has started are ignored, so one request cannot queue a
        // model behind a playing ad.
        if (originAdPlayer.isOriginStarted()) {
            return;
        }
        AdXmlResult result = netResult.getData();
        OriginAdModel ad = result == null ? null : result.getOriginAd();
        final String reqUrl = ReportUtil.buildReportUrl(netResult);

        // The model is stamped with ptype, timeout, request URL, ids and its show time before it
        // is queued.
        if (ad != null) {
            ad.setPtype(getPtype());
            ad.setAdGetTimeout(originAdsInfo.getCreativeNetTimeout());
            ad.setReqUrl(reqUrl);
            ad.setSuuid(originAdsInfo.getSuuid());
            ad.setVid(originAdsInfo.getVid());
            ad.setMainAssetId(originAdsInfo.getMainAssetId());
            ad.setShowTime(showTime);
        }
        Logger.w(TAG, "onGetAdResultSuccess " + ad);

        // A null body is reported as server error 2010204 and nothing is queued.
        if (result == null) {
            Logger.e("AdModule", "origin ad onGetAdResultSuccess but result is null.");
            ServerErrorObject errorObject = ErrorReportUtil.buildErrorObject("2010204", "-1", netResult);
            reporter.reportServerError(getPtype(), errorObject, null, originAdsInfo.getSuuid(), originAdsInfo.getVid());
            return;
        }
        // The ad is queued only if playback has not passed the show time: with show time 120,
        // position 118000 ms queues it and position 121000 ms skips it.
        if (shouldShowAd(ad, showTime)) {
            TargetTimeBean timeBean = createStartEvent(showTime);
            originAdPlayer.addModel(ad);
            // The start tracker is removed and then re-added, so repeated responses for one show
            // time do not stack trackers.
            removePlayerEvent(timeBean);
            addPlayerEvent(timeBean);
        }
        // Reporting does not depend on queuing: a nonzero result code reports parse error 104000
        // even when a model was queued, and otherwise the success report carries whether a model
        // was present.
        if (result.getResultCode() != 0) {
            Logger.e("AdModule", "origin ad onGetAdResultSuccess but parse failed.");
            reporter.reportRequestError(getPtype(), netResult, "104000", originAdsInfo.getSuuid(), originAdsInfo.getVid());
        } else {
            reporter.reportAdEventWithFlag(getPtype(), reqUrl, ad != null, originAdsInfo.getSuuid(), originAdsInfo.getVid());
        }
    }

    private void handleAdFailure(RequestError errorType, String msg) {
        Logger.e("AdModule", "origin ad onGetAdResultFail" + ",errorType:" + errorType + ",msg:" + msg);
        if (originAdsInfo != null) {
            reporter.reportServerError(getPtype(), null, errorType, originAdsInfo.getSuuid(), originAdsInfo.getVid());
        }
    }

    /**
     * Returns null without ads info; requestOriginAd checks that before calling it.
     */
    private GetVodAdInfoParameter createVodAdParameter(int aid) {
        return originAdsInfo == null ? null :
                new GetVodAdInfoParameter(createReqAdInfo(aid), originAdsInfo.getReqVideoInfo());
    }

    private ReqAdInfo createReqAdInfo(final int aid) {
        ReqAdInfo reqAdInfo = new ReqAdInfo();
        ReqAdInfo.ReqDeviceInfo reqDeviceInfo = new ReqAdInfo.ReqDeviceInfo();
        reqAdInfo.setC(reqDeviceInfo);
        ReqAdInfo.ReqExtraInfo exInfo = new ReqAdInfo.ReqExtraInfo();
        reqAdInfo.setEx(exInfo);
        ReqAdInfo.ReqAdPosInfo adPosInfo = new ReqAdInfo.ReqAdPosInfo();
        adPosInfo.setAid(aid);
        // Only the position block is filled, with the given aid, trigger time 0 and ptype "mid";
        // the device, extra and user blocks are sent as freshly constructed objects.
        adPosInfo.setTrigger_time(0);
        adPosInfo.setPtype("mid");
        reqAdInfo.setM(adPosInfo);
        reqAdInfo.setU(new ReqAdInfo.ReqAdUserInfo());
        return reqAdInfo;
    }

    /**
     * 在中插时间点的前15秒请求广告
     */
    private void onPlayProgress(int currentSec) {
        // Skips while an ad has started or after release.
        if (originAdsInfo == null || originAdsInfo.getOriginInfos() == null || !isMidAdReady()) {
            return;
        }
        Map<Integer, BaseCommAdBean> originInfos = originAdsInfo.getOriginInfos();
        for (Integer key : originInfos.keySet()) {
            BaseCommAdBean item = originInfos.get(key);
            if (item == null) {
                continue;
            }
            int showTime = item.getTime();
            int start = showTime - 15;
            // Every item whose show time minus 15 equals currentSec is requested under its own id,
            // so two items sharing show time 120 both request at second 105.
            if (start == currentSec) {
                // Any start tracker already set for this show time is removed first, so it cannot
                // fire before the new response arrives.
                removePlayerEvent(createStartEvent(showTime));
                requestOriginAd(item.getId(), showTime);
            }
        }
    }

    /**
     * 监听中插时间点的前15秒
     */
    private void scheduleOriginAds() {
        // Needs setup and bindPlayer first; otherwise it returns without scheduling anything.
        if (originAdsInfo == null || originAdsInfo.getOriginInfos() == null
                || videoPlayAdCallback == null || videoPlayAdCallback.getCurVideoPlayer() == null) {
            return;
        }
        videoPlayAdCallback.getCurVideoPlayer().removeTimeTracker(ORIGIN_TIME_EVENT_ID);
        videoPlayAdCallback.getCurVideoPlayer().removeTimeTracker(ORIGIN_START_EVENT_ID);
        // Collects distinct show times, so items sharing a second get one tracker, while
        // onPlayProgress still sends a request for each item.
        List<Integer> showTimes = new ArrayList<>();
        Map<Integer, BaseCommAdBean> originInfos = originAdsInfo.getOriginInfos();
        for (Integer key : originInfos.keySet()) {
            BaseCommAdBean item = originInfos.get(key);
            if (!showTimes.contains(item.getTime())) {
                showTimes.add(item.getTime());
            }
        }
        for (int showTime : showTimes) {
            int start = showTime - 15;
            // Show times of 15 or less have no positive lead-in and get no tracker: 15 gives 0 and
            // is skipped, while 16 gives 1; show time 120 gets a tracker spanning 105000 to 120000
            // ms.
            if (start > 0) {
                TargetTimeBean timeBean = createTimeEvent(start, showTime);
                removePlayerEvent(timeBean);
                timeBean.updateLastTimePosition(start * 1000);
                addPlayerEvent(timeBean);
            }
        }
    }

    /**
     * Both helpers do nothing while no player is bound.
     */
    private void addPlayerEvent(TargetTimeBean info) {
        if (videoPlayAdCallback != null && videoPlayAdCallback.getCurVideoPlayer() != null) {
            videoPlayAdCallback.getCurVideoPlayer().addTimeTracker(info);
        }
    }

    private void removePlayerEvent(TargetTimeBean info) {
        if (videoPlayAdCallback != null && videoPlayAdCallback.getCurVideoPlayer() != null) {
            videoPlayAdCallback.getCurVideoPlayer().removeTimeTracker(info);
        }
    }

    /**
     * Converts seconds to ms, so 105 and 120 become 105000 and 120000.
     */
    private TargetTimeBean createTimeEvent(int startSec, int endSec) {
        TargetTimeBean timeBean = new TargetTimeBean();
        timeBean.setStartTime(startSec * 1000);
        timeBean.setEndTime(endSec * 1000);
        timeBean.setTag(ORIGIN_TIME_EVENT_ID);
        timeBean.setNotifyType(3);
        return timeBean;
    }

    /**
     * Built afresh by handleAdResult, onPlayProgress and the tracker callback whenever the
     * show-time tracker for a show time is added or removed.
     */
    private TargetTimeBean createStartEvent(int showTime) {
        TargetTimeBean timeBean = new TargetTimeBean();
        timeBean.setTargetTime(showTime * 1000);
        timeBean.setTag(ORIGIN_START_EVENT_ID);
        timeBean.setNotifyType(5);
        return timeBean;
    }

    /**
     * getCurVideoPos is compared in ms against the show time converted from seconds.
     */
    private boolean shouldShowAd(OriginAdModel ad, int showTime) {
        return ad != null && videoPlayAdCallback != null
                && videoPlayAdCallback.getCurVideoPos() <= showTime * 1000;
    }

    private void onAdEvent(AdEventType eventType, Object... params) {
        if (originAdsInfo == null) {
            return;
        }
        // Completion clears adPlaying before forwarding, so isAdPlaying is already false when the
        // listener receives the event.
        if (eventType == AdEventType.EVENT_TYPE_AD_ORIGIN_COMPLETED) {
            adPlaying = false;
            dispatchEvent(eventType, params);
            String reqUrl = null;
            // The request URL for the track report comes from the second argument only when it is
            // a String, and is null otherwise.
            if (params.length >= 2 && params[1] instanceof String) {
                reqUrl = (String) params[1];
            }
            reporter.reportMidAdTrack(reqUrl, originAdsInfo.getSuuid(), originAdsInfo.getVid());
        } else if (eventType == AdEventType.EVENT_TYPE_AD_ORIGIN_START) {
            dispatchEvent(eventType, params);
        }
    }

    /**
     * Every forwarded event is logged, and with no listener set it is only logged.
     */
    private void dispatchEvent(AdEventType eventType, Object... params) {
        Logger.d(TAG, "onEvent---> " + eventType.name());
        if (adEventListener != null) {
            adEventListener.onEvent(eventType, params);
        }
    }

}
