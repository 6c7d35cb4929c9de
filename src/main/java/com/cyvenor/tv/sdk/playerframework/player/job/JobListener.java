/*
 * Callback that Job invokes from changeState, which in Job is reached only on success or failure;
 * starting to run gives no callback.
 */
package com.cyvenor.tv.sdk.playerframework.player.job;

/**
 * 任务状态变化回调
 */
public interface JobListener<JobType extends Job> {

    void onJobStateChanged(JobType job);
}
