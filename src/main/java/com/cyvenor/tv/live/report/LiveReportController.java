/*
 * Process-wide reporter for live and carousel playback: it keeps the current PlayData plus page
 * and error context, builds report parameter objects from them, and hands each one to ReportSender
 * for a fixed endpoint. Reports tied to playback return early until setPlayInfo() supplies data,
 * and release() clears it again. reportVV() branches on the play type and records the start time
 * later read by reportCarouselStop(), while both heartbeat kinds share one sequence counter. Page
 * views are paired load and unload calls whose stay time is measured from stored load timestamps,
 * and error reports stamp fpa, fpid and fpn onto the error objects before passing them to
 * ErrorReporter.
 */
package com.cyvenor.tv.live.report;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.report.model.CameraInfo;
import com.cyvenor.tv.live.report.model.CdnApiResultModel;
import com.cyvenor.tv.live.report.model.PlayData;
import com.cyvenor.tv.live.report.params.base.LiveParams;
import com.cyvenor.tv.live.report.params.event.CameraSwitchReport;
import com.cyvenor.tv.live.report.params.event.CarouselVvReport;
import com.cyvenor.tv.live.report.params.event.LiveReportBuilder;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportUtil;
import com.cyvenor.tv.sdk.reporter.data.ActionEventModel;
import com.cyvenor.tv.sdk.reporter.data.ActionEventModelProvider;
import com.cyvenor.tv.sdk.reporter.params.ActReport;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNF1ReportParameter;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNF2ReportParameter;
import com.cyvenor.tv.sdk.reporter.player.cdn.PlayStep;
import com.cyvenor.tv.sdk.reporter.player.cdn.ReportType;
import com.cyvenor.tv.sdk.reporter.player.report.CarouselBufferReport;
import com.cyvenor.tv.sdk.reporter.player.report.CarouselHeartBeat;
import com.cyvenor.tv.sdk.reporter.player.report.CarouselReport;
import com.cyvenor.tv.sdk.reporter.player.report.CarouselStopReport;
import com.cyvenor.tv.sdk.reporter.player.report.CommonParams;

/**
 * 直播上报控制类
 */
public class LiveReportController {

    /**
     * Created lazily by getInstance(); every caller shares this one object and all of its state.
     */
    private static LiveReportController instance;

    private final String defaultCode = "0";

    /**
     * Null until setPlayInfo() and again after release(); fillLiveParams reads it without a check,
     * so its callers test hasPlayInfo() first.
     */
    private PlayData playInfo;

    /**
     * Page passed to the last overlay load, reused by the matching unload report and cleared after
     * it.
     */
    private LivePageReportInfo lastOverlayPage;

    /**
     * TimeUtil.now() at the last overlay load; the unload stay time is measured from it.
     */
    private long overlayLoadTime;

    /**
     * True between a reported page-view load and its unload; reportPV uses it to drop repeated
     * loads or unloads.
     */
    private boolean pvLoaded;

    private long pvLoadTime;

    /**
     * Sequence number shared by carousel and live heartbeats: each sends the current value and
     * then increments it, and resetCarousel() sets it back to 0.
     */
    private int reportCount;

    /**
     * Set from outside and stamped onto the request and server error objects by both error-report
     * methods.
     */
    private String fpn;
    private String fpa;
    private String fpid;
    /**
     * TimeUtil.now() recorded by reportVV(); 0 means no view has started, and reportCarouselStop()
     * sends nothing in that state.
     */
    private long carouselStartTime;
    /** 屏幕宽高与密度, 播放开始时写入 */
    private int screenWidth;
    private int screenHeight;
    private float density;

    private LiveReportController() {
    }

    public static LiveReportController getInstance() {
        if (instance == null) {
            instance = new LiveReportController();
        }
        return instance;
    }

    public void setPlayInfo(PlayData playInfo) {
        this.playInfo = playInfo;
    }

    public void setFpn(String fpn) {
        this.fpn = fpn;
    }

    public void setFpa(String fpa) {
        this.fpa = fpa;
    }

