/*
 * Supplies one fixed menu configuration for live playback and ignores the list passed in.
 */
package com.cyvenor.tv.live.player2;

import com.cyvenor.tv.sdk.playerframework.function.InfoModelFunction;

public class LiveMenuConfig implements InfoModelFunction {
    @Override
    public int[] getMenuConfig(int[] infolist) {
        return LIVE_DEFAULT_MENU_CONFIGS;
    }

    /**
     * This public array is handed out by reference, so anything written into it changes the
     * configuration for every caller.
     */
    public static final int[] LIVE_DEFAULT_MENU_CONFIGS = new int[] {
            1,
            4,
            5,
            6,
            7
    };
}
