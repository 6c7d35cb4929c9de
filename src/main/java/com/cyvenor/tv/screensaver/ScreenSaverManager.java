/*
 * Schedules the screensaver on a dedicated HandlerThread: each idle-timer reset through the
 * SignInCallback methods restarts a countdown of delayTime, and when it expires showTask starts
 * ScreenSaverActivity over the current activity if images are ready. The enum instance creates the
 * thread, starts the image provider and reads the delay from server config on first access.
 * onCloseScreenSaver finishes the screensaver only if it is the current activity.
 */
package com.cyvenor.tv.screensaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.appsetup.FullScreenActivityChecker;
import com.cyvenor.tv.base.core.activity.manager.ActivityLifecycleLogic;
import com.cyvenor.tv.base.core.activity.tv.signin.SignInCallback;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.data.dailytasks.job.TaskValidator;

/**
 * 管理屏保的显示逻辑
 *
 */

public enum ScreenSaverManager implements SignInCallback {

    INSTANCE;


    /**
     * Owns the looper that workHandler and showTask run on.
     */
    private HandlerThread thread;
    private ScreenSaverHandler workHandler;
    private ScreenSaverImageProvider imageProvider;
    /**
     * Idle time before the screensaver, in milliseconds, clamped in setup.
     */
    private long delayTime;

    //检查当前页面是否需要隐藏屏保
    private TaskValidator fullScreenActivityChecker;

    /**
     * Runs on the worker thread. While fullScreenActivityChecker is valid it is skipped with no new
     * schedule, and a disabled config cancels all pending work. With no images loaded yet, it
     * reloads and tries again after another delayTime.
     */
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            if (fullScreenActivityChecker.isValid()) {
                Logger.i("ScreenSaverImp", "ScreenSaver is time to show, but activity is hide activity.");
            } else if(!ServerSideConfigs.isScreenSaverEnable() || !ServerSideConfigs.screenSaverAbilityEnabled()){
                Logger.w("ScreenSaverImp", "ScreenSaver is time to show, but config is disabled.");
                cancelShow();
            }else{
                if (imageProvider.getLoadedCount() > 0) {
                    Logger.d("ScreenSaverImp", "ScreenSaver is displayed.");
                    showScreenSaverActivity();
                } else {
                    imageProvider.reloadData();
                    scheduleShow();
                }
            }
        }
    };

    ScreenSaverManager() {
        // Runs once, when INSTANCE is first used.
        setup();
    }

    @Override
    public void onIdleTimerReset() {
        // Each reset of the idle timer pushes the show back by a full delayTime.
        scheduleShow();
    }


    @Override
    public void onCloseScreenSaver() {
        Activity act = ActivityLifecycleLogic.getCurrentActivity();
        if(act instanceof ScreenSaverActivity){
            act.finish();
        }
    }

    private void scheduleShow(){
        // Removing first means repeated idle timer resets restart the countdown instead of queuing several
        // shows.
        workHandler.removeCallbacks(showTask);
        workHandler.postDelayed(showTask, delayTime);
    }

    private void setup() {
        thread = new HandlerThread("ScreenSaver Thread");
        thread.start();
        workHandler = new ScreenSaverHandler(thread.getLooper());
        imageProvider = ScreenSaverImageProvider.INSTANCE;
        imageProvider.init();
        delayTime = ServerSideConfigs.getScreenSaverDelayTime();
        Logger.d("ScreenSaverImp", "got delay time:" + delayTime + " from remote.");
        // Clamps the remote value: 0 or negative gives 300000 ms (5 minutes), 30000 rises to
        // 60000, and 90000 is kept.
        if (delayTime<=0){
            delayTime = 5L * 60 * 1000; //默认300秒
        }else if(delayTime < 60L * 1000){
            delayTime=60L * 1000;//最小时间1分钟
        }
        Logger.i("ScreenSaverImp", "init with delay time:" + delayTime);
        fullScreenActivityChecker = FullScreenActivityChecker.INSTANCE;
    }


    private void cancelShow() {
        // Clears every pending showTask; nothing is rescheduled until onIdleTimerReset runs again.
        workHandler.removeCallbacksAndMessages(null);
        thread.interrupt();
    }

    private void showScreenSaverActivity() {
        // Dropping queued work means no second show follows; the next countdown starts only on the
        // following idle timer reset.
        workHandler.removeCallbacksAndMessages(null);
        Context ctx = ActivityLifecycleLogic.getCurrentActivity();
        // The current activity serves as the context for starting the screensaver; without one,
        // the show is skipped.
        if (ctx == null) {
            Logger.w("ScreenSaverImp", "time to showScreenSaverActivity, but top activity is null.");
            return;
        }
        Intent intent = new Intent(ctx, ScreenSaverActivity.class);
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds nothing to Handler's default message handling; only posted Runnables are run.
     */
    private class ScreenSaverHandler extends Handler {

        private ScreenSaverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
