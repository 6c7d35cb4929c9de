package com.cyvenor.tv.sdk.reporter.player.cdn;

/**
 * CDN error codes. Media (cache) errors start with 1, dispatcher errors with 2, player errors
 * with 3: the fixed codes 102000/103000 and 202000/203000 of the callers follow the same scheme.
 * A numeric code is appended to its prefix, e.g. media error 404 gives "101404".
 */
public class CDNErrorCode {
    private static final String MEDIA_ERROR = "101";
    private static final String MEDIA_UNKNOWN_ERROR = "109";
    private static final String DISPATCHER_ERROR = "201";
    private static final String DISPATCHER_UNKNOWN_ERROR = "209";
    private static final String PLAYER_ERROR = "300";
    private static final String PLAYER_ERROR_IF1 = "301";
    private static final String PLAYER_ERROR_IF2 = "302";

    public static String getMediaError(String code) {
        return MEDIA_ERROR + code;
    }

    public static String getMediaUnknownError(String code) {
        return MEDIA_UNKNOWN_ERROR + code;
    }

    public static String getDispatcherError(String code) {
        return DISPATCHER_ERROR + code;
    }

    public static String getDispatcherUnknownError(String code) {
        return DISPATCHER_UNKNOWN_ERROR + code;
    }

    /**
     * The player's what and extra joined by a dot, e.g. "300100.-1004".
     */
    public static String getPlayerError(String what, String extra) {
        return PLAYER_ERROR + what + "." + extra;
    }

    /** Player error seen while the first (F1) request chain runs. */
    public static String getPlayerErrorIF1(String what, String extra) {
        return PLAYER_ERROR_IF1 + what + "." + extra;
    }

    /** Player error seen after playback started (F2). */
    public static String getPlayerErrorIF2(String what, String extra) {
        return PLAYER_ERROR_IF2 + what + "." + extra;
    }
}
