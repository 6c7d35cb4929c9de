/*
 * Reports a daily task in two steps: it sets the task as the DailyTaskController listener and
 * refreshes that controller, then gives the same task to AppointManager as its daily-task gate and
 * asks it to schedule its next step. The gate is set before scheduling.
 */
package com.cyvenor.tv.channel.common;

import com.cyvenor.tv.channel.controller.DailyTaskController;
import com.cyvenor.tv.channel.data.dailytasks.job.TaskValidator;
import com.cyvenor.tv.channel.sports.appoint.AppointManager;

public class DailyTaskReporter {

    /**
     * 上报每日任务
     */
    public void reportDailyTask(TaskValidator task) {
        recordDailyTask(task);

        //通知预约链
        AppointManager.getInstance().setDailyTaskGate(task);
        AppointManager.getInstance().scheduleNext();
    }

    /**
     * 上报每日任务
     */
    private void recordDailyTask(TaskValidator task) {
        DailyTaskController.INSTANCE.setListener(task);
        DailyTaskController.INSTANCE.refresh();
    }
}
