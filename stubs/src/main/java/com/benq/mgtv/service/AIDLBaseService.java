/*
 * Stand-in for the TV vendor's voice service base (its SDK can't be had here). A command arrives
 * as the extra "message" of a start intent and is handed to onVoiceCommandReceiver.
 */
package com.benq.mgtv.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.benq.dui.MessageBean;

public class AIDLBaseService extends Service implements ServiceConnection {
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE)) {
            try {
                onVoiceCommandReceiver(new MessageBean(intent.getStringExtra(EXTRA_MESSAGE)));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public void onVoiceCommandReceiver(MessageBean messageBean) throws RemoteException {
    }
}
