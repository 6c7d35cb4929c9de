// Stand-in for Tencent Tinker's TinkerInstaller (obfuscated name com.tencent.tinker.lib.e.c, not
// served by Maven Central): install records the reporters and loads a patch installed by an earlier
// run; a received patch is checked, installed by the patch processor and its result handed to the
// result service.
package com.tencent.tinker.lib.e;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.tinker.lib.b.b;
import com.tencent.tinker.lib.c.f;
import com.tencent.tinker.lib.d.d;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.io.File;
import java.util.HashMap;

public class c {

    /** install */
    public static c a(ApplicationLike applicationLike, com.tencent.tinker.lib.d.c loadReporter, d patchReporter,
                      b patchListener, Class<? extends DefaultTinkerResultService> resultServiceClass,
                      com.tencent.tinker.lib.c.a upgradePatch) {
        Context context = applicationLike.getApplication();
        a tinker = a.a(context);
        tinker.loadReporter = loadReporter == null ? new com.tencent.tinker.lib.d.c(context) : loadReporter;
        tinker.patchReporter = patchReporter == null ? new d(context) : patchReporter;
        tinker.patchListener = patchListener == null ? new b(context) : patchListener;
        tinker.resultServiceClass = resultServiceClass;
        tinker.upgradePatch = upgradePatch == null ? new f() : upgradePatch;
        HashMap<String, String> info = com.tencent.tinker.lib.e.b.readInfo(context);
        tinker.loaded = info != null;
        tinker.loadedMeta = info;
        tinker.loadReporter.a(tinker.n().getAbsolutePath(), tinker.loaded ? 0 : -1, 0);
        // Returns a new installer object, whereas Tinker's install returns the Tinker instance.
        return new c();
    }

    /** install with the default reporters and result service */
    public static c a(ApplicationLike applicationLike) {
        return a(applicationLike, null, null, null, DefaultTinkerResultService.class, null);
    }

    /** onReceiveUpgradePatch */
    public static void a(Context context, String patchPath) {
        a tinker = a.a(context);
        if (tinker.patchListener == null || tinker.patchListener.a(patchPath) != 0) {
            com.tencent.tinker.lib.f.a.b("Tinker.Installer", "patch refused: " + patchPath);
            return;
        }
        long start = SystemClock.elapsedRealtime();
        // The patch runs at once on the calling thread, whereas Tinker hands it to
        // TinkerPatchService in a separate process.
        boolean success = tinker.upgradePatch.a(context, patchPath);
        tinker.patchReporter.a(new File(patchPath), success, SystemClock.elapsedRealtime() - start);
        com.tencent.tinker.lib.service.a result = new com.tencent.tinker.lib.service.a();
        result.a = success;
        result.b = patchPath;
        Intent intent = new Intent(context, tinker.resultServiceClass);
        intent.putExtra(DefaultTinkerResultService.RESULT_EXTRA, result);
        com.tencent.tinker.lib.f.a.d("Tinker.Installer", "patch result " + result);
        context.startService(intent);
    }
}
