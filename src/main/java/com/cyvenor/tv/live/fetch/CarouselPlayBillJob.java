/*
 * Fetches the carousel play bill for a channel id taken from LivePlayerData and stores it as the
 * job result. execute sends one CarouselPlayBillRequest. Its callback either stores the model and
 * signals success, or stores null and signals failure with code -100. Missing data or an empty
 * channel id ends execute before any request, without calling playNextNonVip as the
 * playback-starting jobs do.
 */
package com.cyvenor.tv.live.fetch;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.data.model.CarouselPlayBillModel;
import com.cyvenor.tv.live.http.callback.LFMBaseErrorCallback;
import com.cyvenor.tv.live.http.parameter.PlayBillParameter;
import com.cyvenor.tv.live.http.request.CarouselPlayBillRequest;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

public class CarouselPlayBillJob extends Job<LivePlayerData, CarouselPlayBillModel> {

    private static final String TAG = "CarouselPlayBillJob";

    public CarouselPlayBillJob(LivePlayerData data, JobListener listener) {
        super(TAG, data, listener);
    }

    @Override
    public void execute() {
        LivePlayerData data = getData();
        // With no data the job returns silently; nothing is logged or requested.
        if (data == null) {
            return;
        }

        String channelId = data.getChannelId();
        if (StringUtils.isEmpty(channelId)) {
            Logger.debug(TAG, "Channel id is null");
            return;
        }

        PlayBillParameter parameter = new PlayBillParameter(channelId);
        CarouselPlayBillRequest request = new CarouselPlayBillRequest(new LFMBaseErrorCallback<CarouselPlayBillModel>() {
            @Override
            public void onError(RequestError error, ServerErrorObject serverError) {
                // Errors that carry a request or server object are only sent to the common error
                // report, and no dialog is shown.
                LiveReportController.getInstance().reportCommonError(error, serverError);
            }

            @Override
            public void onDataReceived(CarouselPlayBillModel datas) {
                // The whole model is written to the debug log via toString before it is stored.
                String msg = " onSuccess : " + datas.toString();
                Logger.debug(TAG, msg);

                setResult(datas);
                notifyJobSuccess();
            }

            @Override
            public void onError(int errorType, String msg, String errorCode) {
                String log = " onFailure code : " + errorType + " msg: " + msg + " errorCode: " + errorCode;
                Logger.error(TAG, log);

                // Failure clears the result and notifies with -100 and the message; errorType and
                // errorCode appear only in the log.
                setResult((CarouselPlayBillModel) null);
                notifyJobFail(new JobError(TAG, -100, msg));
            }
        }, parameter);

        request.execute();
    }
}
