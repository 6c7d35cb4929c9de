/*
 * Downloads one APK and checks it against the expected MD5. run() streams bytes from a
 * DownloadConnProvider into the record's file and reports progress as a percentage to the
 * callback. If the file is complete and its hash matches, run() reports COMPLETED. Any
 * DownloadException goes to handleError. handleError may delete the file and may call run() again,
 * first on the same URL and then once on the backup URL. cancel() sets a flag that is checked
 * before the download, after it and inside the read loop.
 */
package com.cyvenor.tv.h5.apkdown;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.FileUtils;
import com.cyvenor.tv.base.core.IoUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.upgrade.core.DownloadFileAccess;
import com.cyvenor.tv.upgrade.download.DownloadConnProvider;
import com.cyvenor.tv.upgrade.download.DownloadError;
import com.cyvenor.tv.upgrade.download.DownloadException;
import com.cyvenor.tv.upgrade.helper.UpgradeUtils;
import com.cyvenor.tv.upgrade.model.DownloadRecord;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 功能：下载的runnable
 */
class ApkDownTask implements Runnable {

    private final String tag = "ApkDownRunnable";

    private ApkDownInfo downloadInfo;
    private DownloadConnProvider downloader;
    private ApkDownCallback listener;
    /**
     * Progress is reported on a 0 to 100 scale.
     */
    private final int maxProgress = 100;

    /**
     * Set only by cancel(). It is read between steps of run() and before each buffer read.
     */
    private boolean cancelled;

    /**
     * Counts retries on the current URL. It is capped at 2 in retrySameUrl and reset to 0 when
     * switching to the backup URL.
     */
    private int retryCount;
    /**
     * True only when a second URL is given. It is cleared once that URL is taken, so the backup is
     * used at most once.
     */
    private boolean hasBackupUrl;
    /**
     * Starts as the first URL and is swapped for the backup by retryWithBackupUrl. reportError
     * also sends it.
     */
    private String currentUrl;

    ApkDownTask(@NonNull ApkDownInfo info, ApkDownCallback listener) {
        this.downloadInfo = info;
        this.cancelled = false;
        this.listener = listener;
        downloader = new DownloadConnProvider();
        retryCount = 0;

        currentUrl = info.getDownloadUrl1();
        if (!StringUtils.isEmpty(info.getDownloadUrl2())) {
            hasBackupUrl = true;
        }
    }

    void cancel() {
        cancelled = true;
        // Clearing the listener stops every later progress and state callback, and a run() that
        // has not started yet returns at once.
        listener = null;
    }

    @Override
    public void run() {
        // A cancelled task reaches here with a null listener, so it exits with no callback.
        if (listener == null || downloadInfo == null) {
            return;
        }
        DownloadRecord record = null;

        try {
            if (cancelled) {
                throw new DownloadException(DownloadError.PAUSED_BY_USER);
            }
            record = download();
            // The read loop stops early on cancel and still returns a record. This check turns
            // that partial file into PAUSED_BY_USER, which keeps the file and skips the MD5 check.
            if (cancelled) {
                throw new DownloadException(DownloadError.PAUSED_BY_USER);
            }

            if (record == null) {
                throw new DownloadException(DownloadError.NO_RECORD_ERROR);
            }

            // A hash mismatch goes to handleError, which retries on the backup URL only.
            if (!UpgradeUtils.checkMd5(record.getLocalPath(), downloadInfo.getAppMd5())) {
                throw new DownloadException(DownloadError.COMPLETED_MD5_ERROR);
            }
        } catch (DownloadException e) {
            handleError(record, e);
            // handleError may have re-run the whole task, so the completion callback must not
            // follow.
            return;
        }

        downloadInfo.setFilePath(record.getLocalPath());
        if (listener != null) {
            listener.onStateChanged(this.downloadInfo.getDownloadAppId(), DownloadError.COMPLETED, this.downloadInfo);
        }

        Logger.i(tag, "download completed, mRecord: " + record);
    }

    private DownloadRecord createRecord(final String apkId) {
        DownloadRecord record = new DownloadRecord(apkId);
        // This folder matches the one that ApkDownUtil.prepareDownloadDir empties.
        record.setFileDir("h5ApkDown/");
        record.setType(1);
        record.setStatus(DownloadError.READY);
        return record;
    }

