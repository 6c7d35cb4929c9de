// Stand-in for the vendor pay SDK's image loader (obfuscated names): display options and their
// builder.
package com.b.a.b;

import android.graphics.Bitmap;

public class c_2 {
    int loadingRes;
    int failRes;

    public static class a {
        private final c_2 options = new c_2();

        /** Image shown while loading. */
        public a a(int resId) {
            options.loadingRes = resId;
            return this;
        }

        /** Image shown on failure. */
        public a b(int resId) {
            options.failRes = resId;
            return this;
        }

        public a a(com.b.a.b.c.b displayer) {
            return this;
        }

        /** Cache on disk. */
        public a d(boolean cache) {
            return this;
        }

        public a a(Bitmap.Config config) {
            return this;
        }

        public c_2 a() {
            return options;
        }
    }
}
