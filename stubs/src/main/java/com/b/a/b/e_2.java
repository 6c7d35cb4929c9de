// Stand-in for the vendor pay SDK's image loader (obfuscated names): the loader configuration and
// its builder.
package com.b.a.b;

import android.content.Context;

public class e_2 {
    final Context context;

    private e_2(Context context) {
        this.context = context;
    }

    public static class a {
        private final Context context;

        public a(Context context) {
            this.context = context;
        }

        /** Thread priority. */
        public a a(int priority) {
            return this;
        }

        /** Deny caching one image in several sizes. */
        public a a() {
            return this;
        }

        public a a(com.b.a.a.a.b.c generator) {
            return this;
        }

        public a a(com.b.a.b.a.g order) {
            return this;
        }

        public e_2 b() {
            return new e_2(context);
        }
    }
}
