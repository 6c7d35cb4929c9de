/*
 * Gives the path of the local log file, log/app.log under the app's internal files directory; the
 * path is rebuilt on each call, and the directory is not created here.
 */
package com.cyvenor.tv.base.core.log;

import com.cyvenor.tv.base.core.AppContext;

import java.io.File;

/**
 * 本地日志文件：反馈时把它的路径随反馈一起上传
 */
public class LogFileManager {

    private static final String LOG_DIR = "log";
    private static final String LOG_FILE = "app.log";

    private static final LogFileManager INSTANCE = new LogFileManager();

    public static LogFileManager getInstance() {
        return INSTANCE;
    }

    public String getLogFilePath() {
        File dir = new File(AppContext.getContext().getFilesDir(), LOG_DIR);
        return new File(dir, LOG_FILE).getAbsolutePath();
    }
}
