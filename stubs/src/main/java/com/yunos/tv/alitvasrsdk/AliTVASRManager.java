/*
 * Stand-in for the TV vendor's speech SDK manager (the SDK can't be had here). init() connects at
 * once; recognize() plays the speech service's part and hands the listener a recognised command.
 */
package com.yunos.tv.alitvasrsdk;

import android.content.Context;

public class AliTVASRManager {
    private static AliTVASRManager current;
    private OnASRCommandListener listener;

    public void init(Context context, boolean needVoiceAssistant) {
        current = this;
    }

    public void setASRListenerType(OnASRCommandListener.ASRListenerType type) {
    }

    public void setASRResultMode(int mode) {
    }

    public void setOnASRCommandListener(OnASRCommandListener listener) {
        this.listener = listener;
        listener.onASRServiceStatusUpdated(OnASRCommandListener.ASRServiceStatus.ASR_SERVICE_STATUS_CONNECTED);
    }

    public void release() {
        listener = null;
        if (current == this) {
            current = null;
        }
    }

    /** The speech service recognised a command. */
    public static ASRCommandReturn recognize(String commandDomain, String command, String commandParams) {
        if (current == null || current.listener == null) {
            return null;
        }
        return current.listener.onNLUResult(commandDomain, command, commandParams, null);
    }
}
