/*
 * Robolectric tests for the upgrade check against StubServerRule. checkOnHome registers free
 * internal storage, loads the start config, puts a TVBaseActivity in front, runs
 * UpgradeTools.checkUpdate and returns the tip intent started from that page. The first test
 * follows the tip to UpgradeActivity and waits for an ACTION_VIEW install intent. The second
 * replaces the offered MD5 and expects the failure message with no install intent. The third
 * finishes the page during the check and advances the clock to the next periodic check.
 */
package com.cyvenor.tv.upgrade;

import static com.cyvenor.tv.lib.network.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.launcher.Started;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.upgrade.core.UpgradeTools;
import com.cyvenor.tv.upgrade.model.UpgradeInfo;
import com.cyvenor.tv.upgrade.ui.UpgradeActivity;
import com.cyvenor.tv.upgrade.ui.UpgradeTipActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpgradeToolsTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Test
    public void aNewerVersionIsOfferedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent tip = checkOnHome();
        assertEquals(UpgradeTipActivity.class.getName(), tip.getComponent().getClassName());
        // The tip carries the offered UpgradeInfo as JSON under this extra, and fastjson parses it
        // back.
        UpgradeInfo offered = JSON.parseObject(tip.getStringExtra("JUMP_PARAMS_UPGRADE_INFO"), UpgradeInfo.class);
        assertEquals("5.1.0", offered.getVer());

        UpgradeTipActivity tipActivity = Robolectric.buildActivity(UpgradeTipActivity.class, tip).setup().get();
        // Pressing OK starts UpgradeActivity through the application, not through the tip
        // activity.
        tipActivity.findViewById(R.id.ott_upgrade_dialog_btn_ok).performClick();
        Intent upgrade = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());

        Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup();
        // The download runs on its own thread; the verified apk goes to the installer.
        final Intent[] install = new Intent[1];
        // Drains started activities, keeping only one with ACTION_VIEW; any other started activity
        // is taken off the queue and dropped. If the queue empties first, await calls the lambda
        // again.
        await(() -> {
            Intent next;
            while (install[0] == null && (next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                // A non-view intent sets the slot back to null, so the loop goes on until a view
                // intent appears.
                install[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
            return install[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The apk is handed over as a content URI from the app's FileProvider authority, not as a
        // file path.
        assertTrue(install[0].getData().toString().startsWith("content://com.cyvenor.tv.fileProvider/"));
    }

    @Test
    public void anApkWhoseMd5DoesNotMatchIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpgradeInfo offered = JSON.parseObject(checkOnHome().getStringExtra("JUMP_PARAMS_UPGRADE_INFO"), UpgradeInfo.class);
        // The test depends on this value differing from the digest of the apk the server returns.
        offered.setApkmd5("0123456789abcdef0123456789abcdef");

        // UpgradeActivity reads the info from page_jump_params, a different key from the tip's
        // extra.
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class,
                new Intent(app, UpgradeActivity.class).putExtra("page_jump_params", JSON.toJSONString(offered)))
                .setup().get();
        TextView failed = upgrade.findViewById(R.id.ott_upgrade_failed_msg);
        // The failure message becomes visible asynchronously, after the download and the check.
        await(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.ott_upgrade_failed_check), failed.getText().toString());
        Intent next;
        // Drains every started activity; none of them may be an install intent.
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            assertNotEquals(Intent.ACTION_VIEW, next.getAction());
        }
    }

    @Test
    public void anUpgradeFoundWhileThePageIsClosingIsOfferedAtTheNextCheck() throws Exception {
        // ShadowStatFs arguments are path, block count, free blocks and available blocks, so half
        // of the data directory is reported free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Started.loadConfig();
        Activity leaving = Robolectric.buildActivity(TVBaseActivity.class).setup().get();
        // The check is started and the page finished right away. The answer then arrives while the
        // page is finishing, which the log tagged UpgradeModule reports.
        UpgradeTools.getInstance().checkUpdate();
        // The viewer leaves the page while the check is under way, so this answer finds no page.
        leaving.finish();
        await(() -> ShadowLog.getLogsForTag("UpgradeModule").stream()
                .anyMatch(log -> log.msg.contains("isFinishing")));

        // Back on a page, the periodic check offers the upgrade.
        Activity home = Robolectric.buildActivity(TVBaseActivity.class).setup().get();
        // Advances the clock by the configured check interval in minutes, but never by less than
        // 30 minutes. An interval of 10 gives 30 minutes; an interval of 60 gives 60.
        Shadows.shadowOf(Looper.getMainLooper())
                .idleFor(Duration.ofMinutes(Math.max(30, ServerSideConfigs.getUpgradeCheckInterval())));
        // The offer is started from the new page, not from the finished one.
        await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(UpgradeTipActivity.class.getName(),
                Shadows.shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the upgrade check with a home page in front and returns the page it opens over it. */
    private static Intent checkOnHome() throws Exception {
        // The device has free internal storage for the apk.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        // Loads the start config before the check runs.
        Started.loadConfig();
        Activity home = Robolectric.buildActivity(TVBaseActivity.class).setup().get();
        UpgradeTools.getInstance().checkUpdate();
        // A one-element array lets the await lambda hand the found intent back.
        final Intent[] tip = new Intent[1];
        await(() -> (tip[0] = Shadows.shadowOf(home).peekNextStartedActivity()) != null);
        return tip[0];
    }
}
