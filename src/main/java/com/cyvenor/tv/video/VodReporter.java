/*
 * Builds playback statistics and CDN diagnostics from an AuthDataBean and the current session id,
 * then sends them to fixed collection endpoints. A singleton holds one piece of state, the load
 * report builder, which reportLoadPv saves so reportLoadPvDuration can resend it with a stay time;
 * before any load report the duration call only logs. Player reports fill shared fields through
 * initPlayerCommonData and go out through reportEvent as POST or GET, while CDN reports go through
 * reportNetworkLog as GET requests whose results are ignored. Server errors go to ErrorReporter,
 * and the id it returns is broadcast through IntentSender.
 */
package com.cyvenor.tv.video;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.ReportUtil;
import com.cyvenor.tv.sdk.reporter.callback.ResultCallback;
import com.cyvenor.tv.sdk.reporter.params.BaseParams;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.reporter.request.DispatcherRequest;
import com.cyvenor.tv.sdk.reporter.player.builder.stop.CarouselStopBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.play.PlayerReportBuilderG;
import com.cyvenor.tv.sdk.reporter.player.builder.buffer.CarouselBufferBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.heartbeat.CarouselHeartBeatBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.info.PlayerInfoBuilder;
import com.cyvenor.tv.sdk.reporter.player.builder.interval.PlayIntervalBuilder;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNF1ReportParameter;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNF2ReportParameter;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.sdk.reporter.player.cdn.ReportType;
import com.cyvenor.tv.video.data.AuthDataBean;

/**
 * 打点上报工具类
 */
public class VodReporter {
    private static final String TAG = "VodReporter";
    public static VodReporter sInstance;
    /**
     * Builder of the last load report, set by reportLoadPv and changed in place by
     * reportLoadPvDuration, so each duration call overwrites the stay time on the same builder. It
     * stays null until a load report with non-null data has been sent.
     */
    private PlaybackReport.Builder mLoadReport;

    private VodReporter() {
    }

    /**
     * Lazily creates the single instance; the synchronized method keeps two threads from each
     * creating one.
     */
    public synchronized static VodReporter getInstance() {
        if (sInstance == null) {
            sInstance = new VodReporter();
        }
        return sInstance;
    }

    /**
     * 上报通用错误打点
     *
     * @param errorCode     错误观察码
     * @param requestError  请求失败对象
     * @param serverError   服务器错误对象
     */
    public void reportCommonError(final String errorCode, final RequestError requestError, final ServerErrorObject serverError) {
        Logger.d(TAG, "reportCommonError");
        ErrorReporter.getInstance().reportServerError(errorCode, requestError, serverError, new ResultCallback() {
            @Override
            public void onReportResult(String errorId) {
                // Once ErrorReporter passes back an id, a request error takes precedence and is
                // broadcast with "20403", a server error alone with "20407", and with both null
                // nothing is broadcast.
                if (requestError != null) {
                    IntentSender.sendErrorEvent("20403", errorId);
                } else if (serverError != null) {
                    IntentSender.sendErrorEvent("20407", errorId);
                }
            }
        });
    }

    /**
     * Sends nothing for null data. CDN time is passed as 0, so the common fields record "0"; the
     * CDN flag picks type "1" when true and "2" otherwise, and URL and partner id are form-encoded
     * first.
     */
    public void reportVv(String uuid, String cuid, AuthDataBean data, boolean isMgtvCdn, String partnerId) {
        if (data != null) {
            Logger.i(TAG, "reportVV isMgtvCdn : " + isMgtvCdn);

            PlayerReportBuilderG builder = new PlayerReportBuilderG();
            initPlayerCommonData(builder, 0, data);
            builder.setUrl(PlayerUtils.urlEncode(data.getUrl()));
            builder.setVideoSource(data.getReportVid());
            builder.setContentCategory("I");
            builder.setPlayerType("0");
            builder.setRequestState("0");
            builder.setPartnerId(PlayerUtils.urlEncode(partnerId));
            builder.setCdnType(isMgtvCdn ? "1" : "2");
            builder.setStreamType("6");

            getInstance().reportEvent("http://log.v2.player-stats.example/dispatcher.do", builder.build(), true);
        }
    }

    /**
     * Sent by GET with play state "0" and the session's suuid.
     */
    public void reportPlayerInfo() {
        PlayerInfoBuilder builder = new PlayerInfoBuilder();

        builder.setPlayState("0");
        builder.setSuuid(VideoSession.getInstance().getSuuid());
        reportEvent("http://ott.v1.data.player-stats.example/dispatcher.do", builder.build(), false);
    }

