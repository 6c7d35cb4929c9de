/*
 * Fetches a video-on-demand play URL for an H5 page in two chained network requests (video info
 * first, then auth and play URL) and reports the outcome to a remote GetVodPlayUrlCallback. It
 * also builds VV and page-view reports from the data those requests stored. A successful auth
 * stores authData and startTime, and the video-info step stores videoInfoData. reportVV needs a
 * completed requestPlayUrl, and reportExitPV needs an earlier reportLoadPV. Every failure ends in
 * onGetPlayUrlFail with a code string, and a RemoteException from the callback is only printed.
 */
package com.cyvenor.tv.h5;

import android.os.RemoteException;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.ProgressCallback;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.h5.aidl.GetVodPlayUrlCallback;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.reporter.player.builder.common.CommonParamsBuilder;
import com.cyvenor.tv.sdk.reporter.player.params.vv.VvParamsBuilder;
import com.cyvenor.tv.vod.data.channel.AuthParameter2;
import com.cyvenor.tv.vod.data.channel.VideoInfoParams;
import com.cyvenor.tv.vod.data.network.VideoInfoRequest;
import com.cyvenor.tv.vod.data.network.VodPlayUrlRequest;
import com.cyvenor.tv.vod.data.model.auth.AuthDataModel;
import com.cyvenor.tv.vod.data.model.auth.AuthModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.controllers.BitStreamController;
import com.cyvenor.tv.vod.util.CdnPenetrateUtils;
import com.cyvenor.tv.vod.util.ErrorObjects;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.vod.util.VodReporter;

public class VodH5PlayPresenter {

    /**
     * Set only when auth succeeds or grants a preview; reportVV does nothing while it is null, and
     * reportExitPV then sends its report without refreshing cma.
     */
    private AuthDataModel authData;
    /**
     * Created and sent by reportLoadPV, then changed and sent again by reportExitPV; null means no
     * load report has been sent yet.
     */
    private PlaybackReport.Builder loadReport;
    /**
     * Stored in fetchAuth before the auth request runs, so it can be set even when auth later
     * fails.
     */
    private VideoInfoDataModel videoInfoData;

    /**
     * Taken after the success callback returns; reportVV sends now minus this value as prepare
     * time.
     */
    private long startTime;
    /**
     * Taken when the load report is sent; reportExitPV turns it into the stay time.
     */
    private long loadTime;

