/* Stand-in for the TV vendor's speech SDK (the SDK can't be had here): keeps the last reported media status. */
package com.yunos.tv.alitvasrsdk;

import android.content.Context;
import android.os.Bundle;

public class MediaStatusReport {
    private static volatile int lastStatus = -1;

    public static void setStatus(Context context, int type, int status, Bundle extra) {
        lastStatus = status;
    }

    public static int lastStatus() {
        return lastStatus;
    }
}
