/*
 * Reports history to another app's video record list through broadcasts. sendHistory sends only
 * records whose videoType is 1. It adds the ids, name, poster, a category label, VIP flags parsed
 * from the record's vipInfo JSON, the episode count, position and duration in milliseconds, an end
 * time stamp, and a JSON jump string from buildParamsJson. sendDelete sends just the pid. Both
 * return early on a null record or a missing application context.
 */
package com.cyvenor.tv.sdk.history.starcor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.history.R;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class KonkaHistorySender {

    /**
     * Created on first use and kept for later calls; it formats the send time as
     * yyyy-MM-dd-HH-mm-ss.
     */
    private static SimpleDateFormat dateFormat;

    public static void sendHistory(PlayHistoryWrapper history) {
        if (null == history || null == AppContext.getContext() || history.getVideoType() != 1) {
            return;
        }
        final Context context = AppContext.getContext();
        Intent intent = new Intent("com.tv.playrecord.add.to.konka.videorecords");
        intent.putExtra("videoId", String.valueOf(history.getPid())); // pid
        intent.putExtra("videoName", history.getPName());

        intent.putExtra("episodeId", String.valueOf(history.getVid()));
        intent.putExtra("videoImgUrl", history.getPVerticalImage());

        // The videoType extra carries the category name, with a string resource as the fallback
        // when the record has none.
        String videoType = history.getFstlvlName();
        if (StringUtils.isEmpty(videoType)) {
            videoType = AppContext.getContext().getResources().getString(R.string.sdk_history_unknow_videotype);
        }

        String vipInfo = history.getVipInfo();
        if (!StringUtils.isEmpty(vipInfo)) {
            JSONObject vipJsonObject;
            try {
                vipJsonObject = new JSONObject(vipInfo);
                // The puts run in order, so if mark or p_range is missing or the JSON is invalid,
                // the extras put before the failure stay and the rest are skipped.
                intent.putExtra("preview", vipJsonObject.getInt("preview"));
                if (vipJsonObject.getInt("mark") == 0) {
                    intent.putExtra("vipVideo", "0");
                } else {
                    intent.putExtra("vipVideo", "1");
                }
                intent.putExtra("previewRange", vipJsonObject.getInt("p_range"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without vipInfo both flags are sent as the string "0", and previewRange is left out.
            intent.putExtra("vipVideo", "0");
            intent.putExtra("preview", "0");
        }

        intent.putExtra("videoType", videoType);
        intent.putExtra("packageName", AppUtils.getPackageName(context));
        intent.putExtra("startType", 0);
        intent.putExtra("action", "com.rallerel.license.external");
        intent.putExtra("paramType", 1);
        intent.putExtra("paramsJson", buildParamsJson(history));
        // The count text is parsed with 0 as the default, and only a positive count is sent.
        int totalNumber = StringParser.parseInt(history.getTotalNumber(), 0);
        if (totalNumber > 0) {
            intent.putExtra("episodeCount", totalNumber);
        }
        // The cast binds first, then the value is scaled by 1000 in int arithmetic. A position of
        // 0 or less is raised to 1000, so a watch time of 0 is sent as 1000 and 45 as 45000.
        int offset = (int) history.getWatchTime() * 1000;
        if (offset <= 0) {
            offset = 1000;
        }
        intent.putExtra("currentPosition", offset);
        intent.putExtra("duration", (int) history.getDuration() * 1000);

        if (null == dateFormat)
            dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date date = new Date();
        date.setTime(TimeUtil.now());
        intent.putExtra("endtime", dateFormat.format(date));

        // FLAG_INCLUDE_STOPPED_PACKAGES exists from API level 12, which is why the version is
        // checked.
        if (Build.VERSION.SDK_INT >= 12)
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    public static void sendDelete(PlayHistoryModel historyModel) {
        if (null == historyModel || null == AppContext.getContext()) {
            return;
        }

        final Context context = AppContext.getContext();
        Intent intent = new Intent("com.tv.playrecord.delete.to.konka.videorecords");
        intent.putExtra("videoId", String.valueOf(historyModel.getPid()));
        if (Build.VERSION.SDK_INT >= 12) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Builds the jump JSON with numeric jumpId and playpartId and a string offset. jumpKind is 11
     * for pType 1, 2 for pType 2 and 1 for anything else, so an unknown pType 5 gives 1 here,
     * where HistoryUtils.getJumpKind gives 11. Any exception yields "".
     */
    private static String buildParamsJson(PlayHistoryWrapper history) {
        String jsonParams = "";
        try {
            JSONObject sourceObject = new JSONObject();
            sourceObject.put("cmd_ex", "mgtv_jump");
            sourceObject.put("action_source_id", "KJDQ");
            sourceObject.put("jumpId", history.getPid());
            sourceObject.put("playpartId", history.getVid());
            sourceObject.put("offset", String.valueOf(history.getWatchTime()));
            int jumpKind = 1;
            if (history.getPType() == 1)
                jumpKind = 11;
            else if (history.getPType() == 2)
                jumpKind = 2;

            sourceObject.put("jumpKind", String.valueOf(jumpKind));
            jsonParams = sourceObject.toString();
            Logger.i("konka jsonParams=" + jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            jsonParams = "";
        }

        return jsonParams;
    }


}
