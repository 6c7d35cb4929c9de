/*
 * Persisted state of one download, written as JSON by DownloadRecordManager under its task id.
 * Besides the file location and sizes, it carries a DownloadError status and a type. The
 * no-argument constructor and setters are what JSON.parseObject in that manager uses to rebuild
 * it.
 */
package com.cyvenor.tv.upgrade.model;

import com.cyvenor.tv.upgrade.download.DownloadError;

/**
 * 下载记录，用于断点续传：本地文件、已下载与总大小、状态
 */
public class DownloadRecord {
    private String taskId;
    private String fileDir;
    private String localPath;
    /**
     * Bytes written so far; set against totalSize, it gives what remains, for example 40 of 100
     * leaves 60 to fetch.
     */
    private long downloadedSize;
    private long totalSize;
    /**
     * Null until it is set; a record read back keeps whatever constant was saved.
     */
    private DownloadError status;
    private int type;

    public DownloadRecord() {
    }

    public DownloadRecord(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public DownloadError getStatus() {
        return status;
    }

    public void setStatus(DownloadError status) {
        this.status = status;
    }

    /**
     * 0 时下载前检查磁盘空间
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves fileDir and type out of the log text.
        return "DownloadRecord{taskId=" + taskId + ", localPath=" + localPath + ", downloadedSize="
                + downloadedSize + ", totalSize=" + totalSize + ", status=" + status + "}";
    }
}
