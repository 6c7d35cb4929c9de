/*
 * Built-in playback implementation for the SELF data source. It inherits playback from
 * DefaultPlayerController, creates the auth and ad controllers on request, and copies
 * authentication results into the PlayerInfo used for playback.
 */
package com.cyvenor.tv.vod.loft.self;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.sdk.playerframework.controller.DefaultPlayerController;
import com.cyvenor.tv.vod.data.model.auth.AuthDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.loft.api.IPlayerControllerFactory;
import com.cyvenor.tv.vod.player.controllers.AuthJobController;
import com.cyvenor.tv.vod.player.controllers.VodAdController;
import com.cyvenor.tv.vod.player.controllers.playback.AdController;
import com.cyvenor.tv.vod.player.controllers.playback.AuthInfo2;
import com.cyvenor.tv.vod.player.controllers.playback.PlayController;

/**
 * 使用vod 默认实现
 */
public class SelfPlayerLoftImpl extends DefaultPlayerController implements IPlayerControllerFactory {

    /**
     * These fields hold the latest objects from createControllerView and createPlayerController;
     * each call builds a new one and replaces the field.
     */
    private AuthJobController activityController;
    private VodAdController playerController;

    @Override
    public PlayController createControllerView(@NonNull Activity activity) {
        activityController = new AuthJobController(activity);
        return activityController;
    }

    @Override
    public AdController createPlayerController(Context context, VodAdController.AdJobListener adJobListener) {
        playerController = new VodAdController(context, adJobListener);
        return playerController;
    }

    @Override
    public void initPlayer(@NonNull PlayerInfo playerInfo, @NonNull AuthInfo2 authInfo, VideoInfoDataModel videoInfo) {
        // Only AuthDataModel results are copied; any other AuthInfo2 leaves playerInfo untouched.
        if (authInfo instanceof AuthDataModel) {
            AuthDataModel authDataModel = (AuthDataModel) authInfo;

            playerInfo.setVideoFormat(authDataModel.getVideoFormat());//设置清晰度
            playerInfo.setCodecInfo(authDataModel.getFileFormat());

            playerInfo.setDrmFlag(authDataModel.getDrmFlag());//设置drm相关
            playerInfo.setDrmToken(authDataModel.getDrmToken());
            playerInfo.setDrmCid(authDataModel.getDrmCid());
            playerInfo.setDrmRootControl(authDataModel.getDrmRootControl());

            // The CDN IP is the host part of the play URL, while the full URL becomes the path.
            playerInfo.setCdnIp(UriUtil.getHost(authDataModel.getUrl()));
            playerInfo.setPath(authDataModel.getUrl());

            // The auth duration is in seconds, so 120 s becomes 120000 ms, and the int product
            // fits only up to 2147483 s. When the result is 0 or less, videoInfo's duration is
            // used instead, and that cast truncates it to whole seconds before it is multiplied by
            // 1000.
            int duration = authDataModel.getDuration() * 1000;//duration ms
            //如果鉴权播放地址里面没有duration时，使用videoInfo里面的duration数据来构造播放信息
            if (duration <= 0 && videoInfo != null) {
                // videoinfo单位为S，playerInfo为ms
                duration = (int) videoInfo.getDuration() * 1000;
            }
            // A duration that is still 0 or less is only logged as an error, and no spare duration
            // is set, so playerInfo keeps whatever value it had.
            if (duration > 0) {
                Logger.i("SelfPlayerVideoViewImpProxy", "getPlayerInfo duration = " + duration);
                playerInfo.setSpareDuration(duration);
            } else {
                Logger.e("SelfPlayerVideoViewImpProxy", "had not got duration from PlayerInfo");
            }
        }
    }


}
