// Stand-in for Tencent Tinker's Tinker (obfuscated name com.tencent.tinker.lib.e.a, not served by
// Maven Central): the install state. A patch installed by an earlier run (patch.info in the patch
// directory) counts as loaded; one installed in this run loads at the next start.
package com.tencent.tinker.lib.e;

import android.content.Context;

import com.tencent.tinker.lib.b.b;
import com.tencent.tinker.lib.d.c;
import com.tencent.tinker.lib.d.d;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.util.HashMap;

public class a {

    private static a instance;

    private final Context context;
    boolean loaded;
    public HashMap<String, String> loadedMeta;
    c loadReporter;
    d patchReporter;
    b patchListener;
    Class<?> resultServiceClass;
    com.tencent.tinker.lib.c.a upgradePatch;

    private a(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /** with */
    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a(context);
        }
        return instance;
    }

    /** isTinkerLoaded */
    public boolean i() {
        return loaded;
    }

    /** getPatchDirectory */
    public File n() {
        return SharePatchFileUtil.getPatchDirectory(context);
    }

    /** cleanPatch: removes every installed patch. */
    public void r() {
        SharePatchFileUtil.deleteDir(n());
    }

    /** cleanPatchByVersion: removes one installed patch directory and, if it is the pending one, its info. */
    public void a(String versionDirectory) {
        SharePatchFileUtil.deleteDir(new File(n(), versionDirectory));
        HashMap<String, String> info = com.tencent.tinker.lib.e.b.readInfo(context);
        if (info != null && versionDirectory.equals(info.get("patchDir"))) {
            com.tencent.tinker.lib.e.b.infoFile(context).delete();
        }
    }
}
