/*
 * Keeps one shared instance that loads the day's task events from the server and decides when to
 * open DailyTaskActivity for one of them. When no task is loaded, scheduleAutoShow requests the
 * event list. applyTaskList sorts the events so that channel sign-in events come first, then
 * starts one GetDailyTaskJob per event. onTaskFetched stores each result by SignInType in
 * taskBeans and shows it if it matches pendingEvent or is allowed to show itself. Every
 * non-instant show is limited to once a day per task id through a stored timestamp, and also by
 * activity-state rules, server config and the optional TaskValidator. A change of user uuid
 * fetches the task details again for the events already loaded.
 */
package com.cyvenor.tv.channel.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.HandlerUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.manager.ActivityLifecycleLogic;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateManager;
import com.cyvenor.tv.base.core.activity.tv.signin.ChannelListener;
import com.cyvenor.tv.base.core.activity.tv.signin.SignInType;
import com.cyvenor.tv.base.core.activity.tv.signin.TvSignInManager;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.activity.DailyTaskActivity;
import com.cyvenor.tv.channel.data.dailytasks.job.GetDailyTaskJob;
import com.cyvenor.tv.channel.data.dailytasks.job.TaskStatus;
import com.cyvenor.tv.channel.data.dailytasks.job.TaskValidator;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskBean;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskEventBean;
import com.cyvenor.tv.channel.data.dailytasks.request.DailyTaskEventRequest;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.TimeZone;

/**
 * 每日任务弹窗控制器
 */
public enum DailyTaskController implements ChannelListener {

    INSTANCE;

    private static final String TAG = "AppDailyTaskController";
    /**
     * Config group that maps each task id to the start-of-day millis of the day it was last shown.
     */
    private static final String KEY_DAILY_TASK_SHOW_RECORD = "daily_task_show_record";
    /**
     * Config group whose "last_sign_date" entry is compared with today's "yyyy.MM.dd" string in
     * isSignedToday.
     */
    private static final String KEY_DAILY_SIGN_RECORD = "daily_task_sign_record";
    /**
     * Service tag passed to error reporting for the task event list request.
     */
    private static final String MGTV_SERVER_API_MT = "MT";

    /**
     * task信息
     */
    private Map<SignInType, DailyTaskBean> taskBeans;
    /**
     * task事件信息
     */
    private List<DailyTaskEventBean.Event> taskEvents = null;
    /**
     * 已经展示过的task类型
     */
    private Set<SignInType> shownTaskTypes;
    /**
     * 待展示的task事件
     */
    private DailyTaskEventBean.Event pendingEvent;
    /**
     * Conf keys whose GetDailyTaskJob has not finished yet. A key is added before its job is
     * created and removed in either callback, so the same event is not fetched twice at once. The
     * set is wrapped with Collections.synchronizedSet, so each single call on it is synchronized.
     */
    private Set<String> runningTaskKeys = Collections.synchronizedSet(new HashSet<String>());
    /*防止多次请求*/
    private boolean requesting;
    /**
     * Channel the user last entered. It is set to null once a channel task is shown or picked, so
     * the delayed check in onChannelEntered and pickPendingEvent can tell whether that entry is
     * still current.
     */
    private String channelId;
    /**
     * When this validator reports enabled, startTaskActivity refuses non-instant launches.
     */
    private TaskValidator listener;
    /**
     * Main-thread handler; every delayed fetch and show is posted through it.
     */
    private Handler handler;
    /**
     * Uuid of the user the current tasks belong to. It stays null until the first successful list
     * fetch or user change.
     */
    private String lastUserUuid = null;

