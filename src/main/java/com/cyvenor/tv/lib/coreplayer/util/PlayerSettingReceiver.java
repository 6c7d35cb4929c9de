/*
 * Receives a broadcast that carries player options as string extras and hands each one to
 * PlayerSettings, which keeps it in memory and persists it. The debug-log switch goes to Logger.
 */
package com.cyvenor.tv.lib.coreplayer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvenor.tv.base.core.log.Logger;

/**
 * player setting broadcastReceiver.
 */
public class PlayerSettingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("PlayerSettingReceiver", "---->onReceive:" + action);
        // Broadcasts with any other action are only logged. Every option is read from the intent
        // on each matching broadcast, and each PlayerSettings setter skips empty strings, so an
        // option sent as "" keeps its previous value.
        if (TextUtils.equals(action, "com.cyvenor.tv.coreplayer.setting")) {
            PlayerSettings.setChangePlayer(intent.getStringExtra("changePlayer"));
            PlayerSettings.setIsUseDrm(intent.getStringExtra("isUseDrm"));
            PlayerSettings.setIsUseP2p(intent.getStringExtra("isUseP2p"));
            PlayerSettings.setPlayerTimeout(intent.getStringExtra("playerTimeout"));
            PlayerSettings.setPlayerType(intent.getStringExtra("playerType"));
            PlayerSettings.setPlayerViewType(intent.getStringExtra("playerViewType"));
            PlayerSettings.setIsSoft(intent.getStringExtra("isSoft"));
            PlayerSettings.setTotalTimeout(intent.getStringExtra("totalTimeout"));
            Logger.setDebugLogSwitch(intent.getStringExtra("openDebugLog"));
        }
    }
}
