/*
 * Wraps a quality as a radio option, copying its stream code, name and VIP flag at construction so
 * later reads do not go back to the quality object. The VIP flag decides whether the VIP drawable
 * is shown, and the enabled state is fixed by the caller. The stream code is what the quality
 * radio setting matches against the current quality.
 */
package com.cyvenor.tv.vod.player.setting.data;

import android.support.annotation.NonNull;

import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.R;

public class SettingQualityItem implements ISettingRadioItem {
    private QualityInfo qualityInfo;
    private String qualityName;
    private int qualityCode;
    private boolean isVipQuality;
    private boolean enabled;

    public SettingQualityItem(@NonNull QualityInfo qualityInfo, boolean enabled) {
        this.qualityInfo = qualityInfo;
        this.qualityCode = qualityInfo.getStream();
        this.qualityName = qualityInfo.getName();
        this.isVipQuality = qualityInfo.isVip();
        this.enabled = enabled;
    }

    @Override
    public String getName() {
        return qualityName;
    }

    @Override
    public boolean hasSpecialFlag() {
        return isVipQuality;
    }

    @Override
    public int getSpecialFlagRes() {
        return R.drawable.vodplayer_dynamic_setting_radio_item_vip_flag;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public int getQualityCode() {
        return qualityCode;
    }

    public QualityInfo getQualityInfo() {
        return qualityInfo;
    }
}
