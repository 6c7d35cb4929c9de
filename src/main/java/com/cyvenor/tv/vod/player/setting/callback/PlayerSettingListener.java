/*
 * Callback for a player settings panel: it reports when the panel is shown and dismissed, and each
 * change of item, quality, scale type or playback speed.
 */
package com.cyvenor.tv.vod.player.setting.callback;

import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.templateview.data.ItemData;

public interface PlayerSettingListener {
    void onShow();
    void onItemChanged(ItemData data);
    void onQualityChanged(QualityInfo qualityInfo);
    void onScaleChanged(AdjustType adjustType);
    void onSpeedChanged(float speed);
    void onDismiss();
}