    {
        taskBeans = new HashMap<>();
        handler = HandlerUtils.getMainHandler();
        shownTaskTypes = new HashSet<>();
        // When the logged-in user changes, the known event list is applied again so that each
        // task's details are fetched again; update=true keeps the current pendingEvent.
        AdapterUserPayManager.getInstance().addUserInfoObserver(new BaseObserver() {
            @Override
            public void onUpdate(Observable observable, Object o) {
                onUserInfoChanged(observable, (UserInfo) o);
            }

            public void onUserInfoChanged(Observable observable, UserInfo userInfo) {
                // A null user counts as an empty uuid. Since lastUserUuid starts as null and
                // TextUtils.equals(null, "") is false, a first update with no user still counts as
                // a change.
                String cUuid = userInfo != null ? userInfo.getUuid() : "";
                if (!TextUtils.equals(lastUserUuid, cUuid)) {
                    // With no event list there is nothing to fetch again, and lastUserUuid is left
                    // unchanged, so the next update compares against the old value again.
                    if (taskEvents != null) {
                        Logger.i(TAG, "on UserInfo Update, reGet tasks");
                        applyTaskList(taskEvents, true);
                        lastUserUuid = cUuid;
                    }
                }
            }
        });
        // Registers this controller so TvSignInManager can call scheduleAutoShow.
        TvSignInManager.INSTANCE.setChannelListener(this);
    }

