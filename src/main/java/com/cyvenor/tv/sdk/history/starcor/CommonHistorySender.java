/*
 * Tells other apps on the device about history changes through broadcasts. sendHistory publishes
 * an added record with its ids, jump kind, title, image, episode labels and position, and
 * sendDelete publishes the ids of a removed one. The jump kind comes from
 * HistoryUtils.getJumpKind, and two private helpers turn the serial number, date and update text
 * into the form that is sent. Both methods return without sending when no application context is
 * available.
 */
package com.cyvenor.tv.sdk.history.starcor;

import android.content.Context;
import android.content.Intent;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryWrapper;

/**
 * Sends the com.cyvenor.history.add and com.cyvenor.history.del broadcasts. Every extra is sent as a
 * String.
 */
public class CommonHistorySender {

    public static void sendHistory(PlayHistoryWrapper history) {
        if (null == history) {
            return;
        }

        final Context context = AppContext.getContext();
        if (null == context) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.cyvenor.history.add");
        intent.putExtra("jumpId", String.valueOf(history.getPid()));
        intent.putExtra("playpartId", String.valueOf(history.getVid())); // 当前播放的vid
        intent.putExtra("jumpKind", String.valueOf(HistoryUtils.getJumpKind(history.getPType()))); // 跳转到播放页的类型
        intent.putExtra("title", history.getVName()); // 剧集名称
        intent.putExtra("imageH", history.getPImage()); // 用于显示的图片
        String serialno = buildSerialNo(history, history.getVarietyInfo());
        intent.putExtra("serialNo", serialno);
        intent.putExtra("updateNo", trimEpisodeSuffix(history.getUpdateInfo()));
        intent.putExtra("fstlvlType", String.valueOf(history.getFstlvlType())); // 视频内容类型
        intent.putExtra("videoType", String.valueOf(history.getVideoType()));

        intent.putExtra("offset", String.valueOf(history.getWatchTime())); // 当前播放集数的播放到哪里
        intent.putExtra("duration", String.valueOf(history.getDuration())); // 剧集的总时长
        Logger.i("CommonHistorySender", intent.getExtras() + "");
        context.sendBroadcast(intent);
    }

    /**
     * Unlike sendHistory, this method does not null-check the model, so the caller must pass a
     * non-null one. Only the ids and the jump kind are sent.
     */
    public static void sendDelete(PlayHistoryModel history) {
        final Context context = AppContext.getContext();
        if (null == context) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.cyvenor.history.del");
        intent.putExtra("jumpId", String.valueOf(history.getPid()));
        intent.putExtra("playpartId", String.valueOf(history.getVid())); // 当前播放的vid
        intent.putExtra("jumpKind", String.valueOf(HistoryUtils.getJumpKind(history.getPType()))); // 跳转到播放页的类型
        context.sendBroadcast(intent);
    }

    /**
     * Returns "" when the serial number is empty or fstlvlType is 3. Otherwise a vInfo that parses
     * as yyyy-MM-dd wins and becomes that date followed by " 00:00:00.0". Failing that, a purely
     * numeric serial such as "12" is returned as is, while "12a" gives "".
     */
    private static String buildSerialNo(PlayHistoryModel hisotry, String vInfo) {
        if (null == hisotry) return "";
        String serialNo = hisotry.getSerialno();
        if (StringUtils.isEmpty(serialNo)) {
            return "";
        }
        if (3 == hisotry.getFstlvlType()) {
            return "";
        }
        if (!StringUtils.isEmpty(vInfo)) {
            // The date counts only when parseTimeMillis gives a positive value; a result of 0 or
            // less falls through to the numeric check.
            if (TimeUtil.parseTimeMillis(vInfo, "yyyy-MM-dd") > 0) { // format：yyyy-MM-dd
                // 格式化为 "yyyy-MM-dd 00:00:00.0"
                String date = vInfo + " " + "00:00:00.0";
                return date;
            }
        }
        if (StringUtils.isNumeric(serialNo)) {
            return serialNo;
        }
        return "";
    }

    /**
     * 去掉末尾的"集"
     */
    private static String trimEpisodeSuffix(String updateInfo) {
        // Strips only one trailing 集, so "24集" becomes "24". Empty input gives "", and other text
        // is returned unchanged.
        if (StringUtils.isEmpty(updateInfo)) {
            return "";
        }
        else if (updateInfo.endsWith("集")) {
            updateInfo = updateInfo.substring(0, updateInfo.length() - "集".length());
        }
        return updateInfo;
    }

}
