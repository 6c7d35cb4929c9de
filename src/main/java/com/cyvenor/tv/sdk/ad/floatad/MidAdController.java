/*
 * Schedules, requests and shows mid-roll ads during video playback by placing time trackers on the
 * current player and reacting when playback reaches them. scheduleMidAds registers one request
 * tracker per distinct ad time, fifteen seconds before that time. When playback reaches it, a POST
 * request is sent; a usable response adds the model to the MidAdVideoPlayer and registers a
 * pre-show tracker. Reaching that tracker shows a countdown tip refreshed every half second, and a
 * delayed handler message then starts the ad. Callers set up the view and player callback before
 * onStart, and reset drops the view, container, listener and pending messages.
 */
package com.cyvenor.tv.sdk.ad.floatad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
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
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.api.AdEventListener;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.api.AdStateCallBack;
import com.cyvenor.tv.sdk.ad.api.OnMidAdResultCallBack;
import com.cyvenor.tv.sdk.ad.api.VideoPlayAdCallback;
import com.cyvenor.tv.sdk.ad.report.TrackingReporter;
import com.cyvenor.tv.sdk.ad.http.GetMidAdRequest;
import com.cyvenor.tv.sdk.ad.http.GetVodAdInfoParameter;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo;
import com.cyvenor.tv.sdk.ad.parse.model.MidAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.MidAdsInfo;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;
import com.cyvenor.tv.sdk.ad.parse.xml.BaseCommAdBean;
import com.cyvenor.tv.sdk.ad.util.AdGlobalState;
import com.cyvenor.tv.sdk.ad.util.AdKeyReporter;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MidAdController {

    /**
     * Interval between countdown refreshes; each MSG_REFRESH redraws the tip and queues the next
     * one.
     */
    private final int TICK_DELAY_MS = 500;
    private final int MSG_START = 2;
    private final int MSG_REFRESH = 1;
    private final int EVENT_TIME = 201;
    private final int EVENT_PRE_SHOW = 202;
    private final String TAG = "MidAdController";
    private TrackingReporter adReporter;
    private AdEventListener eventListener;
    private AdjustType playerSize;
    /**
     * Last value passed to setVisible, true by default; showMidAd hands it to the ad view's init.
     */
    private boolean visible = true;
    private ViewGroup container;
    private MidAdsInfo midAdsInfo;
    /**
     * Set true in showMidAd and cleared by the completion event or reset; isShowing returns it.
     */
    private boolean midAdPlaying;
    private VideoPlayAdCallback videoPlayCallback;
    private OnMidAdResultCallBack midAdResultCallBack;
    private AdStateCallBack adStateCallBack;
    private Context context;
    private MidAdVideoPlayer midAdView;
    private ViewGroup remainTimeTipView;
    private TextView remainTimeView;
    /**
     * Wall-clock second recorded at the previous countdown tick; 0 marks the first tick after
     * showRemainTimeTip, which then fixes a new targetSecond.
     */
    private int lastElapsedSecond;
    /**
     * Wall-clock second at which the countdown ends, fixed on the first tick as the current second
     * plus the pre-show seconds.
     */
    private int targetSecond;
    /**
     * Scale values from ScaleUtils.computeScale for the current player rect, used to position the
     * countdown tip.
     */
    private float[] displayRect;
    private final ScaleController positionHelper;

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs the
     * controller. MSG_START launches the ad and MSG_REFRESH keeps the countdown ticking until
     * showMidAd or reset clears the queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    onAdEvent(AdEventType.EVENT_TYPE_AD_MID_START);
                    showMidAd(msg.arg1);
                    break;
                case MSG_REFRESH:
                    updateRemainTime();
                default:
                    break;
            }
        }
    };

    /**
     * Registered on the current player in setVideoPlayCallback; the bean tag tells apart the
     * request trackers from createMidAdEvent and the pre-show trackers from createPreShowEvent.
     */
    private PlayerCallback.OnPlayerInfoListener playerListener = new PlayerCallback.OnPlayerInfoListener() {

        @Override
        public void onPlayToTargetTime(Player player, @NonNull TargetTimeBean bean) {
            switch (bean.getTag()) {
                case EVENT_PRE_SHOW:
                    // The tip is added to the container, so without one, as after reset, the
                    // pre-show is skipped.
                    if (container == null) {
                        break;
                    }
                    boolean isOver = bean.getMatchType() == 3;
                    boolean isInOriginAd = adStateCallBack != null && adStateCallBack
                            .isInOriginAdProcess();
                    Logger.d(TAG, "time to pre show, isOver:" + isOver + ", isInOriginAd:"
                            + isInOriginAd);
                    // A tracker reached with match type 3 (isOver) or while another ad flow runs
                    // is removed together with its model, so that ad is not shown.
                    if (isOver || isInOriginAd) {
                        removePlayerEvent(bean);
                        midAdView.removeModelByPreTime(bean.getTargetTime());
                        return;
                    }
                    onAdEvent(AdEventType.EVENT_TYPE_AD_MID_PRE_5_S);
                    showRemainTimeTip();
                    updateRemainTime();
                    // Only one start can be pending; a newer pre-show replaces an earlier queued
                    // start.
                    handler.removeMessages(MSG_START);
                    Message msg = Message.obtain();
                    msg.what = MSG_START;
                    // arg1 carries the tracker target time in whole seconds; a target of 295000 ms
                    // gives 295, which showMidAd passes to startMid.
                    msg.arg1 = bean.getTargetTime() / 1000;
                    // The start fires after the countdown length, 5 seconds when the server
                    // countdown is 0, so the ad begins as the countdown reaches zero.
                    handler.sendMessageDelayed(msg, getPreShowSeconds() * 1000);
                    break;

                case EVENT_TIME:
                    // createMidAdEvent stored the start in milliseconds, so dividing by 1000 gives
                    // back the second compared against each ad time minus 15.
                    triggerMidAdAtTime(bean.getStartTime() / 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forwards events raised by the MidAdVideoPlayer into onAdEvent, so they are handled the same
     * way as events raised here.
     */
    private AdEventListener adEventListener = new AdEventListener() {
        @Override
        public void onEvent(AdEventType eventType, Object... params) {
            onAdEvent(eventType, params);
        }
    };

    public MidAdController(TrackingReporter adReporter, AdEventListener eventListener) {
        this.adReporter = adReporter;
        this.eventListener = eventListener;
        positionHelper = new ScaleController();
    }

    /**
     * The ad view and ad info created here are read by the rest of the class, so this must run
     * before onStart and the player callbacks. A null playerSize passes a null rect to
     * computeScale.
     */
    public void setup(ViewGroup container, @NonNull MidAdsInfo midAdsInfo,
            AdjustType playerSize) {
        context = AppContext.getContext();
        this.container = container;
        midAdView = new MidAdVideoPlayer();
        this.midAdsInfo = midAdsInfo;
        this.playerSize = playerSize;
        Rect r = null;
        if (playerSize != null) {
            r = playerSize.getRect();
        }
        displayRect = ScaleUtils.computeScale(r);
    }

    /**
     * playerListener is subscribed only if a player already exists at this call; a player obtained
     * later is not subscribed.
     */
    public void setVideoPlayCallback(VideoPlayAdCallback videoPlayCallback) {
        this.videoPlayCallback = videoPlayCallback;
        if (videoPlayCallback != null && videoPlayCallback.getCurVideoPlayer() != null) {
            videoPlayCallback.getCurVideoPlayer().addInfoListener(playerListener);
        }
    }

    public void onStart() {
        scheduleMidAds();
    }

    /**
     * After a seek the scheduled trackers may no longer fit the position, so an ad is requested
     * relative to where playback now is.
     */
    public void onSeek() {
        resetAndRequest();
    }

    public void setMidAdResultCallBack(OnMidAdResultCallBack midAdResultCallBack) {
        this.midAdResultCallBack = midAdResultCallBack;
    }

    public void setAdStateCallBack(AdStateCallBack adStateCallBack) {
        this.adStateCallBack = adStateCallBack;
    }

    /**
     * Undoes setup and setVideoPlayCallback. Afterwards midAdView and container are null, so a
     * late showMidAd, onAdResultSuccess or pre-show callback returns early.
     */
    public void reset() {
        if (midAdView != null) {
            midAdView.reset();
            midAdView = null;
        }
        if (container != null) {
            container.removeView(remainTimeTipView);
            container = null;
        }
        if (videoPlayCallback != null && videoPlayCallback.getCurVideoPlayer() != null) {
            videoPlayCallback.getCurVideoPlayer().removeInfoListener(playerListener);
        }
        videoPlayCallback = null;
        // Clears both the queued start and the countdown refresh, so neither runs on removed
        // views.
        handler.removeCallbacksAndMessages(null);
        midAdPlaying = false;
        adStateCallBack = null;
        Logger.d(TAG, "reset");
    }

    /**
     * The ad view is laid out again only when a view and container exist, but the tip scale is
     * recomputed on every call, even for a null rect.
     */
    public void updateRect(Rect rect) {
        if (rect != null && midAdView != null && container != null) {
            // Replaces playerSize with type 4 and the rect's width and height; later init calls
            // use this value too.
            playerSize = new AdjustType(4, rect.width(), rect.height());
            midAdView.updateLayout(playerSize);
        }
        displayRect = ScaleUtils.computeScale(rect);
        positionHelper.setScale(displayRect);
    }

    /**
     * Returns false when no ad view exists, so the key goes on to the caller's normal handling.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return midAdView != null ? midAdView.onKeyEvent(event) : false;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (midAdView != null) {
            midAdView.setControlEnabled(visible);
        }
    }

    public boolean isShowing() {
        return midAdPlaying;
    }

    public void onPause() {
        if (midAdView != null) {
            midAdView.pause();
        }
    }

    public void onResume() {
        if (midAdView != null) {
            midAdView.resume();
        }
    }

    /**
     * The isStarted guard keeps a second start message from restarting a running ad.
     */
    private void showMidAd(int videoTime) {
        if (midAdView != null && !midAdView.isStarted()) {
            midAdPlaying = true;
            // Stops the countdown refresh and removes the tip before the ad view takes over the
            // container.
            handler.removeCallbacksAndMessages(null);
            container.removeView(remainTimeTipView);
            midAdView.init(container, playerSize, visible, adReporter, adEventListener);
            midAdView.startMid(videoTime);
        }
    }

    /**
     * Any earlier tip is removed first so repeated pre-shows don't stack views; resetting
     * lastElapsedSecond makes the next tick start a new countdown.
     */
    private void showRemainTimeTip() {
        container.removeView(remainTimeTipView);
        remainTimeTipView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.sdk_ad_mid_remain_time_tip, container, false);
        container.addView(remainTimeTipView);
        positionHelper.attachTo(remainTimeTipView,displayRect);
        remainTimeView = (TextView) remainTimeTipView.findViewById(R.id.ad_remaind_time);
        lastElapsedSecond = 0;
    }

    /**
     * Draws the current value at once, then queues the next refresh, looping every TICK_DELAY_MS
     * until the handler queue is cleared.
     */
    private void updateRemainTime() {
        onTick();
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // Removing first keeps a single refresh pending when updateRemainTime is called from both
        // the pre-show and the loop.
        handler.removeMessages(MSG_REFRESH);
        Message msg = handler.obtainMessage();
        msg.what = MSG_REFRESH;
        handler.sendMessageDelayed(msg, TICK_DELAY_MS);
    }

    private void onTick() {
        updateRemainTimeText();
    }

    private int getCurrentSecond() {
        return (int) (TimeUtil.currentTimeMillis() / 1000);
    }

    /**
     * Skipped until setup has set context.
     */
    private void updateRemainTimeText() {
        if (context != null) {
            int currentSecond = getCurrentSecond();
            int remainTime;
            // Example with 5 pre-show seconds at second 1000: targetSecond becomes 1005 and the
            // text shows 4. Later ticks take targetSecond minus the second stored at the previous
            // tick, minus one, so a previous tick at 1002 shows 2.
            if (lastElapsedSecond == 0) {
                remainTime = getPreShowSeconds();
                targetSecond = getPreShowSeconds() + currentSecond;
            } else {
                remainTime = targetSecond - lastElapsedSecond;
            }
            remainTime--;
            // Ticks past the target would go negative, so the shown value stops at 0.
            if (remainTime < 0) {
                remainTime = 0;
            }
            String content = context.getResources()
                    .getString(R.string.sdk_ad_mid_start_remain_time, remainTime);
            remainTimeView.setText(ViewUtils.fromHtml(content));

            // Stored after drawing, so the next tick computes from this tick's second.
            lastElapsedSecond = currentSecond;
        }
    }

    private void resetAndRequest() {
        if (midAdsInfo == null) {
            return;
        }

        if (videoPlayCallback != null) {
            videoPlayCallback.resetPlayedTime();
        }

        if (canRequestMidAd()) {
            int videoSecond = videoPlayCallback != null ?
                    videoPlayCallback.getCurVideoPos() / 1000 : 0;
            // The show point places the ad 15 seconds after the current position: at 120000 ms
            // with 5 pre-show seconds, showPreTime is 120 + 15 - 5 = 130, and requestMidAd checks
            // ad time 135.
            requestMidAd(7000004, true,
                    videoSecond + 15 - getPreShowSeconds());
        }
    }

    // A new request is allowed only when no mid ad is running and the last request is older than the roll time
    private boolean canRequestMidAd() {
        // The skip count holds the second of the last request, set in requestMidAd. With the last
        // request at 1000, a roll time of 30 and now 1020, subTime is 20 and the request is
        // refused; at 1031 it passes. A stored 0 always passes.
        boolean result = false;
        if (midAdView == null || !midAdView.isStarted()) {
            int curTime = getCurrentSecond();
            int lastRequestTime = AdGlobalState.getSkipCount();
            int subTime = curTime - lastRequestTime;
            int rollTime = AdGlobalState.getSkipSecond();
            if (lastRequestTime > 0 && subTime <= rollTime) {
                Logger.d(TAG, "not time to reqMidAd, subTime:" + subTime + ",rollTime:" + rollTime);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Without ad info or a current player nothing is scheduled, so no ads are requested by time.
     */
    private void scheduleMidAds() {
        if (midAdsInfo == null || midAdsInfo.getMidInfos() == null || videoPlayCallback == null
                || videoPlayCallback.getCurVideoPlayer() == null) {
            return;
        }

        // Several ads may share one time, so times are de-duplicated to register a single request
        // tracker per time.
        List<Integer> eventTimes = new ArrayList<Integer>();
        Map<Integer, BaseCommAdBean> midInfos = midAdsInfo.getMidInfos();
        for (Integer aid : midInfos.keySet()) {
            BaseCommAdBean commAdBean = midInfos.get(aid);
            if (!eventTimes.contains(commAdBean.getTime())) {
                eventTimes.add(commAdBean.getTime());
            }
        }

        for (int midTime : eventTimes) {
            // the mid ad is requested 15 seconds before its play time
            int eventTime = midTime - 15;
            // Example: an ad at 300 s with a 5 s countdown gets a tracker spanning 285000 to
            // 295000 ms.
            int preShowTime = midTime - getPreShowSeconds();
            // Ads within the first 15 seconds get no tracker.
            if (eventTime > 0) {
                TargetTimeBean midAdTime = createMidAdEvent(eventTime, preShowTime);
                removePlayerEvent(midAdTime);
                midAdTime.updateLastTimePosition(eventTime * 1000);
                addPlayerEvent(midAdTime);
            }
        }
    }

    /**
     * time is the request second, the ad time minus 15. The request interval is checked once, then
     * each ad at that time gets its own request.
     */
    private void triggerMidAdAtTime(int time) {
        if (midAdsInfo == null || midAdsInfo.getMidInfos() == null) {
            return;
        }
        if (!canRequestMidAd()) {
            return;
        }

        Map<Integer, BaseCommAdBean> midInfos = midAdsInfo.getMidInfos();
        for (Integer aid : midInfos.keySet()) {
            BaseCommAdBean commAdBean = midInfos.get(aid);
            if (commAdBean == null) {
                continue;
            }
            if (commAdBean.getTime() - 15 == time) {
                int preShowTime = commAdBean.getTime() - getPreShowSeconds();
                TargetTimeBean preShowTimeBean = createPreShowEvent(preShowTime);
                // Any earlier pre-show tracker for this show point is removed; a new one is
                // registered only once a usable response arrives.
                removePlayerEvent(preShowTimeBean);

                requestMidAd(commAdBean.getId(), false, preShowTime);
            }
        }
    }

    /**
     * Returns false without ad info or when adStateCallBack reports that the ad time falls inside
     * another ad flow; otherwise it sends the request, reports its URL and returns true, with the
     * response handled later in the callbacks.
     */
    private boolean requestMidAd(int aid, final boolean isFixed, final int showPreTime) {
        Logger.d(TAG, "reqMidAd aid:" + aid + ",isFixed:" + isFixed + ",showPreTime:" + showPreTime
                + midAdsInfo);
        boolean canRequestAd = midAdsInfo != null;
        if (canRequestAd) {
            // The countdown is added back so the check uses the ad's own play second, not the
            // pre-show second.
            int eventTime = showPreTime + getPreShowSeconds();
            boolean originAdContainsTime =
                    adStateCallBack != null && adStateCallBack.isOriginAdContainsTime(eventTime);
            if (originAdContainsTime) {
                Logger.d(TAG, "reqMidAd return ,originAdContainsTime:" + eventTime);
                return false;
            }
            // Recorded before sending, so canRequestMidAd measures the interval from this request
            // even if it fails.
            AdGlobalState.setSkipCount(getCurrentSecond());
            TaskCallback mTaskCallback = new TaskCallback<AdXmlResult>() {

                @Override
                public void onSuccess(final NetworkResult<AdXmlResult> result) {
                    onAdResultSuccess(result, isFixed, showPreTime);
                }

                @Override
                public void onFailure(final RequestError error, final String msg) {
                    onAdResultFail(error, msg);
                }
            };
            GetVodAdInfoParameter adParameter = buildVodAdParameter(aid);
            GetMidAdRequest midAdRequest = new GetMidAdRequest(mTaskCallback, adParameter);
            midAdRequest.execute(BaseRequest.HttpMethod.POST, false);
            String reqUrl = midAdRequest.getRequestUrl();
            // The reported URL has the POST parameters appended by ReportUtil.
            String parsedReqUrl = ReportUtil.appendParams(reqUrl, "post", adParameter);
            adReporter.reportAdEvent(getAdType(), parsedReqUrl, midAdsInfo.getSuuid(),
                    midAdsInfo.getVid());
        }
        return canRequestAd;
    }

    /**
     * Drops the response if the view was reset or an ad already runs; otherwise it fills the model
     * from midAdsInfo and arms the pre-show only if playback has not passed the show point.
     */
    private void onAdResultSuccess(final NetworkResult<AdXmlResult> result, final boolean isFixed,
            final int showPreTime) {
        if (midAdView == null || midAdsInfo == null || midAdView.isStarted()) {
            return;
        }
        AdXmlResult data = result.getData();
        MidAdModel model = data == null ? null : data.getMidAd();
        String reqUrl = ReportUtil.buildReportUrl(result);
        if (model != null) {
            model.setPtype(getAdType());
            model.setAdGetTimeout(midAdsInfo.getCreativeNetTimeout());
            model.setReqUrl(reqUrl);
            model.setSuuid(midAdsInfo.getSuuid());
            model.setVid(midAdsInfo.getVid());
            model.setMainAssetId(midAdsInfo.getMainAssetId());
            model.setShowPreTime(showPreTime);
        }
        Logger.i(TAG, "onGetAdResultSuccess " + model);
        // A missing body is reported as server error 2010204 and nothing is scheduled.
        if (data == null) {
            Logger.e("AdModule", "mid ad onGetAdResultSuccess but result is null.");
            ServerErrorObject errorObject = ErrorReportUtil
                    .buildErrorObject("2010204", "-1", result);
            adReporter.reportServerError(getAdType(), errorObject, null,
                    midAdsInfo.getSuuid(), midAdsInfo.getVid());
        } else {
            // The model is armed before the result code check, so it is added even when that code
            // is not 0.
            if (isModelUsable(model, showPreTime)) {
                TargetTimeBean target = createPreShowEvent(showPreTime);
                midAdView.addModel(model);
                removePlayerEvent(target);
                addPlayerEvent(target);
            }
            // A non-zero result code is reported as request error 104000, and the has-ads report
            // below is skipped.
            if (data.getResultCode() != 0) {
                Logger.e("AdModule", "mid ad onGetAdResultSuccess but parse failed.");
                adReporter.reportRequestError(getAdType(), result,
                        "104000", midAdsInfo.getSuuid(),
                        midAdsInfo.getVid());
                return;
            }
            // Tells the report whether the response held a mid ad at all.
            boolean hasAds = model != null;
            adReporter.reportAdEventWithFlag(getAdType(), reqUrl, hasAds, midAdsInfo.getSuuid(),
                    midAdsInfo.getVid());
        }
    }

    private void onAdResultFail(RequestError errorType, String msg) {
        Logger.e("AdModule", "mid ad onGetAdResultFail,errorType:" + errorType + ",msg:" + msg);
        if (midAdsInfo != null) {
            adReporter.reportServerError(getAdType(), null, errorType,
                    midAdsInfo.getSuuid(), midAdsInfo.getVid());
        }
    }

    /**
     * Returns null without ad info; requestMidAd calls it only after checking midAdsInfo.
     */
    private GetVodAdInfoParameter buildVodAdParameter(int aid) {
        if (midAdsInfo == null) {
            return null;
        }
        return new GetVodAdInfoParameter(buildReqAdInfo(aid), midAdsInfo.getReqVideoInfo());
    }

    /**
     * Only the ad position gets values: the requested aid, trigger time 0 and type mid; the
     * device, extra and user parts are freshly constructed objects.
     */
    private ReqAdInfo buildReqAdInfo(int aid) {
        ReqAdInfo adInfo = new ReqAdInfo();
        adInfo.setC(new ReqAdInfo.ReqDeviceInfo());
        adInfo.setEx(new ReqAdInfo.ReqExtraInfo());
        ReqAdInfo.ReqAdPosInfo adPosInfo = new ReqAdInfo.ReqAdPosInfo();
        adPosInfo.setAid(aid);
        adPosInfo.setTrigger_time(0);
        adPosInfo.setPtype("mid");
        adInfo.setM(adPosInfo);
        adInfo.setU(new ReqAdInfo.ReqAdUserInfo());
        return adInfo;
    }

    /**
     * Both tracker helpers do nothing without a current player.
     */
    private void addPlayerEvent(TargetTimeBean targetTime) {
        if (videoPlayCallback != null && videoPlayCallback.getCurVideoPlayer() != null) {
            videoPlayCallback.getCurVideoPlayer().addTimeTracker(targetTime);
        }
    }

    private void removePlayerEvent(TargetTimeBean targetTime) {
        if (videoPlayCallback != null && videoPlayCallback.getCurVideoPlayer() != null) {
            videoPlayCallback.getCurVideoPlayer().removeTimeTracker(targetTime);
        }
    }

    /**
     * Request tracker from startTime to endTime, both given in seconds and stored in milliseconds,
     * tagged EVENT_TIME.
     */
    private TargetTimeBean createMidAdEvent(int startTime, int endTime) {
        TargetTimeBean ta = new TargetTimeBean();
        ta.setStartTime(startTime * 1000);
        ta.setEndTime(endTime * 1000);
        ta.setTag(EVENT_TIME);
        ta.setNotifyType(3);
        return ta;
    }

    /**
     * Single-point tracker at the show point, converted from seconds to milliseconds, tagged
     * EVENT_PRE_SHOW.
     */
    private TargetTimeBean createPreShowEvent(int targetTime) {
        TargetTimeBean ta = new TargetTimeBean();
        ta.setTargetTime(targetTime * 1000);
        ta.setTag(EVENT_PRE_SHOW);
        ta.setNotifyType(5);
        return ta;
    }

    private boolean isModelUsable(MidAdModel model, int showPreTime) {
        if (model == null) {
            return false;
        }
        boolean enabled;
        if (videoPlayCallback == null) {
            return false;
        } else {
            // Usable only while playback has not passed the show point; showPreTime 295 allows
            // positions up to 295000 ms.
            enabled = videoPlayCallback.getCurVideoPos() <= showPreTime * 1000;
        }
        return enabled;
    }

    /**
     * Ignored without ad info. Passes ad events on to the result callback and reports; a
     * completion also clears midAdPlaying, so isShowing turns false.
     */
    private void onAdEvent(AdEventType eventType, Object... params) {
        if (midAdsInfo == null) {
            return;
        }
        if (eventType == AdEventType.EVENT_TYPE_AD_MID_COMPLETED) {
            midAdPlaying = false;

            if(midAdResultCallBack != null){
                midAdResultCallBack.onMidAdFinished();
            }

            String trackingType = null;
            // The tracking type is read from the second parameter when it is a String; otherwise
            // null is reported.
            if (params.length >= 2) {
                Object o = params[1];
                if (o instanceof String) {
                    trackingType = (String) o;
                }
            }
            adReporter.reportMidAdTrack(trackingType, midAdsInfo.getSuuid(),
                    midAdsInfo.getVid());
        } else if (eventType == AdEventType.EVENT_TYPE_AD_MID_PRE_5_S) {
            if (midAdResultCallBack != null) {
                midAdResultCallBack.onMidAdToPre();
            }
        } else if (eventType == AdEventType.EVENT_TYPE_AD_MID_START) {
            if (midAdResultCallBack != null) {
                midAdResultCallBack.onMidAdTimeToStart();
            }
        } else if (eventType == AdEventType.EVENT_TYPE_AD_MID_PRESS_OK_KEY) {
            // OK-key presses on the ad are reported through AdKeyReporter with code 10202.
            AdKeyReporter.report(midAdsInfo.getVid(), midAdsInfo.getMainAssetId(), "10202");
        }
    }

    /**
     * Countdown length in seconds: the server value when non-zero, 5 when it is 0, and 0 without
     * ad info, which makes the show point equal the ad time.
     */
    private int getPreShowSeconds() {
        if (midAdsInfo == null) {
            return 0;
        }
        return midAdsInfo.getMidCountdown() == 0 ?
                5 : midAdsInfo.getMidCountdown();
    }

    private String getAdType() {
        return "mid";
    }
}
