/*
 * Sends add and delete record broadcasts for another app's play record list. sendHistory sends the
 * record's pid as the vid, along with its name, poster, fixed source and callback values, and a
 * JSON cmd string holding the id, watch position and this app's package. sendDelete sends only the
 * pid and the source. Both mark the intent as coming from this app, include stopped packages, and
 * return early on a null record or a missing context.
 */
package com.cyvenor.tv.sdk.history.starcor;

import android.content.Context;
import android.content.Intent;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class HmdHistorySender {

    public static void sendHistory(PlayHistoryWrapper history) {
        if (null == history) {
            return;
        }

        final Context context = AppContext.getContext();
        if (null == context) {
            return;
        }

        // The pid, not the vid, is used as the id both in cmd and in the vid extra.
        String vID = String.valueOf(history.getPid());
        Intent intent = new Intent();
        intent.setAction("com.himedia.playrecord.action");
        intent.putExtra("flag_action_from_mgtv", true);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the stopped state get
        // the broadcast too.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        JSONObject cmdObj = new JSONObject();
        try {
            cmdObj.put("video_id", vID);
            cmdObj.put("video_type", 0);
            cmdObj.put("video_begin_time", "");
            cmdObj.put("video_duration", 0);
            cmdObj.put("video_index", 0);
            cmdObj.put("video_index_count", 10);
            cmdObj.put("video_ui_style", 0);
            // Only the watch position is taken from the record; the other cmd values are fixed.
            cmdObj.put("current_position", history.getWatchTime());
            cmdObj.put("package_name", AppUtils.getPackageName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("vid", vID);
        intent.putExtra("videoName", history.getPName());
        intent.putExtra("videoImgUrl", history.getPVerticalImage());
        intent.putExtra("supportSource", 1);
        intent.putExtra("videoSource", "mgtv");
        intent.putExtra("videoAction", "com.starcor.hunan.hmd.playvideo");
        intent.putExtra("videoCallback", "sendBroadcast");
        intent.putExtra("callbackKey", "");
        intent.putExtra("callbackArg", "");
        intent.putExtra("cmd", cmdObj.toString());
        intent.putExtra("supportCallbackKey", 1);
        intent.putExtra("supportCallback", 1);
        intent.putExtra("com.starcor.sender.special.tag", "com.starcor.sender.special.tag.value");
        Logger.i("HMDHistorySender", intent.getExtras() + "");
        context.sendBroadcast(intent);
    }

    public static void sendDelete(PlayHistoryModel historyModel) {
        if (historyModel == null) {
            return;
        }
        final Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.himedia.video.action.ACTION_DELETE_FAVRECORD");
        intent.putExtra("flag_action_from_mgtv", true);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // As in sendHistory, the pid is what identifies the record to delete.
        intent.putExtra("vid", String.valueOf(historyModel.getPid()));
        intent.putExtra("videoSource", "mgtv");
        intent.putExtra("com.starcor.sender.special.tag", "com.starcor.sender.special.tag");
        context.sendBroadcast(intent);
    }
}
