/*
 * Collects player enums and helper logic. The helpers pick the player type, size the P2P cache,
 * find a writable cache directory and make small checks on codecs, test videos and view types.
 * getPlayerType walks five sources in order (user setting, server force, device rules, build
 * default, server default), and the first source that names a type wins. Alongside the type it
 * tracks whether the choice may later be switched. shouldSwitchPlayer combines a player config's
 * type-and-state pair with its soft-play flag.
 */
package com.cyvenor.tv.lib.coreplayer.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Pair;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StorageUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;
import com.cyvenor.tv.lib.coreplayer.impl.ServerPlayerConfig;

import java.io.File;

/**
 * This class contains some player enums and those utils method.
 */
public class PlayerUtils {

    /**
     * isHevcCodec compares these with an exact, case-sensitive equals, so "hevc" does not match.
     */
    public static String CODEC_AVC = "AVC";
    public static String CODEC_HEVC = "HEVC";

    // 测试视频的文件名
    private static final String[] TEST_FILE_NAMES = {
            "nc-toast.mp4",
            "ip-vod-20.mp4",
            "ip-rolling-2.mp4",
            "drm-vod-20.mp4",
            "drm-rolling-2.mp4"
    };

    public enum ContentType {
        NONE,
        AD_BOOT,
        AD_PRE,
        AD_MID,
        VOD,
        LIVE,
        CAROUSEL
    }

    public enum SwitchMode {
        NORMAL,
        CHANGE_DEFINITION
    }

    // 播放行为
    public enum PlaybackEvent {
        COMPLETION(0),
        STOP_PLAY(1),
        CHANGE_DEFINITION(2),
        MEDIA_STOP(3),
        PLAY_ERR(9);

        /**
         * The int code is stored as its decimal string, e.g. PLAY_ERR holds "9".
         */
        PlaybackEvent(int value) {
            this.value = String.valueOf(value);
        }

        String value;
    }

    /**
     * 获取异常信息中的CauseMessage
     *
     * @param throwable 异常信息
     * @return 异常中的 CauseMessage
     */
    public static String getCauseMessage(Throwable throwable) {
        // Returns only the direct cause's toString, e.g. a wrapper around an IOException gives
        // that exception's class and message. A null throwable or a missing cause gives null.
        return (null == throwable || null == throwable.getCause()) ? null : throwable.getCause()
                .toString();
    }

