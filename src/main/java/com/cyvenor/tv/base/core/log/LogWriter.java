/*
 * Appends timestamped lines to the shared log file through one lazily opened writer and flushes
 * after each line; once the file reaches the limit it is truncated and begun again. Both calls
 * synchronize on the single instance.
 */
package com.cyvenor.tv.base.core.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志行追加写入本地日志文件（{@link LogFileManager}），文件超过上限时清空重写
 */
public class LogWriter {

    /**
     * 512 * 1024 = 524288 bytes; the size is checked before each write, so the file can pass it by
     * one line.
     */
    private static final long MAX_SIZE = 512 * 1024;

    private static final LogWriter INSTANCE = new LogWriter();

    private Writer writer;

    public static LogWriter getInstance() {
        return INSTANCE;
    }

    public synchronized void write(String line) {
        try {
            File file = new File(LogFileManager.getInstance().getLogFilePath());
            if (writer != null && file.length() >= MAX_SIZE) {
                Writer old = writer;
                // Cleared before close, so if close throws, the next write still reopens the file.
                writer = null;
                old.close();
            }
            if (writer == null) {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // Appends only while under the limit; a full file, including one already full when
                // first opened, is truncated on open.
                writer = new FileWriter(file, file.length() < MAX_SIZE);
            }
            String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + line + "\n");
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void flush() {
        if (writer == null) {
            return;
        }
        try {
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
