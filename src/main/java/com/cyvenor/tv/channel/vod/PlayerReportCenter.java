/*
 * Builds playback report payloads from the PlaySession singleton and sends them through
 * ReportSender or ErrorReporter. Each public report method fills a builder and skips everything
 * when the session reference is null. The VV, buffer, stop and heartbeat reports fill their shared
 * fields through fillCommonParams. The session is read at send time, so fields such as definition
 * and auto-play reflect whatever AuthController or other callers stored last. Positions and
 * durations arrive in milliseconds, and most are sent as whole seconds by integer division.
 */
package com.cyvenor.tv.channel.vod;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.channel.report.ReportSender;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.loft.vod.util.VodUtils;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportUtil;
import com.cyvenor.tv.sdk.reporter.bean.VodErrorObject;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNF1ReportParameter;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNF2ReportParameter;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.sdk.reporter.player.cdn.ReportType;
import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.buffer.CarouselBufferBuilder;
import com.cyvenor.tv.sdk.reporter.player.param.cp.CarouselCpBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.heartbeat.CarouselHeartBeatBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.stop.CarouselStopBuilder;
import com.cyvenor.tv.sdk.reporter.player.param.vv.CarouselVvBuilder;

public class PlayerReportCenter {

    /**
     * Captured once in the constructor. Every report checks it for null before doing anything.
     */
    private PlaySession playInfo;
    private static PlayerReportCenter instance;

