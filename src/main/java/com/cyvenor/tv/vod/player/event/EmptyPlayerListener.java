/*
 * No-op implementation of PlayerEventListener.MenuListener. Each of its menu, quality, scaling,
 * skip, barrage and feedback callbacks does nothing, so a subclass can override only the callbacks
 * it needs and inherit empty bodies for the rest.
 */
package com.cyvenor.tv.vod.player.event;

import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

/**
 * 一些默认事件监听的空实现
 */
public class EmptyPlayerListener implements PlayerEventListener.MenuListener{
    @Override
    public void onMenuShow() {

    }

    @Override
    public void onMenuHide() {

    }

    @Override
    public void onQualitySelected(QualityInfo destVideoInfo) {

    }

    @Override
    public void onScalingChanged(AdjustType adjustType) {

    }

    @Override
    public void onSkipHeadTailChanged(boolean isOpen) {

    }

    @Override
    public void onBarrageSwitched(boolean enabled) {

    }

    @Override
    public void onBarrageSettingChanged(boolean isOpen) {

    }

    @Override
    public void onFeedback() {

    }
}
