/*
 * Base class for plain activities. On each lifecycle callback it advances a LifecycleRegistry,
 * forwards the event to its own ActivityLifecycleLogic and times how long the page stays resumed.
 * Jump parameters come from the launching intent, or from a later one via onNewIntent, and
 * getJumpParams parses them on demand. On back press and on destroy it runs a listener from
 * ActivityStateManager when that manager is enabled and the shared stack reports this activity as
 * top. Key events pass through KeyEventHandler first, and navigation requests go to the event bus
 * from DeviceInfo.
 */
package com.cyvenor.tv.base.core.activity.manager;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.DeviceInfo.EventMessage;
import com.cyvenor.tv.base.core.DeviceInfo.EventMessage.NavigateRequestBuilder;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.key.KeyEventHandler;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateListener;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateManager;
import com.cyvenor.tv.base.core.log.Logger;

/**
 * 所有Activity的基类<br>
 *
 * 功能: <br>
 * 1.进行统一的Activity管理<br>
 * 2.进行页面停留时长的上报回调<br>
 */
public class BaseActivity extends Activity implements LifecycleOwner {
    /**
     * One per activity. Its jump JSON is private to this page, while the stack it feeds is shared.
     */
    private ActivityLifecycleLogic activityLogic = new ActivityLifecycleLogic();
    /**
     * Null until onCreate runs, so getLifecycle must not be used earlier.
     */
    private LifecycleRegistry lifecycleRegistry;

    /**
     * 是否第一次进入
     */
    protected boolean firstEnter = true;
    // 记录页面resume的时间, 用于计算页面停留时间.
    private long resumeTimestamp;

    public static Activity getCurrentActivity() {
        return ActivityLifecycleLogic.getCurrentActivity();
    }


    public static void finishAllActivities() {
        ActivityLifecycleLogic.finishAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (FeatureFlags.isTouchModeEnabled()) {
            applyFullScreenFlags();
        }
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        // Reads the intent's jump JSON and appends this activity to the shared stack.
        activityLogic.onActivityCreated(BaseActivity.this);
        Logger.d("LifeCycle", this.getClass().getSimpleName() + "  onCreate");
    }

    /**
     * With the touch-mode-active flag on, FLAG_FULLSCREEN is cleared instead of hiding the system bars.
     * Immersive sticky mode needs API 19. API 11 and below are left unchanged.
     */
    private void applyFullScreenFlags() {
        if (FeatureFlags.isTouchModeActive()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // For example, API 18 gets hidden navigation and fullscreen, while API 19 and up also
            // get immersive sticky so the bars hide again after a swipe.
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
        // Replaces the stored JSON, so getJumpParams afterwards parses this intent's extra. A null
        // intent keeps the old JSON.
        activityLogic.initJumpParams(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only on return from the stopped state, not on the first start.
        activityLogic.reportPageChange(BaseActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
        activityLogic.onActivityStarted(BaseActivity.this);
    }

    @Override
    protected void onResume() {
        // An exception from the framework resume is swallowed so that the registry, the
        // current-activity record and the timing below still run.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        activityLogic.onActivityResumed(BaseActivity.this);
        // A duration of 0 marks the entry. firstEnter stays true only until the first onPause.
        reportPageDuration(0, firstEnter);
        resumeTimestamp = TimeUtil.now();
        Logger.d("LifeCycle", this.getClass().getSimpleName() + "  onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        activityLogic.onActivityPaused(BaseActivity.this);
        // Stay time is now minus the resume time. For example, resumed at 10000 and paused at
        // 25000 reports 15000 in TimeUtil.now units, with the same firstEnter flag as the entry
        // report. Clearing firstEnter afterwards makes every later pair report false.
        reportPageDuration(TimeUtil.now() - resumeTimestamp, firstEnter);
        firstEnter = false;
        Logger.d("LifeCycle", this.getClass().getSimpleName() + "  onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        activityLogic.onActivityStopped(BaseActivity.this);
        Logger.d("LifeCycle", this.getClass().getSimpleName() + "  onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        // This activity is removed from the list before the top check below. That check then
        // passes when the list is now empty, so the exit listener fires as the last tracked page
        // is destroyed.
        activityLogic.onActivityDestroyed(BaseActivity.this);
        Logger.d("LifeCycle", this.getClass().getSimpleName() + "  onDestroy");
        if (ActivityStateManager.getInstance()
                .isEnabled() && activityLogic.isTopActivity(BaseActivity.this)) {
            runExitHandler();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unlike in onDestroy, this activity is still in the list here, so the check passes when
        // it is the earliest tracked page.
        if (ActivityStateManager.getInstance().isEnabled() && activityLogic.isTopActivity(BaseActivity.this)) {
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
        // When KeyEventHandler returns true, the event is consumed and the default dispatch never
        // sees it.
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
     * 页面跳转
     *
     * @param page 跳转页面名称
     */
    protected void navigateTo(final String page) {
        NavigateRequestBuilder builder = new EventMessage.NavigateRequestBuilder();
        builder.setPage(page);
        navigate(builder.build());
    }

    /**
     * 页面跳转
     *
     * @param page  跳转页面名称
     * @param param 跳转参数
     */
    protected void navigateTo(final String page, String param) {
        NavigateRequestBuilder builder = new EventMessage.NavigateRequestBuilder();
        builder.setPage(page);
        builder.setParam(param);
        navigate(builder.build());
    }

    /**
     * 跳转到相关页面
     *
     * @param message 页面跳转请求消息体
     */
    protected void navigate(final EventMessage message) {
        // Both navigateTo forms end here, so overriding this one method redirects all navigation.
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
        // Back uses getListener while exit uses getStateListener, so the two events reach separate
        // listeners.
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

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        // A failed launch, such as ActivityNotFoundException when no activity matches the intent,
        // is printed and swallowed rather than thrown to the caller.
        try {
            super.startActivity(intent, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