    public void setFpid(String fpid) {
        this.fpid = fpid;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setDensity(float density) {
        this.density = density;
    }
    /******************************  Carousel Report ****************************************************************/

    public void reportVV(LivePageReportInfo page, String playId, boolean playFlag, boolean extraFlag, long costTime) {
        // Without play data nothing is recorded, not even the start time.
        if (!hasPlayInfo()) {
            return;
        }
        Logger.d("LiveReportController", "reportVV");

        // Set on both branches, so a live view also starts the duration that reportCarouselStop()
        // later measures.
        carouselStartTime = TimeUtil.now();

        // Live activity types get the event-log VV; every other type gets the carousel VV carrying
        // the flags and cost time.
        if (LivePlayerData.isLiveActivityType(playInfo.getType())) {
            reportLiveVV(page, playId);
        } else {
            reportCarouselVV(page, playId, playFlag, extraFlag, costTime);
        }
    }

    private void reportCarouselVV(LivePageReportInfo page, String playId, boolean playFlag, boolean extraFlag, long costTime) {

        CarouselReport.Builder builder = new CarouselReport.Builder();
        fillCommonParams(builder);
        if (page != null) {
            builder.setPage(page.getPage());
        }
        builder.setIp(DeviceInfo.getInstance().getIp());
        builder.setMac(DeviceInfo.getInstance().getMac());
        builder.setVvOplid(playInfo.getOplid()).setVvCid(playInfo.getCid());
        builder.setPageId(playId);
        builder.setUrl(playInfo.getUrl());
        builder.setPlayFlag(playFlag ? "1" : "0");
        // Both flag fields carry the same extraFlag value.
        builder.setFlagA(extraFlag ? "1" : "0").setFlagB(extraFlag ? "1" : "0");
        builder.setCostTime(costTime);
        // Only carousel play data adds play type "4" and class "a"; other non-live types leave
        // those fields unset.
        if (playInfo.isCarousel()) {
            builder.setVvPlayType("4").setPlayClass("a");
        }

        CarouselReport carouselReport = builder.build();
        ReportSender.getInstance().send("http://log.v2.reporting.example/dispatcher.do", carouselReport);
    }

    private void reportLiveVV(LivePageReportInfo page, String playId) {
        ReportSender.getInstance().send("http://log.event.reporting.example/dispatcher.do", createLiveVV(page, playId).build());
    }

    private CarouselVvReport.Builder createLiveVV(LivePageReportInfo page, String playId) {
        CarouselVvReport.Builder builder = new CarouselVvReport.Builder();
        // fillLiveParams dereferences playInfo, which reportVV has already checked before reaching
        // here.
        fillLiveParams(builder);
        builder.setPlayerId(playId);
        return builder;
    }

    public void reportPV(LivePageReportInfo cpLiveInfo, LivePageReportInfo cpInfo, boolean isLoad, boolean isStay) {
        // Enforces pairing: a load while already loaded, or an unload while not loaded, is
        // dropped, so duplicate callbacks send nothing.
        if ((isLoad && pvLoaded) || (!isLoad && !pvLoaded)) {
            return;
        }
        Logger.d("LiveReportController", "reportPV \uff0cisLoad\uff1a" + isLoad);
        PlaybackReport.Builder builder = new PlaybackReport.Builder();

        if (cpLiveInfo != null) {
            builder.setCpn(cpLiveInfo.getPage());
            builder.setCpid(cpLiveInfo.getPageId());
            builder.setPt(cpLiveInfo.getPlayType());
        }

        if (cpInfo != null) {
            builder.setFpn(cpInfo.getPage());
            builder.setFpid(cpInfo.getPageId());
            builder.setFpt(cpInfo.getPlayType());
        } else {
            // Without a source page the source page name is still sent, as an empty string.
            builder.setFpn("");
        }
        builder.setFpa(DeviceInfo.getInstance().getBrand());
        builder.setFpos(DeviceInfo.getInstance().getResolution());
        // A load reports stay time 0; an unload reports the difference from the stored load time,
        // so a load at 1000 and an unload at 4500 give "3500".
        long time = isLoad ? 0 : TimeUtil.now() - pvLoadTime;
        builder.setStaytime(String.valueOf(time));
        // lot is "1" when isStay is true and "2" otherwise.
        builder.setLot(isStay ? "1" : "2");
        // isPost false makes ReportSender issue a GET instead of a POST.
        ReportSender.getInstance().sendInternal("http://ott.v1.data.tvservice.example/dispatcher.do", builder.build(), false);
        // State changes after the send; the load time stored here is what the matching unload
        // subtracts.
        if (isLoad) {
            pvLoadTime = TimeUtil.now();
            pvLoaded = true;
        } else {
            pvLoaded = false;
        }
    }

    /**
     * Overlay page views have no pairing guard, so every call is sent whatever came before it.
     */
    public void reportOverlayPV(LivePageReportInfo cpInfo, boolean isLoad) {
        Logger.d("LiveReportController", "reportPV -- OverlayPV \uff0cisLoad\uff1a" + isLoad);
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        // A load describes the page passed in; an unload describes the page saved by the previous
        // load, and sends no page fields if none was saved.
        if (isLoad && cpInfo != null) {
            builder.setCpn(cpInfo.getPage());
            builder.setCpid(cpInfo.getPageId());
            builder.setPt(cpInfo.getPlayType());
        } else if (!isLoad && lastOverlayPage != null) {
            builder.setCpn(lastOverlayPage.getPage());
            builder.setCpid(lastOverlayPage.getPageId());
            builder.setPt(lastOverlayPage.getPlayType());
        }
        builder.setFpn("");
        long time = isLoad ? 0 : TimeUtil.now() - overlayLoadTime;
        builder.setStaytime(String.valueOf(time));
        builder.setLot("1");
        ReportSender.getInstance().sendInternal("http://ott.v1.data.tvservice.example/dispatcher.do", builder.build(), false);
        // On load the page reference itself is kept for the unload; on unload it is cleared.
        if (isLoad) {
            overlayLoadTime = TimeUtil.now();
            lastOverlayPage = cpInfo;
        } else {
            lastOverlayPage = null;
        }
    }

    public void reportCarouselBuffer(String cid, String bufferPosition, boolean bufferType, int bufferIndex, boolean flag) {
        if (!hasPlayInfo()) {
            return;
        }
        Logger.d("LiveReportController", "reportCarouselBuffer");

        CarouselBufferReport.Builder builder = new CarouselBufferReport.Builder();
        fillCommonParams(builder);

        builder.setBufferIndex(String.valueOf(bufferIndex));
        builder.setPlayCid(cid);
        // bufferType true maps to "1" and false to "2".
        builder.setBufferType(bufferType ? "1" : "2");
        builder.setBufferPosition(bufferPosition);

        builder.setFlag(flag ? "1" : "0");
        ReportSender.getInstance().send("http://log.v2.reporting.example/dispatcher.do", builder.build());
    }

    public void reportCarouselStop(String cid, boolean playFlag) {
        // Needs both play data and a start time from reportVV(); after resetCarousel() or
        // release() a stop sends nothing.
        if (!hasPlayInfo() || carouselStartTime == 0) {
            return;
        }
        Logger.d("LiveReportController", "reportCarouselStop");

        long currentTime = TimeUtil.now();
        // Stays -1 if the clock reads earlier than the start time; the duration field then clamps
        // it to 0.
        long totalLookTime = -1;
        if (currentTime >= carouselStartTime) {
            // Divided by 1000 and truncated: a start of 10000 and a current time of 12900 give 2.
            totalLookTime = (currentTime - carouselStartTime) / 1000;
        }

        CarouselStopReport.Builder builder = new CarouselStopReport.Builder();
        fillCommonParams(builder);
        builder.setPlayCid(cid);
        builder.setDuration(String.valueOf(totalLookTime > 0 ? totalLookTime : 0));
        builder.setPlayState(playFlag ? "1" : "0");

        // carouselStartTime is not cleared here, so a later stop measures from the same start.
        CarouselStopReport report = builder.build();
        ReportSender.getInstance().send("http://log.v2.reporting.example/dispatcher.do", report);
    }

    public void reportCarouselHeartBeat(int heartType, boolean playFlag, long[] bitRates) {
        if (!hasPlayInfo()) {
            return;
        }
        Logger.d("LiveReportController", "reportCarouselHeartBeat");

        CarouselHeartBeat.Builder builder = new CarouselHeartBeat.Builder();
        fillCommonParams(builder);
        // The sequence sent is the value before the increment below, so the first heartbeat after
        // a reset carries "0".
        builder.setSeq(String.valueOf(reportCount));
        builder.setHeartBeatType(String.valueOf(heartType));
        builder.setFlag(playFlag ? "1" : "0");
        // A non-null array must hold at least three entries, since indexes 0 to 2 fill the three
        // time fields.
        if (bitRates != null) {
            builder.setTimeA(String.valueOf(bitRates[0]));
            builder.setTimeB(String.valueOf(bitRates[1]));
            builder.setTimeC(String.valueOf(bitRates[2]));
        }

        CarouselHeartBeat heartBeat = builder.build();
        ReportSender.getInstance().send("http://log.v2.reporting.example/dispatcher.do", heartBeat);

        // Not reached without play data, so a skipped heartbeat does not advance the sequence.
        reportCount++;
    }

    private void fillCommonParams(CommonParams.Builder builder) {
        // sourceId is filled from the ovid, and play type "2" and page type "5" are fixed for
        // every report built here.
        if (hasPlayInfo()) {
            builder.setChannelId(playInfo.getChannelId())
                    .setQuality(playInfo.getQuality())
                    .setOvid(playInfo.getOvid())
                    .setPlayPosition(playInfo.getPlayPosition())
                    .setPlayType("2")
                    .setSourceId(playInfo.getOvid())
                    .setOplid(playInfo.getOplid())
                    .setCid(playInfo.getCid())
                    .setSuuid(playInfo.getSuuid())
                    .setPageType("5")
                    .setPlayId(playInfo.getPlayId());
        }
    }

    /***  Live Report Part  ***/
    public void reportLiveHeartBeat(int code) {
        // The code argument goes into the interval field; this heartbeat shares reportCount with
        // the carousel heartbeat, so mixing both kinds interleaves their sequence numbers.
        if (!hasPlayInfo()) {
            return;
        }
        Logger.d("LiveReportController", "reportLiveHeartBeat");

        LiveReportBuilder.Builder builder = new LiveReportBuilder.Builder();
        fillLiveParams(builder);
        builder.setSeq(String.valueOf(reportCount));
        builder.setInterval(String.valueOf(code));
        ReportSender.getInstance().send("http://log.event.reporting.example/dispatcher.do", builder.build());

        reportCount++;
    }

    public void reportLiveSwitchCamera(CameraInfo cameraInfo, int index) {
        if (!hasPlayInfo()) {
            return;
        }
        Logger.d("LiveReportController", "reportLiveSwitchCamera");

        // cameraInfo must be non-null, since its fields are read without a check.
        CameraSwitchReport.Builder builder = new CameraSwitchReport.Builder();
        fillLiveParams(builder);
        builder.setCameraIndex(String.valueOf(index));
        builder.setCameraId(cameraInfo.getCameraId()).setCameraName(cameraInfo.getCameraName()).setCameraType(cameraInfo.getCameraType());
        builder.setCameraNo(cameraInfo.getCameraNo()).setCameraUrl(cameraInfo.getCameraUrl()).setCameraMode(cameraInfo.getCameraMode());
        ReportSender.getInstance().send("http://log.event.reporting.example/dispatcher.do", builder.build());
    }

    private void fillLiveParams(LiveParams.Builder builder) {
        // Only the builder is checked; playInfo must already be non-null, which every caller
        // ensures through hasPlayInfo().
        if (builder != null) {
            builder.setChannelId(playInfo.getChannelId())
                    .setQuality(playInfo.getQuality())
                    .setSourceId(playInfo.getSourceId())
                    .setLCid(playInfo.getLCid())
                    .setLiveId(playInfo.getLiveId())
                    .setSuuid(playInfo.getSuuid())
                    .setMac(DeviceInfo.getInstance().getMac())
                    .setIp(DeviceInfo.getInstance().getIp())
                    .setPlayId(playInfo.getPlayId());
            if (playInfo.isVip()) {
                builder.setPt("4");
            } else {
                builder.setPt("1");
            }
        }
    }

    /*************************************  CDN Report  ***********************************************************/
    public void reportCDNF1(CdnApiResultModel cdnApiResultModel) {

        // A null model or missing play data sends nothing.
        if (cdnApiResultModel == null || playInfo == null) {
            return;
        }

        boolean f = cdnApiResultModel.isSuccess();
        boolean uci = cdnApiResultModel.isFinalInvoke();
        String errorCode = cdnApiResultModel.getErrorCode();
        PlayStep playStep = cdnApiResultModel.getPlayStep();
        long dt = cdnApiResultModel.getRt();
        Logger.d("LiveReportController", "reportCDNF1");

        String url = cdnApiResultModel.getUrl();
        String sourceType = playInfo.getType();

        // At the ACCESS_CMS_ADSERVER step the play data's CDN info is reset before this step is
        // reported.
        if (PlayStep.ACCESS_CMS_ADSERVER == playStep) {
            playInfo.resetCdnInfo();
        }

        CDNF1ReportParameter.Builder builder = new CDNF1ReportParameter.Builder();
        builder.setChangeCodeRate(cdnApiResultModel.isChangeCodeRate() ? "1" : "0");
        // f is "0" on success and "-1" on failure.
        builder.setF(f ? "0" : "-1");
        builder.setErrorCode(errorCode);
        builder.setFinalInvoke(uci ? "1" : "0");
        builder.setUrl(url).setHost(ReportUtil.getHost(url));
        // Play type is "2" for carousel sources, "7" for interactive activities and "1" otherwise;
        // reportCDNF2 uses the same mapping.
        if (LivePlayerData.isCarouselType(sourceType)) {
            builder.setPlayType("2");
        } else if (LivePlayerData.isInteractiveActivityType(sourceType)) {
            builder.setPlayType("7");
        } else {
            builder.setPlayType("1");
        }
        // playStep must be non-null here, since its value is read directly.
        builder.setPlayStep(String.valueOf(playStep.getValue()));
        builder.setProxyType(String.valueOf(cdnApiResultModel.getProxyType()));
        builder.setIp(cdnApiResultModel.getIp());
        builder.setQuality(playInfo.getQuality());
        builder.setRt(String.valueOf(dt));
        builder.setSuuid(playInfo.getSuuid());
        ReportSender.getInstance().sendInternal("http://v2.log.reporting.example/info.php", builder.build(), false);

    }

    public void reportCDNF2(ReportType reportType, int prepared, int bit, int proxyType) {

        if (playInfo == null) {
            return;
        }

        Logger.d("LiveReportController", "reportCDNF2");

        // The URL comes from the play data here, not from an API result as in reportCDNF1.
        String url = playInfo.getUrl();

        CDNF2ReportParameter.Builder builder = new CDNF2ReportParameter.Builder();
        builder.setUrl(url);
        builder.setQuality(playInfo.getQuality());
        builder.setHost(ReportUtil.getHost(url));
        builder.setProxyType(String.valueOf(proxyType));
        builder.setSuuid(playInfo.getSuuid());
        builder.setDrm(playInfo.getDrmInfo(), playInfo.getDrmSource());
        String sourceType = playInfo.getType();
        if (LivePlayerData.isCarouselType(sourceType)) {
            builder.setPlayType("2");
        } else if (LivePlayerData.isInteractiveActivityType(sourceType)) {
            builder.setPlayType("7");
        } else {
            builder.setPlayType("1");
        }
        // reportType must be non-null; bit and prepared go into the F and O fields as decimal
        // strings.
        builder.setR(String.valueOf(reportType.getValue()));
        builder.setF(String.valueOf(bit));
        builder.setO(String.valueOf(prepared));
        ReportSender.getInstance().sendInternal("http://v1.play.log.reporting.example/info.php", builder.build(), false);
    }

    public void reportAction(ActionEventModelProvider.ActionType type) {
        // A null model from the provider is ignored by reportActionEvent.
        reportActionEvent(ActionEventModelProvider.provideActionEventModel(type));
    }

    public void reportActionEvent(ActionEventModel actionEventModel) {
        if (actionEventModel == null) {
            return;
        }
        Logger.d("LiveReportController", "reportActionEvent");

        ActReport.Builder builder = new ActReport.Builder();
        builder.setAct(actionEventModel.getAction()).setPos(actionEventModel.getPos()).setValue(actionEventModel.getValue());
        ReportSender.getInstance().sendInternal("http://ott.v1.data.tvservice.example/dispatcher.do", builder.build(), false);
    }

    public void reportCommonError(RequestError error, ServerErrorObject serverErrorObject) {
        // Works without play data: the context fields are still stamped and the report page uses
        // its fallback when no play id is set.
        Logger.d("LiveReportController", "reportCommonError");
        if (error != null) {
            error.setRequestId(fpa);
            error.setTraceId(fpid);
            error.setResponseHeader(fpn);
        }
        if (serverErrorObject != null) {
            serverErrorObject.setFpa(fpa);
            serverErrorObject.setFpid(fpid);
            serverErrorObject.setFpn(fpn);
        }
        ErrorReporter.getInstance().reportServerError(getReportPage(), error, serverErrorObject);
    }

    public void reportPlayerErrorDefault(RequestError error , ServerErrorObject serverErrorObject){
        // Passes a cost time of 0, so a non-live error reports ct "0".
        reportPlayerError(error,serverErrorObject,0);
    }

    public void reportPlayerError(RequestError error, ServerErrorObject serverErrorObject, long costTime) {
        // Unlike reportCommonError, this needs play data, because the live or VOD error object is
        // built from it.
        if (!hasPlayInfo()) {
            return;
        }
        if (error != null) {
            error.setRequestId(fpa);
            error.setTraceId(fpid);
            error.setResponseHeader(fpn);
        }
        if (serverErrorObject != null) {
            serverErrorObject.setFpa(fpa);
            serverErrorObject.setFpid(fpid);
            serverErrorObject.setFpn(fpn);
        }
        // Live activity types attach a live error object; every other type attaches a VOD error
        // object that carries costTime.
        if (LivePlayerData.isLiveActivityType(playInfo.getType())) {
            Logger.d("LiveReportController", "reportLivePlayerError");
            ErrorReporter.getInstance().reportLiveError(getReportPage(), error, serverErrorObject, ErrorObjectFactory.buildLiveErrorObject(playInfo));
        } else {
            Logger.d("LiveReportController", "reportCarouselPlayerError");
            ErrorReporter.getInstance().reportVodError(getReportPage(), error, serverErrorObject, ErrorObjectFactory.buildVodErrorObject(playInfo, costTime));
        }
    }

    private String getReportPage() {
        // Uses the play id when play data has a non-empty one, otherwise the fixed fallback page
        // value.
        if (playInfo != null && !StringUtils.isEmpty(playInfo.getPlayId())) {
            return playInfo.getPlayId();
        }
        return "IAX";
    }

    private boolean hasPlayInfo() {
        return playInfo != null;
    }

    public void resetCarousel() {
        // After this, reportCarouselStop() sends nothing until the next reportVV(), and the next
        // heartbeat sequence starts at 0.
        carouselStartTime = 0;
        reportCount = 0;
    }

    public void release() {
        // Also drops play data, so playback reports stop until setPlayInfo() is called again;
        // page-view state and the fpn, fpa and fpid values are kept.
        resetCarousel();
        playInfo = null;
    }

}
