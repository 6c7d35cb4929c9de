/*
 * Contract for a player held and driven by a playback page. The page attaches its Activity, sets
 * an IBasicVideoModel and forwards lifecycle steps such as resume, pause and stop. It also passes
 * key events, new intents, window focus and the display ratio through.
 */
package com.cyvenor.tv.sdk.playerframework.player;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;

/**
 * 播放页面持有的播放器，跟随页面的生命周期
 */
public interface PlayerControl {

    void attachActivity(Activity activity);

    void setVideoModel(IBasicVideoModel model);

    void start();

    void resume();

    void pause();

    void stop();

    void destroy();

    void release();

    void reset();

    boolean interceptKey(KeyEvent event);

    void handleNewIntent(Intent intent);

    void windowFocusChanged(boolean hasFocus);

    void setAdjustType(AdjustType adjustType);
}
