/*
 * Fetches the category-and-channel list as a player-framework job. execute reads the job's
 * LivePlayerData, sends an asynchronous CategoryChannelListRequest, and finishes the job from that
 * request's callback. When data arrives, the model is stored and success is notified. On a coded
 * failure, null is stored and failure is notified with a JobError. When the job data is null, no
 * request is made and the listener is never notified.
 */
package com.cyvenor.tv.live.fetch;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.http.callback.LFMBaseErrorCallback;
import com.cyvenor.tv.live.http.parameter.CategoryChannelListParameter;
import com.cyvenor.tv.live.http.request.CategoryChannelListRequest;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.util.DialogHelper;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

public class CategoryListFetchJob extends Job<LivePlayerData, CategoryChannelListModel> {

    public CategoryListFetchJob(LivePlayerData livePlayerData, JobListener listener) {
        super("CategoryListFetchJob", livePlayerData, listener);
    }

    @Override
    public void execute() {
        LivePlayerData playerData = getData();
        if (playerData != null) {
            Logger.debug("CategoryListFetchJob", "onRun data = " + playerData.toString());
            // The parameter is built with no arguments, so the request uses nothing from
            // playerData beyond the null check above.
            CategoryChannelListParameter parameter = new CategoryChannelListParameter();
            new CategoryChannelListRequest(new LFMBaseErrorCallback<CategoryChannelListModel>() {
                @Override
                public void onError(RequestError error, ServerErrorObject errorObj) {
                    // This overload only reports the error and shows a network-error dialog. It
                    // sets no result and notifies no listener, so the job is not finished from
                    // this path.
                    LiveReportController.getInstance().reportCommonError(error, errorObj);
                    DialogHelper.showNetworkError(error, errorObj);
                }

                @Override
                public void onDataReceived(CategoryChannelListModel result) {
                    Logger.debug("CategoryListFetchJob", " CategoryChanelListGetRequest run success ");
                    // The result is set before notifyJobSuccess so the listener can already read
                    // the model when it is called.
                    setResult(result);
                    notifyJobSuccess();
                }

                @Override
                public void onError(int code, String msg, String errorCode) {
                    Logger.error("CategoryListFetchJob", " onFailure code : " + code + " msg: " + msg + " errorCode: " + errorCode);
                    // The result is cleared to null before failure is notified, so a listener sees
                    // no model for a failed request.
                    setResult(null);
                    notifyJobFail(new JobError("CategoryListFetchJob", code, msg));
                }
            }, parameter).execute();
        }
    }
}
