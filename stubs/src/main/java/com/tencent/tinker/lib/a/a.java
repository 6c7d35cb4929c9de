// Stand-in for Tencent Tinker's TinkerLoadLibrary (obfuscated name com.tencent.tinker.lib.a.a, not
// served by Maven Central): loads a native library by name (no patched libraries here).
package com.tencent.tinker.lib.a;

import android.content.Context;

public class a {

    /** loadArmLibrary */
    public static void a(Context context, String libName) {
        System.loadLibrary(libName);
    }

    /** loadArmV7Library */
    public static void b(Context context, String libName) {
        System.loadLibrary(libName);
    }

    /** loadLibraryFromTinker */
    public static void a(Context context, String relativePath, String libName) {
        System.loadLibrary(libName);
    }
}
