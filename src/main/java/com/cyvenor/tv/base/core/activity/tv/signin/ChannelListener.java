/*
 * Single callback that asks a channel page to schedule its task's auto show.
 */
package com.cyvenor.tv.base.core.activity.tv.signin;

/**
 * 栏目页的签到任务监听：弹框等遮挡消失后，由栏目页安排任务的自动展示
 */
public interface ChannelListener {
    void scheduleAutoShow();
}