    private DownloadRecord download() throws DownloadException {
        BufferedInputStream bis = null;
        DownloadFileAccess httpFile = null;
        final String apkId = this.downloadInfo.getDownloadAppId();
        DownloadRecord record = this.createRecord(apkId);

        try {
            // Each attempt first deletes every file in the download folders, so an attempt never
            // continues earlier bytes.
            ApkDownUtil.prepareDownloadDir();

            downloader.start(currentUrl, record);

            httpFile = downloader.getAccessFile();

            bis = new BufferedInputStream(downloader.getInputStream());
            long contentLen = downloader.getContentLength();
            long bytesSum = 0;
            byte[] buffer = new byte[1024];
            int length;
            while (!cancelled && (length = bis.read(buffer)) != -1) {
                httpFile.write(buffer, 0, length);
                bytesSum += length;
                if (listener != null) {
                    // For example, 524288 bytes read of 2097152 gives 524288*100/2097152 = 25.
                    listener.onProgress(apkId, (int) (bytesSum * maxProgress / contentLen));
                }
            }

        } catch (DownloadException e) {
            e.printStackTrace();
            throw e;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new DownloadException(DownloadError.IO_ERROR, UpgradeUtils.getErrorMessage(e));
        } catch (IOException e) {
            e.printStackTrace();
            throw new DownloadException(DownloadError.IO_ERROR, UpgradeUtils.getErrorMessage(e));
        } catch (Exception e) {
            e.printStackTrace();
            throw new DownloadException(DownloadError.IO_ERROR, UpgradeUtils.getErrorMessage(e));
        } finally {
            // The stream and the file access are closed whether the loop ended, was cancelled or
            // threw.
            IoUtils.closeQuietly(bis);
            if (httpFile != null) {
                httpFile.close();
            }
        }
        return record;
    }

    /* 重新请求 */
    private boolean retrySameUrl() {
        // Two retries are allowed per URL, so each URL gets up to three attempts. The failures
        // take the count 0→1, then 1→2, and the third failure moves on to the backup. A true
        // result means the nested run() has already sent its own outcome.
        if (retryCount < 2) {
            retryCount++;
            this.run();
            return true;
        }
        return retryWithBackupUrl();
    }

    /* 尝试用备用链接重新请求 */
    private boolean retryWithBackupUrl() {
        if (hasBackupUrl) {
            currentUrl = downloadInfo.getDownloadUrl2();
            hasBackupUrl = false;
            retryCount = 0;
            this.run();
            return true;
        }
        return false;
    }

    private void handleError(DownloadRecord record, DownloadException e) {
        // By default the file is deleted, nothing is retried, and any retry uses the same URL.
        boolean needRemove = true;
        boolean needRetry = false;
        boolean needRetrySameUrl = true;
        String apkFilePath = null;

        if (record != null) {
            apkFilePath = record.getLocalPath();
        }
        switch (e.getErrorCode()) {
            case URL_INVALID:
                reportError("2010602", e.getHttpCode(), e.getDetail());
                needRetry = true;
                break;
            case IO_ERROR:
                reportError("2010603", e.getHttpCode(), e.getDetail());
                needRetry = true;
                break;
            case RESUME_CHECK_ERROR:
                reportError("2010604", e.getHttpCode(), e.getDetail());
                needRetry = true;
                break;
            // Retried without a report.
            case RESUME_SAVE_PATH_CHANGED: //重新下载
                needRetry = true;
                break;
            // A retry cannot help, so the error goes straight to the callback.
            case SPACE_NOT_ENOUGH://空间不足
                reportError("2010606", e.getHttpCode(), e.getDetail());
                needRetry = false;
                break;
            // A bad hash skips same-URL retries and tries only the backup URL.
            case COMPLETED_MD5_ERROR:
                needRetry = true;
                needRetrySameUrl = false;
                break;
            case COMPLETED_CRC_ERROR:
                needRetry = true;
                needRetrySameUrl = false;
                break;
            case PAUSED_BY_USER: //手动暂停
                // The paused file is kept and not retried. The state callback below fires only if
                // cancel() has not already cleared the listener.
                needRemove = false;
                break;
            default:
                needRetry = true;
        }

        Logger.e(tag, "deal exception, Status: " + e.getErrorCode() + " ,needRemove:" + needRemove + " ,needRetry:" + needRetry + " ,needRetrySameUrl:" + needRetrySameUrl);

        if (needRemove) {
            // apkFilePath is null when the failure came before a record existed.
            deleteFile(downloadInfo.getDownloadAppId(), apkFilePath);
        }
        if (needRetry) {
            if (needRetrySameUrl) {
                if (retrySameUrl()) {
                    return;
                }
            } else {
                if (retryWithBackupUrl()) {
                    return;
                }
            }
        }
        // This runs only when no retry took over, so the final error is reported once.
        if (listener != null) {
            listener.onStateChanged(downloadInfo.getDownloadAppId(), e.getErrorCode(), this.downloadInfo);
        }
    }

    private void deleteFile(String name, String uploadPath) {
        FileUtils.deletePath(uploadPath);
    }

    /**
     * 上报错误信息
     */
    private void reportError(String code, int httpCode, String detail) {
        // isReportEnabled returns false in ApkDownUtil, so no error is sent.
        if (ApkDownUtil.isReportEnabled()) {
            ServerErrorObject serverError =
                    ErrorReportUtil.buildServerError(code, String.valueOf(httpCode), detail, null, currentUrl, null, null);
            ErrorReporter.getInstance().reportServerError("DL", null, serverError);
        }
    }

}
