// Stand-in for Tencent Tinker's TinkerLog (obfuscated name com.tencent.tinker.lib.f.a, not served by
// Maven Central): formats and hands log lines to the set implementation.
package com.tencent.tinker.lib.f;

public class a {

    /**
     * With no implementation set, every line is dropped, unlike Tinker, whose log falls back to a
     * default android.util.Log implementation.
     */
    private static a_2 impl;

    public static void a(a_2 logImp) {
        impl = logImp;
    }

    /** error */
    public static void b(String tag, String format, Object... args) {
        if (impl != null) {
            impl.b(tag, format(format, args));
        }
    }

    /** warning */
    public static void c(String tag, String format, Object... args) {
        if (impl != null) {
            impl.c(tag, format(format, args));
        }
    }

    /** info */
    public static void d(String tag, String format, Object... args) {
        if (impl != null) {
            impl.d(tag, format(format, args));
        }
    }

    /** debug */
    public static void e(String tag, String format, Object... args) {
        if (impl != null) {
            impl.e(tag, format(format, args));
        }
    }

    /** verbose */
    public static void a(String tag, String format, Object... args) {
        // Verbose lines go to the debug call here, whereas Tinker logs them at verbose level.
        e(tag, format, args);
    }

    /** printErrStackTrace */
    public static void a(String tag, Throwable throwable, String format, Object... args) {
        b(tag, format(format, args) + " " + throwable);
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    /** TinkerLogImp */
    public interface a_2 {
        void b(String tag, String msg);

        void c(String tag, String msg);

        void d(String tag, String msg);

        void e(String tag, String msg);
    }
}
