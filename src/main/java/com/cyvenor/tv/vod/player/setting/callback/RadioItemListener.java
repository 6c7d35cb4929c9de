/*
 * Callback reporting which radio-style setting option was selected.
 */
package com.cyvenor.tv.vod.player.setting.callback;

import com.cyvenor.tv.vod.player.setting.data.ISettingRadioItem;

public interface RadioItemListener {
    void onRadioItemSelected(ISettingRadioItem radioItem);
}
