/*
 * Supplies a fixed player menu configuration: getMenuConfig ignores the items passed in and always
 * returns {1, 2, 3}, and all three position getters return 0.
 */
package com.cyvenor.tv.vod.player.overlay;

import com.cyvenor.tv.sdk.playerframework.function.InfoModelFunction;

public class DefaultMenuConfig implements InfoModelFunction {
    @Override
    public int[] getMenuConfig(int[] items) {
        return new int[]{1, 2, 3};
    }

    public int getPreviewPos() {
        return 0;
    }

    public int getHeadPos() {
        return 0;
    }

    public int getTailPos() {
        return 0;
    }
}
