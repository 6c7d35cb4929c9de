/*
 * Fetches channel info for the channel id held in the job's LivePlayerData and finishes the job
 * from the request callback. Null data or an empty channel id never reaches the network: playback
 * is handed to PlayCompatLogic.playNextNonVip, and the method returns without notifying the
 * listener. Otherwise a ChannelInfoRequest runs asynchronously. Received data is stored and
 * reported as success, while a coded error stores null and reports failure with the code and
 * message.
 */
package com.cyvenor.tv.live.fetch;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.data.model.ChannelInfoModel;
import com.cyvenor.tv.live.http.callback.LFMBaseErrorCallback;
import com.cyvenor.tv.live.http.parameter.ChannelInfoParameter;
import com.cyvenor.tv.live.http.request.ChannelInfoRequest;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.player.PlayCompatLogic;
import com.cyvenor.tv.live.util.DialogHelper;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

public class ChannelInfoFetchJob extends Job<LivePlayerData, ChannelInfoModel> {
    public ChannelInfoFetchJob(LivePlayerData livePlayerData, JobListener listener) {
        super("ChannelInfoFetchJob", livePlayerData, listener);
    }

    @Override
    public void execute() {
        Logger.info("ChannelInfoFetchJob", ">>>>>>>> 获取频道信息");
        final LivePlayerData livePlayerData = getData();
        if (livePlayerData == null) {
            // With no data there is nothing to pass on, so null is given to playNextNonVip.
            PlayCompatLogic.getInstance().playNextNonVip(null);
            return;
        }

        String channelId = livePlayerData.getChannelId();
        // An empty channel id skips the request and falls back to the next playable channel for
        // this same data object.
        if (StringUtils.isEmpty(channelId)) {
            Logger.error("LiveModule", "channelId is null!runErrorLogic!");
            PlayCompatLogic.getInstance().playNextNonVip(livePlayerData);
            return;
        }

        ChannelInfoParameter channelInfoGetParams = new ChannelInfoParameter(channelId);
        new ChannelInfoRequest(new LFMBaseErrorCallback<ChannelInfoModel>() {
            @Override
            public void onError(RequestError error, ServerErrorObject errorObj) {
                // This overload reports the error and shows a network dialog but does not set a
                // result or notify the job.
                LiveReportController.getInstance().reportCommonError(error, errorObj);
                DialogHelper.showNetworkError(error, errorObj);
            }

            @Override
            public void onDataReceived(ChannelInfoModel result) {
                Logger.debug("ChannelInfoFetchJob", " onSuccess : " + result.toString());
                Logger.info("ChannelInfoFetchJob", ">>>>>>>> 获取频道信息成功");
                setResult(result);
                notifyJobSuccess();
            }

            @Override
            public void onError(int code, String msg, String errorCode) {
                Logger.error("ChannelInfoFetchJob", " onFailure code : " + code + " msg: " + msg + " errorCode: " + errorCode);
                Logger.info("LiveModule", ">>>>>>>> 获取频道信息失败");
                // A null result plus a JobError carrying the server code and message is what the
                // listener receives on failure.
                setResult(null);
                notifyJobFail(new JobError("ChannelInfoFetchJob", code, msg));
            }
        }, channelInfoGetParams).execute();
    }
}
