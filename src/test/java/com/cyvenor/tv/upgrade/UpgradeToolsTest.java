package com.cyvenor.tv.upgrade;

import static com.cyvenor.tv.lib.network.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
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
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UpgradeToolsTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Test
    public void aNewerVersionIsOfferedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device has free internal storage for the apk.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Started.loadConfig();
        Activity home = Robolectric.buildActivity(TVBaseActivity.class).setup().get();

        UpgradeTools.getInstance().checkUpdate();

        final Intent[] tip = new Intent[1];
        await(() -> (tip[0] = Shadows.shadowOf(home).peekNextStartedActivity()) != null);
        assertEquals(UpgradeTipActivity.class.getName(), tip[0].getComponent().getClassName());
        UpgradeInfo offered = JSON.parseObject(tip[0].getStringExtra("JUMP_PARAMS_UPGRADE_INFO"), UpgradeInfo.class);
        assertEquals("2.0.0", offered.getVer());

        UpgradeTipActivity tipActivity = Robolectric.buildActivity(UpgradeTipActivity.class, tip[0]).setup().get();
        tipActivity.findViewById(R.id.ott_upgrade_dialog_btn_ok).performClick();
        Intent upgrade = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());

        Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup();
        // The download runs on its own thread; the verified apk goes to the installer.
        final Intent[] install = new Intent[1];
        await(() -> {
            Intent next;
            while (install[0] == null && (next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                install[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
            return install[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString().startsWith("content://com.cyvenor.tv.fileProvider/"));
    }
}
