/*
 * Requests the available qualities for either a camera or a channel and finishes the job with a
 * ChannelQualityModel. Which id and type code are sent depends on whether
 * LivePlayerData.isActivityLiveChannel accepts the data's channel type: activity channels send the
 * camera id with cameraType, and all others send the channel id with channelType. Null data or an
 * empty required id fails the job at once with a null JobError. Otherwise the request callback
 * sets the result and notifies success or failure.
 */
package com.cyvenor.tv.live.fetch;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.data.model.ChannelQualityModel;
import com.cyvenor.tv.live.http.callback.LFMBaseErrorCallback;
import com.cyvenor.tv.live.http.parameter.ChannelQualityParameter;
import com.cyvenor.tv.live.http.request.ChannelQualityRequest;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

public class ChannelQualityFetchJob extends Job<LivePlayerData, ChannelQualityModel> {
    /**
     * Type code sent together with a camera id for activity live channels.
     */
    private final String cameraType = "2";
    /**
     * Type code sent when the channel id is used as the request id.
     */
    private final String channelType = "1";

    public ChannelQualityFetchJob(LivePlayerData livePlayerData, JobListener listener) {
        super("ChannelQualityGetJob", livePlayerData, listener);
    }

    @Override
    public void execute() {
        Logger.info("ChannelQualityGetJob", ">>>>>>>> 获取清晰度");
        final LivePlayerData livePlayerData = getData();
        if (livePlayerData == null) {
            // notifyJobFail is given null here, so the listener receives no error code or message
            // for missing data.
            notifyJobFail(null);
            return;
        }

        String channelId = livePlayerData.getChannelId();
        String cameraId = livePlayerData.getCameraId();

        String type;
        // Example: an activity live channel with camera id "k" yields parameter ("k", "2"), while
        // any other channel with channel id "c" yields ("c", "1").
        if (LivePlayerData.isActivityLiveChannel(livePlayerData.getChannelType())) {
            if (StringUtils.isEmpty(cameraId)) {
                Logger.error("ChannelQualityGetJob", "CameraId is null");
                notifyJobFail(null);
                return;
            }
            type = cameraType;

        } else {
            if (StringUtils.isEmpty(channelId)) {
                Logger.error("ChannelQualityGetJob", "ChannelId is null");
                notifyJobFail(null);
                return;
            }
            type = channelType;
            // The channel id is written into cameraId so that one ChannelQualityParameter call
            // serves both branches. On this path the data's own camera id is discarded.
            cameraId = channelId;
        }

        ChannelQualityParameter channelQualityGetParams = new ChannelQualityParameter(cameraId, type);
        new ChannelQualityRequest(new LFMBaseErrorCallback<ChannelQualityModel>() {
            @Override
            public void onError(RequestError error, ServerErrorObject errorObj) {
                // This overload only reports the error. No dialog is shown, no result is set and
                // the job is not notified from here.
                LiveReportController.getInstance().reportCommonError(error, errorObj);
            }

            @Override
            public void onDataReceived(ChannelQualityModel result) {
                Logger.debug("ChannelQualityGetJob", " onSuccess : " + result.toString());
                Logger.info("ChannelQualityGetJob", ">>>>>>>> 获取清晰度成功");
                setResult(result);
                notifyJobSuccess();
            }

            @Override
            public void onError(int code, String msg, String errorCode) {
                Logger.error("ChannelQualityGetJob", " onFailure code : " + code + " msg: " + msg + " errorCode: " + errorCode);
                Logger.info("ChannelQualityGetJob", ">>>>>>>> 获取清晰度失败");
                setResult(null);
                notifyJobFail(new JobError("ChannelQualityGetJob", code, msg));
            }

        },
                channelQualityGetParams
        ).execute();
    }
}
