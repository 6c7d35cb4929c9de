/*
 * Voice handler that works by starting a service. bindVoiceService launches the
 * MINGJIRemoteController service, and incoming commands are parsed straight from JSON into
 * VoiceActionModel. Results are only logged, and unbind and unsupported-operation events do
 * nothing.
 */
package com.cyvenor.tv.sdk.voice.handler;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.voice.handler.IVoiceHandler;
import com.cyvenor.tv.lib.voice.model.VoiceActionModel;
import com.cyvenor.tv.sdk.voice.manager.MINGJIRemoteController;

public class MINGJIVoiceHandler implements IVoiceHandler {
    private static final String TAG = "MINGJIVoiceHandler";

    @Override
    public void bindVoiceService() {
        // Uses startService with an explicit intent. With no application context, it only logs.
        Context context = AppContext.getContext();
        if (context != null) {
            Logger.d(TAG, "onBindService");
            Intent intent = new Intent(context, MINGJIRemoteController.class);
            context.startService(intent);
        } else {
            Logger.d(TAG, "onBindService  ContextProvider.getApplicationContext() is null");
        }
    }

    /**
     * Nothing is released here. The started service stays under its own lifecycle.
     */
    @Override
    public void unbindVoiceService() {

    }

    @Override
    public VoiceActionModel parseVoiceCommand(String jsonStr) {
        VoiceActionModel voiceActionModel = null;
        // Returns null when the input is empty or when fastjson fails to map it. The exception is
        // printed, not thrown.
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                voiceActionModel = JSON.parseObject(jsonStr, VoiceActionModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return voiceActionModel;
    }

    @Override
    public void onNonsupportOperation() {

    }

    @Override
    public void sendResult(String result) {
        // Nothing is sent back to the voice side. The result is only logged.
        Logger.d(TAG, "sendResult : result = " + result);
    }
}
