package com.cyvenor.tv.vod.loft.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.player.controllers.VodAdController;
import com.cyvenor.tv.vod.player.controllers.playback.AdController;
import com.cyvenor.tv.vod.player.controllers.playback.AuthInfo2;
import com.cyvenor.tv.vod.player.controllers.playback.PlayController;

/**
 * 接入业务方播放器接口
 */
public interface IPlayerControllerProvider extends Player {

    /**
     * 初始化播放器
     */
    void initPlayer(@NonNull PlayerInfo playerInfo, @NonNull AuthInfo2 authInfo,
                    @NonNull VideoInfoDataModel videoInfo);

    /**
     * 创建controller view
     */
    PlayController createControllerView(@NonNull Activity activity);

    /**
     * 创建controller
     */
    AdController createPlayerController(Context context, VodAdController.AdJobListener listener);

}
