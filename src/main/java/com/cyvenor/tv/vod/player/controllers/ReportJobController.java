/*
 * Builds and sends playback analytics events to the reporter. setAuthData and onVideoInfo cache
 * the authorization and video data that later reports read. fillPlayerCommonData copies stream,
 * ids, session and timing fields from those caches into each player builder, and leaves them unset
 * while either cache is empty. reportLoadPV keeps its builder, which reportPlayVV resends with a
 * new start-buffer value, so the load report must come first. reportPlayInfo and buildStreamFlags
 * read mAuthData directly, so setAuthData with non-null data must be called before them.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.content.Context;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.reporter.ReportUtil;
import com.cyvenor.tv.sdk.reporter.data.ActionEventModel;
import com.cyvenor.tv.sdk.reporter.params.ActReport;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.reporter.player.builder.buffer.CarouselBufferBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.heartbeat.CarouselHeartBeatBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.init.InitEventBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.play.PlayerReportBuilderG;
import com.cyvenor.tv.sdk.reporter.player.builder.stat.PlayStatBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.stop.CarouselStopBuilder;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNF1ReportParameter;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNF2ReportParameter;
import com.cyvenor.tv.sdk.reporter.player.cdn.ReportType;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.data.model.CDNF1PenetrateData;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.controllers.playback.AuthInfo2;
import com.cyvenor.tv.vod.util.CdnPenetrateUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.vod.util.VodReporter;

/**
 * report
 */
public class ReportJobController {
    private static final String TAG = "ReportJobController";
    private Context mContext;
    /**
     * Last non-null auth data; a null passed to setAuthData is logged and the previous value is
     * kept.
     */
    private AuthInfo2 mAuthData;
    /**
     * Last non-null video data from onVideoInfo; a null model or null data leaves the previous
     * value in place.
     */
    private VideoInfoDataModel mVideoInfo;
    /**
     * Builder kept from the last reportLoadPV; while it is null, reportPlayVV logs and returns
     * without sending.
     */
    private PlaybackReport.Builder mLoadPvReport;

    public ReportJobController(Context context) {
        this.mContext = context;
    }

    /**
     * 获取授权数据的时候，如果为空做异常处理
     */
    public void setAuthData(AuthInfo2 data) {
        if (data == null) {
            Logger.e(TAG, "onAuthInfo get AuthData failed!!!");
        } else {
            mAuthData = data;
        }
    }

    public void onVideoInfo(VideoInfoModel model) {
        if (model != null && model.getData() != null) {
            mVideoInfo = model.getData();
        } else {
            Logger.e(TAG, "onGetVideoInfo data is null");
        }
    }

    /**
     * 上报起播数据
     * 
     * @param isVip
     * @param isSucess
     * @param isLive
     * @param startTimeMs 拉流时间
     * @param sourceFlag
     */
    public void reportPlayInfo(boolean isVip, boolean isSucess, boolean isLive, long startTimeMs, String sourceFlag) {
        // Fills the common fields first, then adds the DRM play method, stream flags, auth URL,
        // success flag, start time, device ids and VIP flag. The event is sent with the flag set
        // to true, unlike the load, init and action reports.
        PlayerReportBuilderG builder = new PlayerReportBuilderG();
        // Passes 0 as the timing value, so the common auth time field is written as "0".
        fillPlayerCommonData(builder, isSucess, isLive, 0, sourceFlag);

        //DRM 播放时标记播放方式
        if (mAuthData.isDrm()) {
            builder.setPlayMethod("4");
        }
        builder.setStreamFlags(buildStreamFlags());

        //播出认证对应的url
        builder.setAuthUrl(mAuthData.getUrl());
        builder.setIsSuccess(isSucess ? "1" : "0");
        builder.setStartTime(startTimeMs);
        builder.setUuid(DeviceInfo.getInstance().getUuid());
        builder.setDeviceId(DeviceInfo.getInstance().getDeviceId());
        builder.setUserVip(isVip ? "1" : "0"); //标示用户是否是vip
        VodReporter.getInstance().reportEventWithFlag("http://log.v2.vendor.example/dispatcher.do", builder.build(), true);
    }

