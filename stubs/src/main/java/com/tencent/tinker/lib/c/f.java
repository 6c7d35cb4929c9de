// Stand-in for Tencent Tinker's UpgradePatch (obfuscated name com.tencent.tinker.lib.c.f, not
// served by Maven Central): no dex/resource merging here; it installs the patch file with its
// assets/package_meta.txt as the pending patch, which the next start loads.
package com.tencent.tinker.lib.c;

import android.content.Context;

import com.tencent.tinker.lib.e.b;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class f extends a {

    @Override
    public boolean a(Context context, String patchPath) {
        // Unlike Tinker's UpgradePatch, this accepts any jar that carries assets/package_meta.txt
        // with NEW_TINKER_ID, without checking the patch signature or file digests.
        try (JarFile jar = new JarFile(patchPath)) {
            ZipEntry entry = jar.getEntry("assets/package_meta.txt");
            if (entry == null) {
                return false;
            }
            Properties meta = new Properties();
            try (InputStream in = jar.getInputStream(entry)) {
                meta.load(in);
            }
            String newId = meta.getProperty("NEW_TINKER_ID");
            if (newId == null) {
                return false;
            }
            File versionDir = new File(SharePatchFileUtil.getPatchDirectory(context),
                    SharePatchFileUtil.getPatchVersionDirectory(newId));
            versionDir.mkdirs();
            copy(new File(patchPath), new File(versionDir, "patch.apk"));
            try (OutputStream out = new FileOutputStream(b.infoFile(context))) {
                meta.setProperty("patchDir", versionDir.getName());
                meta.store(out, null);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void copy(File from, File to) throws Exception {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
