package com.cyvenor.tv.vod.player.controllers.callback;

import com.cyvenor.tv.sdk.playerframework.player.job.Job;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

/**
 * A job listener that also hears when the job stops without a result.
 */
public interface StoppableJobListener<JobType extends Job> extends JobListener<JobType> {

    void onJobStopped();
}