    /**
     * Starts the first step; the result reaches the caller only through callback, either here on
     * failure or later from fetchAuth.
     */
    public void requestPlayUrl(int partID, int clipID, int pl, final GetVodPlayUrlCallback callback) {
        Logger.info("VodH5PlayPresenter", "getVodPlayUrl -- partId:" + partID + ",clipId:" + clipID
                + "plId:" + pl);
        VideoInfoParams params = new VideoInfoParams(partID, clipID, pl, -1);
        VideoInfoRequest t = new VideoInfoRequest(new ProgressCallback<VideoInfoModel>() {

            @Override
            public void onProgress(RequestError error, int current, int total) {

            }

            @Override
            public void onSuccess(NetworkResult<VideoInfoModel> result) {
                // Both a missing wrapper and missing data send the fixed fallback code.
                if (result == null || result.getData() == null) {
                    Logger.error("VodH5PlayPresenter", "result is null ");
                    try {
                        callback.onGetPlayUrlFail("2010201");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                VideoInfoModel model = result.getData();
                Logger.debug("VodH5PlayPresenter", " task onSuccess : " + model.toString());
                // Codes 0 and 200 both count as success; any other code is mapped through
                // ErrorObjects.toVodErrorCode, and that string is sent to the callback.
                if (model.getCode() == 0 || model.getCode() == 200) {
                    fetchAuth(model.getData(), callback);
                    return;
                }
                String errCode = ErrorObjects.toVodErrorCode(model.getCode());
                try {
                    callback.onGetPlayUrlFail(errCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(RequestError error, String message) {
                notifyRequestFailure(error, callback);
            }
        }, params);
        // The outcome is delivered through the ProgressCallback methods above, not by this call.
        t.execute();
    }

    /**
     * Shared by the onFailure of both requests, so a transport error yields the same code mapping
     * in either step.
     */
    private static void notifyRequestFailure(RequestError error, GetVodPlayUrlCallback callback) {
        try {
            String errerCode = "2010201";
            if (error != null) {
                // When error is null the fixed fallback code is sent unchanged.
                errerCode = ReportCodes.getReportCode(error.getErrorType());
            }
            callback.onGetPlayUrlFail(errerCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step: asks for the play URL with the video id, playlist id and the chosen bit stream.
     */
    private void fetchAuth(final VideoInfoDataModel data, final GetVodPlayUrlCallback callback) {
        if (data == null) {
            try {
                callback.onGetPlayUrlFail("2010201");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        videoInfoData = data;
        // Ids arrive as strings and are converted with VodPlayUtils.toInt before going into the
        // request parameters.
        int partID = VodPlayUtils.toInt(data.getVideoId());
        int pl = VodPlayUtils.toInt(data.getPlId());
        QualityInfo resolveQuality = BitStreamController.resolveBitStream(data);
        // When resolveBitStream returns null, the default of 2 is both requested and reported back
        // in onGetPlayUrlSuccess.
        int bitStream = 2;
        if (resolveQuality != null) {
            bitStream = resolveQuality.getStream();
        }
        AuthParameter2 params = new AuthParameter2(partID, pl, -1, bitStream);
        // The anonymous callback can capture only an effectively final local, and bitStream may be
        // reassigned above, so it needs this copy.
        final int bitStream_inner = bitStream;
        VodPlayUrlRequest t = new VodPlayUrlRequest(
                new ProgressCallback<AuthDataModel>() {

                    @Override
                    public void onProgress(RequestError error, int current, int total) {

                    }

                    @Override
                    public void onSuccess(NetworkResult<AuthDataModel> resultObject) {

                        // A null wrapper fails at once; null data inside a wrapper is caught by
                        // the success check below.
                        if (resultObject == null) {
                            Logger.debug("VodH5PlayPresenter", "resultObject is null");
                            try {
                                callback.onGetPlayUrlFail("2010201");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AuthDataModel result = resultObject.getData();
                            AuthModel model = new AuthModel();
                            model.setData(result);
                            model.setErrno(resultObject.getUrl());
                            model.setMsg(resultObject.getContentType());
                            Logger.debug("VodH5PlayPresenter", "onSucess = " + model.toString());

                            int errno = VodPlayUtils.toInt(model.getErrno());
                            // Success needs errno 0 and non-null data, and preview needs errno
                            // 2040352 with data whose canPreview is true. For example, errno 0
                            // with null data matches neither, so the callback gets
                            // toServerErrorCode(0).
                            boolean success = errno == 0 && result != null;
                            boolean preview_inner = !success
                                    && errno == 2040352
                                    && result != null && result.canPreview();

                            if (!success && !preview_inner) {
                                // 对于点播，如果预览不成功，采样服务端的错误码
                                String errorCode = ErrorObjects.toServerErrorCode(errno);
                                try {
                                    callback.onGetPlayUrlFail(errorCode);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }

                            Logger.debug("VodH5PlayPresenter", "auth success mPreview = "
                                    + preview_inner);
                            // model.getData() is the result set above, and it is non-null here
                            // because both accepted cases require result != null.
                            model.getData().setPreviewStream(preview_inner);
                            // 设置码率和预览标志
                            Logger.debug("VodH5PlayPresenter", "auth success mBitStream = "
                                    + bitStream_inner);
                            model.getData().setBitStream(new QualityInfo(bitStream_inner));

                            // Stored only on success or preview, which is what lets reportVV run.
                            authData = result;

                            try {
                                // The bit stream reported back is the one requested, not one read
                                // from the auth response.
                                callback.onGetPlayUrlSuccess(result.getUrl(), bitStream_inner);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            // Set after the remote callback returns, so the prepare time does not
                            // include the time the callback takes.
                            startTime = TimeUtil.now();
                        }
                    }

                    @Override
                    public void onFailure(RequestError error, String message) {
                        notifyRequestFailure(error, callback);
                    }
                }, params);
        t.execute();
    }

    /**
     * Sends a VV report built from the stored auth and video data; it logs and returns if
     * requestPlayUrl has not completed.
     */
    public void reportVV() {
        Logger.info("VodH5PlayPresenter", "reportVV");
        if (authData == null || videoInfoData == null) {
            Logger.error("VodH5PlayPresenter", "reportVV failed :player data is null");
            return;
        }
        VvParamsBuilder reportT = new VvParamsBuilder();
        // Fixed values for this path: no trial, no carousel, zero played duration and play source
        // "K".
        boolean isTrial = false;
        boolean isCarousel = false;
        long currentDuration = 0;
        String is_ad = "K";
        fillCommonData(reportT, isTrial, isCarousel, currentDuration, is_ad);
        // 加密标志
        if (authData.isDrm()) {
            // The DRM flag is set only for DRM streams and is otherwise left unset.
            reportT.setDrmFlag("4");
        }
        // buildFormatTag reads authData, which the check above guarantees is non-null.
        reportT.setFormatTag(buildFormatTag());

        // 最终播放的URL
        reportT.setUrl(authData.getUrl());

        reportT.setPreviewType("0");
        // 准备时长
        reportT.setPrepareTime(TimeUtil.now() - startTime);
        reportT.setFpid(DeviceInfo.getInstance().getFpid());
        reportT.setFpn(DeviceInfo.getInstance().getFpn());

        reportT.setExtraFlag("0");

        VodReporter.getInstance().reportEventWithFlag("http://log.v2.vendor.example/dispatcher.do", reportT.build(), true);
    }

    /**
     * Needs only videoInfoData, so it can run after the first step even when auth failed.
     */
    public void reportLoadPV() {
        Logger.info("VodH5PlayPresenter", "reportLoadPV");
        if (videoInfoData == null) {
            Logger.error("VodH5PlayPresenter", "reportLoadPV failed :player data is null");
            return;
        }
        PlaybackReport.Builder report = new PlaybackReport.Builder();

        // Stay time starts at 0; reportExitPV overwrites it on the same builder.
        report.setStaytime(String.valueOf(0));
        // fpa is set only while PlayerManager has a current session.
        if (PlayerManager.getInstance().getCurrentSession() != null) {
            report.setFpa(PlayerManager.getInstance().getCurrentSession().getChannelTag());
        }
        report.setFpid(DeviceInfo.getInstance().getFpid());
        report.setFpn(DeviceInfo.getInstance().getFpn());
        report.setFpt(DeviceInfo.getInstance().getFpt());
        report.setLot("1");
        report.setCpn("K");

        String partId = videoInfoData.getVideoId();
        String plId = videoInfoData.getPlId();
        String clipId = videoInfoData.getClipId();
        if (!StringUtils.isEmpty(videoInfoData.getSeriesId())) {
            report.setBsid(videoInfoData.getSeriesId());
        }

        Logger.info("VodH5PlayPresenter", "reportLoadPV , partId = " + partId + ", plId = " + plId + ", clipId = " + clipId);

        // The play type code is derived from which of the three ids are present.
        report.setPlayType(VodPlayUtils.getPlayTypeCodeFromIds(partId, plId, clipId));
        if (!StringUtils.isEmpty(plId)) {
            report.setBdid(plId);
        }

        report.setCpid(partId);
        if (videoInfoData != null) {
            report.setCma(CdnPenetrateUtils.joinDataTypes(videoInfoData.getCategoryList()));
        }
        report.setCtl(String.valueOf(0));
        VodReporter.getInstance().reportEventWithFlag("http://ott.v1.data.vendor.example/dispatcher.do", report.build(), false);
        // The builder object itself is kept, so every field set above carries over into the exit
        // report.
        loadReport = report;
        loadTime = TimeUtil.now();
    }

    /**
     * Sends the load report again with stay time set to now minus loadTime; for example, a load at
     * 10000 and an exit at 25000 give "15000" in TimeUtil.now units.
     */
    public void reportExitPV() {
        Logger.info("VodH5PlayPresenter", "reportExitPV");
        if (loadReport == null) {
            Logger.error("VodH5PlayPresenter", "state error, should report Load VV frist");
            return;
        }

        PlaybackReport.Builder report = loadReport;
        long duration = TimeUtil.now() - loadTime;
        report.setStaytime(String.valueOf(duration));

        // Without auth or video data the report still goes out, keeping the cma from the load
        // report.
        if (authData == null || videoInfoData == null) {
            Logger.error("VodH5PlayPresenter", "initPlayData data is null");
            VodReporter.getInstance().reportEventWithFlag("http://ott.v1.data.vendor.example/dispatcher.do", report.build(), false);
            return;
        }

        report.setCma(CdnPenetrateUtils.joinDataTypes(videoInfoData.getCategoryList()));
        VodReporter.getInstance().reportEventWithFlag("http://ott.v1.data.vendor.example/dispatcher.do", report.build(), false);
    }

    /**
     * Fills the parameters shared by player reports; it returns without touching params if params
     * or either stored model is null.
     */
    private void fillCommonData(CommonParamsBuilder params,
            boolean isTrial, boolean isCarousel, long currentDuration,
            String is_ad) {
        if (params == null || authData == null || videoInfoData == null) {
            Logger.error("VodH5PlayPresenter", "initPlayerCommonData failed :player data is null");
            return;
        }
        // -1 is reported when the auth data carries no bit stream, and it is also what
        // isVipDefinitionOtt receives then.
        int bitStream = -1;
        if (authData.getBitStream() != null) {
            bitStream = authData.getBitStream().getStream();
        }
        if (videoInfoData.getAttach() == null) {
            // With no attach data the pay flag is "0"; otherwise it is "1" only when the bit
            // stream is a VIP definition for this video.
            params.setPayFlag("0");
        } else {
            params.setPayFlag(VodPlayUtils.isVipDefinitionOtt(bitStream,
                    videoInfoData.getVipInfoOtt()) ? "1" : "0");
        }

        // play mode 3 reports the clip, play mode 2 the playlist
        int mType = VodPlayUtils.getPlayMode(videoInfoData);
        // Any play mode other than 3 or 2 leaves both collection ids unset, while the playlist id
        // below is always set.
        if (mType == 3) {
            params.setCollectionId(videoInfoData.getClipId());
            params.setMediaCollectionId(videoInfoData.getClipId());
        } else if (mType == 2) {
            params.setCollectionId(videoInfoData.getPlId());
            params.setMediaCollectionId(videoInfoData.getPlId());
        }
        params.setPlaylistId(videoInfoData.getPlId());

        params.setTrialFlag(isTrial ? "1" : "0");

        params.setPlaySource(is_ad);

        params.setPlayTypeCode(VodPlayUtils.getPlayTypeCodeWithFour(videoInfoData.getVideoId(),
                videoInfoData.getPlId(), videoInfoData.getClipId()));

        // The video id is reused as the video, part and episode ids.
        params.setVideoId(videoInfoData.getVideoId());
        params.setPartId(videoInfoData.getVideoId());

        params.setEpisodeId(videoInfoData.getVideoId());
        params.setFstlvlId(videoInfoData.getFstlvlId());

        params.setBitStream(String.valueOf(bitStream));
        params.setCurrentPlayId(PlayerManager.getInstance().getCurrentPlayId());
        params.setCarouselFlag(isCarousel ? "1" : "0");

        params.setDuration(String.valueOf(videoInfoData.getDuration()));

        // Integer division drops the remainder, so 2500 becomes "2"; reportVV always passes 0.
        params.setCurrentDuration(String.valueOf(currentDuration / 1000));
        params.setIntact(String.valueOf(videoInfoData.getIsIntact()));

        params.setStatusFlag("0");
        // Series id is set only when non-empty.
        if (!StringUtils.isEmpty(videoInfoData.getSeriesId())) {
            params.setSeriesId(videoInfoData.getSeriesId());
        }
    }

    // "a" for DRM, "b" for H.265, joined by ";"; "n" when neither applies
    private String buildFormatTag() {
        // With DRM and H.265 this gives "a;b", with H.265 only "b", and with neither "n".
        StringBuilder ph = new StringBuilder();

        if (authData.isDrm()) {
            ph.append("a");
        }
        if(authData.isH265()){
            // The separator is added only when "a" is already present, so the tag never starts
            // with ";".
            if ((ph.length()) > 0) {
                ph.append(";");
            }
            ph.append("b");
        }
        if (ph.length() <= 0) {
            ph.append("n");
        }
        return ph.toString();
    }
}
