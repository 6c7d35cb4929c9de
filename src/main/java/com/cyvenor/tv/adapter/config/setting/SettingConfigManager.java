/*
 * Gives one access point for user settings and hands storage to an ISettingConfig chosen once in
 * the constructor. The FlavorFilter check picks between the OS-backed and app-backed versions.
 * Most getters pass straight through; getSettingDefinition instead replaces NULL_INT with the
 * default definition. Each put method first reads the current value and skips the write if the
 * value is unchanged. Otherwise it writes and then posts a change event with the matching
 * SettingConfigConstants tag. putUserCharacter writes without posting an event. The debug flag
 * lives only in this object's memory.
 */
package com.cyvenor.tv.adapter.config.setting;

import com.cyvenor.tv.adapter.config.FlavorFilter;
import com.cyvenor.tv.adapter.config.setting.config.ISettingConfig;
import com.cyvenor.tv.adapter.config.setting.event.EventCenter;
import com.cyvenor.tv.base.core.log.Logger;

/**
 * 设置项管理：清晰度、画面比例、跳过片头片尾、播放器类型等
 */
public class SettingConfigManager {
    private final static String TAG = "SettingConfigManager";

    /**
     * Created on the first getInstance call. The backing store chosen in the constructor is kept
     * for the life of that instance.
     */
    private static SettingConfigManager sInstance;
    private ISettingConfig mSettingConfig;
    private boolean mIsDebugMode;

    private SettingConfigManager() {
        mSettingConfig = SettingConfigOriginFactory.create(FlavorFilter.isUseNunaiOSSetUp() ? SettingConfigOriginFactory.SETTING_CONFIG_OF_OS
                : SettingConfigOriginFactory.SETTING_CONFIG_OF_APP);
    }

    public static SettingConfigManager getInstance() {
        if (null == sInstance) {
            sInstance = new SettingConfigManager();
        }

        return sInstance;
    }

    /**
     * Example: if the backing store returns -1 because nothing was saved, this returns 2, the "hd"
     * default.
     */
    public int getSettingDefinition() {
        int definition = mSettingConfig.getSettingDefinition();
        if (definition == SettingConfigConstants.NULL_INT) {
            definition = SettingConfigConstants.getDefaultDefinition();
        }
        return definition;
    }

    /**
     * This returns the raw value, which may be NULL_INT. That lets callers tell "never set" apart
     * from an explicit choice of hd.
     */
    public int getSettingDefinitionWithOutDef() {
        return mSettingConfig.getSettingDefinition();
    }

    public int getVideoRatio() {
        return mSettingConfig.getVideoRatio();
    }

    public int getSettingSkipHeadAndTail() {
        return mSettingConfig.getSettingSkipHeadAndTail();
    }

    public boolean isSettingSkipHeadAndTail() {
        // Any value other than SKIP_OFF counts as skipping, including NULL_INT when nothing is
        // stored, so skipping is on by default.
        return mSettingConfig.getSettingSkipHeadAndTail() != SettingConfigConstants.SKIP_OFF;
    }

    public int getPlayType() {
        return mSettingConfig.getPlayerType();
    }

    public boolean isSettingSelfStart() {
        return mSettingConfig.isSettingSelfStart();
    }

    public boolean isSettingPush() {
        return mSettingConfig.isSettingPush();
    }

    public void putDefinition2Setting(int definition) {
        // The comparison uses the defaulted value. So while nothing is stored,
        // putDefinition2Setting(2) counts as equal, writes nothing and posts no event.
        if (definition == getSettingDefinition()) {
            Logger.d(TAG, "putDefinition2Setting --- value equals,don't need save ");
        } else {
            mSettingConfig.putDefinition2Setting(definition);
            // The event is posted after the write, so listeners are notified only once the new
            // value has been handed to the backing store.
            EventCenter.postSettingConfigChangedEvent(definition, SettingConfigConstants.TAG_EVENT_QUALITY_CHANGED);
        }
    }

    public void putVideoRatio2Setting(int videoRatio) {
        if (videoRatio == getVideoRatio()) {
            Logger.d(TAG, "putVideoRatio2Setting --- value equals,don't need save ");
        } else {
            mSettingConfig.putVideoRatio2Setting(videoRatio);
            EventCenter.postSettingConfigChangedEvent(videoRatio, SettingConfigConstants.TAG_EVENT_RATIO_CHANGED);
        }
    }

    public void putSkipHeadAndTail2Setting(boolean needSkip) {
        // The comparison uses the boolean view. While nothing is stored, that view reads true, so
        // putSkipHeadAndTail2Setting(true) is skipped.
        if (needSkip == isSettingSkipHeadAndTail()) {
            Logger.d(TAG, "putSkipHeadAndTail2Setting --- value equals,don't need save ");
        } else {
            mSettingConfig.putSkipHeadAndTail2Setting(needSkip);
            EventCenter.postSettingConfigChangedEvent(needSkip, SettingConfigConstants.TAG_EVENT_SKIP_CHANGED);
        }
    }

    public void putSelfStart2Setting(boolean needSelfStart) {
        if (needSelfStart == isSettingSelfStart()) {
            Logger.d(TAG, "putSelfStart2Setting --- value equals,don't need save ");
        } else {
            mSettingConfig.putSelfStart2Setting(needSelfStart);
            EventCenter.postSettingConfigChangedEvent(needSelfStart, SettingConfigConstants.TAG_EVENT_SELF_START_CHANGED);
        }

    }

    public void putPush2Setting(boolean needPush) {
        if (needPush == isSettingPush()) {
            Logger.d(TAG, "putPush2Setting --- value equals,don't need save ");
        } else {
            mSettingConfig.putPush2Setting(needPush);
            EventCenter.postSettingConfigChangedEvent(needPush, SettingConfigConstants.TAG_EVENT_PUSH_CHANGED);
        }
    }

    public void putPlayerType2Setting(int playerType) {
        if (playerType == getPlayType()) {
            Logger.d(TAG, "putPlayerType2Setting --- value equals,don't need save ");
        } else {
            mSettingConfig.putPlayerType2Setting(playerType);
            EventCenter.postSettingConfigChangedEvent(playerType, SettingConfigConstants.TAG_EVENT_PLAYER_TYPE_CHANGED);
        }
    }

    public String getUserCharacter() {
        return mSettingConfig.getUserCharacter();
    }

    public void putUserCharacter(String character) {
        // A null character never counts as equal, so null is always passed to the backing store.
        // This method posts no change event.
        if (null != character && character.equals(getUserCharacter())) {
            Logger.d(TAG, "putUserCharacter --- value equals,don't need save ");
        } else {
            mSettingConfig.putUserCharacter(character);
        }
    }

    public boolean isDebugMode() {
        return mIsDebugMode;
    }

    public void setDebugMode(boolean isDebugMode) {
        mIsDebugMode = isDebugMode;
    }

    public boolean isScreenSaverEnable() {
        return mSettingConfig.getScreenSaverEnable();
    }

    public void putScreenSaverEnable(boolean enable) {
        if (enable == isScreenSaverEnable()) {
            Logger.d(TAG, "putScreenSaverEnable --- value equals,don't need save ");
        } else {
            mSettingConfig.putScreenSaverEnable(enable);
            EventCenter.postSettingConfigChangedEvent(enable, SettingConfigConstants.TAG_EVENT_SCREENSAVER_CHANGED);
        }
    }

    /**
     * Resets only the in-memory debug flag; the stored settings and the chosen backing store stay
     * as they are.
     */
    public void clear() {
        mIsDebugMode = false;
    }
}
