/*
 * A contract a vod page uses to drive one playback. The page forwards its activity lifecycle
 * callbacks, new intents, visibility changes and key events, and hands over the video model and
 * the picture adjust type.
 */
package com.cyvenor.tv.vod.player;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;

/**
 * 点播页面持有的一次播放：跟随页面生命周期，接收要播放的视频与按键
 */
public interface PlayerSession {

    /**
     * Declared to throw IllegalStateException, so callers should be ready for view setup to fail.
     */
    void initPlayerView() throws IllegalStateException;

    void attachActivity(Activity activity);

    void onSourceCleared();

    boolean dispatchKeyEvent(KeyEvent keyEvent);

    void startPlayback();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onVisibilityChanged(boolean visible);

    void onDetach();

    void setVideoModel(IBasicVideoModel model);

    void setAdjustType(AdjustType adjustType);
}
