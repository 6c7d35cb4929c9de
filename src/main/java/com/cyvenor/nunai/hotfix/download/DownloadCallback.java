/*
 * Receives the outcome of a DownloadTask: onSuccess after the file arrived and passed any md5
 * check, onFail otherwise.
 */
package com.cyvenor.nunai.hotfix.download;

public interface DownloadCallback {

    void onSuccess(DownloadResponse downloadResponse);

    void onFail(DownloadResponse downloadResponse);
}
