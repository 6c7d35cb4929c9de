/*
 * Keeps one main-thread timer armed for the earliest future appointment stored in
 * GameAppointCache. When the timer fires, it requests play data for that game. On a result it
 * notifies the listener, checks the cached open time against the real start time, may show a start
 * prompt, and then rearms for the next appointment. A failed request, or a result that
 * reportIfFailed flags, only rearms. timerTask.appoint is the shared state: it names the armed
 * appointment and is also how a response is paired with its appointment.
 */
package com.cyvenor.tv.channel.sports.appoint;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.manager.ActivityLifecycleLogic;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.dailytasks.job.TaskValidator;
import com.cyvenor.tv.channel.sports.request.PlayIdParams;
import com.cyvenor.tv.channel.sports.request.PlayIdRequest;
import com.cyvenor.tv.channel.sports.bean.GameAppointInfo;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;

import java.util.List;

public class AppointManager {

    private static AppointManager instance = null;
    private final String logTag = "ChannelModule sportsAppoint";
    private final int delayMillis = 1000;
    private PlayIdRequest request;
    private Handler handler = new Handler(Looper.getMainLooper());
    private AppointTimerTask timerTask = new AppointTimerTask();
    private SportGameListener listener;
    private TaskValidator dailyTaskGate;

    /**
     * One callback instance serves every play request; it learns which appointment a response
     * belongs to only by reading timerTask.appoint.
     */
    private TaskCallback<SportGameBean> resultCallback = new TaskCallback<SportGameBean>() {
        @Override
        public void onSuccess(NetworkResult<SportGameBean> result) {
            // When reportIfFailed flags the result, its data is not used and the manager simply
            // rearms from the cache.
            if (ErrorReportUtil.reportIfFailed("S_Sche_Home", result)) {
                Logger.debug(logTag, "get result 204.");
                scheduleNext();
            } else {
                onGameResult(result.getData());
            }
        }

        @Override
        public void onFailure(RequestError error, String message) {
            Logger.debug(logTag, "get result fail.");
            scheduleNext();
            SportsReporter.reportServerError(error, null);
        }
    };
    private GameAppointCache cache = GameAppointCache.getInstance();

    private AppointManager() {
        //ignore
    }

    public static synchronized AppointManager getInstance() {
        if (instance == null) {
            instance = new AppointManager();
        }
        return instance;
    }

    public void setDailyTaskGate(TaskValidator validator) {
        this.dailyTaskGate = validator;
    }

    /**
     * Cancels any pending timer, deletes every cached appointment whose open time is not after
     * now, and arms the earliest of the rest. Example: A opened at 12:00, B opens 12:10 and C
     * opens 12:05, with now at 12:01; A is deleted and C is armed.
     */
    public void scheduleNext() {
        Logger.info(logTag, "startTimer");
        // Clearing first leaves timerTask.appoint null when nothing is left to arm, and
        // insertAppoint relies on that null to know the timer is idle.
        clearTimer();
        List<GameAppointInfo> allAppoints = cache.getAllAppoints();
        if (allAppoints != null && allAppoints.size() > 0) {
            GameAppointInfo gameAppoint = null;
            for (GameAppointInfo info : allAppoints) {
                if (info == null) {
                    continue;
                }
                if (SportsGameUtils.isAfterNow(info.getOpenTime())) {
                    // A strict comparison keeps the first entry found when two open times are
                    // equal.
                    if (gameAppoint == null || gameAppoint.getOpenTime() > info.getOpenTime()) {
                        gameAppoint = info;
                    }
                } else {
                    cache.removeAppoint(info.getId());
                    Logger.debug(logTag, "del info :" + info);
                }
            }
            Logger.debug(logTag, "gameAppoint match :" + gameAppoint);
            if (gameAppoint != null) {
                scheduleTimer(gameAppoint);
            }
        }
    }

    public void onRefreshAll(List<SportGameBean> sportGames) {
        // Rescheduling happens only when syncGames actually rewrote a stored appointment; an empty
        // list, or a list with no changes, leaves the current timer alone.
        boolean sharePreUpdate = GameAppointCache.getInstance().syncGames(sportGames);
        Logger.debug(logTag, "onRefreshAllData,sharePreUpdate: " + sharePreUpdate);
        if (sharePreUpdate) {
            scheduleNext();
        }
    }

    /**
     * 取消预约
     *
     * @param gameId 比赛id
     */
    public void cancelAppoint(int gameId) {
        Logger.debug(logTag, "cancelAppoint,gameId:" + gameId);
        String id = String.valueOf(gameId);
        cache.removeAppoint(id);
        // Only cancelling the armed game forces a rescan. Cancelling any other game just removes
        // it from the cache, and the timer keeps its current target.
        if (timerTask.appoint != null && id.equals(timerTask.appoint.getId())) {
            scheduleNext();
        }

    }

