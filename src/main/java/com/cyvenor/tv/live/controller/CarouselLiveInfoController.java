/*
 * Fetches a carousel channel's info and quality list as two jobs and, once both have finished,
 * posts the two results together so authorization can go on. Both jobs share one callback, which
 * runs for each job and posts only when both are finished and the controller is not cancelled.
 */
package com.cyvenor.tv.live.controller;

import android.content.Context;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.data.model.ChannelInfoModel;
import com.cyvenor.tv.live.data.model.ChannelQualityModel;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.player.PlayCompatLogic;
import com.cyvenor.tv.live.fetch.ChannelInfoFetchJob;
import com.cyvenor.tv.live.fetch.ChannelQualityFetchJob;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

public class CarouselLiveInfoController {

    private Context mContext;
    private boolean mCancelled;
    private ChannelInfoFetchJob mLiveInfoJob;
    private ChannelQualityFetchJob mQualityJob;

    public CarouselLiveInfoController(Context context) {
        this.mContext = context;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public void cancel() {
        mCancelled = true;
    }

    public void start(LivePlayerData channelData) {
        // Null data makes playback jump to the next non-VIP channel, with null passed as the
        // current channel.
        if (null == channelData) {
            Logger.error("CarouselLiveInfoController", "外部传入数据有误，不能起播");
            PlayCompatLogic.getInstance().playNextNonVip(null);
        } else {
            mLiveInfoJob = new ChannelInfoFetchJob(channelData, jobCallback);
            mQualityJob = new ChannelQualityFetchJob(channelData, jobCallback);
            mLiveInfoJob.run();
            mQualityJob.run();
            // cancel() only stops the posting; the jobs themselves keep running.
            mCancelled = false;
        }
    }

    // A job is finished once it has left the init (0) and running (1) states
    private boolean isChannelInfoReady() {
        return (null != mLiveInfoJob &&
                0 != mLiveInfoJob.getState() &&
                1 != mLiveInfoJob.getState());
    }

    private boolean isQualityReady() {
        return (null != mQualityJob &&
                0 != mQualityJob.getState() &&
                1 != mQualityJob.getState());
    }

    private JobListener jobCallback = new JobListener<Job<LivePlayerData, CategoryChannelListModel>>() {
        @Override
        public void onJobStateChanged(Job<LivePlayerData, CategoryChannelListModel> job) {
            // Each job's callback checks both jobs, so the results are posted from a callback that
            // finds both finished; the results are cast to their model types.
            if (!isCancelled() && isChannelInfoReady() && isQualityReady()) {
                LiveEventPoster.postAuthNeedInfo(
                        (ChannelInfoModel) mLiveInfoJob.getResult(),
                        (ChannelQualityModel) mQualityJob.getResult());
            } else {
                Logger.debug("CarouselLiveInfoController", "wait for mChannelInfoFetchJob and mChannelQualityGetJob both finish");
            }
        }
    };
}
