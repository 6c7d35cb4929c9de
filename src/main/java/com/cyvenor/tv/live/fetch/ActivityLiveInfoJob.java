/*
 * Fetches the info model for a live activity by its activity id and passes it to the job framework
 * as the job result. execute checks the LivePlayerData and builds one ActivityLiveInfoRequest. The
 * callback then does one of two things: it stores the model and signals success, or it stores null
 * and signals failure with code -100. When there is no data or no activity id, no request is sent,
 * and playback moves on through PlayCompatLogic.playNextNonVip instead.
 */
package com.cyvenor.tv.live.fetch;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.data.model.ActivityLiveInfoModel;
import com.cyvenor.tv.live.http.callback.LFMBaseErrorCallback;
import com.cyvenor.tv.live.http.parameter.ActivityLiveInfoParameter;
import com.cyvenor.tv.live.http.request.ActivityLiveInfoRequest;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.player.PlayCompatLogic;
import com.cyvenor.tv.live.util.DialogHelper;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

public class ActivityLiveInfoJob extends Job<LivePlayerData, ActivityLiveInfoModel> {

    private static final String TAG = "ActivityLiveInfoJob";

    public ActivityLiveInfoJob(LivePlayerData data, JobListener listener) {
        super(TAG, data, listener);
    }

    @Override
    public void execute() {
        LivePlayerData data = getData();
        // With no player data there is nothing to pass on, so playNextNonVip receives null.
        if (data == null) {
            PlayCompatLogic.getInstance().playNextNonVip(null);
            return;
        }

        String activityId = data.getActivityId();
        // A missing or empty activity id ends the job here, but the data is still handed to
        // playNextNonVip.
        if (StringUtils.isEmpty(activityId)) {
            Logger.debug(TAG, "活动id为空，不能起播！");
            PlayCompatLogic.getInstance().playNextNonVip(data);
            return;
        }

        ActivityLiveInfoParameter parameter = new ActivityLiveInfoParameter(activityId);
        ActivityLiveInfoRequest request = new ActivityLiveInfoRequest(new LFMBaseErrorCallback<ActivityLiveInfoModel>() {
            // This overload shows the network error dialog for every error. It files the common
            // error report unless the server error code is "2010262". A null serverError is always
            // reported.
            @Override
            public void onError(RequestError error, ServerErrorObject serverError) {
                DialogHelper.showNetworkError(error, serverError);
                if (serverError == null || !"2010262".equals(serverError.getErrorCode())) {
                    LiveReportController.getInstance().reportCommonError(error, serverError);
                }
            }

            @Override
            public void onDataReceived(ActivityLiveInfoModel datas) {
                String log = " onSuccess : " + datas.toString();
                Logger.debug(TAG, log);

                setResult(datas);
                notifyJobSuccess();
            }

            @Override
            public void onError(int errorType, String msg, String errorCode) {
                String log = " onFailure code : " + errorType + " msg: " + msg + " errorCode: " + errorCode;
                Logger.error(TAG, log);

                // Failure stores a null result first, then notifies with code -100 and the
                // message. errorType and errorCode only reach the log.
                setResult((ActivityLiveInfoModel) null);
                notifyJobFail(new JobError(TAG, -100, msg));
            }
        }, parameter);

        request.execute();
    }
}
