/*
 * Adapts the dispatcher client's voice callback to VoiceServiceManager: each action string
 * received goes straight to parseVoiceCommand, and results pass unchanged to the base class.
 */
package com.cyvenor.tv.sdk.voice.manager;

import android.content.Context;
import android.os.RemoteException;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.voice.control.dispatcher.client.AbstractRemoteController;

public class NUNAIRemoteController extends AbstractRemoteController {
    private static final String TAG = "NUNAIRemoteController";

    public NUNAIRemoteController(Context context) {
        super(context, 2);
    }

    @Override
    public void onVoiceCommand(String voiceAction) {
        // parseVoiceCommand parses on this thread but posts the page handling to the main thread,
        // so that handling runs after this callback returns.
        VoiceServiceManager.parseVoiceCommand(voiceAction);
        Logger.info(TAG, "receive voiceAction：" + voiceAction);
    }

    @Override
    public void sendResult(String s) throws RemoteException {
        super.sendResult(s);
    }
}
