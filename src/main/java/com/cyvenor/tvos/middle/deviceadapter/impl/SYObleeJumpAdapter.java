/*
 * Adapter built on CVTEJumpAdapter that overrides two behaviours. A Home key-down starts a home
 * activity through an implicit intent carrying an extra, and every other key event goes to the
 * parent. Source selection opens a fixed player activity with a flag extra and does no install
 * check.
 */
package com.cyvenor.tvos.middle.deviceadapter.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.cyvenor.tvos.middle.deviceadapter.jumpadapter.JumpAdapterUtil;

public class SYObleeJumpAdapter extends CVTEJumpAdapter {

    private String TAG = SYObleeJumpAdapter.class.getSimpleName();

    public SYObleeJumpAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        boolean result = false;
        // Only the down action of Home is intercepted. The matching key-up, like every other
        // event, goes to super.handleKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i(TAG, "isHomeEvent: SANYANG");
            // ACTION_MAIN with CATEGORY_HOME resolves to a home-launcher activity. The mgtvhome
            // extra travels with the intent to whichever activity receives it.
            Intent serviceIntent = new Intent(Intent.ACTION_MAIN);
            serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            serviceIntent.addCategory(Intent.CATEGORY_HOME);
            serviceIntent.putExtra("mgtvhome", "com.cyvenor.mgui.home");
            result = JumpAdapterUtil.startByIntent(mContext, serviceIntent);
        } else {
            result = super.handleKeyEvent(event);
        }
        return result;
    }

    @Override
    public boolean jumptoSource() {
        Intent intent = new Intent();
        // The component is set directly with no isAppInstalled guard, so success rests on
        // startByIntent alone.
        intent.setClassName("com.cyvenor.tvplayer", "com.cyvenor.tvplayer.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // isChange=true is sent on every call; the receiving activity decides what it means.
        intent.putExtra("isChange", true);
        return JumpAdapterUtil.startByIntent(mContext, intent);
    }
}
