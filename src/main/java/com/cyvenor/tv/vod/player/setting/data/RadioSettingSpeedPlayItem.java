/*
 * Groups the playback speed options into one radio setting, titled from resources, with view type
 * 1006. Unlike the other radio settings it keeps the selected index itself. The index starts at 0
 * and is replaced by each onChildSelected or setCurrentPos call, without being checked against the
 * list size.
 */
package com.cyvenor.tv.vod.player.setting.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvenor.tv.vod.R;

import java.util.List;

public class RadioSettingSpeedPlayItem implements IRadioSettingItem<SettingSpeedPlayItem> {
    private List<SettingSpeedPlayItem> mItems;
    private String mName;
    private int mCurrentPos;

    public RadioSettingSpeedPlayItem(List<SettingSpeedPlayItem> items, @NonNull Context context) {
        this.mItems = items;
        this.mName = context.getString(R.string.sdkplayer_menu_speed);
        this.mCurrentPos = 0;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getViewType() {
        return 1006;
    }

    @Override
    public int getSelectedChildPosition() {
        return mCurrentPos;
    }

    @Override
    public void onChildSelected(int position) {
        setCurrentPos(position);
    }

    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
    }

    @Override
    public List<SettingSpeedPlayItem> getItems() {
        return mItems;
    }
}
