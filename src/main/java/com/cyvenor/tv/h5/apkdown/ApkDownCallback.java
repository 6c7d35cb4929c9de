/*
 * Package-private listener through which a download reports progress per app id and each state
 * change, together with its download info.
 */
package com.cyvenor.tv.h5.apkdown;

import com.cyvenor.tv.upgrade.download.DownloadError;

/**
 * 下载进度与结果
 */
interface ApkDownCallback {
    void onProgress(String appId, int progress);

    void onStateChanged(String appId, DownloadError state, ApkDownInfo info);
}
