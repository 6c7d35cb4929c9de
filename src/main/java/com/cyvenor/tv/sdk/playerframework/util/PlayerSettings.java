/*
 * Resolves player settings by first asking the shared SettingConfigManager, where -1 means no
 * value, and then falling back to the values saved through PlayerPreferences. The setters write
 * quality, ratio and the skip choice to both stores so that either lookup path agrees, while
 * barrage flags live only in the local preferences.
 */
package com.cyvenor.tv.sdk.playerframework.util;

import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

public class PlayerSettings {

    /**
     * Order of precedence is the setting value, then the locally saved quality, then stream 2 from
     * getDefaultQuality, so the result is never null.
     */
    public static QualityInfo getQuality() {
        QualityInfo qualityInfo;
        int definition = SettingConfigManager.getInstance().getSettingDefinition();
        if (definition != -1) {
            qualityInfo = new QualityInfo(definition);
        } else {
            // 设置中没有值时，使用本地保存的值
            qualityInfo = PlayerPreferences.loadQuality();
            // 本地数据没有时，使用默认值
            if (qualityInfo == null) {
                qualityInfo = new QualityInfo(getDefaultQuality());
            }
        }
        return qualityInfo;
    }

    public static int getDefaultQuality() {
        return 2;
    }

    /**
     * Same lookup as getQuality but through getSettingDefinitionWithOutDef and without the final
     * default, so this returns null when neither store has a quality.
     */
    public static QualityInfo getQualityWithoutDefault() {
        QualityInfo qualityInfo;
        int definition = SettingConfigManager.getInstance().getSettingDefinitionWithOutDef();
        if (definition != -1) {
            qualityInfo = new QualityInfo(definition);
        } else {
            // 设置中没有值时，使用本地保存的值
            qualityInfo = PlayerPreferences.loadQuality();
        }
        return qualityInfo;
    }

    /**
     * Never null: without a setting value it uses the local scaling, which defaults to type 0.
     */
    public static AdjustType getRatio() {
        AdjustType adjustType;
        int videoRatio = SettingConfigManager.getInstance().getVideoRatio();
        if (videoRatio != -1) {
            adjustType = new AdjustType(videoRatio);
        } else {
            // 设置中没有值时，使用本地保存的值
            adjustType = PlayerPreferences.loadScaling();
        }
        return adjustType;
    }

    public static boolean isSkipHeadAndTail() {
        boolean isHeadAndTail;
        int skip = SettingConfigManager.getInstance().getSettingSkipHeadAndTail();
        if (skip != -1) {
            // Only the setting value 2 counts as skipping; any other value except -1 means not
            // skipping.
            isHeadAndTail = skip == 2;
        } else {
            // 设置中没有值时，使用本地保存的值
            isHeadAndTail = PlayerPreferences.loadSkipHeadAndTail();
        }
        return isHeadAndTail;
    }

    public static boolean isBarrageEnabled() {
        return PlayerPreferences.loadBarrageEnabled();
    }

    public static boolean isBarrageSetting() {
        return PlayerPreferences.loadBarrageSetting();
    }

    public static void setSkipHeadAndTail(boolean skipHeadAndTail) {
        // 本地的值和设置的值一起存
        PlayerPreferences.saveSkipHeadAndTail(skipHeadAndTail);
        // 设置走统一SDK，这里存设置SDK
        SettingConfigManager.getInstance().putSkipHeadAndTail2Setting(skipHeadAndTail);
    }

    public static void setRatio(AdjustType ratio) {
        // A null ratio writes nothing to either store.
        if (ratio != null) {
            // 设置走统一SDK，这里存设置SDK
            SettingConfigManager.getInstance().putVideoRatio2Setting(ratio.getType());
            // 本地的值和设置的值一起存
            PlayerPreferences.saveScaling(ratio.getType());
        }
    }

    public static void setQuality(QualityInfo qualityInfo) {
        // A null quality is stored as the default stream 2 in the setting store, and
        // PlayerPreferences.saveQuality maps null to the same stream locally.
        int definition = getDefaultQuality();
        if (qualityInfo != null) {
            definition = qualityInfo.getStream();
        }
        //设置走统一SDK，这里存设置SDK
        SettingConfigManager.getInstance().putDefinition2Setting(definition);
        // 本地的值和设置的值一起存
        PlayerPreferences.saveQuality(qualityInfo);
    }

    public static void setBarrageEnabled(boolean enable) {
        PlayerPreferences.saveBarrageEnabled(enable);
    }

    public static void setBarrageSetting(boolean setting) {
        PlayerPreferences.saveBarrageSetting(setting);
    }
}
