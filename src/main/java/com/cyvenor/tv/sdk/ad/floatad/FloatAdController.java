/*
 * Requests, shows and removes float ads for one video, driven by player time trackers and its own
 * Handler. Fixed ads follow play position: start posts a request tracker per fixed ad, the
 * response posts a show tracker, showing posts a hide tracker, and that hide removes the view.
 * Roll ads follow wall-clock delays: refreshRollAds queues requests, and each response schedules a
 * show about five seconds after its request began, a hide after the ad's duration and, given a
 * roll time, a fresh request. floatViews and paused are shared by both paths. setPlayAdCallback
 * must precede start, since trackers are posted only while a player exists.
 */
package com.cyvenor.tv.sdk.ad.floatad;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.BaseRequest.HttpMethod;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.player.info.TargetTimeBean;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.ad.api.AdEventListener;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.api.VideoPlayAdCallback;
import com.cyvenor.tv.sdk.ad.http.GetFloatAdRequest;
import com.cyvenor.tv.sdk.ad.http.GetVodAdInfoParameter;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo;
import com.cyvenor.tv.sdk.ad.parse.model.FloatAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.FloatAdsInfo;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;
import com.cyvenor.tv.sdk.ad.parse.xml.BaseCommAdBean;
import com.cyvenor.tv.sdk.ad.report.TrackingReporter;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


public class FloatAdController {
    /**
     * Host for every float view; set only when start receives non-null info.
     */
    private ViewGroup parentView;
    /**
     * Null before start and after release; the request and response paths return early on null, so
     * late responses are dropped.
     */
    private FloatAdsInfo floatAdsInfo;
    private VideoPlayAdCallback playAdCallback;
    private AdEventListener eventListener;
    /**
     * Set by pause and cleared by resume or release; while set no fixed or roll view is shown,
     * though requests for ads still go out.
     */
    private boolean paused;
    
    /**
     * Handler codes: MSG_SHOW_FLOAT carries a FloatAdModel, MSG_REQUEST_ROLL a BaseCommAdBean and
     * MSG_HIDE_ROLL an Integer hide time in seconds.
     */
    private final int MSG_SHOW_FLOAT = 1;
    private final int MSG_REQUEST_ROLL = 2;
    private final int MSG_HIDE_ROLL = 3;
    /**
     * Player times are in milliseconds and ad times in seconds; this converts between them.
     */
    private final int MS_PER_SECOND = 1000;
    /**
     * Tags set on TargetTimeBean trackers so the player listener can tell hide, show and request
     * events apart.
     */
    private final int EVENT_FIXED_HIDE = 103;
    private final int EVENT_FIXED_SHOW = 102;
    private final int EVENT_FLOAT_REQUEST = 104;

