/*
 * Publishes player state to other components as broadcasts sent through the context that
 * AppContext supplies. Events and positions each have their own action, while error and seek
 * notices share one info action and are told apart by the "event" extra. Each call builds a fresh
 * Intent, and nothing is kept between calls.
 */
package com.cyvenor.tv.video;

import android.content.Intent;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.log.Logger;

public class IntentSender {
    public static void sendPlayerEvent(String event) {
        Intent intent = new Intent();
        intent.setAction("com.cyvenor.video.send.player.event");
        intent.putExtra("type", event);
        AppContext.getContext().sendBroadcast(intent);
    }

    public static void sendPlayerPosition(int positon) {
        Intent intent = new Intent();
        intent.setAction("com.cyvenor.video.send.player.position");
        intent.putExtra("position", positon);
        AppContext.getContext().sendBroadcast(intent);
    }

    public static void sendErrorEvent(String code, String msg) {
        Logger.i("MGTVIntentSender", "sendErrorEvent errorCode = " + code + ",message = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.cyvenor.video.send.player.info");
        intent.putExtra("event", "error");
        intent.putExtra("code", code);
        intent.putExtra("message", msg);
        AppContext.getContext().sendBroadcast(intent);
    }

    public static void sendSeekComplete(int value) {
        Intent intent = new Intent();
        intent.setAction("com.cyvenor.video.send.player.info");
        intent.putExtra("event", "seekComplete");
        intent.putExtra("seek", value);
        AppContext.getContext().sendBroadcast(intent);
    }

    /**
     * Reuses the seekComplete event value, but its "seek" extra is the string "info" rather than
     * the int that sendSeekComplete sends, and the numbers travel in "what" and "extra"; a
     * receiver tells the two apart by that extra's type.
     */
    public static void sendSeekInfo(int what, int value) {
        Intent intent = new Intent();
        intent.setAction("com.cyvenor.video.send.player.info");
        intent.putExtra("event", "seekComplete");
        intent.putExtra("seek", "info");
        intent.putExtra("what", what);
        intent.putExtra("extra", value);
        AppContext.getContext().sendBroadcast(intent);
    }

}
