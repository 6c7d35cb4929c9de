// Stand-in for the vendor pay SDK's image loader (obfuscated names): a rounded-corner displayer.
package com.b.a.b.c;

public class b {
    final int cornerRadius;

    public b(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
