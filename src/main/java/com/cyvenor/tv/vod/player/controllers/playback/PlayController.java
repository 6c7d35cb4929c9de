/*
 * Entry points for starting, retrying, switching quality and stopping VOD playback, with an
 * AuthListener registered to receive the authorization outcomes.
 */
package com.cyvenor.tv.vod.player.controllers.playback;

import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.controllers.callback.AuthListener;

public interface PlayController {

    void switchQuality(PlayerConfig playerConfig, QualityInfo quality);

    void retryPlay(QualityInfo quality, boolean forceStream);

    void playWithInfo(VideoInfoModel info, PlayerConfig playerConfig, QualityInfo quality);

    void setAuthListener(AuthListener authListener);

    /**
     * 停止
     */
    void stop();
}
