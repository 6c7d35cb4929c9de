// Stand-in for Tencent Tinker's UpgradePatchRetry (obfuscated name com.tencent.tinker.lib.f.c, not
// served by Maven Central): holds the retry switch (a failed patch is not retried here).
package com.tencent.tinker.lib.f;

import android.content.Context;

public class c {

    private static c instance;

    private boolean retryEnable;

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** setRetryEnable */
    public void a(boolean enable) {
        retryEnable = enable;
    }
}