    /**
     * 获取类型. *这里获取的是实际类型,First: actual PlayerType, Second: false if server force
     * or app set it, else true
     *
     * @return 获取播放器类型
     */
    @NonNull
    public static Pair<PlayerConfig.PlayerType, Boolean> getPlayerType() {
        // type stays null until some source picks it. change starts at -1 (unset) and becomes 0
        // once a source fixes the choice. The returned Boolean is change != 0, so it is true
        // unless a forcing source ran.
        PlayerConfig.PlayerType type = null;
        int change = -1;

        //1.user
        int playerType = SettingConfigManager.getInstance().getPlayType();
        // User setting: 1 picks the system player, 2 the self player, and anything else defers to
        // the next source. This step never touches change, so a user choice on its own still
        // reports the player as switchable.
        switch (playerType) {
            case 1:
                if (isNullPlayerType(type)) {
                    type = PlayerConfig.PlayerType.PLAYER_TYPE_SYSTEM;
                }
                break;
            case 2:
                if (isNullPlayerType(type)) {
                    type = PlayerConfig.PlayerType.PLAYER_TYPE_SELF;
                }
                break;
            default:
                break;
        }
        Logger.print("PlayerConstants", "getPlayerType:user,type:" + type + " ,change:" + change);

        //2.server.force
        String serverForcePlayer = ServerSideConfigs.getForcePlayer();
        // Server force "1" or "2" marks the choice as fixed even when the user already picked a
        // type. In that case the type comes from the user while the flag is false.
        if ("1".equals(serverForcePlayer)) {
            if (isNullPlayerType(type)) {
                type = PlayerConfig.PlayerType.PLAYER_TYPE_SYSTEM;
            }
            if (isUnset(change)) {
                change = 0;
            }
        } else if ("2".equals(serverForcePlayer)) {
            if (isNullPlayerType(type)) {
                type = PlayerConfig.PlayerType.PLAYER_TYPE_SELF;
            }
            if (isUnset(change)) {
                change = 0;
            }
        }
        Logger.print("PlayerConstants",
                "getPlayerType:server force,type:" + type + " ,change:" + change);

        //3.app
        if (DeviceUtils.isSelfPlayerDevice()) {
            if (isNullPlayerType(type)) {
                type = PlayerConfig.PlayerType.PLAYER_TYPE_SELF;
            }
        } else if (DeviceUtils.isSystemPlayerDevice()) {
            if (isNullPlayerType(type)) {
                type = PlayerConfig.PlayerType.PLAYER_TYPE_SYSTEM;
            }
        }

        // On these devices the choice is locked whichever source set the type.
        if (DeviceUtils.isNoChangeDevice() && isUnset(change)) {
            change = 0;
        }
        Logger.print("PlayerConstants", "getPlayerType:app,type:" + type + " ,change:" + change);

        //4.gradle
        int gradlePlayerType = ServerSideConfigs.getDefaultPlayerType();
        switch (gradlePlayerType) {
            case 1:
                if (isNullPlayerType(type)) {
                    type = PlayerConfig.PlayerType.PLAYER_TYPE_SYSTEM;
                }
                break;
            case 2:
                if (isNullPlayerType(type)) {
                    type = PlayerConfig.PlayerType.PLAYER_TYPE_SELF;
                }
                break;
            default:
                break;
        }
        Logger.print("PlayerConstants", "getPlayerType:gradle,type:" + type + " ,change:" + change);

        //5.server.default
        boolean selfPlayerEnable = ServerSideConfigs.isSelfPlayerEnable();
        // This last fallback fills the type in both branches, so the returned type is never null.
        if (selfPlayerEnable) {
            if (isNullPlayerType(type)) {
                type = PlayerConfig.PlayerType.PLAYER_TYPE_SELF;
            }
        } else {
            if (isNullPlayerType(type)) {
                type = PlayerConfig.PlayerType.PLAYER_TYPE_SYSTEM;
            }
        }
        Logger.print("PlayerConstants",
                "getPlayerType:server def,type:" + type + " ,change:" + change);

        return new Pair<PlayerConfig.PlayerType, Boolean>(type, change != 0);
    }

    private static boolean isNullPlayerType(PlayerConfig.PlayerType type) {
        return type == null;
    }

    private static boolean isUnset(int value) {
        return value == -1;
    }

    /**
     * 计算P2P的缓存大小 ,先计算比例size,配置了固定值时取两者中的最小值
     */
    public static int computeP2pCacheSize(long videoSize) {
        //服务端配置的P2P缓冲固定值
        int p2pCacheSize = ServerSideConfigs.getP2PCacheSize();
        //服务端配置的P2P缓冲比例值
        float p2pCachePercent = ServerSideConfigs.getP2PCachePercent();

        // Without a fixed size (zero or negative), the cache is purely a share of the video, e.g.
        // 100,000,000 bytes at 0.05 gives 5,000,000. Otherwise the result is the smaller of that
        // share and the fixed size, e.g. a fixed 2,000,000 gives 2,000,000. The cast to int drops
        // the fraction.
        if (p2pCacheSize <= 0) {
            return (int) (videoSize * p2pCachePercent);
        }
        return Math.min((int) (p2pCachePercent * videoSize), p2pCacheSize);
    }

