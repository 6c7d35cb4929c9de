/*
 * Builds a new map from channel-module jump keys to the activity class names they open; keys take
 * the form module name, slash, page path.
 */
package com.cyvenor.tv.jumper.channel;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class ActionNames$$JUMPER {

    public final Map<String/*Jump-Uri*/, String /* Class Name*/> getJUriNames() {
        Map<String, String> map = new HashMap<>();
        // Keys may have more than one segment after the module, as in "channel/ott/message"; each
        // key must be unique, since a later put replaces an earlier one.
        map.put("channel/setting", "com.cyvenor.tv.channel.activity.SettingActivity");
        map.put("channel/ott/message", "com.cyvenor.tv.channel.activity.MessageActivity");
        map.put("channel/sports", "com.cyvenor.tv.channel.sports.ScheduleTopicActivity");
        map.put("channel/home", "com.cyvenor.tv.channel.activity.ChannelHomeBaseActivity");
        map.put("channel/ott/about", "com.cyvenor.tv.channel.activity.AboutActivity");
        map.put("channel/detail", "com.cyvenor.tv.channel.activity.ChannelActivity");
        map.put("channel/vipmsg", "com.cyvenor.tv.channel.activity.VipMessageActivity");

        return map;
    }
}
