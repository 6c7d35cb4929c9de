/*
 * Shared helpers for the record senders: the fixed package name used as a jump target, the jump
 * map sent with records, and the mapping from pType to jump kind.
 */
package com.cyvenor.tv.sdk.history.starcor;

import com.cyvenor.tv.sdk.history.bean.PlayHistoryWrapper;

import java.util.HashMap;
import java.util.Map;

public class HistoryUtils {

    public static String getPackageName() {
        return "com.starcor.hunan.mgtv";
    }

    /**
     * Returns null for a null record. Otherwise it returns a new map with cmd_ex set to mgtv_jump
     * and with jumpKind, jumpId and playpartId as strings.
     */
    public static Map<String, String> buildJumpParams(PlayHistoryWrapper history) {
        if (history == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("cmd_ex", "mgtv_jump");
        params.put("jumpKind", String.valueOf(getJumpKind(history.getPType())));
        params.put("jumpId", String.valueOf(history.getPid()));
        params.put("playpartId", String.valueOf(history.getVid()));
        return params;
    }

    /**
     * pType 1 gives 11, 2 gives 2, 3 gives 1, and any other value falls back to 11.
     */
    public static int getJumpKind(int ptype) {
        int jumpKind = 11;
        switch (ptype) {
            case 1:
                jumpKind = 11;
                break;
            case 2:
                jumpKind = 2;
                break;
            case 3:
                jumpKind = 1;
                break;
            default:
                jumpKind = 11;
                break;
        }
        return jumpKind;
    }
}