    public void reportLoadPv(AuthDataBean data) {
        if (data != null) {
            PlaybackReport.Builder builder = new PlaybackReport.Builder();
            builder.setStaytime("0");
            builder.setFpa(DeviceInfo.getInstance().getVendor());
            builder.setFpid(DeviceInfo.getInstance().getHardwareId());
            builder.setFpn(DeviceInfo.getInstance().getModel());
            builder.setFpt(DeviceInfo.getInstance().getUniqueId());
            builder.setLot("2");
            builder.setCpn("I");

            String partId = data.getReportVid();
            String plId = data.getReportPlid();
            String clipId = data.getReportCid();
            Logger.i(TAG, "reportLoadPV partId = " + partId + ", plId = " + plId + ", clipId = " + clipId);

            // An unparsable play type gives -1, which matches no branch below, so cpid is left
            // unset while pt and bdid are still sent.
            int playType = PlayerUtils.parseIntOrDefault(data.getReportPlayType());
            builder.setPt(PlayerUtils.getErrorSource(data.getReportVid(), data.getReportPlid(), data.getReportCid()));
            builder.setBdid(plId);
            // 按播放类型选取上报的id
            if (playType == 3) {
                builder.setCpid(clipId);
            } else if (playType == 2) {
                builder.setCpid(plId);
            } else if (playType == 1) {
                builder.setCpid(partId);
            }
            getInstance().reportEvent("http://ott.v1.data.player-stats.example/dispatcher.do", builder.build(), false);
            // Saved after sending so reportLoadPvDuration can resend the same fields with the stay
            // time filled in.
            mLoadReport = builder;
        }
    }

    /**
     * Must follow reportLoadPv, otherwise it only logs. The time is sent as given, not divided by
     * 1000, and it is written into the shared builder, so calling with 3000 and then 5000 leaves
     * "5000" stored.
     */
    public void reportLoadPvDuration(long time) {
        if (mLoadReport == null) {
            Logger.e(TAG, "state error, should report Load VV frist");
            return;
        }
        PlaybackReport.Builder builder = mLoadReport;
        builder.setStaytime(String.valueOf(time));
        getInstance().reportEvent("http://ott.v1.data.player-stats.example/dispatcher.do", builder.build(), false);
    }

    /**
     * With a null builder or null data this only logs and returns. Callers still send the builder
     * with whatever else they set. CDN time is truncated to whole seconds, so 2500 becomes "2".
     */
    private void initPlayerCommonData(CommonParamsBuilder builder, long tThirdCDN, AuthDataBean data) {
        if (builder == null || data == null) {
            Logger.e(TAG, "initPlayerCommonData failed :player data is null");
            return;
        }
        builder.setAppId("0");
        String definition = data.getReportDefinition();
        builder.setPlayMode("1");
        int playType = PlayerUtils.parseIntOrDefault(data.getReportPlayType());
        // Play type 3 fills clip and collection from the clip id and 2 from the playlist id; any
        // other value, including -1 for unparsable input, leaves both unset.
        if (playType == 3) {
            builder.setClipId(data.getReportCid());
            builder.setCollectionId(data.getReportCid());
        } else if (playType == 2) {
            builder.setClipId(data.getReportPlid());
            builder.setCollectionId(data.getReportPlid());
        }
        builder.setPlaylistId(data.getReportPlid());
        builder.setRetryCount("0");
        builder.setErrorSource(PlayerUtils.getErrorSource(data.getReportVid(), data.getReportPlid(), data.getReportCid()));
        builder.setVideoId(data.getReportVid());
        builder.setPartId(data.getReportVid());
        builder.setFragmentId(data.getReportVid());
        builder.setFirstLevelId(data.getReportFstlvlId());
        builder.setDefinition(definition);
        builder.setContentType("I");
        builder.setSuuid(VideoSession.getInstance().getSuuid());
        builder.setAppId("0");
        builder.setDuration(String.valueOf(data.getDuration()));
        builder.setCdnTime(String.valueOf(tThirdCDN / 1000));
        builder.setIsIntact(data.getReportIsIntact());
        builder.setEndState("2");
        builder.setResult("0");

        // The series id is only set when present, so otherwise the field stays unset rather than
        // empty.
        if (!StringUtils.isStringEmpty(data.getReportSeriesId())) {
            builder.setSeriesId(data.getReportSeriesId());
        }
    }

