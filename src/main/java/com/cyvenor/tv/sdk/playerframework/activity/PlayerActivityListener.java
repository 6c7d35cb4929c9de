package com.cyvenor.tv.sdk.playerframework.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * 播放器对Activity生命周期及事件的回调接口
 */
public interface PlayerActivityListener {

    /**
     * 窗口焦点变化
     * @param hasFocus 是否获得焦点
     */
    void windowFocusChanged(boolean hasFocus);

    /**
     * 绑定activity
     * @param activity activity
     */
    void attachActivity(Activity activity);

    /**
     * 收到新的intent
     * @param intent intent
     */
    void handleNewIntent(Intent intent);

    /**
     * 按键事件
     * @param event 事件
     * @return 是否处理该事件
     */
    boolean interceptKey(KeyEvent event);

    /**
     * Lifecycle hooks that match the host's onStart, onResume, onPause, onStop and onDestroy.
     */
    void start();

    void resume();

    void pause();

    void stop();

    void destroy();
}
