/*
 * Downloads one upgrade package on a worker thread, resuming from a partly written file when the
 * stored record allows it, and then checks the result by MD5 and CRC. run() calls downloadFile().
 * That method reuses a verified completed record or builds a fresh one through
 * getOrCreateRecord(), opens the connection through the connection provider and copies the stream
 * into the file access it supplies. Any DownloadException goes to handleError(), which reports it,
 * may delete the record and file, and may call run() again on the same thread with the same or the
 * backup URL. Results reach the listener as onError calls, with COMPLETED meaning success, and
 * progress goes out as 0 to 100.
 */
package com.cyvenor.tv.upgrade.download;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FileUtils;
import com.cyvenor.tv.base.core.IoUtils;
import com.cyvenor.tv.base.core.Md5Utils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.upgrade.R;
import com.cyvenor.tv.upgrade.core.DownloadFileAccess;
import com.cyvenor.tv.upgrade.helper.UpgradeUtils;
import com.cyvenor.tv.upgrade.model.DownloadInfo;
import com.cyvenor.tv.upgrade.model.DownloadRecord;
import com.cyvenor.tv.upgrade.report.UpgradeEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import static com.cyvenor.tv.upgrade.download.DownloadError.COMPLETED;
import static com.cyvenor.tv.upgrade.download.DownloadError.COMPLETED_CRC_ERROR;
import static com.cyvenor.tv.upgrade.download.DownloadError.COMPLETED_MD5_ERROR;
import static com.cyvenor.tv.upgrade.download.DownloadError.IN_PROGRESS;
import static com.cyvenor.tv.upgrade.download.DownloadError.IO_ERROR;
import static com.cyvenor.tv.upgrade.download.DownloadError.NO_RECORD_ERROR;
import static com.cyvenor.tv.upgrade.download.DownloadError.PAUSED_BY_USER;
import static com.cyvenor.tv.upgrade.download.DownloadError.READY;

/**
 * 下载线程，可支持断点下载
 */
class DownloadRunnable implements Runnable {

    private final String TAG = "DownloadRunnable";
    /**
     * 要下载内容信息
     */
    private final DownloadInfo downloadInfo;
    /**
     * 是否停止下载
     */
    private volatile boolean paused;
    /**
     * 下载通知回调监听器
     */
    private DownloadListener listener;
    // 进度最大为100
    private final int PROGRESS_MAX = 100;
    // 下载记录管理器
    private final DownloadRecordManager recordManager;
    // 下载连接提供者
    private final DownloadConnProvider connProvider;
    // 已重试次数
    private int retryCount;
    // 当前下载地址
    private String currentUrl;

    /**
     * True only when the download info carries a non-empty backup URL; retryWithBackupUrl() clears
     * it, so the switch to the backup URL happens at most once.
     */
    private boolean hasBackupUrl;

    /**
     * 构造方法
     *
     * @param downloadInfo 要下载内容信息
     * @param listener 下载监听器
     */
    DownloadRunnable(@NonNull DownloadInfo downloadInfo, DownloadListener listener) {
        this.downloadInfo = downloadInfo;
        paused = false;
        this.listener = listener;
        connProvider = new DownloadConnProvider();
        recordManager = DownloadRecordManager.getInstance();
        retryCount = 0;
        // The first attempt uses the primary URL; retryWithBackupUrl() later replaces it with the
        // backup one.
        currentUrl = downloadInfo.getUrl();
        if (!StringUtils.isStringEmpty(downloadInfo.getBackupUrl())) {
            hasBackupUrl = true;
        }
    }

    /**
     * 停止下载
     */
    void pause() {
        paused = true;
        // Dropping the listener silences further progress and result callbacks, and it also makes
        // any later run(), including a retry, return at once, because run() exits when the
        // listener is null.
        listener = null;
    }

