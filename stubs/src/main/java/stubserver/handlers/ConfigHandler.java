package stubserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import stubserver.Handler;
import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * Start-up endpoints of the config server: getConfig (every api type pointed at this server),
 * encryptTalk, startAuth, getSysTime, the GUID request, and the odin/inott start configs
 * (sys/config, getPlayerConfig, terminal/settings, getABTest). Answers come from the request and
 * catalogue/network.json.
 */
public class ConfigHandler implements Handler {

    private final JSONObject catalogue = (JSONObject) StubServer.catalogue("network.json");

    @Override
    public void register(StubServer server) {
        server.route("inott/start/getConfig", this::getConfig);
        server.route("inott/start/encryptTalk", request -> Reply.ok(encryptInfo()));
        server.route("inott/start/startAuth", this::startAuth);
        server.route("inott/start/getSysTime", request -> Reply.ok(time()));
        server.route("v1/start/getSysTime", request -> Reply.ok(time()));
        server.route("ott/distribute.do", this::guid);
        server.route("sys/config", request -> odin(catalogue.getJSONObject("sysConfig")));
        server.route("inott/start/getPlayerConfig", request -> Reply.ok(catalogue.getJSONObject("sysPlayer")));
        server.route("terminal/settings", request -> {
            JSONObject data = new JSONObject();
            data.put("support", catalogue.getString("terminalSupport"));
            return odin(data);
        });
        server.route("inott/start/getABTest", this::abTest);
    }

    /** The address the app used to reach this server, ending in "/". */
    private static String self(Request request) {
        return "http://" + request.headers.get("host") + "/";
    }

    private Reply getConfig(Request request) {
        JSONObject data = new JSONObject(true);
        JSONArray single = new JSONArray();
        for (Map.Entry<String, Object> e : catalogue.getJSONObject("singleKeyConfig").entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("configKey", e.getKey());
            item.put("configValue", e.getValue());
            single.add(item);
        }
        data.put("singleKeyConfig", single);
        JSONArray encrypted = catalogue.getJSONArray("encryptedApiTypes");
        JSONArray addresses = new JSONArray();
        for (Object type : catalogue.getJSONArray("apiTypes")) {
            JSONObject address = new JSONObject(true);
            address.put("apiType", type);
            JSONArray url = new JSONArray();
            url.add(self(request));
            address.put("url", url);
            if (encrypted.contains(type)) {
                // Unlisted types get no isEncrypt, so the app's own default (encrypt getConfig and
                // encryptTalk only) applies.
                address.put("isEncrypt", "1");
            }
            addresses.add(address);
        }
        data.put("apiAddr", addresses);
        data.put("sysPlayer", catalogue.getJSONObject("sysPlayer"));
        return Reply.ok(data);
    }

    private JSONObject encryptInfo() {
        JSONObject encrypt = catalogue.getJSONObject("encrypt");
        JSONObject data = new JSONObject(true);
        data.put("validGroup", encrypt.getString("validGroup"));
        data.put("signDataLength", encrypt.getIntValue("signDataLength"));
        data.put("secretKeys", new JSONArray());
        data.put("apiEncrypt", new JSONArray());
        return data;
    }

    /** Licence and net id derive from the device's mac; a mac listed as test user is one. */
    private Reply startAuth(Request request) throws Exception {
        String mac = request.param("mac_id");
        if (mac == null || mac.isEmpty()) {
            return Reply.error("1001", "mac_id missing");
        }
        JSONObject auth = catalogue.getJSONObject("auth");
        String digest = md5(mac);
        JSONObject data = new JSONObject(true);
        data.put("netId", auth.getString("netIdPrefix") + digest.substring(0, 6));
        data.put("license", auth.getString("licensePrefix") + digest.substring(0, 16).toUpperCase());
        data.put("ip", "127.0.0.1");
        data.put("testUser", auth.getJSONArray("testUserMacs").contains(mac));
        return Reply.ok(data);
    }

    private static JSONObject time() {
        JSONObject data = new JSONObject();
        data.put("time", System.currentTimeMillis() / 1000);
        return data;
    }

    /** Plain JSON, no envelope: the app parses the body straight into its GuidModel. */
    private Reply guid(Request request) throws Exception {
        String device = request.param("deviceid");
        if (device == null || device.isEmpty()) {
            return new Reply(400, "text/plain", "deviceid missing".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject body = new JSONObject();
        body.put("guid", md5("guid:" + device));
        return Reply.json(body.toJSONString());
    }

    /** The experiment groups: each experiment's group chosen by the device's mac. */
    private Reply abTest(Request request) throws Exception {
        String mac = request.param("mac_id", "");
        StringBuilder abt = new StringBuilder();
        for (Map.Entry<String, Object> e : catalogue.getJSONObject("abTests").entrySet()) {
            JSONArray groups = (JSONArray) e.getValue();
            int pick = Integer.parseInt(md5(e.getKey() + mac).substring(0, 2), 16) % groups.size();
            if (abt.length() > 0) {
                abt.append(',');
            }
            abt.append(e.getKey()).append('=').append(groups.getString(pick));
        }
        JSONObject data = new JSONObject();
        data.put("abt", abt.toString());
        return Reply.ok(data);
    }

    /** The odin services' envelope {code:200, msg, data}. */
    private static Reply odin(JSONObject data) {
        JSONObject body = new JSONObject(true);
        body.put("code", 200);
        body.put("msg", "");
        body.put("data", data);
        return Reply.json(body.toJSONString());
    }

    private static String md5(String text) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            out.append(String.format("%02x", b & 0xFF));
        }
        return out.toString();
    }
}
