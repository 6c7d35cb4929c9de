/*
 * Contract for the overlay UI shown over a player. It is placed in a container and bound to a
 * Player with a screen rect, an event listener and a context. It is then told about the title,
 * qualities, head, tail and preview times, the display ratio, pause, resume, seeks and speed, and
 * it is given keys to handle through dispatchKey.
 */
package com.cyvenor.tv.sdk.playerframework.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

import java.util.List;

/**
 * 播放器浮层界面
 */
public interface PlayerUi {

    void attachTo(ViewGroup container);

    void attach(Player player, Rect sdkRect, PlayerEventListener l, Context context);

    void setTitle(String title);

    void reset();

    void showMenu();

    void hideMenu();

    void hideLoading();

    boolean isMenuShowing();

    void showPlaybackBar();

    boolean isPlaybackBarShowing();

    void hidePlaybackBar();

    void setTailTime(int tailTime);

    void setPreviewTime(int previewTime);

    void setHeadTime(int headTime);

    void setQualities(List<QualityInfo> qualities);

    void setQuality(QualityInfo newQuality);

    void onDisplayChanged(AdjustType adjustType);

    void pause();

    void resume();

    void seekTo(int newProgress);

    void seek(boolean isForward, int offset);

    void setSpeed(float speed);

    boolean dispatchKey(KeyEvent event);
}
