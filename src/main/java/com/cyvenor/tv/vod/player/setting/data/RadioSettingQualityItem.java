/*
 * Groups the quality options into one radio setting with the localized quality title and view type
 * 1001. The selected index comes from the quality set through setCurrentQuality, or from the saved
 * player setting when none was set. That quality is matched by stream code against each option.
 * Child selection changes no state here.
 */
package com.cyvenor.tv.vod.player.setting.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.R;

import java.util.List;

public class RadioSettingQualityItem implements IRadioSettingItem<SettingQualityItem> {
    private static final String TAG = "RadioSettingQualityItem";
    private String mName;
    private List<SettingQualityItem> mItems;
    private QualityInfo mCurrentQuality;

    public RadioSettingQualityItem(List<SettingQualityItem> items, @NonNull Context context) {
        this.mItems = items;
        mName = context.getString(R.string.sdkplayer_menu_quality);
    }

    public void setCurrentQuality(QualityInfo qualityInfo) {
        mCurrentQuality = qualityInfo;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getViewType() {
        return 1001;
    }

    @Override
    public int getSelectedChildPosition() {
        QualityInfo currentQuality = mCurrentQuality;
        if (currentQuality == null) {
            //fall back to the saved quality setting
            currentQuality = PlayerSettings.getQuality();
        }
        if (currentQuality != null && mItems != null) {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).getQualityCode() == currentQuality.getStream()) {
                    return i;
                }
            }
            //no matching quality item, choose the first enabled one
            Logger.e(TAG, "not find:" + currentQuality + " in quality list, find first enabled instead");
            // When no stream matches, the first enabled option is used. For example, with options
            // 0 and 1 disabled and option 2 enabled, the error is logged and 2 is returned.
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).isEnabled()) {
                    return i;
                }
            }
        }

        // Reached with no quality, a null list, or no enabled option; an empty list also ends
        // here, where 0 refers to no option.
        return 0;
    }

    @Override
    public void onChildSelected(int position) {

    }

    @Override
    public List<SettingQualityItem> getItems() {
        return this.mItems;
    }
}
