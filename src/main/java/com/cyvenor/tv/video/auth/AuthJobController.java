/*
 * Starts authentication for a PlayerData by creating an AuthJob with its own listener and running
 * it, then forwards that job's outcome to the AuthCallback. Only the job stored in authJob counts:
 * doAuth replaces it, release clears it, and the listener drops state changes from any other job
 * or after release. retryAuth re-sends the request of the current job.
 */
package com.cyvenor.tv.video.auth;

import android.content.Context;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;
import com.cyvenor.tv.video.data.AuthDataBean;
import com.cyvenor.tv.video.data.PlayerData;

/**
 * 鉴权流程&结果回调
 */
public class AuthJobController {
    /**
     * The current job. It is null before the first doAuth and after release, and isFinished
     * reports exactly that.
     */
    private AuthJob authJob;
    private Context context;
    private AuthCallback callback;

    public AuthJobController(Context context, AuthCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 开始鉴权
     */
    public void doAuth(PlayerData data, PlayerConfig playerConfig) {
        // A null PlayerData returns without starting a job or calling back.
        if (null == data) {
            Logger.e(AuthJobController.class.getSimpleName(), "doAuth data is null -----");
            return;
        }
        Logger.i(AuthJobController.class.getSimpleName(), "doAuth data : " + data.toString());
        // Replaces any previous job. The listener ignores state changes from jobs that are not
        // current.
        authJob = new AuthJob(data, playerConfig, new AuthJobListener());
        authJob.run();
    }

    /**
     * 重试鉴权
     */
    public void retryAuth(boolean isPlayLocal) {
        if (authJob != null) {
            // isPlayLocal is passed as the forceAvc flag of startAuth: true sets forceAvc to "1"
            // before the request, and false keeps the old value. Nothing happens once the
            // controller has been released.
            authJob.startAuth(isPlayLocal);
        }
    }

    public boolean isFinished() {
        return authJob == null;
    }

    public void release() {
        // Only drops the reference. A request still in flight keeps running, and the listener
        // ignores its later state changes because isFinished is then true.
        authJob = null;
    }

    public class AuthJobListener implements
            JobListener<Job<PlayerData, AuthDataBean>> {

        @Override
        public void onJobStateChanged(Job<PlayerData, AuthDataBean> job) {
            if (isFinished() || job != authJob) {
                return;
            }
            // 3: job failed
            if (job.getState() == 3) {
                if (callback != null) {
                    JobError jobError = job.getError();
                    callback.onAuthError(jobError);
                } else {
                    Logger.e(AuthJobController.class.getSimpleName(),
                            "on AuthJob Failed:" + job);
                }
            } else {
                // Any state other than 3 is treated as done, and success is passed on only when
                // the job has a result.
                if (job.getResult() != null) {
                    Logger.i(AuthJobController.class.getSimpleName(),
                            "onJobDone authModel : " + job.getResult().toString());
                    if (callback != null) {
                        callback.onAuthSuccess(job.getResult());
                    }
                } else {
                    Logger.d(AuthJobController.class.getSimpleName(),
                            "onJobDone getResult is null error : "
                                    + job.getError().toString());
                }
            }
        }
    }

    /**
     * 鉴权异常&成功回调
     */
    public interface AuthCallback {
        void onAuthError(JobError error);

        void onAuthSuccess(AuthDataBean authDataBean);
    }
}
