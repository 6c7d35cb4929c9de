/*
 * Lazily creates a single factory and maps a player name to a new VodPlayer session. It returns
 * null for unknown names, so callers must check the result.
 */
package com.cyvenor.tv.vod.player;

import android.app.Activity;
import android.view.ViewGroup;

import com.cyvenor.tv.vod.player.base.VodPlayer;

/**
 * 按名称创建点播播放器
 */
public class PlayerFactory {
    private static PlayerFactory instance;

    private PlayerFactory() {
    }

    public static PlayerFactory getInstance() {
        if (instance == null) {
            // The factory is created on the first call, and later calls return the same object.
            instance = new PlayerFactory();
        }
        return instance;
    }

    /**
     * Only "mgtv_vod_player_v2.0" is known; any other name gives null.
     */
    public PlayerSession createPlayer(Activity activity, ViewGroup rootView, String name) {
        if ("mgtv_vod_player_v2.0".equals(name)) {
            // Each matching call builds a fresh VodPlayer for the given activity and root view,
            // and nothing is cached.
            return new VodPlayer(activity, rootView);
        }
        return null;
    }
}
