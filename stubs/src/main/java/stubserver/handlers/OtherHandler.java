package stubserver.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import stubserver.Handler;
import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * The other jobs' endpoints: the app's outside messages (open times computed from the server's start
 * and catalogue/other.json, pictured by the channel posters), the VIP entry of the source asked (for
 * a user who is not VIP), the screensaver pictures and the web page's app downloads (file built from
 * the catalogue entry, its md5 computed from the bytes served).
 */
public class OtherHandler implements Handler {
    private final JSONObject catalogue = (JSONObject) StubServer.catalogue("other.json");
    private StubServer server;
    /** The fixed base of the messages' open times, so a refetch does not move them. */
    private final long start = System.currentTimeMillis() / 1000;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.route("inott/message/getAppOutsideMessage", this::messages);
        server.route("inott/app/getApkDownInfo", this::apkInfo);
        server.route("inott/cooperate/extend/screenSaver", this::screenSaver);
        server.route("client/dynamic_entry", this::vipEntry);
        server.route("apk/file", request -> Reply.bytes("application/vnd.android.package-archive",
                apk(request.param("id"))));
    }

    private Reply messages(Request request) {
        JSONArray list = new JSONArray();
        for (Object o : catalogue.getJSONArray("messages")) {
            JSONObject message = (JSONObject) ((JSONObject) o).clone();
            message.put("openTime", start + message.getLongValue("openOffsetSecond"));
            message.remove("openOffsetSecond");
            message.put("imgurl", server.baseUrl() + "channel/poster.png?id=" + message.getString("messageId"));
            list.add(message);
        }
        return Reply.ok(new JSONObject().fluentPut("messageList", list)
                .fluentPut("updateSecond", catalogue.getIntValue("messageUpdateSecond")));
    }

    /**
     * The catalogue's VIP entry for the source asked (status "200"); a source without one, or a VIP
     * user (as the user centre's VIP info answers for the request's ticket), gets no material
     * (material_type -1, which the app leaves unshown).
     */
    private Reply vipEntry(Request request) throws Exception {
        JSONObject vipInfo = JSON.parseObject(new String(server.answer("aaa/getUserVipInfo", request).body,
                StandardCharsets.UTF_8)).getJSONObject("data");
        JSONObject entry = vipInfo != null && "1".equals(vipInfo.getString("vipId")) ? null
                : catalogue.getJSONObject("vipEntries").getJSONObject(request.param("source", ""));
        return Reply.json(new JSONObject(true).fluentPut("status", "200").fluentPut("msg", "")
                .fluentPut("data", entry != null ? entry
                        : new JSONObject(true).fluentPut("material_type", -1).fluentPut("elements", new JSONArray()))
                .toJSONString());
    }

    /** The screensaver pictures, at most page_size of them, each a poster of the server and its crop. */
    private Reply screenSaver(Request request) {
        JSONArray all = catalogue.getJSONArray("screenSaver");
        JSONArray contents = new JSONArray();
        for (int i = 0; i < Math.min(all.size(), request.intParam("page_size", all.size())); i++) {
            JSONObject content = (JSONObject) all.getJSONObject(i).clone();
            content.put("imgurl1", server.baseUrl() + "channel/poster.png?id=" + content.getString("dataId"));
            content.put("imgurl2", server.baseUrl() + "channel/poster.png?id=" + content.getString("dataId") + "-crop");
            contents.add(content);
        }
        return Reply.ok(new JSONObject().fluentPut("extendTypeCode", "screenSaver").fluentPut("contentDatas", contents));
    }

    private Reply apkInfo(Request request) throws NoSuchAlgorithmException {
        String id = request.param("apkDownId");
        byte[] apk = apk(id);
        if (apk == null) {
            return Reply.error("2040404", "no such app");
        }
        String url = server.baseUrl() + "apk/file?id=" + id;
        return Reply.ok(new JSONObject().fluentPut("downloadUrl1", url).fluentPut("downloadUrl2", url)
                .fluentPut("appMd5", hex(MessageDigest.getInstance("MD5").digest(apk))));
    }

    private byte[] apk(String id) {
        JSONObject entry = id == null ? null : catalogue.getJSONObject("apks").getJSONObject(id);
        if (entry == null) {
            return null;
        }
        byte[] name = entry.getString("name").getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[entry.getIntValue("size")];
        for (int i = 0; i < data.length; i++) {
            data[i] = name[i % name.length];
        }
        return data;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
