/*
 * Mutable status holder that DownloadTask reads and overwrites. add replaces both status and
 * message rather than appending, so only the last call survives.
 */
package com.cyvenor.nunai.hotfix.download;

/**
 * 文件下载结果：状态码（8880041 下载成功，8880042 文件已存在，8880043 md5校验失败，8880046 空间不足，
 * 8880047 网络异常，8880048 无存储路径，其余为HTTP码）、信息与算出的md5
 */
public class ResultInfo {
    public int status;
    public String message;
    public String fileMd5;

    public ResultInfo() {
    }

    public ResultInfo(int status, String message) {
        add(status, message);
    }

    public void add(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Joins the parts as "Name: detail". For example, add(8880047, "IOException", "timeout")
     * stores "IOException: timeout".
     */
    public void add(int status, String exceptionName, String message) {
        add(status, exceptionName + ": " + message);
    }

    @Override
    public String toString() {
        return "ResultInfo{status=" + status + ", message=" + message + ", fileMd5=" + fileMd5 + "}";
    }
}