    /**
     * 下载线程运行方法，实现系统方法
     */
    @Override
    public void run() {
        // Returns without any callback when the runnable was paused before it started, since
        // pause() clears the listener.
        if (listener == null || downloadInfo == null) {
            return;
        }
        DownloadRecord record = null;
        try {
            if (paused) {
                throw new DownloadException(PAUSED_BY_USER);
            }
            record = downloadFile();
            // downloadFile() leaves its copy loop early when paused but still returns the record,
            // so this check keeps a partial file away from the MD5 and CRC checks and lets
            // handleError() save the size reached.
            if (paused) {
                throw new DownloadException(PAUSED_BY_USER);
            }
            if (record == null) {
                throw new DownloadException(NO_RECORD_ERROR);
            }
            // 检测MD5值
            if (!UpgradeUtils.checkMd5(record.getLocalPath(), downloadInfo.getMd5())) {
                throw new DownloadException(COMPLETED_MD5_ERROR);
            }
            // 检测CRC值
            if (!UpgradeUtils.checkCrc(record.getLocalPath())) {
                throw new DownloadException(COMPLETED_CRC_ERROR);
            }
        } catch (DownloadException e) {
            // An error ends this attempt here; handleError() may start a further attempt by
            // calling run() recursively before this call returns.
            handleError(record, e);
            return;
        }
        // 更新下载信息，发送完成消息
        updateRecord(record, COMPLETED, record.getTotalSize());
        downloadInfo.setFilePath(record.getLocalPath());
        if (listener != null) {
            // Success is delivered through onError with the COMPLETED status, which Downloader
            // turns into onCompleted.
            listener.onError(downloadInfo.getTaskId(), COMPLETED, downloadInfo);
        }
        Logger.i(TAG, "download completed, mRecord: " + record);
    }

    /**
     * isContinue is true when a partial file is being resumed; the URL counts as the backup one
     * when it equals the backup URL, and the event also carries the current retry count.
     */
    private void reportConnInit(boolean isContinue) {
        boolean isBackUpUrl = false;
        if (currentUrl != null && currentUrl.equals(downloadInfo.getBackupUrl())) {
            isBackUpUrl = true;
        }
        UpgradeEvent.onConnInit(currentUrl, isContinue, isBackUpUrl, retryCount);
    }

    /**
     * Sends the provider's last response code; errorCode and detail are null when this is called
     * after a successful connect.
     */
    private void reportRequest(long totalSize, String errorCode, String detail) {
        UpgradeEvent.onReqDl(totalSize, connProvider.getResponseCode(), errorCode, detail);
    }

