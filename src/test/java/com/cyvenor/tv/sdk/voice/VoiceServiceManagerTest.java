/*
 * Feeds JSON voice commands into AbstractRemoteController.deliver and checks what
 * VoiceServiceManager does with them. setUp runs before each test: it sets up the context, sets
 * the "YZS" flavor and calls init. An actionType "1" command carries a uri that ends up as a
 * started activity. An actionType "2" command carries an operation. It either reaches a player
 * listener registered with the manager, or leaves a result containing "200001". Each test idles
 * the main looper after deliver and before checking anything.
 */
package com.cyvenor.tv.sdk.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.sdk.voice.listener.IVodPlayPageVoiceListener;
import com.cyvenor.tv.sdk.voice.manager.VoiceServiceManager;
import com.cyvenor.voice.control.dispatcher.client.AbstractRemoteController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A voice command handed over by the voice service opens a screen or acts on the player. */
@RunWith(RobolectricTestRunner.class)
public class VoiceServiceManagerTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The flavor is set before init runs on each setUp.
        AppUtils.setFlavor("YZS", null);
        VoiceServiceManager.init();
    }

    @Test
    public void aJumpCommandOpensItsUri() {
        // The started activity's data string must equal the uri in the command exactly, query part
        // included.
        AbstractRemoteController.deliver("{\"actionType\":\"1\",\"uri\":\"mgtvapp://vod/player?partId=7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mgtvapp://vod/player?partId=7", started.getDataString());
    }

    @Test
    public void anOperationReachesThePlayerOrIsAnsweredUnsupported() {
        // No player listener is registered yet, so the pause command is expected to leave a result
        // containing "200001".
        AbstractRemoteController.deliver("{\"actionType\":\"2\",\"operation\":\"pause\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AbstractRemoteController.lastResult().contains("200001"));

        final List<String> calls = new ArrayList<>();
        // A dynamic proxy implements the listener interface. It records each call as the method
        // name plus its first argument, if any, and returns true from every method.
        IVodPlayPageVoiceListener player = (IVodPlayPageVoiceListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IVodPlayPageVoiceListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return true;
                });
        // The proxy is registered under the key "1003". Only after this does an operation command
        // reach a listener.
        VoiceServiceManager.registerVoiceListener("1003", player);
        AbstractRemoteController.deliver("{\"actionType\":\"2\",\"operation\":\"forwardBy\",\"operationValue\":\"30\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The operationValue "30" arrives as the first argument, giving "voiceForwardBy:30". A
        // list of exactly one entry shows no other listener method was called.
        assertEquals("[voiceForwardBy:30]", calls.toString());

        // An operation the app does not know is answered unsupported too.
        ReflectionHelpers.setStaticField(AbstractRemoteController.class, "lastResult", null);
        AbstractRemoteController.deliver("{\"actionType\":\"2\",\"operation\":\"dance\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AbstractRemoteController.lastResult().contains("200001"));
    }
}
