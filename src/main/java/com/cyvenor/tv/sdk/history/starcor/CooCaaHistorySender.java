/*
 * Reports a watched record to another app as a broadcast on the coocaa record action. The
 * broadcast carries the title, subtitle, poster, position and duration, plus an action extra that
 * describes how to reopen the item. buildAction fills a ClickJumpClass and serializes it with
 * fastjson, taking the target package and the jump map from HistoryUtils. sendHistory needs a
 * non-null record and an application context; otherwise it returns without sending.
 */
package com.cyvenor.tv.sdk.history.starcor;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryWrapper;

import java.util.Map;

public class CooCaaHistorySender {

    public static void sendHistory(PlayHistoryWrapper history) {
        if (history == null) {
            return;
        }
        final Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("coocaa.intent.action.broadcast.thirdplayrecords");
        intent.putExtra("id", String.valueOf(history.getPid()));
        intent.putExtra("title", history.getPName());
        intent.putExtra("subTitle", history.getVName());
        intent.putExtra("imageUrl", history.getPVerticalImage());
        // The int cast binds before the multiplication, so the watch time is truncated to int and
        // then scaled in int arithmetic; for example, 90 becomes 90000.
        intent.putExtra("position", (int) history.getWatchTime() * 1000);
        intent.putExtra("duration", (int) history.getDuration() * 1000);
        intent.putExtra("from", "mango");
        intent.putExtra("packageName", AppUtils.getPackageName(context));
        // action is a JSON string, not a nested bundle, so the receiver has to parse it.
        intent.putExtra("action", buildAction(context, history));
        Logger.i("CooCaaHistorySender", intent.getExtras() + "");
        context.sendBroadcast(intent);
    }

    public static void sendDelete(PlayHistoryModel historyModel) {

    }

    /**
     * fastjson reads the getters, so the JSON keys are packagename, versioncode ("-1"), dowhat
     * ("sendBroadcast"), bywhat ("action"), byvalue (HistoryUtils.getPackageName()) and params,
     * the map from HistoryUtils.buildJumpParams.
     */
    private static String buildAction(Context context, PlayHistoryWrapper history) {
        ClickJumpClass clickJumpClass = new ClickJumpClass();
        clickJumpClass.setPackagename(AppUtils.getPackageName(context));
        clickJumpClass.setVersioncode(String.valueOf(-1));
        clickJumpClass.setDowhat("sendBroadcast");
        clickJumpClass.setBywhat("action");
        clickJumpClass.setByvalue(HistoryUtils.getPackageName());
        clickJumpClass.setParams(HistoryUtils.buildJumpParams(history));
        return JSON.toJSONString(clickJumpClass);
    }

    @Keep
    private static class ClickJumpClass {
        private String packagename;
        private String versioncode;
        private String dowhat;
        private String bywhat;
        private String byvalue;
        private Map<String, String> params;

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public String getVersioncode() {
            return versioncode;
        }

        public void setVersioncode(String versioncode) {
            this.versioncode = versioncode;
        }

        public String getDowhat() {
            return dowhat;
        }

        public void setDowhat(String dowhat) {
            this.dowhat = dowhat;
        }

        public String getBywhat() {
            return bywhat;
        }

        public void setBywhat(String bywhat) {
            this.bywhat = bywhat;
        }

        public String getByvalue() {
            return byvalue;
        }

        public void setByvalue(String byvalue) {
            this.byvalue = byvalue;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }
    }
}