    /**
     * 下载文件，支持断点续传
     *
     * @return DownloadRecord，下载文件信息
     * @throws DownloadException 下载异常
     */
    private DownloadRecord downloadFile() throws DownloadException {
        final String taskId = downloadInfo.getTaskId();
        BufferedInputStream is = null;
        DownloadFileAccess downloadFileAccess = null;
        // 下载有效校验，根据MD5
        DownloadRecord record = getCompletedRecord(taskId);
        // For a silent download, a finished earlier file whose MD5 matches skips the network
        // entirely; run() still checks its MD5 and CRC.
        if (record != null) {
            Logger.i(TAG, "downloadFile use old file:" + record.getLocalPath());
            return record;
        }
        // 更新下载记录，用于断点续传
        record = getOrCreateRecord(taskId);
        Logger.i(TAG, "download record " + (record == null ? null : record.toString()));
        long downloadedSize = 0;
        // The resume offset is taken from the record built by getOrCreateRecord(), which holds the
        // size of the kept partial file when one is reused.
        if (record != null) {
            downloadedSize = record.getDownloadedSize();
        }
        // isContinue is true only when bytes are already on disk.
        reportConnInit(downloadedSize > 0);
        try {
            UpgradeUtils.clearCache(record == null ? null : record.getLocalPath());
            // 开始连接
            connProvider.start(currentUrl, record);
            downloadFileAccess = connProvider.getAccessFile();
            is = new BufferedInputStream(connProvider.getInputStream());
            // The provider's record replaces the local one, and its total size drives the
            // progress; downloadedSize still holds the offset taken before connecting.
            record = connProvider.getRecord();
            final long totalSize = record.getTotalSize();

            reportRequest(totalSize, null, null);
            UpgradeEvent
                    .onJudgeSpace(UpgradeUtils.getAvailableSize(), null, null);
            // 本次下载剩余文件大小
            final long sizeToDownload = totalSize - downloadedSize;
            // 如果已下载的文件和网络文件大小一致，只需要修改下信息进度，即发送下载中信息
            if (downloadedSize == totalSize) {
                // When nothing is left to fetch, no bytes are read; the stream is still closed in
                // finally.
                DownloadListener progressListener = listener;
                if (progressListener != null) {
                    progressListener.onProgressChanged(taskId, PROGRESS_MAX);
                }
                return record;
            }
            // 文件写入操作。下载步长数据，更新进度信息和下载记录
            int len;
            // Each pass writes up to 1024 bytes. A pause stops the loop between reads, so the file
            // and the record stay at the last full write.
            byte[] buffer = new byte[1024];
            while (!paused && ((len = is.read(buffer)) != -1)) {
                downloadFileAccess.write(buffer, 0, len);
                // The record is changed only in memory inside this loop; it is saved on pause by
                // handleError() or on completion by run().
                downloadedSize += len;
                DownloadListener progressListener = listener;
                if (progressListener != null) {
                    // The product is computed as a long before dividing, so large files cannot
                    // overflow int; for example, 1536 of 2048 bytes gives 1536*100/2048 = 75.
                    progressListener.onProgressChanged(taskId, (int) (downloadedSize * PROGRESS_MAX / totalSize));
                }
                // 更新已下载大小，用于断点续传
                record.setDownloadedSize(downloadedSize);
            }
            // Reports how many bytes this attempt was meant to fetch against the offset reached,
            // also when the loop ended because of a pause.
            UpgradeEvent.onDl(sizeToDownload, downloadedSize,
                    UpgradeUtils.getAvailableSize(), null, null);

        } catch (DownloadException e) {
            // DownloadExceptions from the provider or the writer pass through unchanged; every
            // other exception, runtime ones included, becomes IO_ERROR with its message.
            e.printStackTrace();
            throw e;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new DownloadException(IO_ERROR, UpgradeUtils.getErrorMessage(e));
        } catch (IOException e) {
            e.printStackTrace();
            throw new DownloadException(IO_ERROR, UpgradeUtils.getErrorMessage(e));
        } catch (Exception e) {
            e.printStackTrace();
            throw new DownloadException(IO_ERROR, UpgradeUtils.getErrorMessage(e));
        } finally {
            // 关闭流
            IoUtils.close(is);
            // The file access is closed on every path, also when the copy failed.
            if (downloadFileAccess != null) {
                downloadFileAccess.close();
            }
        }
        return record;
    }

    /**
     * 获取下载记录，下载记录中有文件路径等信息
     *
     * @param taskId 标识一次下载过程的ID
     * @return DownloadRecord 下载记录
     */
    private DownloadRecord getOrCreateRecord(final String taskId) {
        // Always returns a fresh record; an old record only decides whether its file is kept for
        // resuming.
        DownloadRecord record = recordManager.getRecord(taskId);
        DownloadRecord newRecord = newRecord(taskId);
        // 如果数据库中有下载记录，且正在下载或已停止，则使用原下载路径
        if (record != null) {
            // 如果本地有已下载的文件，且文件路径没变，大小没变，则已下载大小更新
            final String filePath = record.getLocalPath();
            long downloadedSize = UpgradeUtils.getFileSize(filePath);
            // A partial file is reused only when it is non-empty, still exists, has the same name
            // as the last segment of the current URL, and its old status was paused, in progress
            // or completed.
            if (downloadedSize > 0 && FileUtils.exists(filePath) && isSameFileName(filePath) &&
                    (record.getStatus() == PAUSED_BY_USER || record.getStatus() == IN_PROGRESS || record
                            .getStatus() == COMPLETED)) {
                newRecord.setStatus(IN_PROGRESS);
                newRecord.setDownloadedSize(downloadedSize);
                newRecord.setLocalPath(record.getLocalPath());
                // An existing record is overwritten through saveRecord() in both branches, while a
                // task with no record gets insertRecord() below.
                saveRecord(newRecord);
            } else {
                saveRecord(newRecord);
                // 清掉之前的下载内容
                FileUtils.delete(record.getLocalPath());
            }
        } else { // 生成新文件和新的数据库记录
            recordManager.insertRecord(newRecord);
        }
        return newRecord;
    }

