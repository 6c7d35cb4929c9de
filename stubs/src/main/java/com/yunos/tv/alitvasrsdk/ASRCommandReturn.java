/* Stand-in for the TV vendor's speech SDK (the SDK can't be had here): whether a command was handled. */
package com.yunos.tv.alitvasrsdk;

public class ASRCommandReturn {
    public boolean mIsHandled;
}
