/*
 * Forwards play-history events to a sender chosen by the build flavor string. The flavor is
 * matched case-insensitively against four known values, and the common sender handles any other
 * flavor. Play records go through report and deletions through reportDelete, and both check the
 * flavors in the same order.
 */
package com.cyvenor.tv.sdk.history;

import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryWrapper;
import com.cyvenor.tv.sdk.history.starcor.CommonHistorySender;
import com.cyvenor.tv.sdk.history.starcor.CooCaaHistorySender;
import com.cyvenor.tv.sdk.history.starcor.HmdHistorySender;
import com.cyvenor.tv.sdk.history.starcor.KonkaHistorySender;
import com.cyvenor.tv.sdk.history.starcor.TclHistoryBroadcaster;

public class PlayHistoryReporter {

    /**
     * Process-wide switch read only by report. While it is false, every call made with onlyOnce
     * set is dropped.
     */
    private static boolean forceSend = false;

    public static void setForceSend(final boolean forceSend) {
        PlayHistoryReporter.forceSend = forceSend;
    }

    /**
     * With onlyOnce true, the record is sent only if setForceSend(true) was called earlier. With
     * onlyOnce false, it is always dispatched. For example, report(w, true) after
     * setForceSend(false) returns without sending anything.
     */
    public static void report(PlayHistoryWrapper wrapper, boolean onlyOnce) {
        if (onlyOnce && !forceSend) {
            return;
        }
        String flavor = AppUtils.getFlavor();
        if ("HMD".equalsIgnoreCase(flavor)) {
            HmdHistorySender.sendHistory(wrapper);
        } else if ("COOCAA".equalsIgnoreCase(flavor)) {
            CooCaaHistorySender.sendHistory(wrapper);
        } else if ("TC".equalsIgnoreCase(flavor)) {
            TclHistoryBroadcaster.sendPlayingBroadcast(wrapper);
        } else if ("KJ".equalsIgnoreCase(flavor)) {
            KonkaHistorySender.sendHistory(wrapper);
        } else {
            CommonHistorySender.sendHistory(wrapper);
        }
    }

    /**
     * Passes onlyOnce as false, so forceSend has no effect on this path.
     */
    public static void report(PlayHistoryWrapper wrapper) {
        report(wrapper, false);
    }

    /**
     * Sends a delete, not a play record.
     */
    public static void reportDelete(PlayHistoryModel history) {
        // The flavor is read on each call, so a changed flavor value applies from the next delete.
        String flavor = AppUtils.getFlavor();
        if ("HMD".equalsIgnoreCase(flavor)) {
            HmdHistorySender.sendDelete(history);
        } else if ("COOCAA".equalsIgnoreCase(flavor)) {
            CooCaaHistorySender.sendDelete(history);
        } else if ("TC".equalsIgnoreCase(flavor)) {
            TclHistoryBroadcaster.sendDeleteBroadcast(history);
        } else if ("KJ".equalsIgnoreCase(flavor)) {
            KonkaHistorySender.sendDelete(history);
        } else {
            CommonHistorySender.sendDelete(history);
        }
    }
}
