/*
 * Fetches live-room details for a room id and finishes the job with a RoomInfoModel converted from
 * the response by LivePlayBillUtils.toRoomInfoModel. Here the job data is the room id string
 * itself, and it is passed to RoomInfoParameter without a null or empty check.
 */
package com.cyvenor.tv.live.fetch;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.data.model.RoomDetailResponseModel;
import com.cyvenor.tv.live.data.model.barragemodel.RoomInfoModel;
import com.cyvenor.tv.live.http.callback.BaseResponseErrorCallback;
import com.cyvenor.tv.live.http.parameter.RoomInfoParameter;
import com.cyvenor.tv.live.http.request.RoomDetailRequest;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

/**
 * 获取直播间信息的Job
 */
public class RoomInfoFetchJob extends Job<String, RoomInfoModel> {
    /**
     * Fixed biz type 0, sent with every room request.
     */
    private final int bizType = 0;

    public RoomInfoFetchJob(String roomId, JobListener listener) {
        super("RoomInfoJob", roomId, listener);
    }

    @Override
    public void execute() {
        String roomId = getData();
        RoomInfoParameter roomInfoParameter = new RoomInfoParameter(roomId, bizType);
        new RoomDetailRequest(new BaseResponseErrorCallback<RoomDetailResponseModel>() {
            @Override
            public void onError(RequestError error, ServerErrorObject errorObj) {
                // This overload reports only; it sets no result and notifies no listener.
                LiveReportController.getInstance().reportCommonError(error, errorObj);
            }

            @Override
            public void onDataReceived(RoomDetailResponseModel result) {
                // The response is converted before setResult, so listeners receive the
                // RoomInfoModel rather than the raw response.
                RoomInfoModel data = LivePlayBillUtils.toRoomInfoModel(result);
                setResult(data);
                notifyJobSuccess();
            }

            @Override
            public void onError(int code, String msg, String errorCode) {
                // Failures are logged and wrapped under the tag "ApiResult" rather than the job
                // name "RoomInfoJob", so logs must be searched by that tag.
                Logger.error("ApiResult", " onFailure code : " + code + " msg: " + msg);
                setResult(null);
                notifyJobFail(new JobError("ApiResult", code, msg));
            }
        }, roomInfoParameter).execute();
    }
}
