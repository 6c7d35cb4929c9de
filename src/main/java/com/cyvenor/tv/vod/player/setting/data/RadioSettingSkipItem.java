/*
 * Groups the skip head-and-tail options into one radio setting titled from resources, with view
 * type 1005. Its selected index is read from the saved skip flag on each call, and child selection
 * stores nothing here.
 */
package com.cyvenor.tv.vod.player.setting.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.vod.R;

import java.util.List;

public class RadioSettingSkipItem implements IRadioSettingItem<SettingSkipItem> {
    private String mName;
    private List<SettingSkipItem> mItems;

    public RadioSettingSkipItem(List<SettingSkipItem> items, @NonNull Context context) {
        this.mItems = items;
        this.mName = context.getString(R.string.sdkplayer_menu_skip_head_and_tail);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getViewType() {
        return 1005;
    }

    @Override
    public int getSelectedChildPosition() {
        boolean skipEnable = PlayerSettings.isSkipHeadAndTail();
        if (mItems != null) {
            for (int i = 0; i < mItems.size(); i++) {
                // The first option whose on/off flag equals the saved flag wins. For example, with
                // options [off, on] and skipping saved as on, index 1 is returned; 0 comes back
                // when nothing matches or the list is null.
                if (mItems.get(i).isSkipEnable() == skipEnable) {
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
    public List<SettingSkipItem> getItems() {
        return mItems;
    }
}
