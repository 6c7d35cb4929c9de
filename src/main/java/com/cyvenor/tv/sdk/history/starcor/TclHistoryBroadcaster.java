/*
 * Tells a system play-history service about this app's viewing through global broadcasts, and
 * reads back the launch address that comes with it. sendPlayingBroadcast copies one record's ids,
 * titles, poster and positions into an add intent and attaches a start address built by
 * buildCmdInfo. sendDeleteBroadcast sends only the source tag and video id. getPlayUriFromIntent
 * parses the cmdInfo extra back into a Uri. Both senders return without sending when the record or
 * the application context is null.
 */
package com.cyvenor.tv.sdk.history.starcor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryWrapper;

public class TclHistoryBroadcaster {

    /**
     * The add and delete intents share these extra keys and the source tag, and SRCAPPVALUE is
     * also the from value in the start address.
     */
    private final static String CMDINFO = "cmdInfo";
    private final static String SRCAPP = "srcApp";
    private final static String SRCAPPVALUE = "com.cyvenor.playhistory.from.tc";
    private final static String VIDEOID = "videoId";
    private final static String VIDEONAME = "videoName";
    private final static String VIDEOIMGURL = "videoImgUrl";
    private final static String EPISODEID = "episodeId";
    private final static String EPISODENAME = "episodeName";
    private final static String CURRENTPOSITION = "currentPosition";
    private final static String DURATION = "duration";
    private final static String EVENT_TYPE = "event";

    /**
     * 发送TC的全局广播，用以添加/更新TC的播放历史
     *
     * @param detailPlayRecord 当前播放记录
     */
    public static void sendPlayingBroadcast(PlayHistoryWrapper detailPlayRecord) {
        if (null == detailPlayRecord) {
            return;
        }

        Context context = AppContext.getContext();
        if (null == context) {
            return;
        }

        Intent intent = new Intent("com.tv.history.add");
        intent.putExtra(SRCAPP, SRCAPPVALUE);
        // videoId is the record's pid as text, the same form the delete broadcast sends, so a
        // later delete names the same entry.
        intent.putExtra(VIDEOID, String.valueOf(detailPlayRecord.getPid()));
        intent.putExtra(VIDEONAME, detailPlayRecord.getPName());
        intent.putExtra(VIDEOIMGURL, detailPlayRecord.getPVerticalImage());
        intent.putExtra(EPISODEID, detailPlayRecord.getVid());
        intent.putExtra(EPISODENAME, detailPlayRecord.getVName());
        // The cast binds before the multiplication, so the value is narrowed to int first and then
        // scaled by 1000: a watch time of 95 is sent as 95000.
        intent.putExtra(CURRENTPOSITION, (int) detailPlayRecord.getWatchTime() * 1000);
        intent.putExtra(DURATION, (int) detailPlayRecord.getDuration() * 1000);
        intent.putExtra(EVENT_TYPE, "playing");
        intent.putExtra(CMDINFO, buildCmdInfo(detailPlayRecord));

        context.sendBroadcast(intent);
    }

    /**
     * 发送TC的全局广播，用以删除TC的播放历史
     *
     * @param detailPlayRecord 删除的播放记录
     */
    public static void sendDeleteBroadcast(PlayHistoryModel detailPlayRecord) {
        if (null == detailPlayRecord) {
            return;
        }

        Context context = AppContext.getContext();
        if (null == context) {
            return;
        }

        Intent intent = new Intent("com.tv.history.del.tolauncher");
        intent.putExtra(SRCAPP, SRCAPPVALUE);
        intent.putExtra(VIDEOID, String.valueOf(detailPlayRecord.getPid()));

        context.sendBroadcast(intent);
    }

    /**
     * Returns null when the intent is null or its cmdInfo extra is empty; otherwise the extra is
     * parsed as it is, with no check of its scheme.
     */
    public static Uri getPlayUriFromIntent(Intent intent) {
        Uri retUri = null;
        if (intent != null) {
            String cmdInfo = intent.getStringExtra("cmdInfo");
            if (StringUtils.isStringEmpty(cmdInfo)) {
                Logger.e("getVodPlayUriFromTclPlayHistory cmdInfo is null--" + cmdInfo);
            } else {
                Logger.i("getVodPlayUriFromTclPlayHistory cmdInfo=" + cmdInfo);
                retUri = Uri.parse(cmdInfo);
            }
        }
        return retUri;
    }

    /**
     * 拼接TC播放历史的起播地址
     *
     * @param detailPlayRecord 当前播放记录
     * @return 起播地址
     */
    private static String buildCmdInfo(PlayHistoryWrapper detailPlayRecord) {
        StringBuilder sb = new StringBuilder();

        // pType decides which query key carries the pid: 2 sends it as plId, 3 as clipId, and any
        // other type sends neither, while type itself is always added.
        int type = detailPlayRecord.getPType();
        String _vId = String.valueOf(detailPlayRecord.getVid());
        String clipId = "";
        String plId = "";
        sb.append("mgtvapp://vod/player?");
        switch (type) {
            case 2:
                plId = String.valueOf(detailPlayRecord.getPid());
                break;
            case 3:
                clipId = String.valueOf(detailPlayRecord.getPid());
                break;
            default:
                break;
        }
        if (!StringUtils.isStringEmpty(_vId)) {
            sb.append("partId").append("=").append(_vId);
        }
        if (!StringUtils.isStringEmpty(clipId)) {
            sb.append("&").append("clipId").append("=").append(clipId);
        }
        if (!StringUtils.isStringEmpty(plId)) {
            sb.append("&").append("plId").append("=").append(plId);
        }
        sb.append("&").append("type").append("=").append(detailPlayRecord.getPType());
        // Only the title goes through Uri.encode, so spaces or & in a name cannot split the query;
        // the other values are appended as they are.
        sb.append("&").append("title").append("=").append(Uri.encode(detailPlayRecord.getVName()));
        sb.append("&").append("playTime").append("=")
                .append((int) detailPlayRecord.getWatchTime() * 1000);
        sb.append("&").append("from").append("=").append(SRCAPPVALUE);

        return sb.toString();
    }

}
