/*
 * Process-wide crash handler that saves each uncaught exception's stack trace to a file and
 * uploads files left from earlier runs. init records the previous default handler, installs this
 * singleton in its place and queues reportCrashFiles on the serial executor, where each saved file
 * is read, deleted and sent through ErrorReporter. On a crash the log writer is flushed. Saving,
 * logging, and either calling the OnCrashListener or passing the crash to the previous handler are
 * then queued on that same executor. Crash files live in a crash-new folder under external files
 * storage, falling back to internal storage.
 */
package com.cyvenor.tv.sdk.reporter;

import android.content.Context;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.FileUtils;
import com.cyvenor.tv.base.core.Md5Utils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.LogWriter;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.reporter.params.ErrorParams;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * crash 收集类
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static CrashReporter instance;
    private static String tag = "MgtvCrash";
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private OnCrashListener crashListener;

    private CrashReporter() {
    }

    public synchronized static CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Saved before it is replaced, so crashes can still reach the handler that was installed
        // earlier.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        ThreadUtil.runOnSerialExecutor(() -> {
            reportCrashFiles();
        });
    }

    public void initWithListener(Context context, OnCrashListener listener) {
        init(context);
        crashListener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogWriter.getInstance().flush();
        // handleCrash returns true for any non-null throwable, so the previous handler is called
        // here only when the throwable is null; otherwise the queued task decides.
        if (!handleCrash(thread, throwable) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private boolean handleCrash(Thread thread, Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        // Queued on the serial executor, so it runs after earlier queued work such as
        // reportCrashFiles.
        ThreadUtil.runOnSerialExecutor(() -> {
            try {
                String info = saveCrashInfo(throwable);
                // With a listener set, the crash is logged and the listener is called instead of
                // the previous handler.
                if (crashListener != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    if (thread != null) {
                        stringBuilder.append("Fatal thread:" + thread.toString() + "\n");
                    }
                    stringBuilder.append("Fatal info:" + info + "\n");

                    Logger.error(tag, info);
                    LogWriter.getInstance().write(stringBuilder.toString());
                    crashListener.onCrash();
                    return;
                }
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    private synchronized void reportCrashFiles() {
        String path = getCrashDir();
        Logger.debug(tag, "reportCrashInfo path = " + path);

        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        // Walks the listing from last to first. Each file is deleted right after it is read, so a
        // later start does not read it again.
        for (int i = files.length - 1; i >= 0; i--) {
            file = files[i];
            if (file == null || !file.exists()) {
                continue;
            }
            String crash = FileUtils.readFile(file.getAbsolutePath());
            FileUtils.deleteFile(file);

            ErrorParams.Builder beacon = new ErrorParams.Builder();
            // Every stored crash is sent under this one fixed error code, with the file contents
            // as the message.
            beacon.setErrorCode("2010202");
            beacon.setErrorMessage(crash);
            ErrorReporter.getInstance().report(beacon.build());
        }
    }

    private synchronized String saveCrashInfo(Throwable throwable) throws Exception {
        Logger.info(tag, "saveCrashInfoFile");
        StringBuffer sb = new StringBuffer();
        String info = "";
        try {
            String versionInfo = "versionName:" + ServerSideConfigs.getAppVerName() + ","
                    + "versionCode:" + AppUtils.getVersionCode(AppContext.getContext());
            sb.append("\r\n" + versionInfo + "\n");

            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);

            Throwable cause = throwable.getCause();
            // Each cause in the chain is printed after the top-level trace.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }

            printWriter.flush();
            printWriter.close();
            info = sb.append(writer.toString()).toString();
            // The file name comes from a short MD5 of the text, so an identical crash overwrites
            // the same file instead of adding a new one.
            String fileName = Md5Utils.getShortMd5(info);
            writeCrashFile(info, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            info = "";
        }
        return info;
    }

    private void writeCrashFile(String fileContent, String md5Str) throws Exception {
        String fileName = "crash-" + md5Str + ".log";
        String path = getCrashDir();
        Logger.debug(tag, "writeFile path = " + path);
        // No file is written when the directory path is empty.
        if (StringUtils.isEmpty(path)) {
            return;
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The directory path already ends with a separator, which gives
        // <base>/crash-new/crash-<md5>.log.
        String finalPath = path + fileName;
        FileUtils.writeFile(fileContent, finalPath);
    }


    /**
     * Returns null when neither storage location exists. Whenever it finds the older crash folder
     * under the base directory, it deletes it.
     */
    private String getCrashDir() {
        String dirPath = null;

        File baseFile = FileUtils.getExternalFilesDir(context);
        if (baseFile == null || !baseFile.exists()) {
            baseFile = FileUtils.getInternalFilesDir(context);
        }

        if (baseFile != null && baseFile.exists()) {
            String deletePath = baseFile.getAbsolutePath()
                    + File.separator + "crash" + File.separator;
            if (FileUtils.exists(deletePath)) {
                //the old path document need delete , will be not used
                Logger.info(tag, "delete old crash document");
                FileUtils.deleteDir(deletePath);
            }
            dirPath = baseFile.getAbsolutePath() + File.separator + "crash-new" + File.separator;
        }
        return dirPath;
    }


    //回调接口，处理 crash后续操作
    public interface OnCrashListener {
        void onCrash();
    }
}
