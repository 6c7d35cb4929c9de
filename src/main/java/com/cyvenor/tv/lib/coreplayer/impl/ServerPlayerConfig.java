/*
 * Resolves player configuration by layering locally stored PlayerSettings values over a wrapped
 * PlayerConfig. Most settings are tri-state: 0 and 1 force a fixed answer, and any other value
 * defers to the wrapped config. Player type also depends on flags set by setPlayerInfo, so that
 * call should come before getPlayerTypeWithState for each video.
 */
package com.cyvenor.tv.lib.coreplayer.impl;

import android.util.Pair;

import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerException;
import com.cyvenor.tv.lib.coreplayer.util.PlayerSettings;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;

/**
 * 播放配置，优先使用本地播放设置，未设置时使用包装的配置
 */
public class ServerPlayerConfig implements PlayerConfig {
    private PlayerConfigWrapper configWrapper;
    /**
     * Both flags change only in setPlayerInfo and start false; either one makes
     * getPlayerTypeWithState choose the self player or throw.
     */
    private boolean hevcVideo;
    private boolean testVideo;

    public ServerPlayerConfig(PlayerConfig config) {
        this.configWrapper = new PlayerConfigWrapper(config);
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        // Null info keeps the previous flags; non-null info overwrites both, clearing flags left
        // by an earlier video.
        if (playerInfo != null) {
            testVideo = PlayerUtils.isTestVideo(playerInfo.getPath());
            hevcVideo = PlayerUtils.isHevcCodec(playerInfo.getVideoFormat());
        }
    }

    @Override
    public boolean isFastSeek() {
        boolean isP2p;
        // Example: a stored 0 yields false even when the wrapped config says true; any value
        // besides 0 or 1 defers.
        switch (PlayerSettings.getIsUseP2p()) {
            case 0:
                isP2p = false;
                break;
            case 1:
                isP2p = true;
                break;
            default:
                isP2p = configWrapper.isFastSeek(); // 获取平台下发的点播配置。
                break;
        }
        return isP2p;
    }

    @Override
    public boolean isSwitchSourceEnabled() {
        boolean isUseDrm;
        // Reads the getIsUseDrm setting with the same 0, 1 or defer rule as isFastSeek.
        switch (PlayerSettings.getIsUseDrm()) {
            case 0:
                isUseDrm = false;
                break;
            case 1:
                isUseDrm = true;
                break;
            default:
                isUseDrm = configWrapper.isSwitchSourceEnabled(); // 获取平台下发的点播配置。
                break;
        }
        return isUseDrm;
    }

    @Override
    public boolean isCacheEnabled() {
        return configWrapper.isCacheEnabled(); // 获取平台下发的点播配置。不作为CoreVideoSettings 的内容
    }

    /**
     * 　 * <history focus="PlayerType">
     * 　 * 					<desc getting="获取播放器类型" recovery="返回配置文件里的播放器配置" settings="从CoreVideoSettings里读取播放器配置"></desc>
     * 　 * 					<status></status>
     * 　 * 				</history>
     */
    @Override
    public Pair<PlayerType, Boolean> getPlayerTypeWithState() throws PlayerException {
        // Never reassigned, so the returned flag is just whether changePlayerState is non-zero.
        boolean changePlayer = false;
        PlayerType currPlayerType = null;
        // 1 picks the system player and 2 the self player; other values leave it null so that the
        // wrapped pair is returned.
        int playerValue = PlayerSettings.getPlayerType();
        if (1 == playerValue) { //SYSTEM
            currPlayerType = PlayerType.PLAYER_TYPE_SYSTEM;
        } else if (2 == playerValue) { //自有播放器
            currPlayerType = PlayerType.PLAYER_TYPE_SELF;
        }
        // 播放器切换标记位
        int changePlayerState = PlayerSettings.getChangePlayer();
        Pair<PlayerType, Boolean> serverTypePair = configWrapper.getPlayerTypeWithState();
        // HEVC or test videos override the local choice: the self player is used when the wrapped
        // config names it, or names the system player with its flag true; otherwise this throws,
        // with code 7002004 for HEVC (checked first), else 7002006.
        if (hevcVideo || testVideo) {
            if (serverTypePair.first == PlayerType.PLAYER_TYPE_SELF) {
                currPlayerType = PlayerType.PLAYER_TYPE_SELF;
            } else if (serverTypePair.first == PlayerType.PLAYER_TYPE_SYSTEM
                    && (Boolean) serverTypePair.second) {
                currPlayerType = PlayerType.PLAYER_TYPE_SELF;
            } else {
                int errorCode = hevcVideo ? 7002004 : (testVideo ? 7002006 : 0);
                throw new PlayerException(errorCode, "can't use system player playing current video!");
            }
            // -1 becomes 0 so that these videos report no player change.
            if (changePlayerState == -1) {
                changePlayerState = 0;
            }
        }
        // Example: setting 0, an HEVC video, wrapped (SYSTEM, true) and change state -1 give
        // (SELF, false); setting 0 on a plain video returns the wrapped pair as is.
        if (currPlayerType != null) {
            return new Pair<PlayerType, Boolean>(currPlayerType,
                    (changePlayerState == 0) ? changePlayer : true);
        }
        return serverTypePair;
    }

    /**
     * 获取播放器View的类型，不同的View是实现不同的功能
     * <p>
     * <history focus="PlayerViewType">
     * 　 * 					<desc getting="获取播放View类型(SurfaceView或TextureView)" recovery="获取平台下发的配置" settings="使用CoreVideoSettings里的配置"></desc>
     * 　 * 					<status></status>
     * 　 * 				</history>
     */
    @Override
    public ViewType getViewType() {
        ViewType viewType;
        switch (PlayerSettings.getPlayerViewType()) {
            case 0:
                viewType = ViewType.TYPE_SURFACE_VIEW;
                break;
            case 1:
                viewType = ViewType.TYPE_TEXTURE_VIEW;
                break;
            default:
                viewType = configWrapper.getViewType();// 获取平台下发的配置（点播直播共用）
                break;
        }
        return viewType;
    }

    /**
     * 是否允许使用软解
     * <p>
     * <history focus="IsSoftPlayEnable">
     * 　 * 					<desc getting="是否允许使用软解" recovery="获取平台下发的配置" settings="使用CoreVideoSettings里的配置"></desc>
     * 　 * 					<status></status>
     * 　 * 				</history>
     */
    @Override
    public boolean isSoftPlayEnabled() {
        boolean isSoft;
        switch (PlayerSettings.getIsSoft()) {
            case 0:
                isSoft = false;
                break;
            case 1:
                isSoft = true;
                break;
            default:
                isSoft = configWrapper.isSoftPlayEnabled(); // 获取平台下发的点播配置
                break;
        }
        return isSoft;
    }

    @Override
    public void setDecoder(AdjustType decoder) {
        this.configWrapper.setDecoder(decoder);
    }

    @Override
    public AdjustType getDecoder() {
        return configWrapper.getDecoder();
    }

    @Override
    public int getTimeout() {
        int timeout = PlayerSettings.getPlayerTimeout(); // 从CoreVideoSettings里获取超时时间
        // Zero or negative means unset and falls back to the wrapped value, which is 60000 when it
        // wraps a DefaultPlayerConfig.
        if (timeout <= 0) {
            timeout = configWrapper.getTimeout();
        }
        return timeout;
    }

    @Override
    public boolean isLowLatency() {
        return configWrapper.isLowLatency();
    }
}
