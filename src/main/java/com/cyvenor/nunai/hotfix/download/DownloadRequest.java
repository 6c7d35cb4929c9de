/*
 * Input for DownloadTask. md5 is compared ignoring case only while verifyMd5 is true, and patchId
 * also names the storage subdirectory.
 */
package com.cyvenor.nunai.hotfix.download;

/**
 * 下载请求。downloadType 是存储目录类型（见FileUtil.getFileStorePath）：0 补丁，1 更新说明图片，2 策略文件
 */
public class DownloadRequest {
    public String downloadUrl;
    public int downloadType;
    public boolean verifyMd5 = true;
    public String md5;
    public long size;
    public String patchId = "";
}
