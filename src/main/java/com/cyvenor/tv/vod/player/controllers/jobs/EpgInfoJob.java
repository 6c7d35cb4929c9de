/*
 * Fetches one page of EPG data for a video category and reports the outcome to the job listener.
 * execute checks the category, builds request parameters from it and from the optional video info,
 * then runs an EpgInfoRequest whose callback decides between success and failure. On success the
 * response is tagged with the category's index, data type and play order and stored as the job
 * result. When it has items it is also pushed to the player manager and the page cache before
 * success is notified. Failures are logged, reported through the VOD reporter when a server or
 * network error exists, and turned into a JobError.
 */
package com.cyvenor.tv.vod.player.controllers.jobs;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.vod.data.channel.EpgInfoParams;
import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.EPG.VideoListModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.data.network.EpgInfoRequest;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.controllers.VodEpgDataHelper;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.vod.util.VodReporter;

import java.util.List;

public class EpgInfoJob extends Job<VideoInfoCategoryModel,BaseEpgModel>{

    /**
     * Page number and page size sent with the request; the short constructor asks for page 1 with
     * 100 items.
     */
    private int pageNum;
    private int pageSize;
    /**
     * Optional. When it is null or has no data, sorting defaults to ascending and no playlist id
     * is sent.
     */
    private VideoInfoModel videoInfo;
    public EpgInfoJob(VideoInfoModel videoInfo,VideoInfoCategoryModel data, JobListener<Job<VideoInfoCategoryModel, BaseEpgModel>> callback) {
        this(videoInfo,data, callback, 1, 100);
    }

    public EpgInfoJob(VideoInfoModel videoInfo,VideoInfoCategoryModel data, JobListener<Job<VideoInfoCategoryModel, BaseEpgModel>> callback, int pageNum, int pageSize) {
        super("EpgInfoJob", data, callback);
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.videoInfo = videoInfo;
    }

    @Override
    public void execute() {
        final VideoInfoCategoryModel data = getData();
        if (data == null) {
            Logger.error("VodModule", "get EpgInfo source data is NULL !!!");
            int err = VodPlayUtils.toInt("2010201");
            String msg = ErrorDialogUtils.getErrorMessage("2010201");
            notifyJobFail(new JobError("EpgInfoJob", err, msg));
            return;
        }
        // Both this check and the null check fail with the same code 2010201, converted to an int
        // for the error and also used to look up the dialog message.
        if(!VodPlayUtils.isSupportedType(data.getObjectType())){
            Logger.error("VodModule", "get EpgInfo ObjectType is not valid !!!");
            int err = VodPlayUtils.toInt("2010201");
            String msg = ErrorDialogUtils.getErrorMessage("2010201");
            notifyJobFail(new JobError("EpgInfoJob", err, msg));
            return;
        }

        Logger.info("EpgInfoJob", "onRun data = " + data.toString());
        final EpgInfoParams params = new EpgInfoParams(data.getUrl(),data.getObjectType());
        params.setPageSize(pageSize);
        params.setPageNum(pageNum);
        // Ascending order is forced whenever the video info or its data is missing; only with full
        // info do the show mode and the category decide.
        params.setSortAsc(videoInfo == null || videoInfo.getData() == null || VodPlayUtils.isSortableCategory(videoInfo.getData().getShowMode(), data));
        params.setShowType(data.getShowtype());
        if (videoInfo != null && videoInfo.getData() != null) {
            params.setPlId(videoInfo.getData().getPlId());
        }

        EpgInfoRequest request = new EpgInfoRequest(new TaskCallback<BaseEpgModel>() {
            @Override
            public void onSuccess(NetworkResult<BaseEpgModel> result) {
                if (result.getData() == null) {
                    Logger.error("VodModule", "get EpgInfo result is null ");
                    int err = VodPlayUtils.toInt("2010201");
                    String msg = ErrorDialogUtils.getErrorMessage("2010201");
                    notifyJobFail(new JobError("EpgInfoJob", err, msg));
                    return;
                }

                BaseEpgModel data = result.getData();
                // Both 0 and 200 count as success. Any other server code is reported with the raw
                // code and message, and the job fails with code 2010204.
                if (data.getCode() != 0 && data.getCode() != 200) {
                    String msg = String.valueOf(result.getData().getCode());
                    ServerErrorObject errObject =  ErrorReportUtil.buildErrorObject("2010204",msg,result.getData().getMsg(),result);
                    VodReporter.getInstance().reportErrorWithModel("IF", null, errObject, videoInfo);

                    int err = VodPlayUtils.toInt("2010204");
                    String message = ErrorDialogUtils.getErrorMessage("2010204");
                    notifyJobFail(new JobError("EpgInfoJob", err, message));
                    Logger.error("VodModule", "get EpgInfo get failed status code:" + data.getCode());

                    return;
                }
                Logger.info("EpgInfoJob", " onSuccess : " + data.toString());
                // Copies the requesting category's index, data type and play order onto the
                // response model.
                data.setIndex(getData().getIndex());
                data.setDataType(getData().getDataType());
                data.setPlayerOrder(getData().getPlayorder());
                // Only video list responses go through related-play extraction, and this happens
                // before the result is stored.
                if (data instanceof VideoListModel) {
                    VodPlayUtils.extractRelatedPlay((VideoListModel) data);
                }
                setResult(data);

                // An empty or null list still counts as success, but it is neither set on the
                // player manager nor cached.
                if(data.getDataList() != null && data.getDataList().size()>0){
                    PlayerManager.getInstance().setEpgModel(data);
                    VodEpgDataHelper.INSTANCE.cacheEpgPage(data);
                }else{
                    Logger.debug("EpgInfoJob", "index is null, do not cache");
                }
                notifyJobSuccess();
            }

            @Override
            public void onFailure(final RequestError errorObject, String msg) {
                // Placeholder result with no items and page 0 that carries only the category
                // index, so the job result is not null even after a failure.
                BaseEpgModel emptyModel = new BaseEpgModel() {
                    @Override
                    public List<IVodEpgBaseItem> getDataList() {
                        return null;
                    }

                    @Override
                    public void setDataList(List<IVodEpgBaseItem> list) {

                    }

                    @Override
                    public int getPageNo() {
                        return 0;
                    }
                };
                emptyModel.setIndex(getData().getIndex());
                setResult(emptyModel);
                if (errorObject == null) {
                    Logger.error("VodModule", "get EpgInfo onFailure and network errorType is null !!!");
                } else {
                    Logger.error("VodModule", "get EpgInfo onFailure errorType : " +
                            errorObject.getStatusCode() + ", msg: " + msg);

                    // The error's request id, trace id and response header fields are filled with
                    // the user token, app id and user id before reporting.
                    errorObject.setRequestId(PlayerManager.getInstance().getUserToken());

                    errorObject.setTraceId(PlayerManager.getInstance().getAppId());
                    errorObject.setResponseHeader(PlayerManager.getInstance().getUserId());

                    VodReporter.getInstance().reportErrorWithModel("IF", errorObject, null,videoInfo);

                    // The network error type maps to a report code string, which supplies both the
                    // numeric error and the dialog message.
                    String code = ReportCodes.getReportCode(errorObject.getErrorType());
                    int err = VodPlayUtils.toInt(code);
                    notifyJobFail(new JobError("EpgInfoJob", err, ErrorDialogUtils.getErrorMessage(code)));
                }

            }
        },params,data.getObjectType(),data.getUrl());
        request.execute();
    }
}
