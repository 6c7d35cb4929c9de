package stubserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.Handler;
import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * Hot-fix endpoints: the patch query (mgtv/patchUpdate) answers with the address of the patch
 * strategy for the asking package; the strategy lists the catalogue's patches with the size and md5
 * of the patch files this handler builds (a zip holding assets/package_meta.txt with the base and
 * new tinker ids) and their release-note pictures. The upgrade check (mgtv/appUpdate) offers the
 * catalogue's version to an app whose version is lower, with the address and md5 of an apk this
 * handler builds (a zip with a classes.dex entry, which the app's CRC check reads); after the
 * outside call stub/upgrade/damage the apk download comes cut short by a byte, as a broken transfer
 * brings it, so its md5 no longer matches.
 */
public class StartupHandler implements Handler {

    private final JSONObject hotfix = ((JSONObject) StubServer.catalogue("startup.json")).getJSONObject("hotfix");
    private final JSONObject upgrade = ((JSONObject) StubServer.catalogue("startup.json")).getJSONObject("upgrade");
    private volatile boolean damaged;

    @Override
    public void register(StubServer server) {
        server.route("mgtv/patchUpdate", this::patchUpdate);
        server.route("hotfix/strategy.json", this::strategy);
        server.route("hotfix/patch.apk", request -> {
            JSONObject patch = patch(request.param("id"));
            return patch == null ? Reply.notFound() : Reply.bytes("application/vnd.android.package-archive", patchFile(patch));
        });
        server.route("mgtv/appUpdate", this::appUpdate);
        server.route("upgrade/update.apk", request -> {
            byte[] apk = upgradeApk();
            return Reply.bytes("application/vnd.android.package-archive",
                    damaged ? Arrays.copyOf(apk, apk.length - 1) : apk);
        });
        server.route("stub/upgrade/damage", request -> Reply.ok(damaged = true));
        int maxNotes = 0;
        for (Object o : hotfix.getJSONArray("patches")) {
            maxNotes = Math.max(maxNotes, ((JSONObject) o).getIntValue("notes"));
        }
        for (int i = 0; i < maxNotes; i++) {
            final int index = i;
            server.route("hotfix/note" + i + ".png", request -> {
                JSONObject patch = patch(request.param("id"));
                return patch == null || index >= patch.getIntValue("notes")
                        ? Reply.notFound() : Reply.bytes("image/png", notePicture(patch, index));
            });
        }
    }

    private static String self(Request request) {
        return "http://" + request.headers.get("host") + "/";
    }

    private Reply patchUpdate(Request request) {
        String pkg = request.param("package");
        if (pkg == null || pkg.isEmpty()) {
            return Reply.error("2010204", "package missing");
        }
        JSONObject data = new JSONObject();
        data.put("url", self(request) + "hotfix/strategy.json?package=" + pkg);
        return Reply.ok(data);
    }

    private Reply strategy(Request request) {
        String base = self(request);
        JSONArray patchs = new JSONArray();
        for (Object o : hotfix.getJSONArray("patches")) {
            JSONObject patch = (JSONObject) o;
            String id = patch.getString("curPatchId");
            byte[] file = patchFile(patch);
            JSONObject item = new JSONObject(true);
            item.put("downloadUrl", base + "hotfix/patch.apk?id=" + id);
            item.put("patchName", patch.getString("patchName"));
            item.put("fileSize", String.valueOf(file.length));
            item.put("basePatchId", hotfix.getString("basePatchId"));
            item.put("fromPatch", patch.getString("fromPatch"));
            item.put("curPatchId", id);
            item.put("version", patch.getString("version"));
            item.put("md5", md5(file));
            JSONArray notes = new JSONArray();
            for (int i = 0; i < patch.getIntValue("notes"); i++) {
                JSONObject note = new JSONObject(true);
                note.put("picUrl", base + "hotfix/note" + i + ".png?id=" + id);
                note.put("picMd5", md5(notePicture(patch, i)));
                notes.add(note);
            }
            item.put("releaseNotes", notes);
            patchs.add(item);
        }
        JSONObject strategy = new JSONObject(true);
        strategy.put("patchs", patchs);
        strategy.put("rollBackToId", hotfix.getString("rollBackToId"));
        strategy.put("rollBackBaseId", hotfix.getString("rollBackBaseId"));
        return Reply.json(strategy.toJSONString());
    }

    private Reply appUpdate(Request request) {
        JSONObject data = new JSONObject(true);
        String version = request.param("version", "");
        if (compareVersions(version, upgrade.getString("versionName")) >= 0) {
            data.put("type", 0);
            return Reply.ok(data);
        }
        byte[] apk = upgradeApk();
        data.put("type", Integer.parseInt(upgrade.getString("type")));
        data.put("ver", upgrade.getString("versionName"));
        data.put("desc", upgrade.getString("title") + "\n" + upgrade.getString("description"));
        data.put("url", self(request) + "upgrade/update.apk");
        data.put("apkmd5", md5(apk));
        return Reply.ok(data);
    }

    /**
     * Compares dotted versions numerically; a missing, empty or text part (the channel tag of the
     * app's version name) counts as 0, so an empty version is the lowest.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parse(pa[i]) : 0;
            int y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The same bytes every time: a zip whose classes.dex is sized by the catalogue. */
    private byte[] upgradeApk() {
        byte[] dex = new byte[upgrade.getIntValue("apkSize")];
        for (int i = 0; i < dex.length; i++) {
            dex[i] = (byte) (i * 31 + 7);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("classes.dex");
            entry.setTime(0L);
            zip.putNextEntry(entry);
            zip.write(dex);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private JSONObject patch(String id) {
        for (Object o : hotfix.getJSONArray("patches")) {
            if (((JSONObject) o).getString("curPatchId").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The same bytes every time for a patch (fixed entry time), so its md5 stays valid. */
    private byte[] patchFile(JSONObject patch) {
        String meta = "TINKER_ID=tinker_id_" + hotfix.getString("basePatchId") + "\n"
                + "NEW_TINKER_ID=tinker_id_" + patch.getString("curPatchId") + "\n"
                + "patchVersion=" + patch.getString("version") + "\n"
                + "patchMessage=" + patch.getString("patchMessage") + "\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("assets/package_meta.txt");
            entry.setTime(0L);
            zip.putNextEntry(entry);
            zip.write(meta.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A solid picture in the patch's colour, lighter for each later note. */
    private static byte[] notePicture(JSONObject patch, int index) {
        Color color = new Color(Integer.parseInt(patch.getString("noteColor"), 16));
        for (int i = 0; i < index; i++) {
            color = color.brighter();
        }
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 36; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
