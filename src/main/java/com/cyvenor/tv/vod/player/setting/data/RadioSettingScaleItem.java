/*
 * Groups the scaling options into one radio setting with the localized scaling title and view type
 * 1004. The selected index is read from the saved ratio in the player settings on each call, so it
 * follows changes made elsewhere. Child selection stores nothing here.
 */
package com.cyvenor.tv.vod.player.setting.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.vod.R;

import java.util.List;

public class RadioSettingScaleItem implements IRadioSettingItem<SettingScaleItem> {
    private String mName;
    private List<SettingScaleItem> mItems;

    public RadioSettingScaleItem(List<SettingScaleItem> items, @NonNull Context context) {
        this.mItems = items;
        this.mName = context.getString(R.string.sdkplayer_menu_scaling);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getViewType() {
        return 1004;
    }

    @Override
    public int getSelectedChildPosition() {
        AdjustType type = PlayerSettings.getRatio();
        if (type != null && mItems != null) {
            for (int i = 0; i < mItems.size(); i++) {
                // Matches by type code; with no saved ratio, no list or no match, the first
                // option, index 0, is reported.
                if (mItems.get(i).getAdjustTypeCode() == type.getType()) {
                    return i;
                }
            }
        }

        return 0;
    }

    @Override
    public void onChildSelected(int position) {

    }

    @Override
    public List<SettingScaleItem> getItems() {
        return mItems;
    }
}
