/*
 * Records its own start and stop in the local log through LogWriter and flushes on stop; onBind
 * returns null, so the service is only started and never bound.
 */
package com.cyvenor.tv.base.core.log;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * 应用运行期间保持的日志服务：记录启动/停止到本地日志文件，停止时写盘
 * （Android O 起以前台服务启动，需显示通知）。
 */
public class LogService extends Service {

    private static final String CHANNEL_ID = "log_service";
    /**
     * startForeground requires a nonzero notification id.
     */
    private static final int NOTIFICATION_ID = 0x10c;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O a channel must exist before its notification is shown, and a service
        // started with startForegroundService must call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "log",
                    NotificationManager.IMPORTANCE_MIN));
            startForeground(NOTIFICATION_ID, new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync).build());
        }
        LogWriter.getInstance().write("LogService start");
    }

    @Override
    public void onDestroy() {
        // Writes the stop line before flushing, so that line reaches disk before the service ends.
        LogWriter.getInstance().write("LogService stop");
        LogWriter.getInstance().flush();
        super.onDestroy();
    }
}
