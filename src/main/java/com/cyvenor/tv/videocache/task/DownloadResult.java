package com.cyvenor.tv.videocache.task;

import java.io.File;

/**
 * A finished download: the task and the cached file (for HLS, the local playlist).
 */
public class DownloadResult {
    private final DownloadTask task;
    private final File file;

    public DownloadResult(DownloadTask task, File file) {
        this.task = task;
        this.file = file;
    }

    public DownloadTask getTask() {
        return task;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "DownloadResult{task=" + task + ", file=" + file + '}';
    }
}
