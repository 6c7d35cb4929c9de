/*
 * Keeps one process-wide record of live activities in the order they were added, plus the activity
 * last marked current. All state is static, so every ActivityLifecycleLogic instance sees the same
 * list. Entries leave the list only through removeActivity or finishAll.
 */
package com.cyvenor.tv.base.core.activity.manager;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

final class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    // 记录当前页面
    private static Activity currentActivity = null;
    // 记录启动的Activity
    private static final List<Activity> activityList = new LinkedList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    private ActivityStack() {
    }

    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity : null;
    }

    public boolean isTopActivity(Activity activity) {
        // True when the list is empty or the activity is the earliest one still held. New entries
        // are appended at the end, so index 0 is the oldest, not the newest.
        return activityList.size() <= 0 || activityList.get(0) == activity;
    }

    public void finishAll() {
        currentActivity = null;
        // Walks backwards so that removing index i leaves the indices still to visit unchanged.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (activity != null) {
                if (activity.getParent() != null) {// 存在parent时同时结束parent
                    activity.getParent().finish();
                }
                activityList.remove(i);
                activity.finish();
            }
        }
    }

    public void finishActivitiesOf(Class<? extends Activity> type) {
        if(type != null) {
            // This only calls finish, so entries stay in the list until removeActivity drops them.
            // A null type finishes nothing.
            for (Activity activity : activityList) {
                if (type.isInstance(activity)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 将activity加入堆中
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            activityList.add(activity);
        }
    }

    /**
     * 记录当前的activity
     *
     * @param activity
     */
    public void setCurrentActivity(Activity activity) {
        if (activity != null) {
            currentActivity = activity;
        }
    }

    /**
     * 将activity从堆中移除
     *
     * @param activity 需移除的activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            // 倒序
            for (int i = activityList.size() - 1; i >= 0; i--) {
                if (activityList.get(i) == activity) {
                    activityList.remove(i);
                    break;
                }
            }

            // The current activity is cleared only when the list is now empty and it is the one
            // just removed. Otherwise it keeps its last value.
            if (activityList.size() == 0 && getCurrentActivity() == activity) {
                currentActivity = null;
            }
        }
    }
}