    /**
     * realPlayTime doubles as the CDN time, and each time value is divided by 1000 and truncated,
     * so lastPlayTime 61999 is sent as "61". With null data the common fields and the clip and
     * video ids are skipped, but the report is still handed to reportEvent by POST.
     */
    public void reportPlayEnd(long lastPlayTime, int playFailed,
                              int bufferFailed, long playTime, long realPlayTime, AuthDataBean data) {
        CarouselBufferBuilder builder = new CarouselBufferBuilder();
        initPlayerCommonData(builder, realPlayTime, data);
        builder.setLastPlayTime(String.valueOf(lastPlayTime / 1000));
        builder.setPlayFailedCount(String.valueOf(playFailed));
        builder.setFailedCount(String.valueOf(bufferFailed));
        builder.setPlayTime(String.valueOf(playTime / 1000));

        if (data != null) {
            builder.setReportClipId(data.getReportCid());
            builder.setReportVideoId(data.getReportVid());
        }

        reportEvent("http://log.v2.player-stats.example/dispatcher.do", builder.build(), true);
    }

    /**
     * playTime feeds both the CDN time and the play time, each divided by 1000; totalLoading 4500
     * becomes "4".
     */
    public void reportPlayInterval(long interval, int playFailed, long playTime, long totalLoading, AuthDataBean data) {
        PlayIntervalBuilder builder = new PlayIntervalBuilder();
        initPlayerCommonData(builder, playTime, data);
        builder.setInterval(String.valueOf(interval / 1000));
        builder.setFailedCount(String.valueOf(playFailed));
        builder.setPlayTime(String.valueOf(playTime / 1000));
        builder.setTotalLoading(String.valueOf(totalLoading / 1000));

        if (data != null) {
            builder.setReportClipId(data.getReportCid());
            builder.setReportVideoId(data.getReportVid());
        }

        reportEvent("http://log.v2.player-stats.example/dispatcher.do", builder.build(), true);
    }

    /**
     * Follows reportPlayInterval with the stop builder, and only the clip id is added from data.
     */
    public void reportPlayAction(long interval, int playFailed, long playTime, AuthDataBean data) {
        CarouselStopBuilder builder = new CarouselStopBuilder();
        initPlayerCommonData(builder, playTime, data);
        builder.setInterval(String.valueOf(interval / 1000));
        builder.setFailedCount(String.valueOf(playFailed));
        builder.setPlayTime(String.valueOf(playTime / 1000));
        if (data != null) {
            builder.setReportClipId(data.getReportCid());
        }

        reportEvent("http://log.v2.player-stats.example/dispatcher.do", builder.build(), true);
    }

    /**
     * duration serves as both the CDN time and the buffer duration, while pauseCount is sent
     * unscaled.
     */
    public void reportBuffer(int pauseCount, long duration, AuthDataBean data) {
        CarouselHeartBeatBuilder builder = new CarouselHeartBeatBuilder();
        initPlayerCommonData(builder, duration, data);
        builder.setPauseCount(String.valueOf(pauseCount));
        builder.setBufferDuration(String.valueOf(duration / 1000));

        if (data != null) {
            builder.setHeartbeatClipId(data.getReportCid());
        }
        reportEvent("http://log.v2.player-stats.example/dispatcher.do", builder.build(), true);
    }

    /**
     * type must be non-null because its value is read directly. When switching definition the
     * inner DRM values from data are used, otherwise the regular ones; quality falls back to ""
     * without data, and url and host are only set for a non-empty playing URL.
     */
    public void reportCdnF2(int f, long o, ReportType type, String errCode, int proxyType, String playingUrl, AuthDataBean data, boolean isSwitchDefinition) {
        Logger.d(TAG, "reportCDNF2");
        CDNF2ReportParameter.Builder builder = new CDNF2ReportParameter.Builder();
        builder.setF(String.valueOf(f));
        builder.setO(String.valueOf(o));
        builder.setR(String.valueOf(type.getValue()));
        builder.setErrorCode(errCode);

        if (data != null) {
            if (isSwitchDefinition) {
                builder.setDrm(data.getInnerDrmFlag(), data.getInnerDrmFirm());
            } else {
                builder.setDrm(data.getDrmFlag(), data.getDrmFirm());
            }
            builder.setQuality(data.getReportDefinition());
        } else {
            builder.setQuality("");
        }

        if (!StringUtils.isStringEmpty(playingUrl)) {
            builder.setUrl(PlayerUtils.urlEncode(playingUrl));
            builder.setHost(ReportUtil.getHost(playingUrl));
        }
        builder.setSuuid(VideoSession.getInstance().getSuuid());
        builder.setPlayType("0");
        builder.setProxyType(String.valueOf(proxyType));
        builder.setUvip("1");
        reportNetworkLog("http://v1.play.log.player-stats.example/info.php", builder.build());
    }

