/*
 * Wraps an aspect-ratio adjust type as an always-enabled radio option with no flag, picking its
 * label from the type code once in the constructor.
 */
package com.cyvenor.tv.vod.player.setting.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.vod.R;

public class SettingScaleItem implements ISettingRadioItem {
    private String mAdjustName;
    private AdjustType mAdjustType;

    public SettingScaleItem(@NonNull Context context, @NonNull AdjustType adjustType) {
        mAdjustType = adjustType;
        // Codes 1, 2 and 3 map to the 4X3, 16X9 and 2P35_1 labels; 0 and any other code fall back
        // to the src label. For example, code 7 reads as the src label while getAdjustTypeCode
        // still returns 7, which is the value the scale radio setting matches on.
        switch (mAdjustType.getType()) {
            case 1:
                mAdjustName = context.getString(R.string.sdkplayer_menu_scaling_item_4X3);
                break;
            case 2:
                mAdjustName = context.getString(R.string.sdkplayer_menu_scaling_item_16X9);
                break;
            case 3:
                mAdjustName = context.getString(R.string.sdkplayer_menu_scaling_item_2P35_1);
                break;
            case 0:
            default:
                mAdjustName = context.getString(R.string.sdkplayer_menu_scaling_item_src);
                break;
        }
    }

    @Override
    public String getName() {
        return mAdjustName;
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

    public int getAdjustTypeCode() {
        return mAdjustType != null ? mAdjustType.getType() : 0;
    }

    public AdjustType getAdjustType() {
        return mAdjustType;
    }
}
