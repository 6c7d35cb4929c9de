/*
 * Holds the lifecycle steps that the base activities share. Each activity owns one instance, which
 * keeps the jump-parameter JSON from its intent. Create, resume and destroy are forwarded to the
 * process-wide ActivityStack, which adds the activity, marks it current and removes it. The host
 * must call these from the matching callbacks in that order. The static methods read or finish
 * activities through the same shared stack, and parseJumpParams turns the stored JSON into a typed
 * object when asked.
 */
package com.cyvenor.tv.base.core.activity.manager;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;

/**
 * Activity 生命周期公共逻辑
 * 复用对应方法需自实现对应生命周期回调调用对应方法<br>
 * 1.数据交付<br>
 * 2.生命周期更新<br>
 * 3.页面统计<br>
 * 4.页面关系管理<br>
 *
 */
public final class ActivityLifecycleLogic {

    /**
     * Shared by every instance, so all activities are registered in one list.
     */
    private static final ActivityStack stack = ActivityStack.getInstance();
    private static volatile int activityIndex = 0;
    private static PageChangeListener reportListener = null;
    /**
     * This page's copy of the jump-parameter JSON, replaced by each non-null intent passed to
     * initJumpParams.
     */
    protected String jumpParamsJson;

    public static Activity getCurrentActivity() {
        return stack.getCurrentActivity();
    }

    public static void finishActivitiesOf(Class<? extends Activity> type) {
        stack.finishActivitiesOf(type);
    }

    public boolean isTopActivity(Activity activity) {
        return stack.isTopActivity(activity);
    }

    public static void finishAll() {
        stack.finishAll();
    }

    /**
     * activity创建时调用生效方法
     *
     * @param activity
     */
    public void onActivityCreated(Activity activity) {
        initJumpParams(activity.getIntent());
        stack.addActivity(activity);
    }

    /**
     * 页面改变调用
     *
     * @param activity
     */
    public void reportPageChange(Activity activity) {
        // Does nothing unless a listener is set. A null activity reports an empty class name, for
        // example activityIndex 3 with "".
        if (reportListener != null) {
            String className = "";
            if (null != activity && activity.getClass() != null) {
                className = activity.getClass().getSimpleName();
            }
            reportListener.onPageChanged(activityIndex, className);
        }
    }

    public void onActivityStarted(Activity activity) {
    }

    /**
     * activity的resume回调调用方法
     *
     * @param activity
     */
    public void onActivityResumed(Activity activity) {
        stack.setCurrentActivity(activity);
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    /**
     * activity销毁时调用方法
     *
     * @param activity
     */
    protected void onActivityDestroyed(Activity activity) {
        stack.removeActivity(activity);
    }

    /**
     * 初始化跳转参数信息
     *
     * @param intent
     * @return jumpParamJson
     */
    public String initJumpParams(Intent intent) {
        // A null intent returns "" but leaves jumpParamsJson at its previous value, so a later
        // parse still sees the old JSON.
        if (intent == null) {
            Logger.e("CommonLogic", "initJumpParams intent is null");
            return "";
        } else {
            // Null when the intent carries no such extra.
            jumpParamsJson = intent.getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS);
            Logger.d("CommonLogic", " initJumpParams json" + jumpParamsJson);
        }
        return jumpParamsJson;
    }

    /**
     * 解析跳转参数，解析异常时返回{@code null}
     */
    protected <T> T parseJumpParams(Class<T> clazz) {
        T jumpParams = null;
        // Any parse failure, including JSON that does not fit clazz, is caught and yields null.
        try {
            jumpParams = JSON.parseObject(jumpParamsJson, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jumpParams;
    }

    public interface PageChangeListener {
        /**
         * 页面变化监听
         *
         * @param activityIndex
         * @param activityName  名称
         */
        void onPageChanged(int activityIndex, String activityName);
    }

}
