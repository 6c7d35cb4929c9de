/*
 * Checks the boot broadcast with self start not switched off: nothing opens during the first 59 s,
 * the launcher has started by 61 s, and AutoStartService is not started.
 */
package com.cyvenor.tv.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SystemStartReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JumperConfig.configure(0, false);
    }

    @Test
    public void withSelfStartOnTheBootBroadcastOpensTheLauncherAMinuteLater() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // 59 s is just under the minute the boot handling waits, so no activity may have started
        // yet.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(Shadows.shadowOf(app).peekNextStartedActivity());

        // Two more seconds take the clock to 61 s, past the delay.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LauncherActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Started.service drains the started services; none is AutoStartService, which is started
        // on the path taken when self start is off.
        assertNull(Started.service(AutoStartService.class));
    }
}
