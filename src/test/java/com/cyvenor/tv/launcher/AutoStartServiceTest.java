/*
 * Checks the boot path with self start switched off. The boot broadcast starts no activity but
 * does start AutoStartService. Running that service loads the server config, queries patches and
 * then checks for an upgrade, and each step shows up as a request on the local server.
 */
package com.cyvenor.tv.launcher;

import static com.cyvenor.tv.lib.network.StubServerRule.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.app.TvApplication;
import com.cyvenor.tv.lib.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TvApplication.class)
public class AutoStartServiceTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Test
    public void withSelfStartOffTheBootBroadcastRunsTheStartTasksHeadless() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Switches self start off before the broadcast, so the boot handling takes the service
        // path instead of opening the launcher.
        SettingConfigManager.getInstance().putSelfStart2Setting(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // 61 s carries the clock past the one-minute wait of the boot handling, so whatever it
        // posted has run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(Shadows.shadowOf(app).peekNextStartedActivity());
        Intent service = Started.service(AutoStartService.class);
        assertNotNull(service);

        // The start tasks load the server config, then the post-start steps query patches and, a
        // second later, check for an upgrade.
        Robolectric.buildService(AutoStartService.class, service).create().startCommand(0, 1);
        await(() -> rule.find("/inott/start/getConfig") != null && rule.find("/mgtv/patchUpdate") != null);
        assertNotNull(rule.find("/mgtv/patchUpdate").param("package"));
        // Advances the main looper by the one-second delay so the upgrade check posted after the
        // patch query runs.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> rule.find("/mgtv/appUpdate") != null);
    }
}
