package stubserver.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.Handler;
import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * Stand-in for the ad server: the boot and loading ads as the ad server's JSON, every player and
 * page ad position as plain VAST XML built from catalogue/ads.json for the position asked (param
 * "p", the app's ReqAdInfo JSON: m.ptype, m.aid, u.vip), the ad media (a 1x1 PNG for images, an HLS
 * playlist of one null-packet TS segment for videos), a landing page, and the tracking and report
 * endpoints, which accept anything (StubServer.received() keeps what arrived). A VIP user
 * (u.vip = 1) gets VipNoAd.
 */
public class AdsHandler implements Handler {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    private static final String[] REPORT_PATHS = {"dispatcher.do", "info.php", "pend.php", "perr.php",
            "ppv.php", "pvv.php", "passport/biu", "audit.html", "rec.php"};

    private final JSONObject catalogue = (JSONObject) StubServer.catalogue("ads.json");

    @Override
    public void register(StubServer server) {
        server.route("ad/boot", this::boot);
        server.route("ad/loading", this::loading);
        server.route("ad/vod", request -> vast(request, playerAds(request)));
        server.route("ad/live", request -> vast(request, playerAds(request)));
        server.route("ad/mid", request -> vast(request, videoAd(request, "mid", false)));
        server.route("ad/origin", request -> vast(request, videoAd(request, "origin", true)));
        server.route("ad/pause", request -> vast(request, imageAd(request, "pause")));
        server.route("ad/float", request -> vast(request, imageAd(request, "float")));
        server.route("ott/page", request -> vast(request, bannerAds(request)));
        server.route("ad/track", request -> Reply.text("text/plain", ""));
        server.route("ad/landing", request -> Reply.text("text/html; charset=utf-8",
                "<html><body>ad " + request.param("ad", "") + "</body></html>"));
        for (String path : REPORT_PATHS) {
            server.route(path, request -> Reply.json("{}"));
        }
        for (String kind : catalogue.keySet()) {
            if (catalogue.get(kind) instanceof JSONArray) {
                for (Object o : catalogue.getJSONArray(kind)) {
                    JSONObject ad = (JSONObject) o;
                    for (String key : new String[]{"media", "companion", "video"}) {
                        if (ad.containsKey(key)) {
                            routeMedia(server, ad.getString(key), ad.getIntValue("duration"));
                        }
                    }
                }
            }
        }
    }

    private void routeMedia(StubServer server, String name, int duration) {
        if (name.endsWith(".m3u8")) {
            String segment = name.replace(".m3u8", ".ts");
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + duration + "\n#EXTINF:"
                    + duration + ",\n" + segment + "\n#EXT-X-ENDLIST\n";
            server.route("ad/media/" + name, request -> Reply.text("application/vnd.apple.mpegurl", playlist));
            server.route("ad/media/" + segment, request -> Reply.bytes("video/mp2t", nullPackets()));
        } else {
            server.route("ad/media/" + name, request -> Reply.bytes("image/png", PNG));
        }
    }

    /** Eight MPEG-TS null packets (sync byte 0x47, PID 0x1FFF); the live streams' segments too. */
    static byte[] nullPackets() {
        byte[] ts = new byte[188 * 8];
        for (int i = 0; i < ts.length; i += 188) {
            ts[i] = 0x47;
            ts[i + 1] = 0x1F;
            ts[i + 2] = (byte) 0xFF;
            ts[i + 3] = 0x10;
        }
        return ts;
    }

    private static String self(Request request) {
        return "http://" + request.headers.get("host") + "/";
    }

    private static JSONObject reqAdInfo(Request request) {
        String p = request.param("p");
        return p == null ? new JSONObject() : JSON.parseObject(p);
    }

    private static boolean isVip(Request request) {
        JSONObject u = reqAdInfo(request).getJSONObject("u");
        return u != null && u.getIntValue("vip") == 1;
    }

    private static int aid(Request request) {
        JSONObject m = reqAdInfo(request).getJSONObject("m");
        return m == null ? 0 : m.getIntValue("aid");
    }

    private static String track(Request request, int id, String event) {
        return self(request) + "ad/track?ad=" + id + "&ev=" + event;
    }

    private static String media(Request request, String name) {
        return self(request) + "ad/media/" + name;
    }

    private static List<String> list(String url) {
        List<String> list = new ArrayList<>();
        list.add(url);
        return list;
    }

