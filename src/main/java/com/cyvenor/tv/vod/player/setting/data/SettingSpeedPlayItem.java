/*
 * Represents one playback speed as an always-enabled radio option with no flag. The label template
 * is loaded once from the application context in the constructor. getName formats the float speed
 * into that template on every call using the default locale.
 */
package com.cyvenor.tv.vod.player.setting.data;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.vod.R;

public class SettingSpeedPlayItem implements ISettingRadioItem {
    private String mShowNameStr;
    private float mSpeed;

    public SettingSpeedPlayItem(float speed) {
        mSpeed = speed;
        mShowNameStr = AppContext.getContext().getString(R.string.sdkplayer_menu_speed_item_str);
    }

    @Override
    public String getName() {
        return String.format(mShowNameStr, mSpeed);
    }

    @Override
    public boolean hasSpecialFlag() {
        return false;
    }

    @Override
    public int getSpecialFlagRes() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public float getSpeed() {
        return mSpeed;
    }
}
