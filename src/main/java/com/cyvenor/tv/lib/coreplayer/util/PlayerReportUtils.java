/*
 * Turns the player's own state into the parameters used for playback reports. buildReportInfo
 * copies a PlayerInfo into a new PlayParams with nested ReportParams and DataSourceInfo, using
 * toReportVideoType and toReportSwitchMode to map enums to report values. applyProxyType and
 * toReportPlayerType derive further report fields, and the URL and traffic helpers answer small
 * questions for the same reports.
 */
package com.cyvenor.tv.lib.coreplayer.util;

import android.net.TrafficStats;
import android.support.annotation.NonNull;

import com.rallerel.media.player.MgtvMediaPlayer;
import com.rallerel.media.report.ReportParams;
import com.rallerel.media.report.ReportParams.VideoType;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig.PlayerType;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayParams;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils.ContentType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils.SwitchMode;

public class PlayerReportUtils {
    public static boolean isM3u8Url(String url) {
        return isUrlWithSuffix(url, ".m3u8");
    }

    /**
     * Only the URL is lower-cased, so suffixName must be given in lower case, e.g. "A.M3U8"
     * matches ".m3u8" but not ".M3U8". An empty URL gives false.
     */
    public static boolean isUrlWithSuffix(String url, String suffixName) {
        boolean isResult = false;
        if (!StringUtils.isStringEmpty(url)) {
            String tempUrl = url.toLowerCase();
            isResult = tempUrl.endsWith(suffixName);
        }
        return isResult;
    }

    /**
     * 创建播放参数playParams
     * @param info 播放器信息
     * @param isX 是否来自缓存
     * @return 播放参数playParams
     */
    @NonNull
    public static PlayParams buildReportInfo(PlayerInfo info, boolean isX) {
        // Each call builds new objects, so the returned PlayParams shares nothing with earlier
        // results. info must be non-null.
        PlayParams reportInfo = new PlayParams();
        reportInfo.setFromCache(isX);

        reportInfo.setPlayUrl(info.getPath());
        reportInfo.setHeight(info.getStartPosition());
        reportInfo.setWidth(info.getSpareDuration());
        // 设置上报参数
        ReportParams reportParams = new ReportParams();
        // Optional fields are set only when present, leaving the ReportParams defaults otherwise.
        // vid, cdnIp and the device id are copied as they are on every call.
        if (!StringUtils.isStringEmpty(info.getSuuid())) {
            reportParams.setVideoSession(info.getSuuid());
        }
        if (null != info.getVideoType()) {
            reportParams.setVideoType(toReportVideoType(info.getVideoType()));
        }
        if (null != info.getCaseType()) {
            reportParams.setCaseType(toReportSwitchMode(info.getCaseType()));
        }
        reportParams.setVid(info.getVid());
        reportParams.setCdnip(info.getCdnIp());
        reportParams.setDid(SystemUtil.getMacNoDefAndStr());
        reportInfo.setReportParams(reportParams);

        MgtvMediaPlayer.DataSourceInfo dataSource = new MgtvMediaPlayer.DataSourceInfo();
        dataSource.setVideoFormat(info.getVideoFormat());
        dataSource.setFileFormat(info.getCodecInfo());
        reportInfo.setDataSourceInfo(dataSource);
        return reportInfo;
    }

    /**
     * 视频类型
     * @param type 播放类型
     * @return 视频类型
     */
    public static VideoType toReportVideoType(ContentType type) {
        VideoType videoType;
        switch (type) {
            case VOD:
                videoType = VideoType.VOD;
                break;
            // Carousel content is reported as live. AD_BOOT and NONE fall through to
            // VideoType.NONE.
            case LIVE:
            case CAROUSEL:
                videoType = VideoType.LIVE;
                break;
            case AD_PRE:
                videoType = VideoType.AD_PRE;
                break;
            case AD_MID:
                videoType = VideoType.AD_MID;
                break;
            default:
                videoType = VideoType.NONE;
                break;
        }
        return videoType;
    }

    /**
     * 切换的类型
     * @param mode 切换模式
     * @return 0表示正常播放，1表示切换清晰度
     */
    public static int toReportSwitchMode(SwitchMode mode) {
        int modeType;
        // Any mode other than CHANGE_DEFINITION reports 0. A null mode throws NullPointerException
        // at the switch, which is why buildReportInfo checks for null first.
        switch (mode) {
            case CHANGE_DEFINITION:
                modeType = 1;
                break;
            case NORMAL:
            default:
                modeType = 0;
                break;
        }

        return modeType;
    }

    /**
     * 设置上报的代理类型
     * @param hasDrm 是否启用了 drm
     * @param hasP2p 是否启用了 p2p
     * @param retryCond 重试次数
     * @param reportParams 上报参数
     * @return 封装好的上报参数
     */
    public static ReportParams applyProxyType(boolean hasDrm, boolean hasP2p, int retryCond,
                                              ReportParams reportParams) {
        // A null reportParams is replaced by a new instance, so the caller must use the return
        // value rather than the argument. DRM takes precedence over P2P: hasDrm=true gives
        // NOPROXY_DRM even when hasP2p is true.
        if (null == reportParams) {
            reportParams = new ReportParams();
        }
        if (hasDrm) {
            reportParams.setProxyType(ReportParams.ProxyType.NOPROXY_DRM);
        } else {
            if (hasP2p) {
                reportParams.setProxyType(ReportParams.ProxyType.ONLY_P2P);
            } else {
                reportParams.setProxyType(ReportParams.ProxyType.NO_PROXY);
            }
        }
        reportParams.setRetryIndex(retryCond);
        return reportParams;
    }

    /**
     * 转为需要的上报类型
     * @param playerType 播放器类型
     * @param playFormat 播放格式
     * @return 上报参数类型
     */
    public static int toReportPlayerType(PlayerType playerType, int playFormat) {
        // The system player reports 2 whatever the format. Other players map formats 0, 1 and 2 to
        // 1, 2 and 3, and any other format to 4, e.g. format 5 gives 4.
        int ret = 2;
        if (playerType != PlayerType.PLAYER_TYPE_SYSTEM) {
            switch (playFormat) {
                case 0:
                    ret = 1;
                    break;
                case 1:
                    ret = 2;
                    break;
                case 2:
                    ret = 3;
                    break;
                default:
                    ret = 4;
                    break;
            }
        }
        return ret;
    }

    /**
     * 获取当前应用接收的流量字节数
     * @return 接收的流量字节数
     */
    public static long getTrafficRxBytes() {
        int uid = android.os.Process.myUid();
        // getUidRxBytes is called twice, so the value returned is a second reading. UNSUPPORTED is
        // reported as 0.
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0
                : TrafficStats.getUidRxBytes(uid);
    }
}
