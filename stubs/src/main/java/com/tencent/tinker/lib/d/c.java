// Stand-in for Tencent Tinker's LoadReporter (obfuscated name com.tencent.tinker.lib.d.c, not
// served by Maven Central): told at install whether a patch was loaded.
package com.tencent.tinker.lib.d;

import android.content.Context;

public class c {

    protected final Context context;

    public c(Context context) {
        this.context = context;
    }

    /** onLoadResult: loadCode 0 when a patch was loaded, -1 when none. */
    public void a(String patchDirectory, int loadCode, long cost) {
    }
}
