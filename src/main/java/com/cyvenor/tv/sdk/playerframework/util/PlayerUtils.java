/*
 * Static helpers for the player: text for play times and download speeds, the device-wide received
 * byte count, the current time in seconds, and width and height scale factors for an area measured
 * against a 1920 by 1080 base.
 */
package com.cyvenor.tv.sdk.playerframework.util;

import android.content.Context;
import android.graphics.Rect;
import android.net.TrafficStats;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.playerframework.R;

import java.text.DecimalFormat;

/**
 * 播放器功能工具类
 */
public class PlayerUtils {
    /**
     * 格式化时
     *
     * @param timeMillis 毫秒数
     * @return 格式化后的时间
     */
    public static String formatTime(int timeMillis){
        String timeString = "0";
        // Negative input returns the bare string 0 instead of a clock. For example, 3725000 ms
        // gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, so 01:02:05; hours are not
        // capped at 24.
        if(timeMillis >= 0){
            int second = timeMillis / 1000;
            int hour = (second / 60) / 60;
            int minute = (second / 60) % 60;
            second = second % 60;
            timeString = String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return timeString;
    }

    /**
     * 格式化下载速度
     *
     * @param speed 下载速度
     * @return 格式化后的下载速度
     */
    public static String formatSpeed(double speed) {
        String speedString = "1";
        try {
            // The input is divided by 1024 and floored to whole KB; above 1024 KB it is divided
            // again and shown with the MB string. For example, 3145728 gives 3072 KB, then 3.00 in
            // MB, and 512000 gives 500.00 in KB.
            double downloadSpeedKb = speed / 1024;
            double downloadSpeedMb = Math.floor(downloadSpeedKb);
            int speedUnitSourceId = R.string.sdkplayer_loading_speed_kb;
            if (downloadSpeedMb > 1024) {
                downloadSpeedMb = downloadSpeedMb / 1024;
                speedUnitSourceId = R.string.sdkplayer_loading_speed_mb;
            }
            Context context = AppContext.getContext();
            if (downloadSpeedMb > 0) {
                DecimalFormat df = new DecimalFormat("#.00");
                String speedFormat = df.format(downloadSpeedMb);
                speedString = context.getString(speedUnitSourceId, speedFormat);
            } else {
                // Inputs under 1024 floor to 0 and are shown as 0 with the KB string.
                speedString = context.getString(speedUnitSourceId, "0");
            }
        } catch (Exception e) {
            // Any exception, such as a null context, leaves the fallback string 1.
            e.printStackTrace();
        }

        return speedString;
    }

    /**
     * 返回设备下载数据总量，单位：字节
     * @return 返回下载数据量
     */
    public static long getTrafficBytes() {
        // Counts bytes received by the whole device since boot, not only by this app.
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * 获取当前时间戳（单位：秒）
     */
    public static long getTimestampSeconds() {
        return TimeUtil.now() / 1000;
    }

    /**
     * 获取当前视图需要缩放的系数
     * @return float[2]
     *         第一个值：宽缩放系数
     *         第二个值：高缩放系数
     */
    public static float[] getScaleFactors(Rect rect) {
        float heightScale = ScaleManager.getInstance().getHeightScale();
        float widthScale = ScaleManager.getInstance().getWidthScale();
        if (rect != null) {
            // Each axis falls back to the ScaleManager factor when the rect is null or that side
            // is not positive. For example, a 960 by 540 rect gives 0.5 for both factors.
            if (rect.height() > 0) {
                heightScale = rect.height() * 1.0f / 1080.0f;
            }
            if (rect.width() > 0) {
                widthScale = rect.width() * 1.0f / 1920.0f;
            }
        }
        return new float[]{widthScale, heightScale};
    }
}