    private PlayerReportCenter() {
        playInfo = PlaySession.getInstance();
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards,
     * without locking.
     */
    public static PlayerReportCenter getInstance() {
        if (instance == null) {
            instance = new PlayerReportCenter();
        }
        return instance;
    }

    /**
     * View-video report. The common fields get a play position of zero, while playingTime is sent
     * separately without conversion. The flag type is added only when the session flag is set.
     */
    public void reportViewVideo(boolean isReplay, long playingTime) {
        if (playInfo != null) {
            Logger.debug("ChannelPlayerReportCenter", "reportVV");
            CarouselVvBuilder builder = new CarouselVvBuilder();
            fillCommonParams(builder, isReplay, 0);
            builder.setOption(playInfo.getOption());
            builder.setPlaybackFormat(playInfo.getPlaybackFormat());
            builder.setDeviceModel(playInfo.getDeviceModel());
            builder.setDeviceId(playInfo.getDeviceId());
            builder.setReplayType(isReplay ? "1" : "0");
            builder.setPlayingTime(playingTime);
            if (playInfo.isFlagSet()) {
                builder.setFlagType("4");
            }
            builder.setExtraFlag("0");
            ReportSender.getInstance().sendReportWithMethod(
                    "http://log.v2.stats.example/dispatcher.do", builder.build(), true);
        }
    }

    public void reportCp() {
        if (playInfo != null) {
            Logger.debug("ChannelPlayerReportCenter", "reportCP");
            CarouselCpBuilder builder = new CarouselCpBuilder();
            builder.setSource("0");
            builder.setSessionId(playInfo.getSessionId());
            ReportSender.getInstance().sendReportWithMethod(
                    "http://ott.v1.data.example/dispatcher.do", builder.build(), false);
        }
    }

    /**
     * Sends nothing when bufNum is 0. Duration and position are truncated to seconds; for example,
     * 2500 ms becomes "2".
     */
    public void reportBuffer(long duration, int bufNum, int lastBufType, long posMs, boolean isReplay) {
        if (playInfo != null) {
            int lastNum = bufNum;
            if (lastNum != 0) {
                Logger.debug("ChannelPlayerReportCenter", "reportBuffer");
                CarouselBufferBuilder builder = new CarouselBufferBuilder();
                fillCommonParams(builder, isReplay, posMs);
                builder.setBufferTime(String.valueOf(duration / 1000));
                builder.setBufferCount(String.valueOf(bufNum));
                builder.setEventType(String.valueOf(lastBufType));
                builder.setCurrentPosition(String.valueOf(posMs / 1000));
                ReportSender.getInstance().sendReport(
                        "http://log.v2.stats.example/dispatcher.do", builder.build());
            }
        }
    }

    /**
     * Stop report with the watch duration and the position in whole seconds.
     */
    public void reportStop(long duration, int lastStopType, long posMs, boolean isReplay) {
        if (playInfo != null) {
            Logger.debug("ChannelPlayerReportCenter", "reportStop");
            CarouselStopBuilder builder = new CarouselStopBuilder();
            fillCommonParams(builder, isReplay, posMs);
            builder.setWatchDuration(String.valueOf(duration / 1000));
            builder.setEventType(String.valueOf(lastStopType));
            builder.setCurrentPosition(String.valueOf(posMs / 1000));
            ReportSender.getInstance().sendReport(
                    "http://log.v2.stats.example/dispatcher.do", builder.build());
        }
    }

    /**
     * When non-null, bufferHisTory must hold at least three values. Its first three become the
     * first, second and third buffer fields.
     */
    public void reportHeartBeat(int index, long postionMs, boolean isReplay, long[] bufferHisTory) {
        if (playInfo != null) {
            Logger.debug("ChannelPlayerReportCenter", "reportHeartBeat");
            CarouselHeartBeatBuilder builder = new CarouselHeartBeatBuilder();
            fillCommonParams(builder, isReplay, postionMs);
            builder.setIndex(String.valueOf(index));
            builder.setHeartBeatPosition(String.valueOf(postionMs / 1000));
            if (bufferHisTory != null) {
                builder.setFirstBuffer(String.valueOf(bufferHisTory[0]));
                builder.setSecondBuffer(String.valueOf(bufferHisTory[1]));
                builder.setThirdBuffer(String.valueOf(bufferHisTory[2]));
            }
            ReportSender.getInstance().sendReport("http://log.v2.stats.example/dispatcher.do",
                    builder.build());
        }
    }

    /**
     * Fills the fields shared by the VV, buffer, stop and heartbeat reports. The auto-play field
     * is inverted: "0" when the session says auto-play. A non-empty clip id wins over the pl id
     * for oplid and soplid, and if both are empty neither is set. The raw video id fills vid, ovid
     * and sovid. A playingTime of 125400 ms becomes a play position of "125".
     */
    private void fillCommonParams(CommonParamsBuilder params, boolean isReplay,
                                  long playingTime) {
        if (params != null && playInfo != null) {
            params.setSessionReplay(playInfo.isReplay() ? "1" : "0");
            params.setAutoPlay(playInfo.isAutoPlay() ? "0" : "1");
            if (!StringUtils.isEmpty(playInfo.getClipId())) {
                params.setOplid(playInfo.getClipId());
                params.setSoplid(playInfo.getClipId());
            } else if (!StringUtils.isEmpty(playInfo.getPlId())) {
                params.setOplid(playInfo.getPlId());
                params.setSoplid(playInfo.getPlId());
            }
            params.setPlid(playInfo.getPlId());
            params.setReplay(isReplay ? "1" : "0");
            params.setDefinitionCode(VodUtils.getDefinitionCode(
                    playInfo.getVideoId(), playInfo.getPlId(), playInfo.getClipId()));

            params.setVid(playInfo.getVideoIdRaw());
            params.setOvid(playInfo.getVideoIdRaw());
            params.setSovid(playInfo.getVideoIdRaw());
            params.setFstlvlId(playInfo.getFstlvlId());
            params.setDefinition(String.valueOf(playInfo.getDefinition()));
            params.setSessionId(playInfo.getSessionId());
            params.setSource(playInfo.getSource());
            params.setDuration(String.valueOf(playInfo.getDuration()));
            params.setPlayPosition(String.valueOf(playingTime / 1000));
            params.setIntact(StringUtils.nullToEmpty(playInfo.getIntact()));

            params.setPlayType("0");

            if (!StringUtils.isEmpty(playInfo.getSeriesId())) {
                params.setSeriesId(playInfo.getSeriesId());
            }
        }
    }

    /**
     * Stamps the device version, model and id into the request error's requestId, traceId and
     * responseHeader fields and into the server error's fpa, fpid and fpn. It then sends a
     * server-error report; either object may be null.
     */
    public void reportCommonError(RequestError error, ServerErrorObject errObj) {
        if (playInfo != null) {
            Logger.debug("ChannelPlayerReportCenter", "reportCommonError");
            if (error != null) {
                error.setRequestId(playInfo.getDeviceVersion());
                error.setTraceId(playInfo.getDeviceModel());
                error.setResponseHeader(playInfo.getDeviceId());
            }

            if (errObj != null) {
                errObj.setFpa(playInfo.getDeviceVersion());
                errObj.setFpid(playInfo.getDeviceModel());
                errObj.setFpn(playInfo.getDeviceId());
            }
            ErrorReporter.getInstance().reportServerError(playInfo.getSource(), error, errObj);
        }
    }

    public void reportPlayerErrorDefault(RequestError error, ServerErrorObject errObj) {
        reportPlayerError(error, errObj, 0);
    }

    /**
     * Same device stamping as reportCommonError, but sent as a VOD error with a VodErrorObject
     * whose position is converted to seconds. reportPlayerErrorDefault passes position 0.
     */
    public void reportPlayerError(RequestError error, ServerErrorObject errObj, long position) {
        if (playInfo != null) {
            Logger.debug("ChannelPlayerReportCenter", "reportPlayerError");
            if (error != null) {
                error.setRequestId(playInfo.getDeviceVersion());
                error.setTraceId(playInfo.getDeviceModel());
                error.setResponseHeader(playInfo.getDeviceId());
            }

            if (errObj != null) {
                errObj.setFpa(playInfo.getDeviceVersion());
                errObj.setFpid(playInfo.getDeviceModel());
                errObj.setFpn(playInfo.getDeviceId());
            }
            ErrorReporter.getInstance().reportVodError(playInfo.getSource(), error, errObj,
                    buildErrorObject(playInfo, position / 1000));
        }
    }

    /**
     * Short form used by AuthController: proxy type -1 and no IP.
     */
    public void reportCdnF1(boolean isSuccess, boolean finalInvoke, String errorCode, long networkTimeMs, String requestUrl, PlayStep playStep) {
        reportCdnF1(isSuccess, finalInvoke, errorCode, networkTimeMs, requestUrl, playStep, -1, null);
    }

    /**
     * F is "0" for success and "-1" for failure, and finalInvoke becomes "1" or "0". The host is
     * derived from requestUrl, and rt carries networkTimeMs unchanged in milliseconds.
     */
    public void reportCdnF1(boolean isSuccess, boolean finalInvoke, String errorCode, long networkTimeMs, String requestUrl, PlayStep playStep, int proxyType, String ip) {
        if (playInfo != null) {
            Logger.debug("ChannelPlayerReportCenter", "reportCDNF1");
            CDNF1ReportParameter.Builder cdnF1 = new CDNF1ReportParameter.Builder();
            cdnF1.setChangeCodeRate("0");
            cdnF1.setF(isSuccess ? "0" : "-1");
            cdnF1.setErrorCode(errorCode);
            cdnF1.setFinalInvoke(finalInvoke ? "1" : "0");
            cdnF1.setUrl(requestUrl).setHost(ReportUtil.getHost(requestUrl));
            cdnF1.setPlayType("0");
            cdnF1.setPlayStep(String.valueOf(playStep.getValue()));
            cdnF1.setProxyType(String.valueOf(proxyType));
            cdnF1.setIp(ip);
            cdnF1.setQuality(String.valueOf(playInfo.getDefinition()));
            cdnF1.setRt(String.valueOf(networkTimeMs));
            cdnF1.setSuuid(playInfo.getSessionId());
            ReportSender.getInstance().sendReportWithMethod(
                    "http://v2.log.stats.example/info.php", cdnF1.build(), false);
        }
    }

    /**
     * Unlike F1, the URL and host come from the session's playback format, and the DRM fields come
     * from the session's DRM type and flag. The type, o and f values are sent as given.
     */
    public void reportCdnF2(ReportType type, int o, int f, int proxyType, String errorCode) {
        if (playInfo != null) {
            Logger.debug("ChannelPlayerReportCenter", "reportCDNF2");
            String playUrl = playInfo.getPlaybackFormat();
            CDNF2ReportParameter.Builder cdnInfo2 = new CDNF2ReportParameter.Builder();
            cdnInfo2.setUrl(playUrl);
            cdnInfo2.setQuality(String.valueOf(playInfo.getDefinition()));
            cdnInfo2.setHost(ReportUtil.getHost(playUrl));
            cdnInfo2.setProxyType(String.valueOf(proxyType));
            cdnInfo2.setSuuid(playInfo.getSessionId());
            cdnInfo2.setErrorCode(errorCode);
            cdnInfo2.setPlayType("0");

            cdnInfo2.setDrm(playInfo.getDrmType(), playInfo.getFlag());
            cdnInfo2.setR(String.valueOf(type.getValue()));
            cdnInfo2.setF(String.valueOf(f));
            cdnInfo2.setO(String.valueOf(o));

            ReportSender.getInstance().sendReportWithMethod(
                    "http://v1.play.log.stats.example/info.php", cdnInfo2.build(), false);
        }
    }

    /**
     * Returns null for a null session. curPlayingTime is in seconds, and the play position is
     * "seconds/duration"; for example, 30 and 3600 give "30/3600". The clip id fills oplid and
     * soplid, and the raw video id fills vid and ovid.
     */
    private VodErrorObject buildErrorObject(PlaySession info, long curPlayingTime) {
        if (info == null) {
            return null;
        }
        String playPos = curPlayingTime + "/" + info.getDuration();
        VodErrorObject.Builder builder = new VodErrorObject.Builder();
        builder.buildCt(String.valueOf(curPlayingTime))
                .buildLn(info.getTitle())
                .buildOplid(info.getClipId())
                .buildOvid(info.getVideoIdRaw())
                .buildPlayPos(playPos)
                .buildPlid(info.getPlId())
                .buildPt("0")
                .buildSoplid(info.getClipId())
                .buildVid(info.getVideoIdRaw());
        return builder.build();
    }
}
