// Stand-in for Tencent Tinker's PatchListener (obfuscated name com.tencent.tinker.lib.b.b, not
// served by Maven Central): checks a received patch file before it is processed.
package com.tencent.tinker.lib.b;

import android.content.Context;

import java.io.File;

public class b {

    protected final Context context;

    public b(Context context) {
        this.context = context;
    }

    /** onPatchReceived: 0 when the file can be read, -1 otherwise. */
    public int a(String patchPath) {
        File file = patchPath == null ? null : new File(patchPath);
        return file != null && file.isFile() && file.canRead() ? 0 : -1;
    }
}