    /**
     * 初始化播放器
     */
    public void reportInitEvent() {
        // Play index is fixed at "0"; the session id is read from the player's current session,
        // which must exist when this runs.
        InitEventBuilder builder = new InitEventBuilder();
        builder.setPlayIndex("0");
        builder.setSuuid(PlayerManager.getInstance().getCurrentSession().getSessionId());
        VodReporter.getInstance().reportEventWithFlag("http://ott.v1.data.vendor.example/dispatcher.do", builder.build(), false);
    }

    /**
     * Returns without reporting when data or its jump params are null. The ids start as strings
     * built from the jump params. When the load succeeded and videoInfo is given, the video,
     * playlist and clip ids from videoInfo replace them.
     */
    public void reportLoadPV(VodPlayerData data, boolean isLive, boolean isSucess, VideoInfoDataModel videoInfo, String sourceFlag) {
        if (data == null || data.getVodJumpParams() == null) {
            return;
        }
        //自定义上报参数generic common params
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        builder.setStartBuffer("0");
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String atoken = deviceInfo.getUserToken();

        // token 为空时改用播放器中的用户 token
        builder.setToken(StringUtils.isEmpty(atoken) ? PlayerManager.getInstance().getUserToken() : atoken);
        builder.setUuid(DeviceInfo.getInstance().getUuid());
        builder.setDeviceId(DeviceInfo.getInstance().getDeviceId());
        builder.setAppVersion(DeviceInfo.getInstance().getAppVersion());
        // Live is sent as "1" and anything else as "2" here, while fillPlayerCommonData uses "1"
        // and "0".
        builder.setLiveFlag(isLive ? "1" : "2");
        builder.setSourceFlag(sourceFlag);
        //播放类型的类别,影片or clip
        String videoId = "" + data.getVodJumpParams().getPartId();
        String plId = "" + data.getVodJumpParams().getPllid();
        String clipId = "" + data.getVodJumpParams().getClipId();
        if (isSucess && videoInfo != null) {
            videoId = videoInfo.getVideoId();
            plId = videoInfo.getPlId();
            clipId = videoInfo.getClipId();
            if (!StringUtils.isEmpty(videoInfo.getSeriesId())) {
                builder.setSeriesId(videoInfo.getSeriesId());
            }
        }
        Logger.i(TAG, "reportLoadPV" + " isSucess = " + isSucess + ", partId = " + videoId + ", plId = " + plId + ", clipId = " + clipId);
        // The play type code is computed after the id swap, so it matches the ids that are
        // actually reported.
        builder.setPlayTypeCode(VodPlayUtils.getPlayTypeCodeFromIds(videoId, plId, clipId));

        // The playlist id is set only when non-empty, while the video id is set in every case.
        if (!StringUtils.isEmpty(plId)) {
            builder.setPlId(plId);
        }
        builder.setVideoId(videoId); //影片的分集id
        //ott的类别
        if (videoInfo != null) {
            builder.setCategory(CdnPenetrateUtils.joinDataTypes(videoInfo.getCategoryList()));
        }
        builder.setCharge("0"); //是否收费

        VodReporter.getInstance().reportEventWithFlag("http://ott.v1.data.vendor.example/dispatcher.do", builder.build(), false);
        // Stored after sending so reportPlayVV can resend the same fields; this keeps a reference
        // to the same builder object.
        mLoadPvReport = builder;
    }

    /**
     * 上报播放VV数据.
     * 
     * @param startbuffer 是否有缓存
     */
    public void reportPlayVV(long startbuffer) {
        // Changes the stored load builder in place: the start buffer takes the given value, and
        // the category is refreshed from mVideoInfo when both caches are set. The event is sent in
        // both branches. Later calls see the values left by earlier ones.
        if (mLoadPvReport == null) {
            Logger.e(TAG, "state error, should report Load VV frist");
            return;
        }
        PlaybackReport.Builder builder = mLoadPvReport; //自定义上报参数generic common params
        builder.setStartBuffer(String.valueOf(startbuffer)); //startbuffer

        if (mAuthData != null && mVideoInfo != null) {
            //ott的类别
            builder.setCategory(CdnPenetrateUtils.joinDataTypes(mVideoInfo.getCategoryList()));
            VodReporter.getInstance().reportEventWithFlag("http://ott.v1.data.vendor.example/dispatcher.do", builder.build(), false);

        } else {
            Logger.e(TAG, "initPlayData data is null");
            VodReporter.getInstance().reportEventWithFlag("http://ott.v1.data.vendor.example/dispatcher.do", builder.build(), false);
        }
    }

