/*
 * Download description for one app, as returned by the server. ApkDownManager replaces
 * downloadAppId with the requested download id, and installs from filePath once a task reports
 * COMPLETED.
 */
package com.cyvenor.tv.h5.apkdown;

/**
 * 一个待下载应用的下载信息，由服务端按下载id给出。
 */
public class ApkDownInfo {
    private String downloadAppId;
    /**
     * Two download addresses for the same app; this class does not say which one is used first.
     */
    private String downloadUrl1;
    private String downloadUrl2;
    /**
     * Expected checksum used to verify the downloaded file.
     */
    private String appMd5;
    private String filePath;

    public String getDownloadAppId() {
        return downloadAppId;
    }

    public void setDownloadAppId(String downloadAppId) {
        this.downloadAppId = downloadAppId;
    }

    public String getDownloadUrl1() {
        return downloadUrl1;
    }

    public void setDownloadUrl1(String downloadUrl1) {
        this.downloadUrl1 = downloadUrl1;
    }

    public String getDownloadUrl2() {
        return downloadUrl2;
    }

    public void setDownloadUrl2(String downloadUrl2) {
        this.downloadUrl2 = downloadUrl2;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