    /**
     * 设置预约
     *
     * @param appoint appoint
     */
    public void insertAppoint(@NonNull GameAppointInfo appoint) {
        Logger.debug(logTag, "insert appointInfo" + appoint);
        cache.saveAppoint(appoint);
        // With nothing armed, a full rescan picks the earliest appointment, which may not be the
        // one just inserted.
        if (timerTask.appoint == null) {
            scheduleNext();
        } else if (timerTask.appoint.getOpenTime() - appoint.getOpenTime() > 0) {
            clearTimer();
            scheduleTimer(appoint);
        }
    }

    public void setListener(SportGameListener listener) {
        this.listener = listener;
    }

    /**
     * An open gate suppresses the start prompt, because showStartDialog requires it to be closed.
     */
    private boolean isTaskGateOpen() {
        return dailyTaskGate != null && dailyTaskGate.isEnabled();
    }

    private void fireAppoint(GameAppointInfo appoint) {
        // timerTask.appoint is left set here on purpose, so that onGameResult can find the
        // appointment when the response arrives.
        handler.removeCallbacks(timerTask);
        if (appoint != null) {
            requestPlay(appoint);
        }
    }

    private void requestPlay(GameAppointInfo info) {
        Logger.debug(logTag, "requestPlayId :" + info.getId());
        request = new PlayIdRequest(resultCallback, new PlayIdParams(info.getId()));
        request.execute();
    }

    /**
     * 请求playid后处理
     */
    private void onGameResult(SportGameBean result) {
        Logger.debug(logTag, "get result :" + result);
        // The armed appointment at response time is taken as the one the result belongs to. If
        // clearTimer ran meanwhile it is null, and the result is dropped without rearming.
        GameAppointInfo info = timerTask.appoint;
        Logger.debug(logTag, "get result info :" + info);
        if (result == null || info == null) {
            return;
        }
        if (listener != null) {
            listener.onGameReady(result);
        }
        long startTime = TimeUtil.parseTimeMillis(result.getStartTime(), "yyyy-MM-dd HH:mm:ss");
        // The entry is removed whatever happens next. Example: armed open time 20:00 and result
        // start 20:15 gives the later branch, so a new entry with 20:15 is saved and rearmed by
        // scheduleNext. A start earlier than 20:00 drops the appointment silently.
        cache.removeAppoint(info.getId());//走到这里info一定存在
        if (startTime > info.getOpenTime()) {
            // 如果startTime比预约的时间还晚，按新的开始时间重新预约
            GameAppointInfo appointInfo = SportsGameUtils.toAppointInfo(result);
            cache.saveAppoint(appointInfo);
        } else if (startTime == info.getOpenTime()) {
            //当startTime与openTime相等的时候，才需要去验证对应时段的节目和展示对应提示
            showStartDialog(result);
        }
        //startTime比预约的时间还早时不提示
        scheduleNext();
    }

    private boolean showStartDialog(SportGameBean sportsGame) {
        Activity activity = ActivityLifecycleLogic.getCurrentActivity();
        // A prompt needs a foreground activity, a closed task gate and at least one of activityId
        // or partId. It returns true only when a prompt was shown, though onGameResult ignores the
        // result.
        if (activity != null && sportsGame != null && !isTaskGateOpen()) {
            final String activityId = sportsGame.getActivityId();
            final String partId = sportsGame.getPartId();
            // On confirm, a non-empty activityId wins and opens the live activity; otherwise
            // partId is parsed to an int for the part jump.
            if (!StringUtils.isEmpty(activityId) || !StringUtils.isEmpty(partId)) {
                AppointDialogs.showStartTip(activity, sportsGame.getTitle(), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if (!StringUtils.isEmpty(activityId)) {
                            GameClickHandler.jumpToLiveActivity(activityId);
                        } else {
                            GameClickHandler.jumpToVodPart(StringParser.parseInt(partId));
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    private void scheduleTimer(GameAppointInfo info) {
        if (info == null) {
            return;
        }
        timerTask.setAppoint(info);
        // The delay is open time minus now in milliseconds, e.g. open at now + 5000 gives a 5000
        // ms post.
        long delay = info.getOpenTime() - TimeUtil.now();
        Logger.info(logTag, "delay time:" + delay + " , " + info.toString());
        handler.postDelayed(timerTask, delay);
    }

    private void clearTimer() {
        timerTask.appoint = null;
        handler.removeCallbacks(timerTask);
    }

    /**
     * A single Runnable instance is reused, so handler.removeCallbacks(timerTask) always cancels
     * whatever post is pending, and at most one timer is ever queued.
     */
    private class AppointTimerTask implements Runnable {

        private GameAppointInfo appoint;

        public void setAppoint(GameAppointInfo appoint) {
            this.appoint = appoint;
        }

        @Override
        public void run() {
            fireAppoint(appoint);
        }
    }

}