    /**
     * 上报播放进度.
     */
    public void reportPlayProgress(long timeSinceAuthEndMs, int curPositionSec, int drag, long durationMs, boolean isVip, boolean isLive,
            long startTimeMs, String sourceFlag) {
        // Millisecond inputs are reported in whole seconds by integer division, so 61500 ms
        // becomes "61". The position is already in seconds and is passed as is.
        CarouselBufferBuilder builder = new CarouselBufferBuilder();
        fillPlayerCommonData(builder, isVip, isLive, startTimeMs, sourceFlag);
        builder.setTimeSinceAuthEnd(String.valueOf((timeSinceAuthEndMs / 1000)));
        builder.setCurrentPosition(String.valueOf(curPositionSec));
        builder.setDrag(String.valueOf(drag)); //是否拖拽
        builder.setDuration(String.valueOf((durationMs / 1000)));
        if (mVideoInfo != null) {
            builder.setClipId(mVideoInfo.getClipId());
            builder.setPlayVideoId(mVideoInfo.getVideoId());
        }
        VodReporter.getInstance().reportEvent("http://log.v2.vendor.example/dispatcher.do", builder.build());
    }

    /**
     * 播放异常上报.
     * 
     * @param curPlayingDurationSec  当前已成功播放的时间
     * @param curPositionSec  当前播放位置
     * @param costTimeMs  播放耗时
     * @param bufferTimesMs
     * @param isVip
     * @param isLive
     * @param sourceFlag
     */
    public void reportPlayStat(long curPlayingDurationSec, int curPositionSec, long costTimeMs, long bufferTimesMs, boolean isVip, boolean isLive,
            String sourceFlag) {
        // Played time, cost time and buffer time are each divided by 1000 before reporting, so a
        // cost of 2500 becomes "2". costTimeMs also feeds the common auth time field.
        PlayStatBuilder builder = new PlayStatBuilder();
        fillPlayerCommonData(builder, isVip, isLive, costTimeMs, sourceFlag);
        builder.setPlayedTime(String.valueOf(curPlayingDurationSec / 1000));
        builder.setPosition(String.valueOf(curPositionSec));
        builder.setCostTime(String.valueOf(costTimeMs / 1000));
        builder.setBufferTime(String.valueOf(bufferTimesMs / 1000));
        if (mVideoInfo != null) {
            builder.setClipId(mVideoInfo.getClipId());
            builder.setPlayVideoId(mVideoInfo.getVideoId());
        }
        VodReporter.getInstance().reportEvent("http://log.v2.vendor.example/dispatcher.do", builder.build());
    }

    public void reportPlayEvent(long bufferTimeSec, int curPositionSec, long playTimeMs, boolean isVip, boolean isLive, String sourceFlag) {
        // playTimeMs serves as the common auth time and, divided by 1000, as the play time. Buffer
        // time is divided by 1000 as well, and only the clip id is added from the cached video
        // info.
        CarouselStopBuilder builder = new CarouselStopBuilder();
        fillPlayerCommonData(builder, isVip, isLive, playTimeMs, sourceFlag);
        builder.setBufferTime(String.valueOf(bufferTimeSec / 1000));
        builder.setPosition(String.valueOf(curPositionSec));
        builder.setPlayTime(String.valueOf(playTimeMs / 1000));
        if (mVideoInfo != null) {
            builder.setClipId(mVideoInfo.getClipId());
        }
        VodReporter.getInstance().reportEvent("http://log.v2.vendor.example/dispatcher.do", builder.build());
    }

    /**
     * 播放流质量上报.
     * 
     * @param curPositionSec  播放位置
     * @param costTimeMs
     * @param isVip
     * @param isLive
     * @param playStatisticInfo  播放数据流统计对象，需至少三项
     * @param sourceFlag
     */
    public void reportStreamStat(int curPositionSec, long costTimeMs, boolean isVip, boolean isLive, long[] playStatisticInfo, String sourceFlag) {
        // Statistics are read by position: index 0 is the average bitrate, 1 the average stall
        // time and 2 the report interval. A null array or one shorter than three leaves those
        // fields unset, and the rest is still sent.
        CarouselHeartBeatBuilder builder = new CarouselHeartBeatBuilder();
        fillPlayerCommonData(builder, isVip, isLive, costTimeMs, sourceFlag);
        builder.setPosition(String.valueOf(curPositionSec));
        builder.setCostTime(String.valueOf(costTimeMs / 1000));
        if (mVideoInfo != null) {
            builder.setCurrentClipId(mVideoInfo.getClipId());

        }
        if (playStatisticInfo != null && playStatisticInfo.length >= 3) {
            builder.setAvgBitrate(String.valueOf(playStatisticInfo[0]));
            builder.setAvgStallTime(String.valueOf(playStatisticInfo[1]));
            builder.setReportInterval(String.valueOf(playStatisticInfo[2]));
        }
        VodReporter.getInstance().reportEvent("http://log.v2.vendor.example/dispatcher.do", builder.build());
    }