    private Reply boot(Request request) {
        long now = System.currentTimeMillis() / 1000;
        String valid = (now - 3600) + "," + (now + 7 * 86400);
        JSONArray data = new JSONArray();
        if (!isVip(request)) {
            for (Object o : catalogue.getJSONArray("boot")) {
                JSONObject ad = (JSONObject) o;
                int id = ad.getIntValue("id");
                JSONObject bean = new JSONObject(true);
                bean.put("url", media(request, ad.getString("media")));
                bean.put("title", ad.getString("title"));
                bean.put("duration", ad.getIntValue("duration"));
                bean.put("ctime", list(valid));
                bean.put("mtime", list(valid));
                bean.put("jumptype", ad.getString("jumptype"));
                bean.put("jumpKind", ad.getString("jumpKind"));
                bean.put("jumpId", ad.getString("jumpId"));
                bean.put("childId", ad.getString("childId"));
                for (String event : new String[]{"impression", "firstQuartile", "midpoint", "thirdQuartile",
                        "complete", "click", "close"}) {
                    bean.put(event, list(track(request, id, event)));
                }
                bean.put("err", track(request, id, "error"));
                data.add(bean);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("err_code", 200);
        result.put("data", data);
        result.put("play_time", 0);
        result.put("roll_time", 5);
        return Reply.json(result.toJSONString());
    }

    private Reply loading(Request request) {
        long now = System.currentTimeMillis() / 1000;
        JSONArray data = new JSONArray();
        if (!isVip(request)) {
            for (Object o : catalogue.getJSONArray("loading")) {
                JSONObject ad = (JSONObject) o;
                int id = ad.getIntValue("id");
                JSONObject bean = new JSONObject(true);
                bean.put("url", media(request, ad.getString("media")));
                bean.put("impression", list(track(request, id, "impression")));
                bean.put("error", list(track(request, id, "error")));
                bean.put("vid", ad.getJSONArray("vid"));
                bean.put("hid", ad.getJSONArray("hid"));
                bean.put("expire_at", now + ad.getLongValue("expireSeconds"));
                data.add(bean);
            }
        }
        return Reply.json(data.toJSONString());
    }

    private Reply vast(Request request, String ads) {
        JSONObject ext = catalogue.getJSONObject("extensions");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\">\n");
        if (isVip(request)) {
            xml.append("<VipNoAd>1</VipNoAd>\n");
        } else {
            xml.append(ads);
            xml.append("<Extensions><CreativeNetTimeout>").append(ext.getIntValue("creativeNetTimeout"))
                    .append("</CreativeNetTimeout><MidRollPreTime>").append(ext.getIntValue("midRollPreTime"))
                    .append("</MidRollPreTime><MidCountdown>").append(ext.getIntValue("midCountdown"))
                    .append("</MidCountdown></Extensions>\n");
        }
        return Reply.text("application/xml; charset=utf-8", xml.append("</VAST>\n").toString());
    }

    /**
     * The answer to the first request of a video: its front ads in full, and the mid, origin, pause
     * and float ads as info-only entries, fetched later by id.
     */
    private String playerAds(Request request) {
        StringBuilder xml = new StringBuilder();
        for (Object o : catalogue.getJSONArray("front")) {
            xml.append(linearAd(request, (JSONObject) o, "front", null, null));
        }
        for (Object o : catalogue.getJSONArray("mid")) {
            JSONObject ad = (JSONObject) o;
            xml.append("<Ad id=\"").append(ad.getIntValue("id")).append("\" type=\"mid\" t=\"")
                    .append(ad.getIntValue("t")).append("\"></Ad>\n");
        }
        for (Object o : catalogue.getJSONArray("origin")) {
            JSONObject ad = (JSONObject) o;
            xml.append("<Ad id=\"").append(ad.getIntValue("id")).append("\" type=\"mid\" extra=\"origin_mid\" t=\"")
                    .append(ad.getIntValue("t")).append("\"></Ad>\n");
        }
        for (Object o : catalogue.getJSONArray("pause")) {
            xml.append("<Ad id=\"").append(((JSONObject) o).getIntValue("id")).append("\" type=\"pause\"></Ad>\n");
        }
        for (Object o : catalogue.getJSONArray("float")) {
            JSONObject ad = (JSONObject) o;
            xml.append("<Ad id=\"").append(ad.getIntValue("id")).append("\" type=\"float\" t=\"")
                    .append(ad.getIntValue("t")).append("\" fixed=\"").append(ad.getIntValue("fixed"))
                    .append("\" adstyle=\"").append(ad.getString("adstyle")).append("\"></Ad>\n");
        }
        return xml.toString();
    }

    /** The mid (or origin) ad whose id the request's m.aid names. */
    private String videoAd(Request request, String kind, boolean origin) {
        int aid = aid(request);
        for (Object o : catalogue.getJSONArray(kind)) {
            JSONObject ad = (JSONObject) o;
            if (ad.getIntValue("id") == aid) {
                return linearAd(request, ad, "mid", origin ? "origin_mid" : null,
                        origin ? ad.getString("companion") : null);
            }
        }
        return "";
    }

    private String linearAd(Request request, JSONObject ad, String type, String extra, String companion) {
        int id = ad.getIntValue("id");
        int duration = ad.getIntValue("duration");
        StringBuilder xml = new StringBuilder("<Ad id=\"").append(id).append("\" type=\"").append(type).append('"');
        if (ad.containsKey("t")) {
            xml.append(" t=\"").append(ad.getIntValue("t")).append('"');
        }
        if (extra != null) {
            xml.append(" extra=\"").append(extra).append('"');
        }
        xml.append(">\n<Impression>").append(esc(track(request, id, "impression"))).append("</Impression>\n")
                .append("<Creative>\n<Linear>\n<Duration>").append(String.format("00:00:%02d", duration))
                .append("</Duration>\n<TrackingEvents>\n");
        for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip",
                "click"}) {
            xml.append("<Tracking event=\"").append(event).append("\">").append(esc(track(request, id, event)))
                    .append("</Tracking>\n");
        }
        xml.append("</TrackingEvents>\n");
        if (ad.containsKey("click")) {
            xml.append("<ClickThrough>").append(esc(ad.getString("click"))).append("</ClickThrough>\n");
        }
        xml.append("<MediaFiles><MediaFile type=\"application/x-mpegURL\" width=\"1920\" height=\"1080\">")
                .append(esc(media(request, ad.getString("media")))).append("</MediaFile></MediaFiles>\n")
                .append("</Linear>\n</Creative>\n");
        if (companion != null) {
            xml.append("<CompanionAds><StaticResource>").append(esc(media(request, companion)))
                    .append("</StaticResource></CompanionAds>\n");
        }
        xml.append("<Error>").append(esc(track(request, id, "error"))).append("</Error>\n</Ad>\n");
        return xml.toString();
    }

    /** The pause or float ad whose id the request's m.aid names (the first one without an aid). */
    private String imageAd(Request request, String kind) {
        int aid = aid(request);
        for (Object o : catalogue.getJSONArray(kind)) {
            JSONObject ad = (JSONObject) o;
            if (aid == 0 || ad.getIntValue("id") == aid) {
                return nonLinearAd(request, ad, kind);
            }
        }
        return "";
    }

    private String bannerAds(Request request) {
        StringBuilder xml = new StringBuilder();
        for (Object o : catalogue.getJSONArray("banner")) {
            xml.append(nonLinearAd(request, (JSONObject) o, "banner"));
        }
        return xml.toString();
    }

    private String nonLinearAd(Request request, JSONObject ad, String type) {
        int id = ad.getIntValue("id");
        StringBuilder xml = new StringBuilder("<Ad id=\"").append(id).append("\" type=\"").append(type).append('"');
        if ("float".equals(type)) {
            xml.append(" t=\"").append(ad.getIntValue("t")).append("\" fixed=\"").append(ad.getIntValue("fixed"))
                    .append("\" adstyle=\"").append(ad.getString("adstyle")).append('"');
        }
        xml.append(">\n<Impression>").append(esc(track(request, id, "impression"))).append("</Impression>\n")
                .append("<Creative>\n<NonLinearAds>\n<Duration>")
                .append(String.format("00:00:%02d", ad.getIntValue("duration"))).append("</Duration>\n<TrackingEvents>\n");
        for (String event : new String[]{"view", "close", "click"}) {
            xml.append("<Tracking event=\"").append(event).append("\">").append(esc(track(request, id, event)))
                    .append("</Tracking>\n");
        }
        xml.append("</TrackingEvents>\n<NonLinear width=\"").append(ad.getIntValue("width")).append("\" height=\"")
                .append(ad.getIntValue("height")).append("\">\n<StaticResource>")
                .append(esc(media(request, ad.getString("media")))).append("</StaticResource>\n");
        // A pause ad's click-through is a landing page (the app shows it as a QR code); a banner's
        // is the video its player page plays.
        if (ad.getBooleanValue("landing")) {
            xml.append("<NonLinearClickThrough>").append(esc(self(request) + "ad/landing?ad=" + id))
                    .append("</NonLinearClickThrough>\n");
        } else if (ad.containsKey("video")) {
            xml.append("<NonLinearClickThrough>").append(esc(media(request, ad.getString("video"))))
                    .append("</NonLinearClickThrough>\n");
        }
        xml.append("<NonLinearClickTracking>").append(esc(track(request, id, "clicktrack")))
                .append("</NonLinearClickTracking>\n</NonLinear>\n</NonLinearAds>\n</Creative>\n");
        if ("float".equals(type)) {
            xml.append("<Extensions><Position left=\"40\" top=\"40\" close=\"1\"/><RollTime>")
                    .append(ad.getIntValue("rollTime")).append("</RollTime></Extensions>\n");
        }
        xml.append("<Error>").append(esc(track(request, id, "error"))).append("</Error>\n</Ad>\n");
        return xml.toString();
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
