// Stand-in for the vendor player SDK (com.rallerel.media): the log hook; the stand-in player logs through it.
package com.rallerel.media.player;

public class MgtvPlayerLogger {

    public interface OnLogCallback {
        void onLogCb(int level, String module, String subModule, String msg);
    }

    private static volatile OnLogCallback callback;

    public static void setLogCallback(OnLogCallback cb) {
        callback = cb;
    }

    static void log(int level, String subModule, String msg) {
        OnLogCallback cb = callback;
        if (cb != null) {
            cb.onLogCb(level, "MgtvMediaPlayer", subModule, msg);
        }
    }
}