    /**
     * Turns the player error code and its type into a CDN code through getCdnErrorCode, then
     * delegates to the string overload.
     */
    public void reportCdnF1(boolean isSuccess, boolean innerCall, String url, String ip,
                            long requestCostTime, @NonNull PlayStep step,
                            int playerErrorCode, int errorCodeType, int proxyType, AuthDataBean data) {
        reportCdnF1(isSuccess, innerCall, url, ip, requestCostTime, step, getCdnErrorCode(playerErrorCode, errorCodeType), proxyType, data);
    }



    public void reportCdnF1(boolean isSuccess, boolean innerCall, String url, String ip,
                            long requestCostTime, @NonNull PlayStep step, String errorCode, int proxyType, AuthDataBean data) {
        Logger.i(TAG, "reportCDNF1");
        CDNF1ReportParameter.Builder builder = new CDNF1ReportParameter.Builder();
        builder.setChangeCodeRate("0");

        // A success always reports F "0" with code "200" and ignores errorCode; a failure reports
        // F "-1" with the given code.
        if (isSuccess) {
            builder.setF("0");
            builder.setErrorCode("200");
        } else {
            builder.setF("-1");
            builder.setErrorCode(errorCode);
        }

        builder.setPlayType("0");
        builder.setFinalInvoke(innerCall ? "1" : "0");
        builder.setUrl(StringUtils.formatUrl(url));
        builder.setHost(ReportUtil.getHost(url));
        builder.setIp(ip);
        builder.setPlayStep(String.valueOf(step.getValue()));
        builder.setProxyType(String.valueOf(proxyType));

        if (data != null) {
            builder.setQuality(data.getReportDefinition());
        } else {
            builder.setQuality("");
        }
        // The request cost time is sent as given, not divided.
        builder.setRt("" + requestCostTime);
        builder.setSuuid(VideoSession.getInstance().getSuuid());
        builder.setUvip("1");
        reportNetworkLog("http://v2.log.player-stats.example/info.php", builder.build());
    }



    /**
     * Chooses by primary first: 3 gives "103000" and 1 gives "102000" whatever mediaError is, -1
     * asks CDNErrorCode for an unknown-media code, and any other value for a media code built from
     * mediaError. So (500, 3) gives "103000" and (500, 2) goes through getMediaError("500").
     */
    public static String getCdnErrorCode(int mediaError, int primary) {
        // 按错误类型映射为CDN错误码
        if (primary == 3) {
            return "103000";
        } else if (primary == 1) {
            return "102000";
        } else if (primary == -1) {
            return CDNErrorCode.getMediaUnknownError(String.valueOf(mediaError));
        }
        return CDNErrorCode.getMediaError(String.valueOf(mediaError));
    }

    /**
     * Skips empty URLs and null params; POST goes through ReportManager.send with true, GET
     * through ReportManager.get.
     */
    public void reportEvent(String reportUrl, BaseParams params, boolean isPOST) {
        if (StringUtils.isStringEmpty(reportUrl) || params == null) {
            return;
        }
        if (isPOST) {
            ReportManager.getInstance().send(reportUrl, params, true);
        } else {
            ReportManager.getInstance().get(reportUrl, params);
        }
    }

    public void reportNetworkLog(String url, RequestParameter parameter) {
        if (StringUtils.isStringEmpty(url) || parameter == null) {
            return;
        }
        // Sent with GET and empty callbacks, so neither success nor failure reaches the caller; an
        // empty url or null parameter sends nothing.
        new DispatcherRequest(url, new TaskCallback() {
            @Override
            public void onSuccess(NetworkResult networkResult) {
            }

            @Override
            public void onFailure(RequestError requestError, String errorUrl) {
            }
        }, parameter).execute(BaseRequest.HttpMethod.GET, false);
    }
}
