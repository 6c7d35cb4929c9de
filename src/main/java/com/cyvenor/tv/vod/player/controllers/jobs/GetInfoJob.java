/*
 * Loads video info for a playback request and completes the job with either the model or a
 * JobError. execute builds VideoInfoParams from the part, clip and playlist ids, adds any positive
 * jump parameters, records the request URL and runs a VideoInfoRequest. The callback treats a
 * missing body as a failure and a server code other than 0 or 200 as a reported error. Otherwise
 * it copies the requested bit stream onto the data before notifying success. Server errors and
 * network failures also call onJobStopped on the stoppable listener, and their reports include an
 * error object built from the requested ids.
 */
package com.cyvenor.tv.vod.player.controllers.jobs;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.ProgressCallback;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.reporter.bean.VodErrorObject;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.data.channel.VideoInfoParams;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.data.network.VideoInfoRequest;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.controllers.callback.StoppableJobListener;
import com.cyvenor.tv.vod.util.ErrorObjects;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.vod.util.VodReporter;

public class GetInfoJob extends Job<VodPlayerData,VideoInfoModel> {
    /**
     * Filled from the request just before it runs; starts out empty.
     */
    private String requestUrl = "";
    /**
     * Kept with its stoppable type so the callbacks can call onJobStopped; the same object is also
     * passed to the base job as its listener.
     */
    private StoppableJobListener callback;

    public GetInfoJob(VodPlayerData data, StoppableJobListener callback) {
        super("GetInfoJob", data, callback);
        this.callback = callback;
    }

    @Override
    public void execute() {
        final VodPlayerData data = getData();
        if (data == null) {
            Logger.error("GetInfoJob", "source data is NULL !!!");
            int err = VodPlayUtils.toInt("2010201");
            String msg = ErrorDialogUtils.getErrorMessage("2010201");
            notifyJobFail(new JobError("GetInfoJob", err, msg));
            return;
        }
        Logger.info("GetInfoJob", "onRun data = " + data.toString());
        // The last argument is -1. The three jump fields are set only when positive, so 0 or a
        // negative value leaves the parameter's default.
        final VideoInfoParams params = new VideoInfoParams(data.getPartId(), data.getClipId(), data.getPllid(), -1);
        if (data.getVodJumpParams().getDataType() > 0) {
            params.setDatatype(data.getVodJumpParams().getDataType());
        }
        if (data.getVodJumpParams().getType() > 0) {
            params.setType(data.getVodJumpParams().getType());
        }
        if (data.getVodJumpParams().getChange() > 0) {
            params.setChange(data.getVodJumpParams().getChange());
        }
        VideoInfoRequest request = new VideoInfoRequest(new ProgressCallback<VideoInfoModel>() {
            @Override
            public void onProgress(RequestError requestError, int retryCount, int totalCount) {
                Logger.info("GetInfoJob", "onRetryError,totalCount:" + totalCount);
            }

            @Override
            public void onSuccess(NetworkResult<VideoInfoModel> result) {
                // Both a null result and a null body fail with code 2010201; onJobStopped is not
                // called on this path.
                if (result == null || result.getData() == null) {
                    Logger.error("GetInfoJob", "result is null ");
                    int err = VodPlayUtils.toInt("2010201");
                    String msg = ErrorDialogUtils.getErrorMessage("2010201");
                    notifyJobFail(new JobError("GetInfoJob", err, msg));
                    return;
                }

                VideoInfoModel infoModel = result.getData();
                Logger.info("GetInfoJob", " task onSuccess : " + infoModel.toString());
                if (infoModel.getCode() != 0 && infoModel.getCode() != 200) {
                    // The server code is mapped to a VOD error code, which drives both the report
                    // and the numeric job error. The server message is shown if it is not empty,
                    // otherwise the dialog message for the mapped code, and the request id goes
                    // into the error's extra.
                    String errCode = ErrorObjects.toVodErrorCode(infoModel.getCode());
                    ServerErrorObject errorObject = ErrorObjects.buildServerErrorFromRequest(String.valueOf(result.getData().getCode()),
                            result.getData().getMsg(), result, errCode);
                    // The error's fpa, fpid and fpn fields get the user token, app id and user id.
                    errorObject.setFpa(PlayerManager.getInstance().getUserToken());
                    errorObject.setFpid(PlayerManager.getInstance().getAppId());
                    errorObject.setFpn(PlayerManager.getInstance().getUserId());
                    VodReporter.getInstance().reportVodError("I", null, errorObject, buildErrorObject(getData()));
                    int err = VodPlayUtils.toInt(errCode);
                    String msg = infoModel.getMsg();
                    if(StringUtils.isEmpty(msg)){
                        msg = ErrorDialogUtils.getErrorMessage(errCode);
                    }
                    JobError jobError = new JobError("GetInfoJob", err, msg);
                    jobError.setExtra(result.getRequestId());
                    notifyJobFail(jobError);
                    // Called after notifyJobFail here, whereas onFailure calls it before the
                    // failure is recorded.
                    callback.onJobStopped();
                    return;
                }
                // Copies the requested bit stream onto the info data only when both the jump
                // params and the data exist.
                if(getData().getVodJumpParams() != null && infoModel.getData() != null) {
                    infoModel.getData().setFristBitStrem(getData().getVodJumpParams().getBitStream());
                }
                setResult(infoModel);

                notifyJobSuccess();
            }

            @Override
            public void onFailure(RequestError requestError, String msg) {
                // The result is cleared first; with a null error the job only writes a log line.
                setResult((VideoInfoModel) null);
                callback.onJobStopped();
                if (requestError == null) {
                    Logger.error("GetInfoJob", " onFailure and network errorType is null !!!");
                } else {
                    Logger.error("GetInfoJob", " onFailure errorType : " + requestError.getStatusCode() + " , msg: " + msg);
                    requestError.setRequestId(PlayerManager.getInstance().getUserToken());

                    requestError.setTraceId(PlayerManager.getInstance().getAppId());
                    requestError.setResponseHeader(PlayerManager.getInstance().getUserId());

                    VodReporter.getInstance().reportVodError("I", requestError, null, buildErrorObject(getData()));
                    // The error type picks the report code, and the failing URL goes into the
                    // error's extra.
                    String errCode = ReportCodes.getReportCode(requestError.getErrorType());
                    int err = VodPlayUtils.toInt(errCode);
                    JobError jobError = new JobError("GetInfoJob", err, ErrorDialogUtils.getErrorMessage(errCode));
                    jobError.setExtra(requestError.getUrl());
                    notifyJobFail(jobError);
                }
            }
        }, params);
        requestUrl = request.getRequestUrl();
        request.execute();
    }

    /**
     * Returns null for null data. Otherwise it maps the part id to both ovid and vid, the playlist
     * id to plid and the clip id to soplid, with pt fixed at 0.
     */
    private VodErrorObject buildErrorObject(VodPlayerData data) {
        if (data == null) {
            return null;
        }
        VodErrorObject.Builder builder = new VodErrorObject.Builder();
        builder.buildOvid(String.valueOf(data.getPartId()));
        builder.buildPlid(String.valueOf(data.getPllid()));
        builder.buildPt("0");
        builder.buildSoplid(String.valueOf(data.getClipId()));
        builder.buildVid(String.valueOf(data.getPartId()));
        return builder.build();
    }

}
