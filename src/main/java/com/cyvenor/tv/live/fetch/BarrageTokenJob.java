/*
 * Requests an MQTT token for barrage using the job's LiveOptsModel and publishes the token
 * response as the job result. Unlike the other fetch jobs it does no input check: getData goes
 * straight into MqttTokenFetchParameter. The callback stores the response and signals success, or
 * stores null and signals failure.
 */
package com.cyvenor.tv.live.fetch;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.data.model.barragemodel.LiveOptsModel;
import com.cyvenor.tv.live.data.model.barragemodel.MqttTokenResponseModel;
import com.cyvenor.tv.live.http.callback.BaseResponseErrorCallback;
import com.cyvenor.tv.live.http.parameter.MqttTokenFetchParameter;
import com.cyvenor.tv.live.http.request.MqttTokenRequest;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

public class BarrageTokenJob extends Job<LiveOptsModel, MqttTokenResponseModel> {

    public BarrageTokenJob(LiveOptsModel data, JobListener listener) {
        super("BarrageTokenJob", data, listener);
    }

    @Override
    public void execute() {
        // Whatever getData returns is passed to the parameter unchanged.
        MqttTokenFetchParameter parameter = new MqttTokenFetchParameter(getData());
        MqttTokenRequest request = new MqttTokenRequest(new BaseResponseErrorCallback<MqttTokenResponseModel>() {
            @Override
            public void onError(RequestError error, ServerErrorObject serverError) {
                LiveReportController.getInstance().reportCommonError(error, serverError);
            }

            @Override
            public void onDataReceived(MqttTokenResponseModel datas) {
                setResult(datas);
                notifyJobSuccess();
            }

            @Override
            public void onError(int errorType, String msg, String errorCode) {
                String log = " onFailure code : " + errorType + " msg: " + msg;
                Logger.error("ApiResult", log);

                // Failure clears the result and notifies with a null JobError, so the listener
                // gets neither a code nor a message; those reach only the log.
                setResult((MqttTokenResponseModel) null);
                notifyJobFail((JobError) null);
            }
        }, parameter);
        request.execute();
    }
}
