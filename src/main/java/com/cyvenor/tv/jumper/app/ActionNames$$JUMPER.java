/*
 * Returns a new map on each call from app-module jump keys, written as host plus path, to fully
 * qualified activity class names.
 */
package com.cyvenor.tv.jumper.app;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class ActionNames$$JUMPER {

    public final Map<String/*Jump-Uri*/, String /* Class Name*/> getJUriNames() {
        Map<String, String> map = new HashMap<>();
        // StartProTaskPresenter compares against this same "app/launcher" key to skip its finish
        // report.
        map.put("app/launcher", "com.cyvenor.tv.launcher.LauncherActivity");
        map.put("app/page", "com.cyvenor.tv.errorpage.ErrorPageActivity");
        map.put("app/full", "com.cyvenor.tv.h5.BaseWebActivity");
        map.put("app/app/message", "com.cyvenor.tv.message.AppMessageActivity");
        map.put("app/boot_ad", "com.cyvenor.tv.launcher.BootAdActivity");

        return map;
    }
}
