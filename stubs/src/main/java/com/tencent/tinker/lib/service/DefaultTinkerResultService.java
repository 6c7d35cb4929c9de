// Stand-in for Tencent Tinker's DefaultTinkerResultService (not served by Maven Central): the
// service that receives a patch result.
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;

import com.tencent.tinker.lib.e.b;

import java.io.File;
import java.util.HashMap;

public class DefaultTinkerResultService extends IntentService {

    public static final String RESULT_EXTRA = "patch_result";

    public DefaultTinkerResultService() {
        super("DefaultTinkerResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onPatchResult(intent == null ? null : (a) intent.getSerializableExtra(RESULT_EXTRA));
    }

    public void onPatchResult(a result) {
    }

    public void deleteRawPatchFile(File rawFile) {
        if (rawFile != null && rawFile.isFile()) {
            rawFile.delete();
        }
    }

    /** True when the installed patch is not the one this process runs, so a restart loads it. */
    public boolean checkIfNeedKill(a result) {
        HashMap<String, String> pending = b.readInfo(getApplicationContext());
        com.tencent.tinker.lib.e.a tinker = com.tencent.tinker.lib.e.a.a(getApplicationContext());
        HashMap<String, String> running = tinker.i() ? tinker.loadedMeta : null;
        String pendingId = pending == null ? null : pending.get("NEW_TINKER_ID");
        String runningId = running == null ? null : running.get("NEW_TINKER_ID");
        return pendingId != null && !pendingId.equals(runningId);
    }
}
