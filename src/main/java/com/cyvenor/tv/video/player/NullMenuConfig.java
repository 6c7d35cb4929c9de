package com.cyvenor.tv.video.player;

import com.cyvenor.tv.sdk.playerframework.function.InfoModelFunction;

/**
 * InfoModelFunction that provides no menu items.
 */

public class NullMenuConfig implements InfoModelFunction {


    /**
     * Returns null rather than an empty array, whatever menus are passed in.
     */
    @Override
    public int[] getMenuConfig(int[] menus) {
        return null;
    }

}
