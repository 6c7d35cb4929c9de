// Stand-in for the vendor pay SDK's image loader (obfuscated names): the task queue order.
package com.b.a.b.a;

public enum g {
    FIFO, LIFO
}