    /**
     * 获取外部存储路径（注意，需要权限）
     *
     * @param subFileName 存储的文件夹名称
     * @param sizeThreshold 要求磁盘最小剩余空间
     * @return 返回外部路径Path
     */
    public static String getExternalCachePath( String subFileName, int sizeThreshold) {
        File cacheFile = null;
        String cachePath = null;
        Context mContext = AppContext.getContext();
        // Needs mounted external storage and the write permission. If either is missing, or free
        // space is not above sizeThreshold, the method returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //判断外部存储空间大于指定的阀值sizeThreshold
            long sdcardSize = StorageUtils.getExternalFreeSize();
            if (sdcardSize > sizeThreshold) {
                File datamgtvFolder = StorageUtils.getExternalDir(mContext, subFileName);
                if (datamgtvFolder == null) {
                    return null;
                }
                // Creates the directory on demand, and a failed mkdirs returns null.
                if (!datamgtvFolder.exists()) {
                    if (!datamgtvFolder.mkdirs()) {
                        return null;
                    }
                }
                cacheFile = datamgtvFolder;
            }
        }
        // A path is returned only when the directory's parent exists.
        if (cacheFile != null && cacheFile.getParentFile().exists()) {
            cachePath = cacheFile.getAbsolutePath();
        }
        return cachePath;
    }

    /**
     * 获取软件内存储路径（注意，不需要权限）
     *
     * @param subFileName 存储的文件夹名称
     * @param sizeThreshold 要求磁盘最小剩余空间
     * @return 返回内部存储路径Path
     */
    public static String getInternalCachePath( String subFileName, int sizeThreshold) {
        File cacheFile = null;
        String cachePath = null;
        Context mContext = AppContext.getContext();
        //判断内部存储空间大于指定的阀值sizeThreshold
        long sdcardSize = StorageUtils.getInternalFreeSize();
        // Same steps as the external variant but on internal storage, with no mount or permission
        // check.
        if (sdcardSize > sizeThreshold) {
            File datamgtvFolder = StorageUtils.getInternalDir(mContext, subFileName);
            if (datamgtvFolder == null) {
                return null;
            }
            if (!datamgtvFolder.exists()) {
                if (!datamgtvFolder.mkdirs()) {
                    return null;
                }
            }
            cacheFile = datamgtvFolder;
        }
        if (cacheFile != null && cacheFile.getParentFile().exists()) {
            cachePath = cacheFile.getAbsolutePath();
        }
        return cachePath;
    }

    /**
     * 根据播放器配置判断播放器类型与软解设置
     *
     * @return true:自有播放器且开启软解, 或非自有播放器且无需切换; 否则false
     */
    public static boolean shouldSwitchPlayer(PlayerConfig config) {
        // A null config falls back to DefaultPlayerConfig, and the config is then wrapped in
        // ServerPlayerConfig before it is queried.
        if (config == null) {
            config = new DefaultPlayerConfig();
        }
        config = new ServerPlayerConfig(config);
        // If getPlayerTypeWithState throws or returns null, playerType stays null and is treated
        // as not self, and changeType stays true. The method then returns false.
        boolean changeType = true;
        PlayerConfig.PlayerType playerType = null;
        try {
            Pair<PlayerConfig.PlayerType, Boolean> pair = config.getPlayerTypeWithState();
            if (pair != null) {
                playerType = pair.first;
                changeType = pair.second;
            }
        } catch (PlayerException e) {
            e.printStackTrace();
        }
        boolean isSoftPlay = config.isSoftPlayEnabled();
        boolean isSelfPlayer = playerType != null
                && playerType.equals(PlayerConfig.PlayerType.PLAYER_TYPE_SELF);

        // True for the self player with soft play enabled, or for any other player whose choice is
        // fixed. E.g. the system player with changeType=false gives true, and the self player with
        // soft play off gives false.
        return (isSelfPlayer && isSoftPlay) || (!isSelfPlayer && !changeType);
    }

    /**
     * 判断是否是H265编码
     *
     * @param codec 编码格式
     * @return true 是H265编码; false 不是
     */
    public static boolean isHevcCodec(String codec) {
        return CODEC_HEVC.equals(codec);
    }

    /**
     * 判断是否为测试视频.
     */
    public static boolean isTestVideo(String path) {
        // Runs only when AppUtils.isPbsFlavor() holds. The match is a case-sensitive suffix test
        // on the path, so the file can sit in any directory.
        if (AppUtils.isPbsFlavor() && null != path) {
            for (String fileName : TEST_FILE_NAMES) {
                if (path.endsWith(fileName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否使用TextureView
     * @param viewType  testue view 类型
     * @return  true 为纹理view类型，false为SurfaceView类型
     */
    public static boolean isTextureViewType( PlayerConfig.ViewType viewType) {
        // A null viewType throws NullPointerException at the switch. Any type other than texture
        // gives false.
        switch (viewType) {
            case TYPE_TEXTURE_VIEW:
                return true;
            case TYPE_SURFACE_VIEW:
            default:
                return false;
        }
    }
}
