// Stand-in for Tencent Tinker's PatchReporter (obfuscated name com.tencent.tinker.lib.d.d, not
// served by Maven Central): told the result of processing a received patch.
package com.tencent.tinker.lib.d;

import android.content.Context;

import java.io.File;

public class d {

    protected final Context context;

    public d(Context context) {
        this.context = context;
    }

    /** onPatchResult */
    public void a(File patchFile, boolean success, long cost) {
    }
}
