/*
 * Every method reads the touch mode flag when it is called, so a change to the flag shows up on
 * the next query. With the flag on, the tips view and seek state updates are off and the playback
 * speed control is shown; with it off, the reverse holds. In both modes the playback state view is
 * off and the cast button follows the server-side switch.
 */
package com.cyvenor.tv.vod.player.overlay;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;
import com.cyvenor.tv.vod.R;

/**
 * Player resources that use touch layouts and drawables while the touch mode flag is on, and fall back
 * to the defaults otherwise.
 */
public class TouchPlayerConfig extends ResourcesFunction {

    @Override
    public boolean isShowTipsView() {
        return !FeatureFlags.isTouchModeEnabled();
    }

    @Override
    public boolean isPlaybackDealStateView() {
        return false;
    }

    @Override
    public int getPlaybackViewId() {
        if (FeatureFlags.isTouchModeEnabled()) {
            return R.layout.sdkplayer_playback_layout_touch;
        } else {
            // With the flag off, this returns 0 instead of the inherited value, unlike the other
            // resource getters in this class.
            return 0;
        }
    }

    @Override
    public int getPauseId() {
        if (FeatureFlags.isTouchModeEnabled()) {
            return R.drawable.sdkplayer_touch_playback_pause;
        }
        return super.getPauseId();
    }

    @Override
    public int getPlayId() {
        if (FeatureFlags.isTouchModeEnabled()) {
            return R.drawable.sdkplayer_touch_playback_play;
        }
        return super.getPlayId();
    }

    @Override
    public boolean updateSeekState() {
        return !FeatureFlags.isTouchModeEnabled();
    }

    @Override
    public int getPlaybackCurTimeTipViewId() {
        if (FeatureFlags.isTouchModeEnabled()) {
            return R.layout.sdkplayer_playback_cur_tip_view_touch;
        } else {
            return super.getPlaybackCurTimeTipViewId();
        }
    }

    @Override
    public boolean isShowPlaybackSpeedPlay() {
        return FeatureFlags.isTouchModeEnabled();
    }

    @Override
    public boolean showCastBtn() {
        return ServerSideConfigs.ottThrowScreenEnable();
    }

}
