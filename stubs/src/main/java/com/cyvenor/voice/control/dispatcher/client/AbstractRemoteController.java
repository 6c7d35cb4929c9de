/*
 * Stand-in for the TV voice dispatcher client (its SDK can't be had here). A controller registers
 * itself when created; deliver() plays the voice app's part and hands every live controller a
 * command; sendResult() keeps the last result the app sent back.
 */
package com.cyvenor.voice.control.dispatcher.client;

import android.content.Context;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractRemoteController {
    private static final List<AbstractRemoteController> controllers = new CopyOnWriteArrayList<>();
    private static volatile String lastResult;

    public AbstractRemoteController(Context context, int type) {
        controllers.add(this);
    }

    public abstract void onVoiceCommand(String voiceAction);

    public void sendResult(String result) throws RemoteException {
        lastResult = result;
    }

    /** The voice app sends a command. */
    public static void deliver(String voiceAction) {
        for (AbstractRemoteController controller : controllers) {
            controller.onVoiceCommand(voiceAction);
        }
    }

    public static String lastResult() {
        return lastResult;
    }
}
