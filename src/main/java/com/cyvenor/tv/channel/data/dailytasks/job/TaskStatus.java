/*
 * Event carrying two flags, hasTask and hasFlag, that are fixed at construction and exposed only
 * through getters.
 */
package com.cyvenor.tv.channel.data.dailytasks.job;

import com.cyvenor.tv.base.core.info.BaseEvent;

public class TaskStatus extends BaseEvent {

    private boolean hasTask;
    private boolean hasFlag;

    /**
     * The arguments come in the order hasTask, then hasFlag.
     */
    public TaskStatus(boolean hasTask, boolean hasFlag) {
        this.hasFlag = hasFlag;
        this.hasTask = hasTask;
    }

    public boolean isHasTask() {
        return hasTask;
    }

    public boolean isHasFlag() {
        return hasFlag;
    }
}
