/*
 * Gives FragmentActivity subclasses the same shared behavior as BaseActivity. That covers a
 * per-page ActivityLifecycleLogic feeding the shared stack, jump-parameter parsing, stay-time
 * reporting, key pre-handling, and back or exit listeners from ActivityStateManager. Unlike
 * BaseActivity, it keeps no LifecycleRegistry and times pages with TimeUtil.currentTimeMillis.
 * Create, resume and destroy must reach activityLogic in that order for the stack to stay correct.
 */
package com.cyvenor.tv.base.core.activity.manager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.DeviceInfo.EventMessage;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.key.KeyEventHandler;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateListener;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateManager;
import com.cyvenor.tv.base.core.log.Logger;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Its jump JSON belongs to this page, while the stack it updates is shared with every other
     * base activity.
     */
    private ActivityLifecycleLogic activityLogic = new ActivityLifecycleLogic();
    /**
     * 是否第一次进入
     */
    private boolean firstEnter = true;

    // 记录页面resume的时间, 用于计算页面停留时间.
    private long resumeTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (FeatureFlags.isTouchModeEnabled()) {
            applyFullScreenFlags();
        }
        // Reads the intent's jump JSON and appends this page to the shared stack.
        activityLogic.onActivityCreated(BaseFragmentActivity.this);
    }

    /**
     * Same rules as BaseActivity: with the touch-mode-active flag on, only FLAG_FULLSCREEN is cleared;
     * immersive sticky mode needs API 19.
     */
    private void applyFullScreenFlags() {
        if (FeatureFlags.isTouchModeActive()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // API 12 to 18 get hidden navigation plus fullscreen, and API 19 and up add immersive
            // sticky.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A non-null intent replaces the stored JSON for later getJumpParams calls, and a null one
        // keeps the old JSON.
        activityLogic.initJumpParams(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only on return from the stopped state, so the first start reports no page change.
        activityLogic.reportPageChange(BaseFragmentActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityLogic.onActivityStarted(BaseFragmentActivity.this);
    }

    @Override
    protected void onResume() {
        try {
            // A framework resume exception is swallowed so that the tracking and timing below
            // still run.
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        activityLogic.onActivityResumed(BaseFragmentActivity.this);
        // Entry report with duration 0. firstEnter stays true until the first onPause clears it.
        reportPageDuration(0, firstEnter);
        resumeTimestamp = TimeUtil.currentTimeMillis();
        Logger.d("LifeCycle", this.getClass().getSimpleName() + "  onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityLogic.onActivityPaused(BaseFragmentActivity.this);
        // For example, resumed at 3000 and paused at 8000 reports 5000, with the entry's
        // firstEnter flag.
        reportPageDuration(TimeUtil.currentTimeMillis() - resumeTimestamp, firstEnter);
        firstEnter = false;
        Logger.d("LifeCycle", this.getClass().getSimpleName() + "  onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityLogic.onActivityStopped(BaseFragmentActivity.this);
        Logger.d("LifeCycle", this.getClass().getSimpleName() + "  onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page leaves the stack before the top check, so the check passes when the list is now
        // empty and the exit listener runs for the last tracked page.
        activityLogic.onActivityDestroyed(BaseFragmentActivity.this);
        Logger.d("LifeCycle", this.getClass().getSimpleName() + "  onDestroy");
        if (ActivityStateManager.getInstance().isEnabled() && activityLogic.isTopActivity(BaseFragmentActivity.this)) {
            runExitHandler();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Here the page is still listed, so the check passes when it is the earliest tracked page
        // or nothing is tracked.
        if (ActivityStateManager.getInstance().isEnabled() && activityLogic.isTopActivity(BaseFragmentActivity.this)) {
            runBackHandler();
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true result from KeyEventHandler consumes the event before the default dispatch.
        return KeyEventHandler.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * 上报页面停留的时长，当页面切换后触发上报逻辑
     *
     * @param duration 具体停留时长
     * @param init     是否第一次进入页面
     */
    protected void reportPageDuration(long duration, boolean init) {

    }

    /**
     * 跳转到相关页面
     *
     * @param message 页面跳转请求消息体
     */
    public void navigate(final EventMessage message) {
        // Public here, so other code that holds this activity can send a request through the
        // shared event bus.
        DeviceInfo.getEventBus().navigate(message);
    }

    /**
     * 获取界面跳转时所携带的跳转参数
     *
     * @param clazz 指定具体的跳转参数class类型
     * @param <T>   泛型T（由clazz指定)
     * @return clazz 实例化后T的对象，当json解析异常时将返回{@code null}
     */
    protected <T> T getJumpParams(Class<T> clazz) {
        return activityLogic.parseJumpParams(clazz);
    }

    /**
     * 执行页面的back处理器，处理从页面返回事件
     */
    protected void runBackHandler() {
        // Back uses getListener, while runExitHandler reads getStateListener, so each event has
        // its own listener.
        if (ActivityStateManager.getInstance().getListener() != null) {
            ActivityStateManager.getInstance().getListener().onStateChanged();
        }
    }

    /**
     * 执行页面的exit处理器，处理项目退出事件
     */
    private void runExitHandler() {
        ActivityStateListener stateListener = ActivityStateManager.getInstance().getStateListener();
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }
}