    /**
     * 没有任务时延迟请求任务数据，已有任务时延迟展示待展示的任务
     */
    @Override
    public void scheduleAutoShow() {
        // With no tasks loaded, the event list is requested after 5 s, unless a request is already
        // outstanding. Otherwise, after 1 s, the pending task is shown if its event is set to
        // auto-show.
        if (taskBeans.isEmpty()) {
            if (!requesting) {
                handler.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          fetchDailyTasks();
                                      }
                                  }
                        , 5000L);
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (taskEvents != null) {
                        // pickPendingEvent returns an existing pendingEvent unchanged, so a new
                        // event is chosen only when none is set.
                        pendingEvent = pickPendingEvent(taskEvents);
                    }
                    // taskTypeOf maps a null or non-channel event to AppSignIn, so with no pending
                    // event the app sign-in task is the one tried.
                    SignInType type = taskTypeOf(pendingEvent);
                    DailyTaskBean task = taskBeans.get(type);
                    if (task != null && task.getEvent() != null) {
                        if (task.getEvent().isAutoShow()) {
                            showTask(task, false);
                        }
                    }
                }
            }, 1000L);
        }
    }

    /**
     * 当进入栏目时，查看是否有对应栏目的签到任务
     *
     * @param cid 进入的栏目ID
     * @return true if 存在对应的任务
     */
    public boolean onChannelEntered(final String cid) {
        channelId = cid;
        // Only the channel sign-in task reacts to entering a channel.
        final DailyTaskBean task = taskBeans.get(SignInType.ChannelSignIn);
        if (task == null || task.getEvent() == null) {
            return false;
        }
        // Returns true as soon as the task belongs to this channel, even though the show happens 1
        // s later and may still be skipped.
        if (TextUtils.equals(cid, task.getEvent().getChannelId())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 仍停留在该栏目时才展示
                    if (TextUtils.equals(cid, channelId)) {
                        if (!isTaskShownToday(task.getTaskId())) {
                            // Clears the channel entry so pickPendingEvent does not also pick this
                            // task for the same entry.
                            channelId = null;
                            if (task.getEvent() != null) {
                                if (task.getEvent().isAutoShow()) {
                                    // 展示失败则作为待展示任务
                                    if (!showTask(task, false)) {
                                        // A refused show keeps the event as pending, so a later
                                        // scheduleAutoShow or a matching fetch can try it again.
                                        pendingEvent = task.getEvent();
                                    }
                                }
                            }
                        }
                    }
                }
            }, 1000L);
            return true;
        }
        return false;
    }

    /**
     * 显示TASK event
     */
    public void showTaskOfType(@NonNull SignInType type) {
        DailyTaskBean task = taskBeans.get(type);
        if (task != null) {
            // Passing instant=true skips the shown-today check, the activity-state rule and the
            // validator check.
            showTask(task, true);
        }
    }

    public void setListener(TaskValidator listener) {
        this.listener = listener;
    }

    /**
     * Returns TaskStatus(has an app sign-in task, not signed today). With no task loaded,
     * isSignedToday returns false, which gives TaskStatus(false, true).
     */
    public TaskStatus getSignState() {
        DailyTaskBean bean = taskBeans.get(SignInType.AppSignIn);
        boolean tasked = !isSignedToday(bean);
        return new TaskStatus(bean != null, tasked);
    }

    /**
     * After reset empties taskBeans, scheduleAutoShow takes the branch that fetches the list again
     * after 5 s.
     */
    public void refresh() {
        reset();
        scheduleAutoShow();
    }

    /**
     * Fetches the task for this event and shows it as soon as it arrives. If its job is already
     * running, the event becomes pendingEvent instead, so onTaskFetched for that job picks it up
     * when the conf key matches the task id.
     */
    public void queueEvent(DailyTaskEventBean.Event event) {
        if (event != null) {
            if (!runningTaskKeys.contains(event.getConfKey())) {
                fetchTask(event, true);
            } else {
                pendingEvent = event;
            }
        }
    }

    // -------------------------------------------------------------------------------
    // 任务数据定义和排序
    // -------------------------------------------------------------------------------

    /* 排序优先级，栏目签到在前 */
    private static class EventComparators implements Comparator<DailyTaskEventBean.Event> {
        /**
         * Puts a channel_sign event before any other: if e1 is home_sign and e2 is channel_sign,
         * the result is 1 - 0 = 1, so e2 sorts first. Two events of the same kind compare as 0,
         * and Collections.sort is stable, so they keep their server order.
         */
        @Override
        public int compare(DailyTaskEventBean.Event e1, DailyTaskEventBean.Event e2) {
            if (e1 == null || e2 == null) {
                return e1 == null ? 0 : 1;
            } else {
                int priorE1 = "channel_sign".equals(e1.getFrontProcessMode()) ? 1 : 0;
                int priorE2 = "channel_sign".equals(e2.getFrontProcessMode()) ? 1 : 0;
                return priorE2 - priorE1;
            }
        }
    }

    // -------------------------------------------------------------------------------
    // 任务展现逻辑
    // -------------------------------------------------------------------------------
    /* 请求任务事件列表 */
    private void fetchDailyTasks() {
        // The requesting flag stops scheduleAutoShow from posting another fetch until one of these
        // callbacks resets it.
        new DailyTaskEventRequest(new TaskCallback<DailyTaskEventBean>() {
            @Override
            public void onSuccess(NetworkResult<DailyTaskEventBean> result) {
                // The event list is applied only when reportIfFailed returns false.
                if (!ErrorReportUtil.reportIfFailed(MGTV_SERVER_API_MT, result)) {
                    Logger.d(TAG, "onSuccess:" + result);
                    DailyTaskEventBean bean = result.getData();
                    if (bean != null && bean.getEvent() != null) {
                        applyTaskList(bean.getEvent(), false);
                    }
                }
                requesting = false;
                // Records the user these tasks were fetched for, so the user-info observer does
                // not fetch them again for the same uuid.
                UserInfo info = AdapterUserPayManager.getInstance().getUserInfo();
                if (info != null) {
                    lastUserUuid = info.getUuid();
                }
            }

            @Override
            public void onFailure(RequestError error, String reason) {
                Logger.e(TAG, "onFailure:" + reason);
                ChannelReportController.getInstance().reportCommonError(MGTV_SERVER_API_MT, error, null);
                requesting = false;
            }
        }, new MgtvParameterWrapper()).execute();
        requesting = true;
    }

    /**
     * An empty or null list leaves all earlier state as it is.
     */
    private void applyTaskList(List<DailyTaskEventBean.Event> events, boolean update) {
        if (events == null || events.size() == 0) {
            return;
        }
        // Collections.sort sorts the given list in place, so taskEvents is the same list object
        // the caller passed in.
        taskEvents = sortEvents(events);

        if (!update) {
            // Only a fresh list chooses the pending event; a refresh caused by a user change keeps
            // the current one.
            pendingEvent = pickPendingEvent(taskEvents);
        }

        for (DailyTaskEventBean.Event event : taskEvents) {
            Logger.i(TAG, "got task:" + event.getFrontProcessMode()
                    + " taskId:" + event.getConfKey());
            // Every fetch here is non-instant, so a result only shows if it matches pendingEvent
            // or is an app sign-in task set to auto-show.
            fetchTask(event, false);
        }
    }

    private void fetchTask(@NonNull final DailyTaskEventBean.Event event, final boolean instant) {
        if (!runningTaskKeys.contains(event.getConfKey())) {
            runningTaskKeys.add(event.getConfKey());
            new GetDailyTaskJob(event, new GetDailyTaskJob.Callback() {
                @Override
                public void onSuccess(DailyTaskBean bean) {
                    Logger.i(TAG, "onSuccess:" + bean.getEvent());
                    onTaskFetched(bean, bean.getTaskType(), instant);
                    // The key is freed only after onTaskFetched has run.
                    runningTaskKeys.remove(event.getConfKey());
                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                    Logger.e(TAG, "onFailed:" + errorInfo);
                    runningTaskKeys.remove(event.getConfKey());
                }
            });
        } else {
            Logger.d(TAG, "runGetDailyTaskJob but is running:" + event.getConfKey());
        }
    }
   
    /**
     * 保存获取到的任务，并按条件展示
     */
    private void onTaskFetched(DailyTaskBean bean, SignInType taskType, boolean instant) {
        // The task is stored before any show decision, so showTaskOfType and scheduleAutoShow can
        // find it later. A second task of the same type replaces the first.
        taskBeans.put(taskType, bean);
        boolean onDailyTaskPage = ActivityLifecycleLogic.getCurrentActivity() instanceof DailyTaskActivity;
        boolean invoke = false;
        boolean toDailyTaskPage = false;
        // An instant fetch that finishes while DailyTaskActivity is on top is shown at once as
        // instant.
        if (bean != null && instant && onDailyTaskPage) {
            invoke = true;
            toDailyTaskPage = true;
        }
        // If the fetched task is the pending one, it is shown when its event auto-shows or when
        // DailyTaskActivity is current; in that second case it is shown as instant.
        if (pendingEvent != null && bean != null) {
            if (TextUtils.equals(pendingEvent.getConfKey(), bean.getTaskId())) {
                if (onDailyTaskPage) {
                    toDailyTaskPage = true;
                }
                invoke = (bean.getEvent() != null && bean.getEvent().isAutoShow()) || toDailyTaskPage;
            }
        }
        // When there is no pending event, an app sign-in task decides by its own auto-show flag.
        // The non-short-circuit | gives the same result as || here. The sign state is posted on
        // every app sign-in fetch, shown or not.
        if (taskType == SignInType.AppSignIn && bean != null) {
            if (pendingEvent == null && bean.getEvent() != null) {
                invoke = bean.getEvent().isAutoShow() | toDailyTaskPage;
            }
            //通知签到状态变化
            EventBusUtils.post(getSignState());
        }
        if (bean != null && invoke) {
            showTask(bean, toDailyTaskPage);
        }
    }

    /**
     * 检查展示条件后打开任务页面，返回是否展示成功
     */
    private boolean showTask(@NonNull DailyTaskBean task, boolean instant) {
        // The checks run in order: shown today, activity-state rule, then launch. Instant shows
        // skip the first two.
        if (!instant && isTaskShownToday(task.getTaskId())) {
            Logger.i(TAG, "doShowTask but task already showed:" + task.getTitle());
            return false;
        }
        boolean enableRule = ActivityStateManager.getInstance().isEnabled();
        // While activity-state rules are enabled, a non-instant show is allowed only if
        // ServerSideConfigs.isOuterJumpShowTask() returns true.
        if (!instant && enableRule && !ServerSideConfigs.isOuterJumpShowTask()) {
            Logger.i(TAG, "doShowTask but task rules not allow burrow:" + task.getTitle());
            return false;
        }
        if (!startTaskActivity(task, instant)) {
            Logger.e(TAG, "doShowTask but failed:" + task.getTitle());
            return false;
        }
        Logger.d(TAG, "show task success:" + task.getTitle());
        // The type and the shown-today mark are recorded only after the activity has been started.
        shownTaskTypes.add(task.getTaskType());
        recordShownToday(task);
        return true;
    }

    private boolean startTaskActivity(DailyTaskBean task, boolean instant) {
        // A launch needs a current activity to start from. The whole task is sent to the page as
        // JSON under "page_jump_params".
        Activity activity = ActivityLifecycleLogic.getCurrentActivity();
        if (activity == null || task == null) {
            return false;
        }
        if (!instant && isListenerActive()) {
            return false;
        }
        Intent intent = new Intent(activity, DailyTaskActivity.class);
        intent.putExtra("page_jump_params", JSON.toJSONString(task));
        activity.startActivity(intent);
        return true;
    }

    private void recordShownToday(@NonNull DailyTaskBean task) {
        // Stores the start of today rather than the current time, so isTaskShownToday only has to
        // compare against today's start.
        long current = startOfDayMillis(TimeUtil.now());
        ConfigUtils.put(KEY_DAILY_TASK_SHOW_RECORD, task.getTaskId(), current);
    }

    private boolean isTaskShownToday(String taskId) {
        if (taskId == null) {
            Logger.i(TAG, "isTaskShowedToday but taskId is null.");
            // A null id counts as already shown, which blocks every non-instant show of such a
            // task.
            return true;
        }
        long shown = ConfigUtils.get(KEY_DAILY_TASK_SHOW_RECORD, taskId, 0L);
        // The default value 0 means this task was never shown.
        if (shown == 0) {
            return false;
        }
        long beginning = startOfDayMillis(TimeUtil.now());
        // A mark stored today equals today's start, so the check is true. Yesterday's mark is
        // 86,400,000 ms smaller, so it is false.
        return shown >= beginning;
    }

    private long startOfDayMillis(long now) {
        // Day boundaries are taken in the Asia/Shanghai zone whatever the device zone is. A time
        // of 15:30 there maps to 00:00:00.000 of the same date.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTime(new Date(now));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private boolean isListenerActive() {
        // With no validator set, launches are never refused for this reason.
        return listener != null ? listener.isEnabled() : false;
    }

    private List<DailyTaskEventBean.Event> sortEvents(@NonNull List<DailyTaskEventBean.Event> events) {
        Collections.sort(events, new EventComparators());
        return events;
    }

    /**
     * Keeps an existing pendingEvent. Otherwise it returns the first channel_sign event for the
     * current channelId whose conf key is not marked shown today, then the first home_sign event,
     * and null if neither exists.
     */
    private DailyTaskEventBean.Event pickPendingEvent(@NonNull List<DailyTaskEventBean.Event> events) {
        DailyTaskEventBean.Event firstHomeEvent = null;
        if (pendingEvent != null) {
            return pendingEvent;
        }
        for (DailyTaskEventBean.Event event : events) {
            if ("home_sign".equals(event.getFrontProcessMode())) {
                if (firstHomeEvent == null) {
                    firstHomeEvent = event;
                }
            } else if ("channel_sign".equals(event.getFrontProcessMode())) {
                // 优先选择当前栏目今天未展示的任务，否则选首个首页签到任务
                if (channelId != null && channelId.equals(event.getChannelId())) {
                    if (!isTaskShownToday(event.getConfKey())) {
                        // Clears channelId, so this channel entry is used up by this pick.
                        channelId = null;
                        return event;
                    }
                }
            }
        }
        return firstHomeEvent;
    }

    /**
     * Empties the collections in place; taskEvents is cleared through the same list object that
     * was sorted. requesting, runningTaskKeys, channelId and lastUserUuid keep their values, so a
     * job still running will store its result in the emptied map.
     */
    private void reset() {
        if (taskBeans != null) {
            taskBeans.clear();
        }
        if (shownTaskTypes != null) {
            shownTaskTypes.clear();
        }
        if (taskEvents != null) {
            taskEvents.clear();
        }
        pendingEvent = null;
    }

    private SignInType taskTypeOf(DailyTaskEventBean.Event event) {
        // A null event falls back to AppSignIn.
        return event != null && "channel_sign".equals(event.getFrontProcessMode())
                ? SignInType.ChannelSignIn : SignInType.AppSignIn;
    }

    /**
     * Uses the server's isTodaySigned flag first. Only when that flag is false and isCheckUserMac
     * is true does it compare the locally stored last sign date with today's "yyyy.MM.dd" string.
     * A null task gives false.
     */
    private boolean isSignedToday(DailyTaskBean task) {
        boolean tasked = false;
        if (task != null) {
            tasked = task.isTodaySigned();
            if (!tasked) {
                // 本地记录的最后签到日期是否为今天
                if (task.isCheckUserMac()) {
                    DateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                    tasked = TextUtils.equals(ConfigUtils.get(KEY_DAILY_SIGN_RECORD, "last_sign_date", ""),
                            format.format(TimeUtil.now()));
                }
            }
        }
        return tasked;
    }
}
