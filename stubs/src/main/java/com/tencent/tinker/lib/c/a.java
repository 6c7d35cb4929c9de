// Stand-in for Tencent Tinker's AbstractPatch (obfuscated name com.tencent.tinker.lib.c.a, not
// served by Maven Central).
package com.tencent.tinker.lib.c;

import android.content.Context;

public abstract class a {

    /** tryPatch */
    public abstract boolean a(Context context, String patchPath);
}
