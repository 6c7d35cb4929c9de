package com.cyvenor.tv.ad.player;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;

/**
 * 类描述: 广告播放器配置管理
 */

public class BannerPlayerConfig extends ResourcesFunction {

    /**
     * Player resource overrides: the tips view is never shown, and the playback title appears only
     * when touch mode is enabled.
     */
    @Override
    public boolean isShowTipsView() {
        return false;
    }

    @Override
    public boolean isShowPlaybackTitle() {
        return FeatureFlags.isTouchModeEnabled();
    }
}
