/*
 * Prepares an activity live stream for playback by fetching the activity info, settling on a
 * camera id, then chaining a channel quality fetch and posting both results together. start checks
 * the player data first and hands off to PlayCompatLogic when there is no activity id. stop only
 * raises a flag, and both listeners check it, so any result that arrives after stop is dropped.
 */
package com.cyvenor.tv.live.controller;

import android.content.Context;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.data.model.ActivityLiveInfoModel;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.player.PlayCompatLogic;
import com.cyvenor.tv.live.fetch.ActivityLiveInfoJob;
import com.cyvenor.tv.live.fetch.ChannelQualityFetchJob;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

public class PlayerQualityController {
    private Context mContext;
    private ActivityLiveInfoJob mLiveInfoJob;
    private ChannelQualityFetchJob mQualityJob;
    private LivePlayerData mPlayerData;

    /**
     * Cleared by start and set by stop; each listener returns early while it is true.
     */
    private boolean mStopped;

    public PlayerQualityController(Context context) {
        mContext = context;
    }

    public void stop() {
        mStopped = true;
    }

    public void start(final LivePlayerData playerData) {
        // Null player data or an empty activity id skips both fetches and passes the same,
        // possibly null, data to the next-non-VIP attempt.
        if (playerData == null || StringUtils.isEmpty(playerData.getActivityId())) {
            Logger.e("LiveModule", "活动直播id为空，不能起播！");
            PlayCompatLogic.getInstance().playNextNonVip(playerData);
            return;
        }

        mPlayerData = playerData;
        mStopped = false;
        // Cleared on every start so the quality listener cannot post a quality job left over from
        // an earlier start.
        mQualityJob = null;
        mLiveInfoJob = new ActivityLiveInfoJob(playerData, new JobListener<ActivityLiveInfoJob>() {
            @Override
            public void onJobStateChanged(ActivityLiveInfoJob job) {
                if (mStopped) {
                    return;
                }

                final ActivityLiveInfoModel result = job.getResult();
                if (result != null) {
                    // A camera id already on the player data wins; only an empty one is replaced
                    // by the first camera channel id from the fetched list.
                    String cameraId = mPlayerData.getCameraId();
                    if (StringUtils.isEmpty(cameraId)) {
                        cameraId = LivePlayBillUtils.getFirstCameraChannelId(result.getCameras());
                    }
                    playerData.setCameraId(cameraId);
                    mQualityJob = new ChannelQualityFetchJob(playerData, mQualityListener);
                    // The quality fetch is queued as a follow-up of the info job instead of being
                    // run here; on a null info result the quality listener is called directly.
                    mLiveInfoJob.addNextJobs(mQualityJob);
                } else {
                    mQualityListener.onJobStateChanged(null);
                }
            }
        });

        mLiveInfoJob.run();
    }

    private JobListener mQualityListener = new JobListener() {
        @Override
        public void onJobStateChanged(Job job) {
            // Both results are read from the stored jobs, not from the job argument, and are
            // posted only when both jobs exist.
            if (!mStopped && mLiveInfoJob != null && mQualityJob != null) {
                LiveEventPoster.postActivityLiveInfo(mLiveInfoJob.getResult(), mQualityJob.getResult());
            }
        }
    };
}
