/*
 * One radio option: its label, an optional flag drawable, and whether it is selectable.
 */
package com.cyvenor.tv.vod.player.setting.data;

import android.support.annotation.DrawableRes;

public interface ISettingRadioItem {
    String getName();

    boolean hasSpecialFlag();

    @DrawableRes
    int getSpecialFlagRes();

    boolean isEnabled();
}