    private final String TAG = "FloatAdController";
    /**
     * Copy-on-write so the loops that call removeFloatView can remove entries while iterating a
     * snapshot, without a ConcurrentModificationException.
     */
    private List<FloatAdView> floatViews = new CopyOnWriteArrayList<>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_FLOAT:
                    FloatAdModel model = (FloatAdModel) msg.obj;
                    int duration = model.getBaseAdTab().getDuration();
                    showRollView(model, duration);
                    break;
                case MSG_REQUEST_ROLL:
                    BaseCommAdBean bean = (BaseCommAdBean) msg.obj;
                    requestFloatAd(bean);
                    break;
                case MSG_HIDE_ROLL:
                    int hideTime = (Integer) msg.obj;
                    hideRollView(hideTime);
                    break;
                default:
                    break;
            }
        }
    };
    private TrackingReporter eventReporter;
    /**
     * Called by the player when a posted tracker is reached; times are divided by 1000 into whole
     * seconds to compare with the model's second values, e.g. 60500 ms becomes 60.
     */
    private PlayerCallback.OnPlayerInfoListener playerListener = new PlayerCallback.OnPlayerInfoListener() {
        @Override
        public void onPlayToTargetTime(Player player, @NonNull TargetTimeBean targetTimeBean) {
            switch (targetTimeBean.getTag()) {
                case EVENT_FIXED_SHOW:
                    int startTime = targetTimeBean.getStartTime() / MS_PER_SECOND;
                    int endTime = targetTimeBean.getEndTime() / MS_PER_SECOND;
                    showFixedView(startTime, endTime);
                    break;
                case EVENT_FIXED_HIDE:
                    startTime = targetTimeBean.getStartTime() / MS_PER_SECOND;
                    endTime = targetTimeBean.getEndTime() / MS_PER_SECOND;
                    hideFixedView(startTime, endTime);
                    break;
                case EVENT_FLOAT_REQUEST:
                    int msgTime = targetTimeBean.getTargetTime() / MS_PER_SECOND;
                    scheduleFloatAds(msgTime);
                    break;
                default:
                    break;
            }

        }

    };
    public FloatAdController(TrackingReporter reporter) {
        eventReporter = reporter;
    }

    /**
     * Returns true only when back or escape on key down closed at least one visible ad, letting
     * the caller consume the key; any other key, or a press with nothing visible, returns false.
     */
    public boolean onKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    return hideAllFloatViews();
            }
        }
        return false;
    }

    /**
     * Null info ends the float flow with an AD_FLOAT_NULL event and leaves the parent unset;
     * otherwise fixed ads get their request trackers.
     */
    public void start(ViewGroup parent, FloatAdsInfo info) {
        floatAdsInfo = info;
        if (floatAdsInfo == null) {
            Logger.d(TAG, " on play float ad completed.");
            dispatchEvent(AdEventType.EVENT_TYPE_AD_FLOAT_NULL);
        } else {
            parentView = parent;
            addFixedFloatAds();
        }
    }

    private void addFixedFloatAds() {
        // Without a player from setPlayAdCallback, no request tracker is posted for any fixed ad.
        if (floatAdsInfo != null && floatAdsInfo.getFloatInfos() != null && playAdCallback != null
                && playAdCallback.getCurVideoPlayer() != null) {
            for (BaseCommAdBean bean : floatAdsInfo.getFloatInfos()) {
                if (bean.isFixed()) {
                    TargetTimeBean tb = createFixedEvent(bean);
                    postPlayerEvent(tb);
                }
            }
        }
    }

    /**
     * Registers the listener on whichever player is current at this moment.
     */
    public void setPlayAdCallback(VideoPlayAdCallback videoPlayAdCallback) {
        playAdCallback = videoPlayAdCallback;
        if (playAdCallback != null && playAdCallback.getCurVideoPlayer() != null) {
            playAdCallback.getCurVideoPlayer().addInfoListener(playerListener);
        }
    }

    public void refreshRollAds() {
        scheduleFloatAds(-1);
    }

    /**
     * removeFloatView is evaluated before the || so it runs for every view even once ret is true;
     * the result is true if any view was visible.
     */
    public boolean hideAllFloatViews() {
        boolean ret = false;
        for (FloatAdView fav : floatViews) {
            ret = removeFloatView(fav) || ret;
        }
        return ret;
    }
    /**
     * Views are removed, not hidden, so resume does not bring them back; a fixed ad is requested
     * again when its show tracker next fires.
     */
    public void pause() {
        hideAllFloatViews();
        paused = true;
    }
    
    public void resume() {
        paused = false;
    }

    // A negative time schedules all roll ads; otherwise requests the fixed ads due at that time.
    private void scheduleFloatAds(int pendingTime) {
        if (floatAdsInfo == null || floatAdsInfo.getFloatInfos() == null) {
            return;
        }
        boolean timedReq = pendingTime >= 0;
        if (!timedReq) {
            // A full reschedule first drops every queued message, including pending roll shows and
            // hides, so repeated refreshes do not stack duplicate requests.
            handler.removeCallbacksAndMessages(null);
        }
        for (BaseCommAdBean bean : floatAdsInfo.getFloatInfos()) {
            if (bean == null) {
                continue;
            }
            if (timedReq && bean.isFixed() && bean.getFReqTime() == pendingTime) {
                requestFloatAd(bean);
            } else if (!timedReq && !bean.isFixed()) {
                Logger.d(TAG, "sendMsg req roll ,delayTime: " + bean.getFReqTime());
                // For example a roll ad with request time 30 is requested 30000 ms from now; a
                // time of 0 is sent immediately.
                sendDelayed(MSG_REQUEST_ROLL, bean, bean.getFReqTime() * MS_PER_SECOND);
            }
        }
    }

    private void sendDelayed(int msgId, Object object, int delay) {
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.obj = object;
        if (delay > 0) {
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }
    }

    private void requestFloatAd(final BaseCommAdBean bean) {
        Logger.d(TAG, "reqFloatAd " + bean);
        if (floatAdsInfo == null) {
            return;
        }
        // Wall-clock second at which the request started, captured before the call so dealOnGetAd
        // can subtract network time from the roll-ad show delay.
        final int startTime = (int) (TimeUtil.now() / MS_PER_SECOND);
        TaskCallback<AdXmlResult> callback = new TaskCallback<AdXmlResult>() {
            @Override
            public void onSuccess(NetworkResult<AdXmlResult> result) {
                onFloatAdResult(result, startTime, bean);
            }

            @Override
            public void onFailure(RequestError errorType, String msg) {
                onFloatAdFailure(errorType, msg);
            }
        };
        GetFloatAdRequest getFloatAdRequest = new GetFloatAdRequest(callback,
                buildRequestParameter(bean));
        getFloatAdRequest.execute(HttpMethod.POST, false);
    }

    private void onFloatAdResult(NetworkResult<AdXmlResult> result, int startTime,
            BaseCommAdBean bean) {
        if (floatAdsInfo == null) {
            return;
        }
        // suuid and vid are copied from the info onto the model so later show and load reports
        // carry them.
        AdXmlResult adXmlResult = result.getData();
        FloatAdModel floatAd = adXmlResult == null ? null : adXmlResult.getFloatAd();
        if (floatAd != null) {
            floatAd.setSuuid(floatAdsInfo.getSuuid());
            floatAd.setVid(floatAdsInfo.getVid());
        }
        // The ad is handled before reporting, so an ad parsed from a reply with a non-zero result
        // code is still used while the request is reported as an error.
        dealOnGetAd(floatAd, startTime, bean);
        // Non-zero result code reports a request error, a missing body a server error, anything
        // else a request success.
        if (adXmlResult != null && adXmlResult.getResultCode() != 0) {
            Logger.e("AdModule", "float ad onGetAdResultSuccess but parse failed.");
            eventReporter.reportRequestError(getAdType(), result, "104000",
                    floatAdsInfo.getSuuid(), floatAdsInfo.getVid());
        } else if (adXmlResult == null) {
            Logger.e("AdModule", "float ad onGetAdResultSuccess but result is null.");
            ServerErrorObject errorObject = ErrorReportUtil.buildErrorObject("2010204", "-1", result);
            eventReporter.reportServerError(getAdType(), errorObject, null,
                    floatAdsInfo.getSuuid(), floatAdsInfo.getVid());
        } else {
            eventReporter.reportRequestSuccess(getAdType(), ReportUtil.buildReportUrl(result),
                    floatAdsInfo.getSuuid(), floatAdsInfo.getVid());
        }
    }

    private void dealOnGetAd(FloatAdModel floatAd, int startTime, BaseCommAdBean bean) {
        Logger.i(TAG, "dealOnGetAd:" + floatAd);
        if (floatAd != null) {
            // Fixed ads are shown by a player tracker at their start second, not by the handler.
            if (floatAd.getBaseAd().isFixed()) {
                addFloatView(floatAd);
                TargetTimeBean tb = createShowEvent(floatAd);
                removePlayerEvent(tb);
                postPlayerEvent(tb);
                Logger.d(TAG, "OnGetFixed, showTime:" + floatAd.getBaseAd().getTime());
            } else {
                // Roll ads are shown five seconds after the request was started.
                int nowInSec = (int) (TimeUtil.now() / MS_PER_SECOND);
                // E.g. a request started at second 100 and answered at 102 gives 100 + 5 - 102 =
                // 3, so the show comes after 3000 ms. Answered at 108 gives -3: with duration 10
                // the ad shows at once for 7 s; with duration 2 the result is -1 and the ad is
                // dropped.
                int delayShowTime = startTime + 5 - nowInSec;
                if (delayShowTime >= 0) {
                    addFloatView(floatAd);
                    sendDelayed(MSG_SHOW_FLOAT, floatAd, delayShowTime * MS_PER_SECOND);
                } else {
                    int showDuration = floatAd.getBaseAdTab().getDuration() + delayShowTime;
                    if (showDuration > 0) {
                        addFloatView(floatAd);
                        showRollView(floatAd, showDuration);
                    }
                }
                // The next request for this roll slot is queued whether or not this ad was shown.
                if (floatAd.getFloatAdRollTime() > 0) {
                    sendDelayed(MSG_REQUEST_ROLL, bean, floatAd.getFloatAdRollTime() * MS_PER_SECOND);
                }
                Logger.d(TAG, "OnGetRoll, delayShowTime:" + delayShowTime + ", startTime:"
                        + startTime + ",duration:" + floatAd.getBaseAdTab().getDuration()
                        + ",rollTime:" + floatAd.getFloatAdRollTime());
            }
        }
    }

    private void addFloatView(FloatAdModel floatAd) {
        FloatAdView floatView = null;
        // Style "5" gets a FloatAdRollAnimPlayer and "1" or "2" a FloatAdImgPlayer; any other
        // style produces no view and the ad is dropped.
        if ("5".equals(floatAd.getBaseAd().getAdstyle())) {
            floatView = new FloatAdRollAnimPlayer(eventReporter);
        } else if ("1".equals(floatAd.getBaseAd().getAdstyle())
                || "2".equals(floatAd.getBaseAd().getAdstyle())) {
            floatView = new FloatAdImgPlayer(eventReporter);
        }

        if (floatView != null) {
            // The view is listed even if attach rejected it, since it still holds the model used
            // for matching and removal.
            floatView.attach(parentView, floatAd);
            floatViews.add(floatView);
        }
    }

    private void onFloatAdFailure(RequestError errorType, String msg) {
        Logger.e("AdModule","float ad onGetAdResultFail,errorType:" + errorType + ",msg:" + msg);
        // A failure with no error type is only logged.
        if(floatAdsInfo == null || errorType == null) {
            return;
        }
        eventReporter.reportServerError(getAdType(), null, errorType, floatAdsInfo.getSuuid(), floatAdsInfo.getVid());
    }

    private GetVodAdInfoParameter buildRequestParameter(BaseCommAdBean bean) {
        if (floatAdsInfo == null) {
            return null;
        }
        return new GetVodAdInfoParameter(buildReqAdInfo(bean), floatAdsInfo.getReqVideoInfo());
    }

    private ReqAdInfo buildReqAdInfo(BaseCommAdBean bean) {
        ReqAdInfo adInfo = new ReqAdInfo();
        adInfo.setC(new ReqAdInfo.ReqDeviceInfo());
        adInfo.setEx(new ReqAdInfo.ReqExtraInfo());
        ReqAdInfo.ReqAdPosInfo adPosInfo = new ReqAdInfo.ReqAdPosInfo();
        adPosInfo.setAid(bean.getId());
        // Fixed ads send their start second as trigger time; roll ads send 0.
        if (bean.isFixed()) {
            adPosInfo.setTrigger_time(bean.getTime());
        } else {
            adPosInfo.setTrigger_time(0);
        }
        adPosInfo.setPtype("float");
        adInfo.setM(adPosInfo);
        adInfo.setU(new ReqAdInfo.ReqAdUserInfo());
        return adInfo;
    }

    /**
     * Reached from a show tracker. For each fixed ad starting at this second it looks for a loaded
     * view with the same start, hide and id. With none (never loaded, or removed by pause or back)
     * the ad is requested again, and the response posts a fresh show tracker; with one, the view
     * is shown and its hide tracker posted.
     */
    private void showFixedView(int startTime, int endTime) {
        if (paused) {
            return;
        }
        if (floatAdsInfo == null || floatAdsInfo.getFloatInfos() == null) {
            return;
        }
        FloatAdModel model;
        FloatAdView activeAdView;
        for (BaseCommAdBean bean : floatAdsInfo.getFloatInfos()) {
            if (bean == null || !bean.isFixed() || bean.getTime() != startTime) {
                continue;
            }
            activeAdView = null;
            for (FloatAdView adView : floatViews) {
                model = adView.getAdModel();
                if (isFixedMatch(model, startTime, endTime)) {
                    if (model.getBaseAd().getId() == bean.getId()) {
                        activeAdView = adView;
                        break;
                    }
                }

            }
            if (activeAdView == null) {
                requestFloatAd(bean);
            } else if (playAdCallback != null && playAdCallback.getCurVideoPlayer() != null) {
                Logger.d(TAG, "showFixedView,videoTime:" + startTime + ",endTime:" + endTime);
                // show() inflates and shows the view, then a hide event is registered for its
                // hide time.
                activeAdView.show();
                TargetTimeBean tb = createHideEvent(activeAdView.getAdModel());
                postPlayerEvent(tb);
            }
        }
    }

    /**
     * Both the start and hide seconds must match, so two fixed ads with the same start but
     * different hide times stay apart.
     */
    private boolean isFixedMatch(FloatAdModel model, int startTime, int endTime) {
        if (model == null) {
            return false;
        }
        return model.getBaseAd().isFixed() && model.getBaseAd().getTime() == startTime
                && model.getHideTime() == endTime;
    }

    /**
     * Matches the view holding this model and shows it only when not already showing, so a
     * repeated message does not queue a second hide. The hide message carries the model's hide
     * time, which hideRollView matches.
     */
    private void showRollView(FloatAdModel info, int duration) {
        if (paused) {
            return;
        }
        Logger.d(TAG, "showRollView,hideDur:" + duration);
        for (FloatAdView adView : floatViews) {
            FloatAdModel model = adView.getAdModel();
            if (model != null && !model.getBaseAd().isFixed() && model.equals(info)) {
                if (!adView.isShowing()) {
                    adView.show();
                    sendDelayed(MSG_HIDE_ROLL, info.getHideTime(), duration * MS_PER_SECOND);
                }
            }
        }
    }

    private void hideFixedView(int startTime, int endTime) {
        Logger.d(TAG, "hideFixedView,hideTime:" + endTime);
        for (FloatAdView adView : floatViews) {
            FloatAdModel model = adView.getAdModel();
            if (!isFixedMatch(model, startTime, endTime)) {
                continue;
            }
            removeFloatView(adView);
        }
    }

    /**
     * Removes every roll view whose hide time equals endTime, so roll ads sharing a hide time go
     * together.
     */
    private void hideRollView(int endTime) {
        Logger.d(TAG, "hideRollView,hideTime:" + endTime);
        for (FloatAdView adView : floatViews) {
            FloatAdModel model = adView.getAdModel();
            if (model == null || model.getBaseAd().isFixed()) {
                continue;
            }
            if (model.getHideTime() == endTime) {
                removeFloatView(adView);
            }
        }
    }
    /**
     * Cancels the hide tracker before closing so it does not fire for a view that is gone; returns
     * whether the view was visible.
     */
    private boolean removeFloatView(FloatAdView adView) {
        cancelPendingRequest(adView);
        boolean ret = adView.close();
        floatViews.remove(adView);
        return ret;
    }

    private void cancelPendingRequest(FloatAdView adView) {
        FloatAdModel model = adView.getAdModel();
        if (model == null || !model.getBaseAd().isFixed()) {
            return;
        }
        TargetTimeBean tb = createHideEvent(model);
        removePlayerEvent(tb);
    }

    private void postPlayerEvent(TargetTimeBean eventBean) {
        if (playAdCallback != null && playAdCallback.getCurVideoPlayer() != null) {
            playAdCallback.getCurVideoPlayer().addTimeTracker(eventBean);
        }
    }

    private void removePlayerEvent(TargetTimeBean eventBean) {
        if (playAdCallback != null && playAdCallback.getCurVideoPlayer() != null) {
            playAdCallback.getCurVideoPlayer().removeTimeTracker(eventBean);
        }
    }

    /**
     * Request tracker at the ad's request second in ms, e.g. 45 becomes 45000, which the listener
     * turns back into 45 for scheduleFloatAds.
     */
    private TargetTimeBean createFixedEvent(BaseCommAdBean bean) {
        if (bean == null) {
            return null;
        }
        TargetTimeBean targetTimeBean = new TargetTimeBean();
        targetTimeBean.setTargetTime(bean.getFReqTime() * MS_PER_SECOND);
        targetTimeBean.setTag(EVENT_FLOAT_REQUEST);
        targetTimeBean.setNotifyType(4);
        return targetTimeBean;
    }

    /**
     * Show tracker spanning start to hide time, e.g. 60 and 75 seconds become 60000 and 75000 ms.
     */
    private TargetTimeBean createShowEvent(FloatAdModel model) {
        if (model == null) {
            return null;
        } else {
            return createPlayerEvent(model.getBaseAd().getTime() * MS_PER_SECOND,
                    model.getHideTime() * MS_PER_SECOND);
        }
    }

    private TargetTimeBean createPlayerEvent(int startTime, int endTime) {
        TargetTimeBean targetTimeBean = new TargetTimeBean();
        targetTimeBean.setStartTime(startTime);
        targetTimeBean.setEndTime(endTime);
        targetTimeBean.setTag(EVENT_FIXED_SHOW);
        targetTimeBean.setNotifyType(3);
        return targetTimeBean;
    }

    /**
     * Same span as the show tracker but tagged for hiding; cancelPendingRequest rebuilds it from
     * the model to remove it.
     */
    private TargetTimeBean createHideEvent(FloatAdModel model) {
        if (model == null) {
            return null;
        }
        TargetTimeBean tb = new TargetTimeBean();
        tb.setStartTime(model.getBaseAd().getTime() * MS_PER_SECOND);
        tb.setEndTime(model.getHideTime() * MS_PER_SECOND);
        tb.setTag(EVENT_FIXED_HIDE);
        tb.setNotifyType(2);
        return tb;
    }

    /**
     * Clears queued messages first so no handler callback touches views being cleared, then drops
     * state; nulling floatAdsInfo makes late network responses return early.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        for (FloatAdView fav : floatViews) {
            fav.clear();
        }
        floatViews.clear();
        parentView = null;
        floatAdsInfo = null;
        eventListener = null;
        if (playAdCallback != null && playAdCallback.getCurVideoPlayer() != null) {
            playAdCallback.getCurVideoPlayer().removeInfoListener(playerListener);
        }
        playAdCallback = null;
        paused = false;
    }


    private void dispatchEvent(AdEventType event, Object... objects) {
        if (eventListener != null) {
            eventListener.onEvent(event, objects);
        }
    }
    /**
     * Ad type label passed to every error and success report.
     */
    private String getAdType() {
        return "float";
    }
}
