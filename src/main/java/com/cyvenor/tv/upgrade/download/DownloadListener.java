package com.cyvenor.tv.upgrade.download;

import com.cyvenor.tv.upgrade.model.DownloadInfo;

/**
 * 下载的监听器
 */
interface DownloadListener {

    /**
     * 下载进度的监听
     *
     * @param tag       Downloader的唯一标识
     * @param progress  进度
     */
    void onProgressChanged(String tag, int progress);

    /**
     * 下载出错的监听
     *
     * @param tag                 Downloader的唯一标识
     * @param errorCode           错误码
     * @param currentDownloadInfo 当前所下载的文件的信息
     */
    void onError(String tag, DownloadError errorCode, DownloadInfo currentDownloadInfo);
}