    /**
     * 上报用户行为
     */
    public void reportActionEvent(ActionEventModel action) {
        // A null action is ignored without logging; otherwise action, position and value are
        // copied through the chained builder setters.
        if (action != null) {
            Logger.d(TAG, "reportActionEvent");
            ActReport.Builder builder = new ActReport.Builder();
            builder.setAct(action.getAction()).setPos(action.getPos()).setValue(action.getValue());
            VodReporter.getInstance().reportEventWithFlag("http://ott.v1.data.vendor.example/dispatcher.do", builder.build(), false);
        }
    }

    /**
     * CDN F1脚本统计上报
     * 
     * @param cdnf1PenetrateData
     */
    public void reportCdnF1(CDNF1PenetrateData cdnf1PenetrateData) {
        // Success is sent as F "0" with code "200", failure as "-1" with the data's own error
        // code. The change-code-rate field shows whether the player is ready, and quality comes
        // from the global player settings rather than the auth data.
        Logger.d(TAG, "reportCDNF1");
        if (cdnf1PenetrateData == null) {
            Logger.e(TAG, "reportCDNCache cdnf1PenetrateData is null");
            return;
        }
        CDNF1ReportParameter.Builder builder = new CDNF1ReportParameter.Builder();
        builder.setChangeCodeRate(PlayerManager.getInstance().isReady() ? "1" : "0");

        if (cdnf1PenetrateData.isSuccess()) {
            builder.setF("0");
            builder.setErrorCode("200");
        } else {
            builder.setF("-1");
            builder.setErrorCode(cdnf1PenetrateData.getErrorCode());
        }
        builder.setPlayType("0");
        builder.setFinalInvoke(cdnf1PenetrateData.isFinalInvoke() ? "1" : "0");
        // The url field gets the formatted request URL, while the host is taken from the raw
        // request URL.
        builder.setUrl(StringUtils.formatUrl(cdnf1PenetrateData.getRequestUrl()));
        builder.setHost(ReportUtil.getHost(cdnf1PenetrateData.getRequestUrl()));
        builder.setIp(cdnf1PenetrateData.getIp());
        builder.setPlayStep(String.valueOf(cdnf1PenetrateData.getPlayStep().getValue()));
        builder.setProxyType(String.valueOf(cdnf1PenetrateData.getProxyType()));
        builder.setQuality(PlayerSettings.getQuality().getStream() + "");
        builder.setRt(cdnf1PenetrateData.getConsumeTime() + "");
        builder.setSuuid(PlayerManager.getInstance().getCurrentSession().getSessionId());
        builder.setUvip(VodPlayUtils.isFeatureEnabled() ? "1" : "0");

        VodReporter.getInstance().reportEvent("http://v2.log.vendor.example/info.php", builder.build());
    }

    /**
     * CDN F2脚本统计上报
     * 
     * @param f
     * @param rate
     * @param reportType 上报类型
     * @param returnCode 返回码
     * @param proxyType
     */
    public void reportCdnF2(int f, long rate, ReportType reportType, String returnCode, int proxyType) {
        // Without auth data the URL is empty, the DRM fields stay unset and quality is sent as an
        // empty string. reportType must be non-null because its value is read directly.
        Logger.d(TAG, "reportCDNF2");
        CDNF2ReportParameter.Builder builder = new CDNF2ReportParameter.Builder();
        builder.setF(String.valueOf(f));
        builder.setO(String.valueOf(rate));
        builder.setR(String.valueOf(reportType.getValue()));
        builder.setErrorCode(returnCode);
        String url = "";
        if (mAuthData != null) {
            url = mAuthData.getUrl();
            builder.setDrm(mAuthData.getDrmFlag(), mAuthData.getDrmFirm());
        }
        builder.setUrl(StringUtils.formatUrl(url));
        builder.setHost(ReportUtil.getHost(url));
        builder.setSuuid(PlayerManager.getInstance().getCurrentSession().getSessionId());
        builder.setPlayType("0");
        builder.setProxyType(String.valueOf(proxyType));
        builder.setUvip(VodPlayUtils.isFeatureEnabled() ? "1" : "0");
        if (mAuthData != null && mAuthData.getQualityInfo() != null) {
            builder.setQuality(String.valueOf(mAuthData.getQualityInfo().getStream()));
        } else {
            builder.setQuality("");
        }

        VodReporter.getInstance().reportEvent("http://v1.play.log.vendor.example/info.php", builder.build());
    }

