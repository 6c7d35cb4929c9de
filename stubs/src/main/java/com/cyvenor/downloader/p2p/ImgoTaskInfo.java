// Stand-in for the P2P downloader SDK (com.cyvenor.downloader): what it knows of a task.
package com.cyvenor.downloader.p2p;

public class ImgoTaskInfo {
    private final String taskId;

    public ImgoTaskInfo(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
