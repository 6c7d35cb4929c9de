package com.cyvenor.tv.videocache;

import com.cyvenor.tv.videocache.task.DownloadResult;

/**
 * Told of each finished download, on the download thread.
 */
public interface DownloadListener {
    void onDownloadSuccess(DownloadResult result);
}
