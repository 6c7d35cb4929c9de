/*
 * Runs the patch update path end to end against the stub server: load config, attach the patch
 * application layer, then register the listener. updatePatches then queries for a patch, downloads
 * it with its notes, and hands the result to PatchResultService. The test starts that service
 * itself. It then checks that the patch is effective, that the stored notes name patch 1001 with
 * two downloaded pictures, and that patch.info records the new id.
 */
package com.cyvenor.tv.hotfix;

import static com.cyvenor.tv.lib.network.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cyvenor.nunai.hotfix.app.HotFixApplicationLike;
import com.cyvenor.nunai.hotfix.model.UpdateNotes;
import com.cyvenor.nunai.hotfix.service.PatchResultService;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.launcher.Started;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import stubserver.Request;

@RunWith(RobolectricTestRunner.class)
public class HotfixManagerTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Test
    public void aPatchOfferedByTheServerIsDownloadedCheckedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start: server config (appupdate_api_addr points at the stand-in server), then the
        // hot-fix layer as the Application hands it the lifecycle.
        Started.loadConfig();
        new HotFixApplicationLike(app, 7, false, 0L, 0L, new Intent()).onBaseContextAttached(app);
        HotfixManager.getInstance().registerListener();
        // No patch is effective yet, so the later true comes from this run.
        assertFalse(HotfixManager.getInstance().isPatchEffective());

        HotfixManager.getInstance().updatePatches();

        // Query, strategy, patch and note downloads run on the hot-fix threads; the installed patch
        // is handed to the result service.
        final Intent[] resultIntent = new Intent[1];
        // The assignment inside the condition keeps the first result intent found, so later polls
        // stop looking.
        await(() -> resultIntent[0] != null
                || (resultIntent[0] = Started.service(PatchResultService.class)) != null);
        Request query = rule.find("/mgtv/patchUpdate");
        assertEquals(app.getPackageName(), query.param("package"));

        // Built and given the intent by hand, since nothing in the test starts services.
        Robolectric.buildService(PatchResultService.class, resultIntent[0]).create().startCommand(0, 1);
        await(() -> HotfixManager.getInstance().isPatchEffective());

        // The update notes are read back as JSON from the hotfix_cache config.
        UpdateNotes notes = JSON.parseObject(ConfigUtils.getString("hotfix_cache", "update_notes", null), UpdateNotes.class);
        assertEquals("1001", notes.curPatchId);
        assertEquals(2, notes.picPaths.size());
        // The second picture path names a file on disk, so the note pictures were written.
        assertTrue(new File(notes.picPaths.get(1)).isFile());
        Properties installed = new Properties();
        // patch.info in the patch directory is read as a properties file, and try-with-resources
        // closes the stream.
        try (FileInputStream in = new FileInputStream(new File(SharePatchFileUtil.getPatchDirectory(app), "patch.info"))) {
            installed.load(in);
        }
        assertEquals("tinker_id_1001", installed.getProperty("NEW_TINKER_ID"));
        assertNotNull(rule.find("/hotfix/note1.png"));
    }
}
