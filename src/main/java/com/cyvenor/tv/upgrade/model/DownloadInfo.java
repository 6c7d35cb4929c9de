/*
 * Holds what one upgrade download needs: the task id, primary and backup URLs, expected md5,
 * upgrade type and the resulting file path. It is a plain mutable bean, and toString lists every
 * field for logs.
 */
package com.cyvenor.tv.upgrade.model;

/**
 * 一个下载任务：任务id（应用包名）、主/备地址、md5、升级类型与下载完成后的文件路径
 */
public class DownloadInfo {
    private String taskId;
    private String url;
    private String backupUrl;
    private String md5;
    /**
     * Holds an UpgradeInfo type value; isSilentDownload compares it with TYPE_SILENT, so 3 marks a
     * silent download and every other value, 0 included, does not.
     */
    private int type;
    private String filePath;

    public DownloadInfo() {
    }

    /**
     * Leaves every other field null or 0 until it is set.
     */
    public DownloadInfo(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 静默升级的下载在后台完成
     */
    public boolean isSilentDownload() {
        return type == UpgradeInfo.TYPE_SILENT;
    }

    @Override
    public String toString() {
        return "DownloadInfo{taskId=" + taskId + ", url=" + url + ", backupUrl=" + backupUrl + ", md5=" + md5
                + ", type=" + type + ", filePath=" + filePath + "}";
    }
}
