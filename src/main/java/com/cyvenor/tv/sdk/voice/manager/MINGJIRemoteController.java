/*
 * Receives voice commands through a bound-service callback and passes each non-null message, as
 * its string form, to VoiceServiceManager.parseVoiceCommand for parsing and main-thread dispatch.
 * The connection callbacks only log, except a disconnect, which starts this same service again.
 */
package com.cyvenor.tv.sdk.voice.manager;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.benq.dui.MessageBean;
import com.benq.mgtv.service.AIDLBaseService;
import com.cyvenor.tv.base.core.log.Logger;

public class MINGJIRemoteController extends AIDLBaseService {
    private static final String TAG = "MINGJIRemoteController";

    @Override
    public void onCreate() {
        Logger.info(TAG, "MINGJIRemoteController onCreate: ");
        super.onCreate();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        Logger.info(TAG, "onServiceConnected: 服务连接成功");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        // Starting this same component again after a disconnect keeps the command receiver
        // running; the superclass handling runs first.
        startService(new Intent(this, MINGJIRemoteController.class));
        Logger.info(TAG, "onServiceDisconnected: 服务断开");
    }

    @Override
    public void onVoiceCommandReceiver(MessageBean messageBean) throws RemoteException {
        // The superclass hook runs before the null check, so it sees null messages too; the
        // handler receives toString() of the message as the command text.
        super.onVoiceCommandReceiver(messageBean);
        if (messageBean == null) {
            Logger.error(TAG, "onVoiceCommandReceiver messageBean is null");
            return;
        }
        Logger.info(TAG, "onVoiceCommandReceiver : " + messageBean.toString());
        try {
            VoiceServiceManager.parseVoiceCommand(messageBean.toString());
        } catch (Exception e) {
            Logger.error(TAG, "onVoiceCommandReceiver messageBean is null");
        }
    }
}
