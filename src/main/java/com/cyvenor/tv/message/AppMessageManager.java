/*
 * Fetches app messages from the server, picks the next one to display and times its display on a
 * main-thread Handler. loadMessages is the entry point. On a first load, or after a refresh
 * cleared messageList, it obtains the ab-test value and then requests the list; otherwise it
 * reuses the cached list. handleMessageModel caches the list, schedules a refresh and runs
 * showNextMessage. That method shows an immediate message at once, or posts the shared ShowTask
 * for the earliest future one. A message is displayed only while no activity is current, and its
 * show date is stored under its id so it is skipped for the rest of that day.
 */
package com.cyvenor.tv.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.api.SyncResultCallback;
import com.cyvenor.tv.appsetup.PreferenceTools;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.message.http.AppMessageInfo;
import com.cyvenor.tv.message.http.AppMessageModel;
import com.cyvenor.tv.message.http.GetAppMessageParameter;
import com.cyvenor.tv.message.http.GetAppMessageRequest;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppMessageManager {

    private static AppMessageManager instance = null;

    private AppMessageManager() {
        showTask = new ShowTask();
        showTools = new AppMessageShowTools();
    }

    /**
     * Creates the single instance on first call; the class-level lock makes concurrent first calls
     * share one object.
     */
    public synchronized static AppMessageManager getInstance() {
        if (instance == null) {
            instance = new AppMessageManager();
        }
        return instance;
    }

    private final String logTag = "AppMessageManager";
    private final String dateFormat = "yyyy-MM-dd";
    /**
     * Open times and update intervals are in seconds, while TimeUtil.now() and Handler delays are
     * in milliseconds; this factor converts between them.
     */
    private final int msPerSecond = 1000;

    /**
     * Bound to the main looper, so refresh runnables and ShowTask always run on the UI thread,
     * whatever thread posted them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single ShowTask is reused for every scheduled show, so removeCallbacks(showTask) cancels
     * whichever show is pending.
     */
    private ShowTask showTask;
    private AppMessageShowTools showTools;
    /**
     * Null means not fetched yet, or cleared by a refresh. Otherwise it holds a
     * CopyOnWriteArrayList copy of the server list, so the selection loops iterate a snapshot.
     */
    private List<AppMessageInfo> messageList;

    public void loadMessages() {
        // The server-side switch gates everything; when it is off, nothing is fetched or
        // scheduled.
        if (!ServerSideConfigs.isShowExternalMessage()) {
            return;
        }
        if (messageList == null) {
            // The request parameter carries the ab-test value, so a fresh fetch waits for it.
            ServerSideConfigs.getAbtSync(new SyncResultCallback<String>() {
                @Override
                public void onResult(boolean success, String value) {
                    handleAbt(success, value);
                }

                // The success flag is not consulted: the fetch runs with whatever value the
                // callback passes.
                void handleAbt(boolean success, String abt) {
                    fetchFromServer(abt);
                }
            });
        } else {
            showNextMessage();
        }
    }

    private void fetchFromServer(String abt) {
        // Cancels a pending ShowTask so a message scheduled from the previous list cannot fire
        // after the list is replaced.
        mainHandler.removeCallbacks(showTask);
        GetAppMessageParameter parameter = new GetAppMessageParameter(abt);
        new GetAppMessageRequest(new TaskCallback<AppMessageModel>() {

            @Override
            public void onSuccess(NetworkResult<AppMessageModel> result) {
                Logger.d(logTag, "onSuccess:" + result.getData());
                // A success with no data is reported as server error "2010204", with trace id, URL
                // and response body; nothing is shown or rescheduled in this case.
                if (result.getData() == null) {
                    ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
                    builder.buildTraceId(result.getTraceId());
                    builder.buildRequestUrl(result.getRequestUrl());
                    builder.buildRequestMethod("post");
                    builder.buildErrorCode("2010204");
                    builder.buildErrorMessage(ErrorDialogUtils.getErrorMessage("2010204"));
                    if (result != null) {
                        builder.buildResponse(result.getResponseBody());
                    }
                    reportError(builder.build(), null);

                } else {
                    handleMessageModel(result.getData());
                }
            }

            @Override
            public void onFailure(RequestError error, String defaultMsg) {
                // A failure is only reported; no retry or refresh is scheduled here, so messages
                // load again only on the next loadMessages call.
                reportError(null, error);
            }
        }, parameter).execute();
    }

    private void handleMessageModel(AppMessageModel model) {
        // The refresh is scheduled before the list is replaced. A model without a list keeps the
        // previous messageList, and selection runs on that.
        scheduleRefresh(model);
        if (model.getMessageList() != null) {
            messageList = new CopyOnWriteArrayList<>(model.getMessageList());
        }
        showNextMessage();
    }

    private void reportError(ServerErrorObject serverErrorObject, RequestError requestError) {
        // Errors are filed under the same "EGT" code that MessageStats sends as cpn.
        ErrorReporter.getInstance().reportServerError("EGT", requestError, serverErrorObject);
    }

    private void scheduleRefresh(AppMessageModel model) {
        // An update interval of zero or less disables refresh. For example, 600 posts a runnable
        // after 600000 ms. That runnable nulls messageList so loadMessages does a full fetch
        // instead of reusing the cache.
        if (model.getUpdateSecond() > 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageList = null;
                    loadMessages();
                }
            }, model.getUpdateSecond() * msPerSecond);
        }
    }

    /**
     * 遍历需要展示的消息，找到最早展示的消息
     */
    private void showNextMessage() {
        // Keeps the accepted message with the smallest openTime; the strict comparison keeps the
        // first of equal times. Immediate messages pass isNeedShow even with a past open time, so
        // one with the earliest openTime is shown now. Otherwise the earliest timed message is
        // scheduled.
        if (messageList != null && messageList.size() > 0) {
            AppMessageInfo nextInfo = null;
            for (AppMessageInfo info : messageList) {
                if (isNeedShow(info) && (nextInfo == null || nextInfo.getOpenTime() > info.getOpenTime())) {
                    nextInfo = info;
                }
            }
            if (nextInfo != null) {
                if (nextInfo.isImmediateMessage()) {
                    showImmediate(nextInfo);
                } else {
                    scheduleShow(nextInfo);
                }
            }
        }
    }

    private boolean isNeedShow(AppMessageInfo info) {
        if (info == null) {
            return false;
        }
        Logger.d(logTag, "isNeedShow ? :" + info.toString());
        // The checks run in order: invalid message, ab mismatch, open time already passed (timed
        // messages only), then already shown today.
        if (!info.isMessageValid()) {
            Logger.i(logTag, "notNeedShow,!info.isMessageValid()");
            return false;
        }

        String abt = ServerSideConfigs.getAbt();
        if (!isAbMatch(info.getAbValue(), abt)) {
            Logger.i(logTag, "notNeedShow,abt:" + abt);
            return false;
        }

        // Example: openTime 1000 s and now 990000 ms give 1000 - 990 = 10 s left, so the message
        // is kept. At now 1000000 ms the result is 0, which drops a timed message because its
        // moment has passed.
        long requireTime = info.getOpenTime() - TimeUtil.now() / msPerSecond;
        if (requireTime <= 0 && !info.isImmediateMessage()) {
            Logger.i(logTag, "notNeedShow,requireTime:" + requireTime);
            return false;
        }

        // Dates use yyyy-MM-dd, so the stored-date check works per calendar day. Today's date is
        // passed to resetStoredValues on every check before the lookup.
        String date = TimeUtil.formatTime(TimeUtil.now(), dateFormat);
        PreferenceTools.resetStoredValues(date);
        String storeDate = PreferenceTools.getStringValue(info.getId());
        // A missing stored date (never shown) or a date from another day lets the message through.
        if (storeDate != null) {
            if (storeDate.equals(date)) {
                Logger.i(logTag, "notNeedShow,storeDate:" + storeDate);
                return false;
            }
        }

        Logger.i(logTag, "needShow,storeDate:" + storeDate + ",date:" + date);
        return true;
    }

    /**
     * Stores today's date under the message id; this is what makes isNeedShow reject the message
     * for the rest of the day.
     */
    private void markShown(AppMessageInfo info) {
        String date = TimeUtil.formatTime(TimeUtil.now(), dateFormat);
        PreferenceTools.setStringValue(info.getId(), date);
    }

    /**
     * 定时到点后调用：app 在前台时不展示，在后台时记录日期并展示；之后排期下一条消息。
     *
     * @param info
     */
    private void showTopMessage(AppMessageInfo info) {
        // Runs from ShowTask once the delay elapses, after cancelling any other pending ShowTask.
        // If the app is in the foreground, the message is neither shown nor marked. Its open time
        // has now passed, though, so isNeedShow no longer accepts it and it is not rescheduled.
        // Either way, the next timed message is then scheduled.
        mainHandler.removeCallbacks(showTask);
        if (info != null) {
            boolean shouldStrategySendToShowTools = false;
            boolean isForeground = isAppForeground();
            Logger.i(logTag, "getTopActivity() isForeground:" + isForeground);
            if (isForeground) {
                shouldStrategySendToShowTools = false;
            } else {
                shouldStrategySendToShowTools = true;
            }

            if (shouldStrategySendToShowTools) {
                markShown(info);
                sendToShowTools(info);
            }
            scheduleShow(findTopMessage());
        }
    }

    /**
     * 立即展示消息：app 在前台时不展示，在后台时记录日期并展示；之后排期下一条消息。
     *
     * @param info
     */
    private void showImmediate(AppMessageInfo info) {
        // Same foreground rule as showTopMessage. An immediate message skipped here is not marked,
        // and immediate messages bypass the time check, so a later loadMessages call can pick it
        // again.
        boolean shouldStrategySendToShowTools = false;
        boolean isForeground = isAppForeground();
        Logger.i(logTag, "showImmediateMessage，" + "getTopActivity() isForeground:" + isForeground);
        if (isForeground) {
            shouldStrategySendToShowTools = false;
        } else {
            shouldStrategySendToShowTools = true;
        }

        if (shouldStrategySendToShowTools) {
            markShown(info);
            sendToShowTools(info);
        }
        scheduleShow(findTopMessage());
    }

    private void sendToShowTools(AppMessageInfo info) {
        showTools.show(info);
    }

    /**
     * Same earliest-openTime choice as showNextMessage, but limited to timed messages, so only
     * those are scheduled after a show. Returns null when none remain, and scheduleShow ignores
     * null.
     */
    private AppMessageInfo findTopMessage() {
        AppMessageInfo topInfo = null;
        if (messageList != null && messageList.size() > 0) {
            for (AppMessageInfo info : messageList) {
                if (isNeedShow(info) && !info.isImmediateMessage()
                        && (topInfo == null || topInfo.getOpenTime() > info.getOpenTime())) {
                    topInfo = info;
                }
            }
        }
        return topInfo;
    }

    /**
     * Stores the message in the shared task, then posts it after (openTime - now in seconds) *
     * 1000 ms. Example: openTime 1000 with now 990500 ms gives 10 s, posted with a 10000 ms delay.
     */
    private void scheduleShow(AppMessageInfo info) {
        if (info != null) {
            showTask.setInfo(info);
            long requireTime = info.getOpenTime() - TimeUtil.now() / msPerSecond;
            Logger.i(logTag, "delay show, requireTime:" + requireTime + " , " + info.toString());
            mainHandler.postDelayed(showTask, requireTime * msPerSecond);
        }
    }

    /**
     * A message with an empty ab value matches, and so does an empty received abt. Otherwise abt
     * is a ';'-separated list of "flag|value" entries, and only entries with flag "1" count. A "1"
     * entry whose value equals the message's value gives a match. "1" entries with no equal value
     * give no match, and no "1" entries at all gives a match. Example: abt "1|A;0|B" matches
     * message "A" but not "B".
     */
    private boolean isAbMatch(String abAppliable, String abReceived) {
        boolean canShow = true;
        //和基线一样
        if (!StringUtils.isEmpty(abAppliable)) {

            if (!StringUtils.isEmpty(abReceived)) {
                String[] abSplited = abReceived.split(";");
                // String.split drops trailing empty strings, so an input made only of separators,
                // such as ";;", yields an empty array and no match.
                if (abSplited.length == 0) {
                    return false;
                }

                boolean availableAbFound = false;
                for (String instance : abSplited) {
                    // split takes a regex, so the pipe is escaped; a bare "|" would split between
                    // every character.
                    String[] eachAb = instance.split("\\|");
                    //保证split 的pattern 是对的
                    if (eachAb.length > 1 && eachAb[0].equals("1")) {
                        if (eachAb[1].equals(abAppliable)) {
                            return true;
                        }
                        availableAbFound = true;
                    }
                }
                if (availableAbFound) {
                    canShow = false;
                }
            }
        }
        return canShow;
    }

    /**
     * info is overwritten by each scheduleShow, so when the task fires it shows only the most
     * recently scheduled message.
     */
    private class ShowTask implements Runnable {
        private AppMessageInfo info;

        public void setInfo(AppMessageInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            showTopMessage(info);
        }
    }

    /**
     * 判断app是否处于前台
     *
     * @return true or false
     */
    private boolean isAppForeground() {
        // Foreground here means BaseActivity reports a current activity. A null current activity
        // counts as background, the only state in which messages are displayed.
        Activity topActivity = BaseActivity.getCurrentActivity();
        Logger.i(logTag, "isForeground，getTopActivity():" + topActivity);
        return topActivity != null;
    }
}
