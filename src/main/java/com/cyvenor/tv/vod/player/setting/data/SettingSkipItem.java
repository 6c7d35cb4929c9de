/*
 * Represents one on or off choice for skipping, as an always-enabled radio option with no flag.
 * The constructor picks the on or off label from the flag. isSkipEnable returns that same flag,
 * which the skip radio setting matches against the saved preference.
 */
package com.cyvenor.tv.vod.player.setting.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvenor.tv.vod.R;

public class SettingSkipItem implements ISettingRadioItem {
    private String mSkipStr;
    private boolean mSkipEnable;

    public SettingSkipItem(@NonNull Context context, boolean enable) {
        if (!enable) {
            mSkipStr = context.getString(R.string.sdkplayer_menu_skip_off);
        } else {
            mSkipStr = context.getString(R.string.sdkplayer_menu_skip_on);
        }

        mSkipEnable = enable;
    }

    @Override
    public String getName() {
        return mSkipStr;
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

    public boolean isSkipEnable() {
        return mSkipEnable;
    }
}
