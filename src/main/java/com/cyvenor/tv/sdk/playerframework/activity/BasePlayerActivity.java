/*
 * Hosts a player inside a FrameLayout content view and forwards the activity's start, resume,
 * pause, stop and destroy callbacks, window focus changes and new intents to the PlayerControl in
 * player. Subclasses must assign player themselves, and each forwarding call is skipped while it
 * is null. onCreate restores intent extras saved by onSaveInstanceState, builds the content view,
 * applies the subclass's full-screen flags and then validates the intent, finishing the activity
 * if validation fails.
 */
package com.cyvenor.tv.sdk.playerframework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.playerframework.player.PlayerControl;

/**
 * 播放器Activity基类<br/>
 * 使用此基类简化播放器功能控制
 */
public abstract class BasePlayerActivity extends TVBaseFragmentActivity {

    private static final String TAG = BasePlayerActivity.class.getSimpleName();
    
    /**
     * Root FrameLayout created in onCreate and set as the content view; it is null until onCreate
     * runs.
     */
    protected ViewGroup contentView;
    
    protected PlayerControl player;
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the launch intent's extras under KEY_BUNDLE so that onCreate can put them back
        // after the activity is recreated; both places must use the same key.
        outState.putBundle("KEY_BUNDLE", getIntent().getExtras());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 从保存的状态中恢复intent参数
        if (savedInstanceState != null) {
            Bundle savedBundle = savedInstanceState.getBundle("KEY_BUNDLE");
            if (savedBundle != null) {
                // Merged back before isIntentValid runs, so validation after recreation sees the
                // original extras.
                getIntent().putExtras(savedBundle);
            }
            Logger.i(TAG, "onCreate init frome savedInsatceState");
        }

        contentView = new FrameLayout(this);
        setContentView(contentView);

        applyFullScreenFlags();
        
        // 校验intent数据，失败则结束activity
        if (!isIntentValid(getIntent())) {
            Logger.e(TAG, "onCreate init error");
            // finish does not end onCreate early, so a subclass that calls super.onCreate keeps
            // running afterward unless it checks isFinishing().
            finish();
        }
        
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (player != null) {
            player.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.destroy();
            // Cleared after destroy so that no later callback reaches a destroyed player.
            player = null;
        }
    }
    
    /**
     * 记录按键事件后交给父类处理
     */
    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        Logger.d(TAG, "onInterceptKeyEvent : " + event.toString());
        return super.handleKeyEvent(event);
    }
    
    @Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
        super.onWindowFocusChanged(hasFocus);
        if (player != null) {
            player.windowFocusChanged(hasFocus);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (player != null) {
            player.handleNewIntent(intent);
        }
    }

    /**
     * 校验intent数据，失败则关闭播放器界面<br/>
     * <strong>注：子类需要重载此方法</strong><br/>
     * 
     * @param intent 传入方法的intent对象，<br/>
     *               子类可从中获取播放信息并进行校验
     * @return 返回值为true则校验成功, 失败则返回false
     */
    public abstract boolean isIntentValid(Intent intent);

    /**
     * 在onCreate中设置内容视图之后、校验intent之前调用<br/>
     * <strong>注：子类需要重载此方法</strong><br/>
     */
    public abstract void applyFullScreenFlags();

}
