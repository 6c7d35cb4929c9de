package com.cyvenor.tv.vod.player.controllers.playback;

import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.controllers.callback.AuthListener;

/**
 * Quality selection and stream loading for the main video. Auth and CDN results come back through
 * the listener set by setCdnListener.
 */
public interface PlayController {

    void selectQuality(PlayerConfig playerConfig, QualityInfo quality);

    void applyQuality(QualityInfo quality, boolean forceStream);

    void loadVideo(VideoInfoModel info, PlayerConfig playerConfig, QualityInfo quality);

    void setCdnListener(AuthListener authListener);

    /**
     * 重试
     */
    void retry();
}
