/*
 * Sends the player-setting broadcast with string extras and checks that PlayerSettings reports
 * them as ints, while a setting whose extra is missing stays at -1.
 */
package com.cyvenor.tv.lib.coreplayer.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cyvenor.tv.base.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A broadcast from another app sets the player settings the player reads. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSettingReceiverTest {

    @Test
    public void settingBroadcastSetsPlayerSettings() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent("com.cyvenor.tv.coreplayer.setting");
        intent.putExtra("playerType", "1");
        intent.putExtra("isUseP2p", "0");
        intent.putExtra("playerTimeout", "15");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Robolectric delivers the broadcast to receivers only when the main looper is idled, so
        // the settings are set after this call.
        ShadowLooper.idleMainLooper();

        // The extra "1" comes back as the int 1, and the other two extras are converted the same
        // way.
        assertEquals(1, PlayerSettings.getPlayerType());
        assertEquals(0, PlayerSettings.getIsUseP2p());
        assertEquals(15, PlayerSettings.getPlayerTimeout());
        // extras not sent leave their settings unset
        assertEquals(-1, PlayerSettings.getIsUseDrm());
    }
}
