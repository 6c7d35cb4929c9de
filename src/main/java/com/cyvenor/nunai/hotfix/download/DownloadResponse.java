/*
 * Filled by DownloadTask. filePath is built from the store path even on failure. downloadCode is
 * 200 on success; otherwise it is the ResultInfo status, or 0 when no ResultInfo came back.
 */
package com.cyvenor.nunai.hotfix.download;

/**
 * 下载结果：本地文件、地址、结果码（下载成功时为HTTP 200）与详细信息
 */
public class DownloadResponse {
    public String filePath;
    public String downloadUrl;
    public int downloadCode;
    public String patchId;
    public ResultInfo resultInfo;

    @Override
    public String toString() {
        return "DownloadResponse{filePath=" + filePath + ", downloadUrl=" + downloadUrl
                + ", downloadCode=" + downloadCode + ", patchId=" + patchId + ", resultInfo=" + resultInfo + "}";
    }
}
