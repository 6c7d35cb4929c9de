/*
 * Runs one authorization job per playback request and passes its outcome to an optional
 * AuthListener. playWithInfo builds a new AuthJob around the video info and player config, gives
 * it the chosen quality and runs it. Later quality or stream changes go to that same job through
 * retryPlay and switchQuality. The nested listener only acts on callbacks from the job currently
 * held in authJob, so stop (which clears the field) and any newer playWithInfo silence jobs still
 * in flight.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.data.model.CDNF1PenetrateData;
import com.cyvenor.tv.vod.data.model.auth.AuthModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.controllers.playback.PlayController;
import com.cyvenor.tv.vod.player.controllers.jobs.AuthJob;
import com.cyvenor.tv.vod.player.controllers.callback.AuthListener;

public class AuthJobController implements PlayController {
    private static final String TAG = "AuthJobController";

    private Activity activity;
    /**
     * Job from the latest playWithInfo call; null before the first call and after stop, which is
     * exactly what isIdle reports.
     */
    private AuthJob authJob;
    private AuthListener authListener;

    public AuthJobController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setAuthListener(AuthListener listener) {
        authListener = listener;
    }

    @Override
    public void retryPlay(QualityInfo quality, boolean isQualityChanged) {
        // With no current job there is nothing to retry, so the request is dropped.
        if (authJob != null) {
            authJob.onQualityChanged(quality, isQualityChanged);
        }
    }

    @Override
    public void playWithInfo(VideoInfoModel data, PlayerConfig playerConfig, QualityInfo info) {
        // A null info starts no job and leaves any earlier job in place, so its callbacks still
        // count.
        if (data == null) {
            Logger.d(TAG, "doAuth data is null -----");
        } else {
            // Replacing authJob here makes callbacks of the previous job fail the identity check
            // in AuthJobDoneListener.
            authJob = new AuthJob(activity, data, playerConfig, new AuthJobDoneListener());
            authJob.setQualityInfo(info);
            authJob.run();
        }
    }

    @Override
    public void switchQuality(PlayerConfig playerConfig, @NonNull QualityInfo quality) {
        if (authJob != null) {
            authJob.onStreamChanged(playerConfig, quality);
        }
    }

    public boolean isIdle() {
        return authJob == null;
    }

    @Override
    public void stop() {
        authJob = null;
    }

    public class AuthJobDoneListener implements JobListener<Job<VideoInfoModel, AuthModel>> {
        @Override
        public void onJobStateChanged(Job<VideoInfoModel, AuthModel> job) {
            // Drops late callbacks: those arriving after stop, or from a job that a later
            // playWithInfo has replaced.
            if (isIdle() || job != authJob) {
                return;
            }
            // State 3 is handled as failure; any other state reaching this listener is handled as
            // done, and only a non-null result is passed on to onAuthDone.
            if (job.getState() == 3) {
                if (authListener != null) {
                    authListener.onAuthFailed(job.getError());
                } else {
                    Logger.error(TAG, "on AuthJob Failed:" + job);
                }
            } else {
                if (job.getResult() != null) {
                    Logger.d(TAG, "onJobDone authModel : " + job.getResult().toString());
                    if (authListener != null) {
                        authListener.onAuthDone(job.getResult().getData());
                    }
                }else{
                    Logger.d(TAG, "onJobDone getResult is null error : " + job.getError().toString());
                }
            }
        }

        public void onPenetrateData(CDNF1PenetrateData data) {
            authListener.onCdnData(data);
        }
    }
}
