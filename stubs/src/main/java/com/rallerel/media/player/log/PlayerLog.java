// Stand-in for the vendor player SDK (com.rallerel.media): its log, written to android.util.Log.
package com.rallerel.media.player.log;

import android.util.Log;

public class PlayerLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
