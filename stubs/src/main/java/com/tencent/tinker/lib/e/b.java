// Stand-in for Tencent Tinker's TinkerApplicationHelper (obfuscated name com.tencent.tinker.lib.e.b,
// not served by Maven Central): the loaded patch's package_meta.txt values.
package com.tencent.tinker.lib.e;

import android.content.Context;

import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class b {

    /** getPackageConfigs: null when no patch is loaded. */
    public static HashMap<String, String> b(ApplicationLike applicationLike) {
        if (applicationLike == null) {
            return null;
        }
        a tinker = a.a(applicationLike.getApplication());
        return tinker.i() ? tinker.loadedMeta : null;
    }

    public static File infoFile(Context context) {
        return new File(SharePatchFileUtil.getPatchDirectory(context), "patch.info");
    }

    public static HashMap<String, String> readInfo(Context context) {
        File file = infoFile(context);
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (Exception e) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
        return map;
    }
}
