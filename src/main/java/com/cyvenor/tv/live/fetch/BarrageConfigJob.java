/*
 * Fetches the live-room control configuration used for barrage, keyed by a RoomInfoModel. execute
 * checks that the room model and its uid, chat flag and chat key are all present. It then issues
 * one LiveControlConfigRequest, whose callback sets the job result and signals success or failure.
 * Invalid input only logs and returns before any request is made.
 */
package com.cyvenor.tv.live.fetch;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.data.model.barragemodel.LiveControlConfigModel;
import com.cyvenor.tv.live.data.model.barragemodel.RoomInfoModel;
import com.cyvenor.tv.live.http.callback.BaseResponseErrorCallback;
import com.cyvenor.tv.live.http.parameter.LiveControlConfigFetchParameter;
import com.cyvenor.tv.live.http.request.LiveControlConfigRequest;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

public class BarrageConfigJob extends Job<RoomInfoModel, LiveControlConfigModel> {

    private static final String TAG = "BarrageConfigJob";

    public BarrageConfigJob(RoomInfoModel data, JobListener listener) {
        super(TAG, data, listener);
    }

    @Override
    public void execute() {
        RoomInfoModel data = getData();
        // With no room model the job logs and stops, and nothing is requested.
        if (data == null) {
            String msg = "房间信息为空，不能获取弹幕";
            Logger.debug(TAG, msg);

            return;
        }

        String uid = data.getUid();
        // The chat key is sent as the channel id.
        String channelId = data.getChatKey();
        String chatFlag = data.getChatFlag();
        // All three values must be non-empty. If any is missing, all three are logged and the job
        // stops.
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(chatFlag) || StringUtils.isEmpty(channelId)) {
            Logger.error("LiveModule", "房间信息有误，不能获取弹幕!uid:" + uid + ",chatFlag:" + chatFlag + ",chatKey:" + channelId);
            return;
        }

        // The argument order is uid, chatFlag, channelId, which differs from the order the values
        // are read above.
        final LiveControlConfigFetchParameter parameter = new LiveControlConfigFetchParameter(uid, chatFlag, channelId);
        LiveControlConfigRequest request = new LiveControlConfigRequest(
                new BaseResponseErrorCallback<LiveControlConfigModel>() {
                    // Errors that carry a request or server object only go to the common error
                    // report; no dialog is shown here.
                    @Override
                    public void onError(RequestError error, ServerErrorObject serverError) {
                        LiveReportController.getInstance().reportCommonError(error, serverError);
                    }

                    @Override
                    public void onDataReceived(LiveControlConfigModel liveControlConfigModel) {
                        Logger.debug("ApiResult", "获取直播间控制消息成功");
                        // A null model is only logged. It is still stored as the result and
                        // signalled as success.
                        if (liveControlConfigModel == null) {
                            Logger.debug("ApiResult", "liveControlConfigModel is null");
                        }
                        setResult(liveControlConfigModel);
                        notifyJobSuccess();
                    }

                    @Override
                    public void onError(int errorType, String msg, String errorCode) {
                        String log = " onFailure code : " + errorType + " msg: " + msg;
                        Logger.error("ApiResult", log);

                        // Here the JobError carries errorType as its code, under the "ApiResult"
                        // tag, rather than a fixed -100.
                        setResult((LiveControlConfigModel) null);
                        notifyJobFail(new JobError("ApiResult", errorType, msg));
                    }
                },
                parameter);
        request.execute();
    }
}
