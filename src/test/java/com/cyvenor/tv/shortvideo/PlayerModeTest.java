/*
 * Robolectric tests for two player helpers. The first drives a PlayerModeManager through rect
 * changes and key events, recording every listener callback in a string so the last assertion
 * checks their order. The second runs a RepeatHandler that stops itself from inside its second
 * repeat, then advances the main looper's clock.
 */
package com.cyvenor.tv.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.shortvideo.data.provider.PlayerRectProvider;
import com.cyvenor.tv.shortvideo.keyhandler.PlayerModeListener;
import com.cyvenor.tv.shortvideo.keyhandler.PlayerModeManager;
import com.cyvenor.tv.shortvideo.utils.RepeatHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The player window steps small -> middle -> full as it grows, and keys move it between them; its
 * progress timer repeats until stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerModeTest {

    @Test
    public void windowModesFollowTheRectAndTheKeys() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Each callback appends one comma-terminated token, so the final comparison checks both
        // which callbacks fired and their order.
        final StringBuilder calls = new StringBuilder();
        PlayerModeManager modes = new PlayerModeManager(new PlayerModeListener() {
            @Override public void onSwitchToFullScreen() { calls.append("full,"); }
            @Override public void onSwitchToMiddleWindow() { calls.append("middle,"); }
            @Override public void onSwitchToSmallWindow() { calls.append("small,"); }
            @Override public void onSmallModeApplied() { calls.append("smallOn,"); }
            @Override public void onMiddleModeApplied() { calls.append("middleOn,"); }
            @Override public void onFullModeApplied() { calls.append("fullOn,"); }
            @Override public void onFullScreen() { calls.append("enter,"); }
            @Override public void onMiddleScreen() { calls.append("back,"); }
            // The listener never consumes a key itself, so any true returned by
            // modes.dispatchKeyEvent comes from the manager's own handler.
            @Override public boolean dispatchKeyEvent(KeyEvent event) { return false; }
        });
        PlayerRectProvider rects = PlayerRectProvider.getInstance();
        // A freshly built manager is in the idle handler before any rect is given, and in that
        // state ENTER is not consumed.
        assertTrue(modes.isIdleHandler());
        // Small keys pass through.
        assertEquals(false, modes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));

        // Growing to the middle rect moves the manager to the confirm handler.
        modes.updateRect(rects.provideMiddlePlayerRect());
        assertTrue(modes.isConfirmHandler());
        modes.activate();
        // Once activate() has run, the confirm handler consumes ENTER, where the idle handler let
        // it pass.
        assertTrue(modes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));

        modes.updateRect(rects.provideFullPlayerRect());
        // At full size the navigation handler is active, and it consumes both the down and the up
        // event of BACK.
        assertTrue(modes.isNavigationHandler());
        assertTrue(modes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(modes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        // Shrinking goes through the middle rect before the small one, and reaching small returns
        // to idle. The expected string lists eight callbacks; fullOn and smallOn never appear in
        // it.
        modes.updateRect(rects.provideMiddlePlayerRect());
        modes.updateRect(rects.provideSmallPlayerRect());
        assertTrue(modes.isIdleHandler());
        assertEquals("middle,middleOn,enter,full,back,middle,small,", calls.toString());
    }

    @Test
    public void timerRepeatsOnceAnIntervalUntilStoppedInARepeat() {
        // A one-element array gives the anonymous subclass a counter it can change.
        final int[] repeats = new int[1];
        RepeatHandler timer = new RepeatHandler() {
            @Override protected int getInterval() { return 1000; }
            // stop() is called from inside the second onRepeat. With a 1000 ms interval, 5000 ms
            // of clock would allow about five repeats, so a count of exactly 2 shows that stopping
            // inside a repeat ends the chain.
            @Override protected void onRepeat() { if (++repeats[0] == 2) { stop(); } }
        };
        timer.start();
        // Another runnable on the timer starts no second chain of repeats.
        timer.post(() -> { });
        // Advances the main looper's virtual clock by 5 s, which is enough for five intervals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(2, repeats[0]);
        // After the stop, no message with what 1 is left queued on the timer.
        assertFalse(timer.hasMessages(1));
    }
}
