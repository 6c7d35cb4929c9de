/*
 * Turns the shared ShortVideoState into short-video report requests. Each public method returns
 * early when state is null. Otherwise it fills a builder from its arguments and the state, then
 * hands the result to ReportSender, or to ErrorReporter for the two error methods. Buffer, drag,
 * stop, heartbeat and VV reports share fillCommonParams. Refresh, view, click, play and play-end
 * reports go to one endpoint and attach item rdata. reportPv keeps a flag so that a leave report
 * only follows a load report.
 */
package com.cyvenor.tv.shortvideo.report;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportUtil;
import com.cyvenor.tv.sdk.reporter.event.ClickReportRequest;
import com.cyvenor.tv.sdk.reporter.event.CpnType;
import com.cyvenor.tv.sdk.reporter.event.PlayEndReportRequest;
import com.cyvenor.tv.sdk.reporter.event.PlayReportRequest;
import com.cyvenor.tv.sdk.reporter.event.RefreshReportRequest;
import com.cyvenor.tv.sdk.reporter.event.ViewReportRequest;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNF1ReportParameter;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNF2ReportParameter;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.sdk.reporter.player.cdn.ReportType;
import com.cyvenor.tv.sdk.reporter.player.params.BufferReportParameter;
import com.cyvenor.tv.sdk.reporter.player.params.CommonPlayerParameter;
import com.cyvenor.tv.sdk.reporter.player.params.CpReportParameter;
import com.cyvenor.tv.sdk.reporter.player.params.DragReportParameter;
import com.cyvenor.tv.sdk.reporter.player.params.HeartBeatReportParameter;
import com.cyvenor.tv.sdk.reporter.player.params.StopReportParameter;
import com.cyvenor.tv.sdk.reporter.player.params.VvReportParameter;
import com.cyvenor.tv.shortvideo.data.model.PearVideoData;
import com.cyvenor.tv.shortvideo.data.model.PearVideoItem;
import com.cyvenor.tv.shortvideo.params.VideoIdParam;
import com.cyvenor.tv.shortvideo.request.VideoRequest;
import com.cyvenor.tv.shortvideo.utils.ShortVideoUtils;
import com.cyvenor.tv.shortvideo.utils.VipViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportCenter {
    private static final String TAG = "ShortVideoReportCenter";
    private static ReportCenter instance;
    /**
     * Cached once in the constructor; every report reads the same ShortVideoState instance that
     * the player code updates.
     */
    private ShortVideoState state;
    /**
     * Set by a load PV report and cleared by the next leave report, so each load is followed by at
     * most one leave report.
     */
    private boolean reportedPv;

    private ReportCenter() {
        state = ShortVideoState.getInstance();
    }

    public static ReportCenter getInstance() {
        if (instance == null) {
            instance = new ReportCenter();
        }
        return instance;
    }

    // PV 上报

    public void reportPv(boolean isLoad) {
        if (state == null) return;
        // A leave call (isLoad false) sends only after a load call; a second leave call in a row
        // sends nothing.
        if (isLoad || reportedPv) {
            Logger.d(TAG, "reportPV -- isLoad :" + isLoad);
            PlaybackReport.Builder builder = new PlaybackReport.Builder();
            // Load reports send 0; leave reports send the time since markStart, e.g. start 1000
            // and now 6000 give 5000.
            long staytime = isLoad ? 0 : TimeUtil.now() - state.getStartTime();
            builder.setStaytime(String.valueOf(staytime));
            String fpa = state.getDeviceUuid();
            // fpos is filled only when a device uuid exists, and ShortVideoState.applyFallbackIds
            // clears that uuid.
            if (!StringUtils.isBlank(fpa)) {
                builder.setFpos(DeviceInfo.getInstance().getPagePosition());
            }
            builder.setFpa(fpa);
            builder.setFpid(state.getSid());
            builder.setFpn(state.getPid());
            builder.setFpt(state.getPlayMode());
            // lot is "1" while the state's first-play flag is set, "2" otherwise.
            builder.setLot(state.isFirstPlay() ? "1" : "2");

            String cpn = state.getOriginalId();
            builder.setCpn(cpn);

            String albumId = state.getAlbumId();
            String channelId = state.getChannelId();
            String fallbackId = state.getFallbackId();
            // Same primary-then-fallback rule as ShortVideoState.getEffectiveId.
            String pid = !StringUtils.isEmpty(state.getPrimaryId())
                    ? state.getPrimaryId() : fallbackId;
            builder.setBsid(state.getPageUrl());
            builder.setPt(VipViewUtils.resolveTagType(fallbackId, albumId, channelId));
            builder.setBdid(albumId);
            builder.setCpid(pid);

            PlaybackReport vo = builder.build();
            ReportSender.getInstance().reportWithMode("http://ott-data.example/dispatcher.do", vo, false);

            // markStart runs after sending, so the next leave report measures its stay time from
            // this load.
            if (isLoad) {
                state.markStart();
                reportedPv = true;
            } else {
                reportedPv = false;
            }
        }
    }

    // VV 上报
    public void reportVv(boolean firstPlay, long staytime) {
        if (state == null) return;
        Logger.d(TAG, "reportVV");
        VvReportParameter.Builder builder = new VvReportParameter.Builder();
        // VV passes position 0 to the common fields, and firstPlay also fills the playing flag
        // there.
        fillCommonParams(builder, firstPlay, 0);
        // Adds ip, categoryId, sid and pid on top of the common fields; sid and pid fall back to
        // DeviceInfo when the state holds none.
        builder.setIp(state.getIp());
        builder.setCategoryId(state.getCategoryId());
        builder.setSid(state.getSid());
        builder.setPid(state.getPid());
        builder.setFirstPlay(firstPlay ? "1" : "0");
        builder.setStayTime(staytime);
        builder.setVvFlag("0");
        // VV is the only report here sent with the third argument true.
        ReportSender.getInstance().reportWithMode("http://player-log.example/dispatcher.do", builder.build(), true);
    }

    // CP 上报
    public void reportCp() {
        if (state == null) return;
        Logger.d(TAG, "reportCP");
        CpReportParameter.Builder builder = new CpReportParameter.Builder();
        builder.setType("0");
        // suuid is null after a reset until ShortVideoState.generateSuuid runs again.
        builder.setSuuid(state.getSuuid());
        ReportSender.getInstance().reportWithMode("http://ott-data.example/dispatcher.do", builder.build(), false);
    }

    // Buffer 事件上报
    public void reportBuffer(long bufferPosition, int bufferType, int duration,
                              long position, boolean isPlaying) {
        if (state == null) return;
        Logger.d(TAG, "reportBuffer");
        BufferReportParameter.Builder builder = new BufferReportParameter.Builder();
        // The common fields are filled first; the event-specific setters below add to them.
        fillCommonParams(builder, isPlaying, position);
        // Positions are divided by 1000 with truncation, e.g. 65432 becomes 65.
        builder.setBufferPosition(String.valueOf(bufferPosition / 1000));
        builder.setBufferType(String.valueOf(bufferType));
        builder.setDuration(String.valueOf(duration));
        builder.setPlayPosition(String.valueOf(position / 1000));
        ReportSender.getInstance().report("http://player-log.example/dispatcher.do", builder.build());
    }

    // 拖拽上报
    public void reportDrag(long totalTime, int duration, long position, long startTime,
                            boolean isPlaying) {
        if (state == null) return;
        Logger.d(TAG, "reportDrag");
        DragReportParameter.Builder builder = new DragReportParameter.Builder();
        fillCommonParams(builder, isPlaying, position);
        builder.setTotalTime(String.valueOf(totalTime / 1000));
        builder.setDuration(String.valueOf(duration));
        builder.setPlayPosition(String.valueOf(position / 1000));
        builder.setStartTime(String.valueOf(startTime / 1000));
        ReportSender.getInstance().report("http://player-log.example/dispatcher.do", builder.build());
    }

    // 停止上报
    public void reportStop(long stopTime, int stopCount, long position, boolean isPlaying) {
        if (state == null) return;
        Logger.d(TAG, "reportStop");
        StopReportParameter.Builder builder = new StopReportParameter.Builder();
        fillCommonParams(builder, isPlaying, position);
        builder.setStopTime(String.valueOf(stopTime / 1000));
        builder.setDuration(String.valueOf(stopCount));
        builder.setPlayPosition(String.valueOf(position / 1000));
        ReportSender.getInstance().report("http://player-log.example/dispatcher.do", builder.build());
    }

    // 心跳上报
    public void reportHeartBeat(int sequence, long position, boolean isPlaying, long[] freqAudioVideo) {
        if (state == null) return;
        Logger.d(TAG, "reportHeartBeat");
        HeartBeatReportParameter.Builder builder = new HeartBeatReportParameter.Builder();
        fillCommonParams(builder, isPlaying, position);
        builder.setSequence(String.valueOf(sequence));
        builder.setHeartBeatPosition(String.valueOf(position / 1000));
        // When present, the array must hold at least three values, read in order as frequency,
        // audio and video values.
        if (freqAudioVideo != null) {
            builder.setFrequency(String.valueOf(freqAudioVideo[0]));
            builder.setAudioValue(String.valueOf(freqAudioVideo[1]));
            builder.setVideoValue(String.valueOf(freqAudioVideo[2]));
        }
        ReportSender.getInstance().report("http://player-log.example/dispatcher.do", builder.build());
    }

    // 填充播放器上报的公共参数
    private void fillCommonParams(CommonPlayerParameter.Builder builder, boolean isPlaying, long position) {
        // A null builder or state leaves the builder unfilled, and the caller still sends it.
        if (builder == null || state == null) return;
        builder.setDefaultStatus("0");
        // The flag is inverted: autoNext true is sent as "0".
        builder.setAutoNext(state.isAutoNext() ? "0" : "1");
        // Content and collection IDs prefer channelId, then albumId; when both are empty neither
        // field is set.
        if (!StringUtils.isEmpty(state.getChannelId())) {
            builder.setContentId(state.getChannelId());
            builder.setCollectionId(state.getChannelId());
        } else if (!StringUtils.isEmpty(state.getAlbumId())) {
            builder.setContentId(state.getAlbumId());
            builder.setCollectionId(state.getAlbumId());
        }
        builder.setAlbumId(state.getAlbumId());
        builder.setPlaying(isPlaying ? "1" : "0");
        builder.setSubTagType(VipViewUtils.resolveSubTagType(
                state.getFallbackId(), state.getAlbumId(), state.getChannelId()));
        // One effective ID (primaryId, else fallbackId) fills the clip, video and part IDs.
        String effectiveId = state.getEffectiveId();
        builder.setClipId(effectiveId);
        builder.setVideoId(effectiveId);
        builder.setPartId(effectiveId);
        builder.setCdn(state.getCdn());
        builder.setQuality(String.valueOf(state.getQuality()));
        builder.setSuuid(state.getSuuid());
        builder.setOriginalId(state.getOriginalId());
        builder.setSeekCount(String.valueOf(state.getSeekCount()));
        builder.setPosition(String.valueOf(position / 1000));
        builder.setNetType(StringUtils.nullToEmpty(state.getNetType()));
        builder.setDefaultMode("0");
        // pageUrl is set only when non-empty, otherwise the builder keeps whatever it had.
        if (!StringUtils.isEmpty(state.getPageUrl())) {
            builder.setPageUrl(state.getPageUrl());
        }
    }

    // 通用错误上报
    public void reportCommonError(RequestError error, ServerErrorObject serverError) {
        if (state == null) return;
        Logger.d(TAG, "reportCommonError");
        // Either object may be null; each non-null one is changed in place with the device uuid,
        // sid and pid before being passed on.
        if (error != null) {
            error.setFpa(state.getDeviceUuid());
            error.setFpid(state.getSid());
            error.setFpn(state.getPid());
        }
        if (serverError != null) {
            serverError.setFpa(state.getDeviceUuid());
            serverError.setFpid(state.getSid());
            serverError.setFpn(state.getPid());
        }
        ErrorReporter.getInstance().reportServerError(state.getOriginalId(), error, serverError);
    }

    // 播放器错误上报（播放位置为 0）
    public void reportPlayerErrorDefault(RequestError error, ServerErrorObject serverError) {
        reportPlayerError(error, serverError, 0);
    }

    // 播放器错误上报
    public void reportPlayerError(RequestError error, ServerErrorObject serverError, long errorPosition) {
        if (state == null) return;
        Logger.d(TAG, "reportPlayerError");
        if (error != null) {
            error.setFpa(state.getDeviceUuid());
            error.setFpid(state.getSid());
            error.setFpn(state.getPid());
        }
        if (serverError != null) {
            serverError.setFpa(state.getDeviceUuid());
            serverError.setFpid(state.getSid());
            serverError.setFpn(state.getPid());
        }
        // errorPosition is divided by 1000 with truncation before ShortVideoUtils builds the VOD
        // error from it.
        long errorTime = errorPosition / 1000;
        ErrorReporter.getInstance().reportVodError(state.getOriginalId(), error, serverError,
                ShortVideoUtils.buildVodError(state, errorTime));
    }

    // CDN F1 简单上报（proxyType 为 -1，ip 为空）
    public void reportCdnF1Simple(boolean success, boolean finalInvoke, String dispatcherCode,
                                   long startTime, String nextUrl, PlayStep playStep) {
        // Delegates with proxyType -1 and a null ip.
        reportCdnF1(success, finalInvoke, dispatcherCode, startTime, nextUrl, playStep,
                -1, null);
    }

    // CDN F1 详细上报
    public void reportCdnF1(boolean success, boolean finalInvoke, String dispatcherCode,
                             long startTime, String nextUrl, PlayStep playStep,
                             int proxyType, String ip) {
        if (state == null) return;
        Logger.d(TAG, "reportCDNF1");
        CDNF1ReportParameter.Builder builder = new CDNF1ReportParameter.Builder();
        builder.setChangeCodeRate("0");
        // f is "0" on success and "-1" on failure.
        builder.setF(success ? "0" : "-1");
        builder.setErrorCode(dispatcherCode);
        builder.setFinalInvoke(finalInvoke ? "1" : "0");
        // The host is derived from nextUrl; playStep must be non-null because its value is read on
        // the next lines.
        builder.setUrl(nextUrl).setHost(ReportUtil.getHost(nextUrl));
        builder.setPlayType("8");
        builder.setPlayStep(String.valueOf(playStep.getValue()));
        builder.setProxyType(String.valueOf(proxyType));
        builder.setIp(ip);
        builder.setQuality(String.valueOf(state.getQuality()));
        builder.setRt(String.valueOf(startTime));
        builder.setSuuid(state.getSuuid());
        // tk, the state's deviceId from refreshTk, is sent only when a primaryId is set;
        // reportCdnF2 uses the same rule.
        if (!StringUtils.isEmpty(state.getPrimaryId())) {
            builder.setTk(state.getDeviceId());
        }
        ReportSender.getInstance().reportWithMode("http://cdn-log-v2.example/info.php", builder.build(), false);
    }

    // CDN F2 上报
    public void reportCdnF2(ReportType reportType, int originCode, int playCode,
                             int proxyType, String dispatcherCode) {
        if (state == null) return;
        Logger.d(TAG, "reportCDNF2");
        // The state's categoryId serves as both the url and the source of the host here.
        String command = state.getCategoryId();
        CDNF2ReportParameter.Builder builder = new CDNF2ReportParameter.Builder();
        builder.setUrl(command);
        builder.setQuality(String.valueOf(state.getQuality()));
        builder.setHost(ReportUtil.getHost(command));
        builder.setProxyType(String.valueOf(proxyType));
        builder.setSuuid(state.getSuuid());
        builder.setErrorCode(dispatcherCode);
        builder.setPlayType("8");
        // The DRM key and IV come from ShortVideoState.setDrm, which neither reset of the state
        // clears.
        builder.setDrm(state.getDrmKey(), state.getDrmIv());
        // reportType must be non-null, since its value is read.
        builder.setR(String.valueOf(reportType.getValue()));
        builder.setF(String.valueOf(playCode));
        builder.setO(String.valueOf(originCode));
        if (!StringUtils.isEmpty(state.getPrimaryId())) {
            builder.setTk(state.getDeviceId());
        }
        ReportSender.getInstance().reportWithMode("http://cdn-log-v1.example/info.php", builder.build(), false);
    }

    // ========== 短视频行为上报 ==========

    // 列表刷新上报
    public void reportRefresh(PearVideoData data) {
        if (state == null || data == null) return;
        List<PearVideoItem> videoList = data.getVideos();
        // A missing or empty video list sends nothing.
        if (videoList == null || videoList.size() <= 0) return;
        Logger.d(TAG, "reportShortVideoRefresh");
        RefreshReportRequest.Builder reportBuilder = new RefreshReportRequest.Builder();
        reportBuilder.setCpnType(CpnType.CPN_PLAYER_PAGE)
                .setSessionId(videoList.get(0) == null ? "" : videoList.get(0).getSid());
        RefreshReportRequest refreshReport = reportBuilder.build();
        refreshReport.putRData(ShortVideoUtils.getRdataList(videoList));
        ReportSender.getInstance()
                .reportWithMode("http://rec-data.example/rec.php", refreshReport, false);
    }

    // 曝光上报
    public void reportView(List<PearVideoItem> itemList) {
        // Called with batches from ExposureReportHelper; vids, session IDs and view times are
        // joined across all items, and rdata is gathered from all of them.
        if (state == null || itemList == null || itemList.size() <= 0) return;
        Logger.d(TAG, "reportShortVideoView");
        PearVideoItem firstItem = itemList.get(0);
        // Only the first item is null-checked; later entries go to the join helpers as they are.
        if (firstItem == null) return;
        ViewReportRequest.Builder reportBuilder = new ViewReportRequest.Builder();
        reportBuilder.setCpnType(CpnType.CPN_PLAYER_PAGE)
                .setVtime(ReportUtil.getTimestamp())
                .setVid(ShortVideoUtils.joinVids(itemList))
                .setSessionId(ShortVideoUtils.joinSids(itemList))
                .setVtime(ShortVideoUtils.joinVTimes(itemList));
        ViewReportRequest viewReport = reportBuilder.build();
        viewReport.putRData(ShortVideoUtils.getRdataList(itemList));
        ReportSender.getInstance()
                .reportWithMode("http://rec-data.example/rec.php", viewReport, false);
    }

    // 点击上报
    public void reportClick(PearVideoItem item) {
        if (state == null || item == null) return;
        Logger.d(TAG, "reportShortVideoClick");
        ClickReportRequest.Builder reportBuilder = new ClickReportRequest.Builder();
        reportBuilder.setCpnType(CpnType.CPN_PLAYER_PAGE)
                .setVid(item.getVid())
                .setSessionId(item.getSid());
        ClickReportRequest clickReport = reportBuilder.build();
        // rdata is attached only when the item has a non-empty value.
        if (!StringUtils.isEmpty(item.getRdata())) {
            List<String> rdataList = new ArrayList<>();
            rdataList.add(item.getRdata());
            clickReport.putRData(rdataList);
        }
        ReportSender.getInstance()
                .reportWithMode("http://rec-data.example/rec.php", clickReport, false);
        // Besides the click report, a VideoRequest is issued for the clicked vid.
        new VideoRequest(null, new VideoIdParam(item.getVid())).execute();
    }

    // 播放上报
    public void reportPlay(boolean isAutoPlay) {
        if (state == null) return;
        // Play and play-end reports describe state.getCurrentItem rather than an argument; without
        // a current item nothing is sent.
        PearVideoItem currentItem = state.getCurrentItem();
        if (currentItem == null) return;
        Logger.d(TAG, "reportShortVideoPlay");
        long playStartTime = state.getPlayStartTime();
        // td is the time since setPlayStartTime; if that was never set or resetPlayState cleared
        // it to 0, td equals the current time itself.
        long playDuration = TimeUtil.now() - playStartTime;
        PlayReportRequest.Builder reportBuilder = new PlayReportRequest.Builder();
        reportBuilder.setCpnType(CpnType.CPN_PLAYER_PAGE)
                .setVid(currentItem.getVid())
                .setAp(isAutoPlay ? "1" : "0")
                .setTd(playDuration)
                .setSessionId(currentItem.getSid());
        PlayReportRequest playReport = reportBuilder.build();
        if (!StringUtils.isEmpty(currentItem.getRdata())) {
            List<String> rdataList = new ArrayList<>();
            rdataList.add(currentItem.getRdata());
            playReport.putRData(rdataList);
        }
        ReportSender.getInstance()
                .reportWithMode("http://rec-data.example/rec.php", playReport, false);
    }

    // 播放结束上报
    public void reportPlayProgress(long progress) {
        if (state == null) return;
        PearVideoItem currentItem = state.getCurrentItem();
        if (currentItem == null) return;
        Logger.d(TAG, "reportShortVideoPlay");
        PlayEndReportRequest.Builder reportBuilder = new PlayEndReportRequest.Builder();
        reportBuilder.setCpnType(CpnType.CPN_PLAYER_PAGE)
                .setVid(currentItem.getVid())
                .setPls(progress / 1000)
                .setSessionId(currentItem.getSid());
        PlayEndReportRequest playEndReport = reportBuilder.build();
        if (!StringUtils.isEmpty(currentItem.getRdata())) {
            List<String> rdataList = new ArrayList<>();
            rdataList.add(currentItem.getRdata());
            playEndReport.putRData(rdataList);
        }
        ReportSender.getInstance()
                .reportWithMode("http://rec-data.example/rec.php", playEndReport, false);
    }
}