    /**
     * Holds nothing to release; the method has no body.
     */
    public void release() {

    }

    /**
     * Stream defaults to -1 when the auth data has no quality info. VIP stream is "0" without an
     * attach; otherwise it comes from checking the stream against the video's OTT VIP info.
     * Content and play id are the clip id in mode 3, the playlist id in mode 2, and unset in other
     * modes. The video id goes into the video, part and vid fields, and the auth time is the
     * timing value divided by 1000.
     */
    private void fillPlayerCommonData(CommonParamsBuilder builder, boolean isLive, boolean isVip, long timeSinceAuthEndMs, String sourceFlag) {
        if (builder == null || mAuthData == null || mVideoInfo == null) {
            Logger.e(TAG, "initPlayerCommonData failed :player data is null");
            return;
        }
        int curStream = -1;
        if (mAuthData.getQualityInfo() != null) {
            curStream = mAuthData.getQualityInfo().getStream();
        }

        if (mVideoInfo.getAttach() == null) {
            builder.setVipStream("0");
        } else {
            boolean isVipDefinitionOtt = VodPlayUtils.isVipDefinitionOtt(curStream, mVideoInfo.getVipInfoOtt());
            builder.setVipStream((isVipDefinitionOtt) ? "1" : "0");
        }

        int playModel = VodPlayUtils.getPlayMode(mVideoInfo);
        if (playModel == 3) {
            builder.setContentId(mVideoInfo.getClipId());
            builder.setPlayId(mVideoInfo.getClipId());
        } else if (playModel == 2) {
            builder.setContentId(mVideoInfo.getPlId());
            builder.setPlayId(mVideoInfo.getPlId());
        }

        builder.setPlId(mVideoInfo.getPlId());
        builder.setIsLive(isLive ? "1" : "0"); //是否是直播
        builder.setSourceFlag(sourceFlag);
        builder.setPlayTypeCode(VodPlayUtils.getPlayTypeCodeWithFour(mVideoInfo.getVideoId(), mVideoInfo.getPlId(), mVideoInfo.getClipId()));
        builder.setVideoId(mVideoInfo.getVideoId());
        builder.setPartId(mVideoInfo.getVideoId());
        builder.setVid(mVideoInfo.getVideoId());
        builder.setFstlvlId(mVideoInfo.getFstlvlId());
        builder.setStream(String.valueOf(curStream));
        builder.setSuuid(PlayerManager.getInstance().getCurrentSession().getSessionId());
        builder.setIsVip(isVip ? "1" : "0");
        builder.setVideoDuration(String.valueOf(mVideoInfo.getDuration()));
        builder.setAuthTime(String.valueOf(timeSinceAuthEndMs / 1000));
        builder.setIsIntact(String.valueOf(mVideoInfo.getIsIntact()));
        builder.setPayPerView("0");
        if (!StringUtils.isEmpty(mVideoInfo.getSeriesId())) {
            builder.setSeriesId(mVideoInfo.getSeriesId());
        }
    }

    /**
     * Appends "a" for DRM and "b" for H.265, joined by ';', and falls back to "n" when neither
     * applies. DRM with H.265 gives "a;b", and H.265 alone gives "b".
     */
    private String buildStreamFlags() {
        StringBuilder streamsb = new StringBuilder();
        if (mAuthData.isDrm()) {
            streamsb.append("a");
        }
        if (mAuthData.isH265()) {
            if (streamsb.length() > 0) {
                streamsb.append(';');
            }
            streamsb.append("b");
        }
        if (streamsb.length() <= 0) {
            streamsb.append("n");
        }
        return streamsb.toString();
    }
}
