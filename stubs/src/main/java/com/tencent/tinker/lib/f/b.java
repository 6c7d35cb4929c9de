// Stand-in for Tencent Tinker's TinkerServiceInternals (obfuscated name com.tencent.tinker.lib.f.b,
// not served by Maven Central): the patch here runs in the app's own process, so there is no
// separate patch-service process to kill.
package com.tencent.tinker.lib.f;

import android.content.Context;

public class b {

    /** killTinkerPatchServiceProcess */
    public static void a(Context context) {
    }
}
