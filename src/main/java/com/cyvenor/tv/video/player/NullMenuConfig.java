package com.cyvenor.tv.video.player;

import com.cyvenor.tv.sdk.playerframework.config.PlayerMenuConfig;

/**
 * PlayerMenuConfig that provides no menu items.
 */

public class NullMenuConfig implements PlayerMenuConfig {


    /**
     * Returns null rather than an empty array, whatever menus are passed in.
     */
    @Override
    public int[] getMenuConfig(int[] menus) {
        return null;
    }

}
