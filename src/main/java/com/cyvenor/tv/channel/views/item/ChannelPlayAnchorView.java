/*
 * Item that plays a video in place while focused and stops it when focus leaves. It acts only when
 * a server config flag allows channel video play and videoId is a real id.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.controller.PlayerControl;
import com.cyvenor.tv.sdk.templateview.item.TitleInPlayView;

/**
 * item view used to play anchor video
 */
public class ChannelPlayAnchorView extends TitleInPlayView {
    /**
     * The id "0" is treated like an empty id: no indicator and no playback.
     */
    private static String defaultId = "0";
    private String videoId;
    private PlayerControl playerControl;

    public ChannelPlayAnchorView(Context context) {
        super(context);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
        setNeedShowIndicator(shouldShowIndicator());
    }

    public void setPlayerControl(PlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    @Override
    protected void applyFocusState(boolean isFocused) {
        super.applyFocusState(isFocused);
        if (shouldShowIndicator() && playerControl != null) {
            if (isFocused) {
                // Playback runs through the PlayerControl given in setPlayerControl; without one,
                // focus changes start nothing.
                playerControl.startPlayer(this, videoId);
            } else {
                playerControl.stopPlayer(false);
            }
        }
    }

    private boolean shouldShowIndicator() {
        return ServerSideConfigs.isChannelVideoPlayOpen() && !StringUtils.isEmpty(videoId)
                && !defaultId.equals(videoId);
    }

}
