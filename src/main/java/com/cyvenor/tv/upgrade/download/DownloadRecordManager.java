/*
 * Keeps one DownloadRecord per task id as a JSON string in a private SharedPreferences file, so a
 * download can resume after a restart. Insert and update are the same overwrite, and writes use
 * apply, which returns before the disk write finishes.
 */
package com.cyvenor.tv.upgrade.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.upgrade.model.DownloadRecord;

/**
 * 下载记录按任务id保存在本地，重启后可断点续传
 */
class DownloadRecordManager {

    private static DownloadRecordManager instance;

    private final SharedPreferences prefs;

    private DownloadRecordManager() {
        prefs = AppContext.getContext().getSharedPreferences("upgrade_download_record", Context.MODE_PRIVATE);
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    static synchronized DownloadRecordManager getInstance() {
        if (instance == null) {
            instance = new DownloadRecordManager();
        }
        return instance;
    }

    /**
     * Returns null when no record is stored under the id.
     */
    DownloadRecord getRecord(String taskId) {
        String json = prefs.getString(taskId, null);
        return json == null ? null : JSON.parseObject(json, DownloadRecord.class);
    }

    void insertRecord(DownloadRecord record) {
        updateRecord(record);
    }

    void updateRecord(DownloadRecord record) {
        prefs.edit().putString(record.getTaskId(), JSON.toJSONString(record)).apply();
    }

    void deleteRecord(String taskId) {
        prefs.edit().remove(taskId).apply();
    }
}
