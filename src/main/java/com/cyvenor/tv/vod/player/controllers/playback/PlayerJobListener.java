/*
 * A job listener for player jobs that adds a single onJobDone callback beyond JobListener's own
 * methods.
 */
package com.cyvenor.tv.vod.player.controllers.playback;

import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

public interface PlayerJobListener<JobType extends Job<?, ?>> extends JobListener<JobType> {

    /**
     * 当任务工作完成时。
     */
    void onJobDone();

}
