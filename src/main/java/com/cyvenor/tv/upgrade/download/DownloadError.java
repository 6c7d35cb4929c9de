/*
 * Status values and error codes for an upgrade download, saved as the status of a DownloadRecord.
 */
package com.cyvenor.tv.upgrade.download;

/**
 * 下载状态与错误码
 */
public enum DownloadError {
    READY,
    IN_PROGRESS,
    PAUSED_BY_USER,
    COMPLETED,
    COMPLETED_MD5_ERROR,
    COMPLETED_CRC_ERROR,
    IO_ERROR,
    URL_INVALID,
    RESUME_CHECK_ERROR,
    RESUME_SAVE_PATH_CHANGED,
    SPACE_NOT_ENOUGH,
    NO_RECORD_ERROR
}