    /**
     * 获取下载完成的记录，根据MD5校验是否下载完成
     *
     * @param taskId 标识一次下载过程的ID
     * @return DownloadRecord 下载记录
     */
    private DownloadRecord getCompletedRecord(String taskId) {
        if (StringUtils.isEmpty(taskId)) {
            return null;
        }
        // Only silent downloads reuse a finished file; for other downloads, or for an empty task
        // id, null makes downloadFile() fetch again.
        if (downloadInfo.isSilentDownload()) {
            DownloadRecord oldRecord = recordManager.getRecord(taskId);
            if (oldRecord != null &&
                    oldRecord.getStatus() == COMPLETED &&
                    !StringUtils.isEmpty(oldRecord.getLocalPath()) &&
                    TextUtils.equals(
                    Md5Utils.getFileMd5(new File(oldRecord.getLocalPath())), downloadInfo.getMd5())) {
                return oldRecord;
            }
        }
        return null;
    }

    /**
     * 判断已下载的文件是否和本次链接相关，是的话可断点续传，因为下载地址可能变
     *
     * @param path 文件路径
     * @return 已下载的文件是否和本次链接相关
     */
    private boolean isSameFileName(String path) {
        if (path != null && currentUrl != null) {
            try {
                // Takes the part after the last '/', so a URL ending in "/pkg/app.apk" gives
                // "app.apk"; with no '/' the whole URL is used. A null path or URL, or any
                // exception, gives false.
                String urlFilename = currentUrl.substring(currentUrl.lastIndexOf('/') + 1);
                File file = new File(path);
                return file.getName().equals(urlFilename);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 构建新的下载记录
     *
     * @param taskId 标识任务的ID
     * @return DownloadRecord 下载记录
     */
    private DownloadRecord newRecord(String taskId) {
        DownloadRecord record = new DownloadRecord(taskId);
        // Fresh records start as READY under the "apk/" directory; no local path is set here.
        record.setFileDir("apk/");
        record.setStatus(READY);
        return record;
    }

    private void updateRecord(DownloadRecord record, DownloadError status, long size) {
        record.setStatus(status);
        record.setDownloadedSize(size);
        saveRecord(record);
    }

    private void saveRecord(DownloadRecord record) {
        recordManager.updateRecord(record);
    }

    private boolean retry() {
        // Allows up to two retries on the same URL. A failing primary URL therefore runs three
        // times; the backup URL then gets one run plus two retries, because retryWithBackupUrl()
        // resets the count. Retries call run() on the current thread, so they nest inside the
        // failing call.
        if (retryCount < 2) {
            retryCount++;
            run();
            return true;
        }
        return retryWithBackupUrl();
    }

    private boolean retryWithBackupUrl() {
        // Runs at most once per runnable because the flag is cleared. MD5 and CRC errors come here
        // directly and skip the same-URL retries.
        if (hasBackupUrl) {
            currentUrl = downloadInfo.getBackupUrl();
            hasBackupUrl = false;
            retryCount = 0;
            run();
            return true;
        }
        return false;
    }

    private void handleError(DownloadRecord record, DownloadException e) {
        // needRemove deletes the record and file before any retry, so the next attempt starts from
        // zero. needRetry is off only for a user pause and for lack of space. needSameUrl is off
        // for MD5 and CRC errors, which only the backup URL can retry.
        boolean needRemove = false, needRetry = true, needSameUrl = true;
        // 记录当前下载大小
        long currentDownloadedSize = 0L;
        String filePath = null; // 记录当前路径
        long currentTotalSize = 0L;
        // record is null whenever downloadFile() threw, so the sizes stay 0 and no file path is
        // passed to removeFailedFile().
        if (record != null) {
            currentDownloadedSize = record.getDownloadedSize();
            filePath = record.getLocalPath();
            currentTotalSize = record.getTotalSize();
        }
        Resources resources = AppContext.getContext().getResources();
        switch (e.getErrorCode()) {
            case PAUSED_BY_USER:// 用户停止下载
                // 记录当前下载内容
                if (record != null) {
                    // Saves the partial size with PAUSED_BY_USER so that getOrCreateRecord() can
                    // resume from it later.
                    updateRecord(record, PAUSED_BY_USER, currentDownloadedSize);
                }
                needRetry = false;
                break;
            case IO_ERROR:
                // Each reporting case sends the same error code both to the upgrade event and to
                // the server error report.
                String ioError = resources.getString(R.string.lib_baseView_error_2010603);
                UpgradeEvent.onDl(0, 0, UpgradeUtils
                        .getAvailableSize(), "2010603", ioError);
                reportError("2010603", e.getHttpCode(), e.getDetail());
                needRemove = true;
                break;
            case URL_INVALID:
                // An invalid URL is reported as a failed request together with the total size
                // known so far.
                reportRequest(currentTotalSize, "2010602", e.getDetail());
                reportError("2010602", e.getHttpCode(), e.getDetail());
                needRemove = true;
                break;
            case RESUME_CHECK_ERROR:
                String resumeError = resources.getString(R.string.lib_baseView_error_2010604);
                UpgradeEvent.onDl(0, 0, UpgradeUtils
                        .getAvailableSize(), "2010604", resumeError);
                reportError("2010604", e.getHttpCode(), e.getDetail());
                needRemove = true;
                break;
            case RESUME_SAVE_PATH_CHANGED:
                needRemove = true;
                break;
            case COMPLETED_MD5_ERROR:
                needRemove = true;
                needSameUrl = false;
                break;
            case COMPLETED_CRC_ERROR:
                needRemove = true;
                needSameUrl = false;
                break;
            case SPACE_NOT_ENOUGH:
                String otherError = resources.getString(R.string.lib_baseView_error_2010606);
                UpgradeEvent.onJudgeSpace(UpgradeUtils.getAvailableSize(),
                        "2010606", otherError);
                reportError("2010606", e.getHttpCode(), e.getDetail());
                needRemove = true;
                needRetry = false;
                break;
            case NO_RECORD_ERROR:
            case READY:
            default:
                needRemove = true;
                break;
        }
        Logger.w("UpgradeModule", "deal exception, Status: " + e.getErrorCode() +
                " ,needRemove:" + needRemove + " ,needRetry:" + needRetry + " ,needRetrySameUrl:" + needSameUrl);
        if (needRemove) {
            removeFailedFile(downloadInfo.getTaskId(), filePath);
        }
        if (needRetry) {
            boolean isRetry;
            if (needSameUrl) {
                isRetry = retry();
            } else {
                isRetry = retryWithBackupUrl();
            }
            // A retry that was started has already finished, whether it succeeded or not, and has
            // reported its own outcome, so nothing more is sent here.
            if (isRetry) {
                return;
            }
        }
        //不需要重试报错时，走此回调
        if (listener != null) {
            // Reached when no retry applies or the retries are used up; after a pause the listener
            // is usually null, so nothing is sent.
            listener.onError(downloadInfo.getTaskId(), e.getErrorCode(), downloadInfo);
        }
    }

    // 清除临时文件
    private void removeFailedFile(String taskId, String filePath) {
        // Deletes the stored record by task id first, then the file at filePath, which may be
        // null.
        deleteRecord(taskId);
        FileUtils.delete(filePath);
    }

    /**
     * 删除下载记录
     */
    private void deleteRecord(String taskId) {
        recordManager.deleteRecord(taskId);
    }

    private void reportError(String errorCode, int httpCode, String detail) {
        // The HTTP code is sent as text together with the current URL, so errors on the backup URL
        // are reported against that URL.
        ServerErrorObject obj = ErrorReportUtil.buildServerError(errorCode, String.valueOf(httpCode),
                detail, null, currentUrl, null, null);
        ErrorReporter.getInstance().reportServerError("DL", null, obj);
    }
}
