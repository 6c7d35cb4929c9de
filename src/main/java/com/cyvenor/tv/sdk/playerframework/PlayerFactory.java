/*
 * Hands out player parts. A single factory instance is created on first request, and each create
 * call returns a new core player or a new default controller.
 */
package com.cyvenor.tv.sdk.playerframework;

import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.base.CorePlayerImpl;
import com.cyvenor.tv.sdk.playerframework.controller.DefaultPlayerController;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerOverlay;

public class PlayerFactory {
    private static PlayerFactory sInstance = null;

    private PlayerFactory() {
    }

    public static PlayerFactory getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerFactory();
        }

        return sInstance;
    }

    public Player createCorePlayer() {
        return new CorePlayerImpl();
    }


    /**
     * DefaultPlayerController's constructor calls back into createCorePlayer, so each controller
     * owns its own new core player.
     */
    public PlayerOverlay createController() {
        return new DefaultPlayerController();
    }
}
