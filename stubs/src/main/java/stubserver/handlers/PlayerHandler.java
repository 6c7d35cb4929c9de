package stubserver.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Handler;
import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * Player endpoints: video info, the VOD and brief-player play URL (auth), the small media file the
 * play URL points at, the rows below the episodes (related titles, like list) and the play
 * history endpoints. Videos come from catalogue/player.json. A VIP
 * clip answers the preview error with a preview range (billing is unpaid). History is kept per user
 * id for the life of the server: add and heartbeat upsert by video id, get pages newest first.
 */
public class PlayerHandler implements Handler {

    private final JSONObject catalogue = (JSONObject) StubServer.catalogue("player.json");
    /** uid -> (video id -> record). */
    private final Map<String, Map<Integer, JSONObject>> histories = new LinkedHashMap<>();
    private long clock;

    @Override
    public void register(StubServer server) {
        final String media = catalogue.getString("media");
        server.route("media/" + media, request -> Reply.bytes("audio/wav", resource("/media/" + media)));
        server.route("video/info", this::videoInfo);
        server.route("episode/list", this::episodes);
        server.route("video/relative", request -> odin(200, "", others(request, true)));
        server.route("video/guessLike", request -> odin(200, "", others(request, false)));
        server.route("epg5/getVodPlayUrl_v2", request -> auth(request, request.intParam("part_id", 0)));
        server.route("epg5/getVodPlayUrl_ftxjoy", request -> auth(request, request.intParam("video_id", 0)));
        server.route("epg5/getTicketInfo_ftxjoy", this::ticket);
        server.route("epg5/getVRSClipIdByVideoId", this::clipOfVideo);
        server.route("playHistory/v2/add", this::historyAdd);
        server.route("playHistory/v2/heartbeat", this::historyHeartbeat);
        server.route("playHistory/v2/delete", this::historyDelete);
        server.route("playHistory/v2/get", this::historyGet);
        server.route("playHistory/v2/getHistoryInfo", this::historyInfo);
    }

    private static byte[] resource(String path) throws IOException {
        try (InputStream in = PlayerHandler.class.getResourceAsStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String self(Request request) {
        return "http://" + request.headers.get("host") + "/";
    }

    private JSONObject video(int videoId) {
        for (Object o : catalogue.getJSONArray("videos")) {
            JSONObject v = (JSONObject) o;
            if (v.getIntValue("videoId") == videoId) {
                return v;
            }
        }
        return null;
    }

    private JSONObject clip(int clipId) {
        for (Object o : catalogue.getJSONArray("clips")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("clipId") == clipId) {
                return c;
            }
        }
        return null;
    }

    private JSONObject firstVideoOf(int clipId) {
        for (Object o : catalogue.getJSONArray("videos")) {
            JSONObject v = (JSONObject) o;
            if (v.getIntValue("clipId") == clipId) {
                return v;
            }
        }
        return null;
    }

    /** odin style: the whole body is the model, code 200 on success. */
    private static Reply odin(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        o.put("server_time", System.currentTimeMillis() / 1000);
        return Reply.json(o.toJSONString());
    }

    private Reply videoInfo(Request request) {
        JSONObject v = video(request.intParam("partId", 0));
        if (v == null) {
            // The home preview sends the clip id as partId.
            v = firstVideoOf(request.intParam("clipId", request.intParam("partId", 0)));
        }
        if (v == null) {
            return odin(404, "video not found", null);
        }
        JSONObject c = clip(v.getIntValue("clipId"));
        JSONObject data = new JSONObject(true);
        data.put("videoId", v.getString("videoId"));
        data.put("videoName", v.getString("videoName"));
        data.put("serialno", v.getString("serialno"));
        data.put("duration", v.getLongValue("duration"));
        data.put("clipId", c.getString("clipId"));
        data.put("clipName", c.getString("clipName"));
        data.put("title", c.getString("clipName"));
        data.put("showTitle", v.getString("videoName"));
        data.put("fstlvlId", c.getString("fstlvlId"));
        data.put("fstlvlName", c.getString("fstlvlName"));
        data.put("totalNumber", c.getString("totalNumber"));
        data.put("updateInfo", c.getString("updateInfo"));
        // The description ends the detail lines: the page shows the last one as the summary.
        JSONArray detail = new JSONArray(new ArrayList<>(c.getJSONArray("detail")));
        detail.add(c.getString("info"));
        data.put("detail", detail);
        // info is a variety issue's date (yyyy-MM-dd), the history's serial number; no clip here is one.
        data.put("info", "");
        // Every catalogue video is a whole episode (isIntact 1); a film shows no episode numbers (showMode 3).
        data.put("isIntact", "1");
        data.put("showMode", "3".equals(c.getString("fstlvlId")) ? "3" : "1");
        data.put("publishYear", c.getString("publishYear"));
        data.put("play", c.getString("play"));
        data.put("index", v.getIntValue("serialno") - 1);
        JSONObject vipInfo = new JSONObject(true);
        vipInfo.put("mark", c.getBooleanValue("vip") ? "1" : "0");
        JSONArray vipDefs = new JSONArray();
        for (Object o : catalogue.getJSONArray("definitions")) {
            if (((JSONObject) o).getBooleanValue("vip")) {
                vipDefs.add(((JSONObject) o).getIntValue("type"));
            }
        }
        vipInfo.put("vip_defs", vipDefs);
        data.put("vipInfoOtt", vipInfo);
        JSONObject attach = new JSONObject(true);
        attach.put("defs", catalogue.getJSONArray("definitions"));
        data.put("attach", attach);
        JSONArray categories = new JSONArray();
        categories.add(category(1, 3, 2, 1, "选集",
                "http://video-info-1.example/ott/v2/episode/list?clipId=" + c.getIntValue("clipId") + "&sort=asc"));
        // Below 选集: the other titles of the clip's kind (objectType 1, a row of portrait posters)
        // and those of the other kinds as a like list (objectType 2, dataType 8, one row).
        categories.add(category(4, 1, 12, 2, "相关推荐",
                "http://video-info-1.example/ott/v2/video/relative?clipId=" + c.getIntValue("clipId")));
        categories.add(category(8, 2, 1, 3, "猜你喜欢",
                "http://video-info-2.example/ott/v2/video/guessLike?clipId=" + c.getIntValue("clipId")));
        data.put("categoryList", categories);
        return odin(200, "", data);
    }

    private static JSONObject category(int dataType, int objectType, int showtype, int order, String title, String url) {
        JSONObject o = new JSONObject(true);
        o.put("dataType", dataType);
        o.put("objectType", objectType);
        o.put("playorder", order);
        o.put("showorder", order);
        o.put("showtype", showtype);
        o.put("isrefresh", 1);
        o.put("title", title);
        o.put("url", url);
        return o;
    }

    /**
     * The other catalogue titles of the asked clip's kind (fstlvlId; related) or of the other kinds
     * (like list), in catalogue order, each with its first video, its poster (the channel
     * handler's, by clip id) and its kind as the line under it. The related row is a list of
     * video items, the like list one of recommendation items (collection_id, type 3: a clip).
     */
    private JSONArray others(Request request, boolean sameKind) {
        JSONObject asked = clip(request.intParam("clipId", 0));
        String kind = asked == null ? "" : asked.getString("fstlvlId");
        JSONArray rows = new JSONArray();
        for (Object o : catalogue.getJSONArray("clips")) {
            JSONObject c = (JSONObject) o;
            JSONObject v = firstVideoOf(c.getIntValue("clipId"));
            if (c == asked || v == null || kind.equals(c.getString("fstlvlId")) != sameKind) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            if (sameKind) {
                row.put("clipId", c.getString("clipId"));
                row.put("videoId", v.getString("videoId"));
                row.put("plId", "");
            } else {
                row.put("collection_id", c.getIntValue("clipId"));
                row.put("videoid", v.getIntValue("videoId"));
                row.put("rcType", 1);
            }
            row.put("type", 3);
            row.put("name", c.getString("clipName"));
            row.put("title", c.getString("clipName"));
            row.put("image", self(request) + "channel/poster.png?id=" + c.getString("clipId"));
            row.put("desc", c.getString("fstlvlName"));
            rows.add(row);
        }
        return rows;
    }

    /** The clip's episodes in serial order, one page of pageSize from pageNo (1-based). */
    private Reply episodes(Request request) {
        int clipId = request.intParam("clipId", 0);
        int pageNo = Math.max(1, request.intParam("pageNo", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 100));
        List<JSONObject> all = new ArrayList<>();
        for (Object o : catalogue.getJSONArray("videos")) {
            if (((JSONObject) o).getIntValue("clipId") == clipId) {
                all.add((JSONObject) o);
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            JSONObject v = all.get(i);
            JSONObject row = new JSONObject(true);
            row.put("videoId", v.getString("videoId"));
            row.put("clipId", String.valueOf(clipId));
            // Episodes of a clip belong to no playlist.
            row.put("plId", "");
            row.put("name", v.getString("videoName"));
            row.put("title", v.getString("videoName"));
            row.put("type", 3);
            row.put("index", v.getIntValue("serialno"));
            row.put("playIndex", i);
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", rows);
        data.put("pageNo", pageNo);
        data.put("pageSize", pageSize);
        data.put("total", all.size());
        data.put("extraCount", 0);
        return odin(200, "", data);
    }

    /**
     * The play URL of a video. A VIP clip gives errno 2040352 with a preview stream of previewSec;
     * a VIP-only definition asked for gives errno 2040351 (pay first).
     */
    private Reply auth(Request request, int videoId) {
        JSONObject v = video(videoId);
        if (v == null) {
            return Reply.error("2040300", "video not found");
        }
        JSONObject c = clip(v.getIntValue("clipId"));
        int quality = request.intParam("quality", 2);
        boolean vipDefinition = false;
        for (Object o : catalogue.getJSONArray("definitions")) {
            JSONObject d = (JSONObject) o;
            if (d.getIntValue("type") == quality) {
                vipDefinition = d.getBooleanValue("vip");
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("url", self(request) + "media/" + catalogue.getString("media"));
        data.put("videoFormat", "h264");
        data.put("fileFormat", "wav");
        data.put("urlType", 1);
        data.put("drmFlag", "0");
        data.put("duration", v.getIntValue("duration"));
        if (vipDefinition) {
            return Reply.envelope("2040351", "vip definition", null);
        }
        if (c.getBooleanValue("vip")) {
            data.put("preview", 1);
            data.put("previewRange", catalogue.getString("previewSec"));
            data.put("aaaAuth", previewEnd(c));
            return Reply.envelope("2040352", "preview", data);
        }
        data.put("preview", 0);
        return Reply.ok(data);
    }

    /**
     * The prompt the client shows when the preview of a VIP clip ends: a title naming the clip and
     * one button whose action opens the pay page (imgotv://store).
     */
    private JSONObject previewEnd(JSONObject clip) {
        JSONObject title = new JSONObject(true);
        title.put("code", "title");
        title.put("text", "《" + clip.getString("clipName") + "》试看结束，开通会员观看完整版");
        JSONObject action = new JSONObject(true);
        action.put("url", "imgotv://store?source=preview_end&clipId=" + clip.getIntValue("clipId"));
        JSONObject button = new JSONObject(true);
        button.put("code", "button");
        button.put("text", "开通会员");
        button.put("tips", "");
        button.put("selected", 1);
        button.put("action", action);
        JSONArray components = new JSONArray();
        components.add(title);
        components.add(button);
        JSONObject scene = new JSONObject(true);
        scene.put("components", components);
        JSONObject authInfo = new JSONObject(true);
        authInfo.put("preview_end", scene);
        JSONObject aaa = new JSONObject(true);
        aaa.put("auth_info", authInfo);
        return aaa;
    }

    /** The clip a video belongs to, for a jump that names only the video (clipType "1": a clip, not a playlist). */
    private Reply clipOfVideo(Request request) {
        JSONObject v = video(request.intParam("video_id", 0));
        return v == null ? Reply.error("2040300", "video not found")
                : Reply.ok(new JSONObject(true).fluentPut("clipId", v.getString("clipId")).fluentPut("clipType", "1"));
    }

    /** The partner device's ticket; the answer code is "200" as the brief player expects. */
    private Reply ticket(Request request) {
        JSONObject data = new JSONObject(true);
        data.put("ticket", "ftx-" + Integer.toHexString(request.param("accept", "0").hashCode()));
        data.put("isAccept", request.param("accept", "0"));
        return Reply.envelope("200", "", data);
    }

    private synchronized Map<Integer, JSONObject> history(Request request) {
        String uid = request.param("uid", "");
        Map<Integer, JSONObject> h = histories.get(uid);
        if (h == null) {
            h = new LinkedHashMap<>();
            histories.put(uid, h);
        }
        return h;
    }

    /** A full history row for an uploaded item; null for an unknown video. */
    private synchronized JSONObject record(String uid, JSONObject item) {
        JSONObject v = video(item.getIntValue("vid"));
        if (v == null) {
            return null;
        }
        JSONObject c = clip(v.getIntValue("clipId"));
        JSONObject r = new JSONObject(true);
        r.put("vid", v.getIntValue("videoId"));
        r.put("vName", v.getString("videoName"));
        r.put("serialno", v.getString("serialno"));
        r.put("pid", c.getIntValue("clipId"));
        r.put("pName", c.getString("clipName"));
        r.put("pType", 3);
        r.put("videoType", item.containsKey("videoType") ? item.getIntValue("videoType") : 1);
        r.put("watchTime", item.getLongValue("watchTime"));
        r.put("duration", v.getLongValue("duration"));
        r.put("isEnd", item.getIntValue("isEnd"));
        r.put("fstlvlType", c.getIntValue("fstlvlId"));
        r.put("fstlvlName", c.getString("fstlvlName"));
        r.put("totalNumber", c.getString("totalNumber"));
        r.put("updateInfo", c.getString("updateInfo"));
        r.put("playId", uid + "_" + v.getIntValue("videoId"));
        r.put("online", "1");
        // Later writes sort first even within one second.
        clock = Math.max(item.getLongValue("updateTime"), clock + 1);
        r.put("updateTime", clock);
        return r;
    }

    private synchronized void upsert(Request request, JSONObject item) {
        JSONObject r = record(request.param("uid", ""), item);
        if (r != null) {
            history(request).put(r.getInteger("vid"), r);
        }
    }

    private Reply historyAdd(Request request) {
        JSONArray list = JSON.parseArray(request.param("playList", "[]"));
        for (Object o : list) {
            upsert(request, (JSONObject) o);
        }
        return odin(200, "", null);
    }

    private Reply historyHeartbeat(Request request) {
        JSONObject item = new JSONObject(true);
        item.put("vid", request.intParam("vid", 0));
        item.put("watchTime", request.intParam("watchTime", 0));
        item.put("isEnd", request.intParam("isEnd", 0));
        item.put("videoType", request.intParam("videoType", 1));
        upsert(request, item);
        return odin(200, "", null);
    }

    private synchronized Reply historyDelete(Request request) {
        Map<Integer, JSONObject> h = history(request);
        for (String playId : request.param("playId", "").split(",")) {
            for (Map.Entry<Integer, JSONObject> e : new ArrayList<>(h.entrySet())) {
                if (playId.equals(e.getValue().getString("playId"))) {
                    h.remove(e.getKey());
                }
            }
        }
        return odin(200, "", null);
    }

    /** Newest first; isFilter 1 keeps only videoType 1 rows; a page ends before beforeTime. */
    private synchronized Reply historyGet(Request request) {
        List<JSONObject> rows = new ArrayList<>(history(request).values());
        return odin(200, "", page(rows, request.intParam("pageSize", 30),
                request.intParam("beforeTime", 0), request.intParam("isFilter", 0)));
    }

    /** Details for the logged-out device's own rows, in the same order and shape as get. */
    private synchronized Reply historyInfo(Request request) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : JSON.parseArray(request.param("playList", "[]"))) {
            JSONObject r = record("", (JSONObject) o);
            if (r != null) {
                rows.add(r);
            }
        }
        return odin(200, "", page(rows, rows.size() + 1, 0, request.intParam("isFilter", 0)));
    }

    private static JSONObject page(List<JSONObject> rows, int pageSize, long beforeTime, int isFilter) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("updateTime"), a.getLongValue("updateTime"));
            }
        });
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject r : rows) {
            if ((beforeTime <= 0 || r.getLongValue("updateTime") < beforeTime)
                    && (isFilter != 1 || r.getIntValue("videoType") == 1)) {
                kept.add(r);
            }
        }
        List<JSONObject> pageRows = kept.subList(0, Math.min(pageSize, kept.size()));
        JSONObject data = new JSONObject(true);
        data.put("playList", new JSONArray(new ArrayList<Object>(pageRows)));
        data.put("hasNext", kept.size() > pageRows.size() ? 1 : 0);
        data.put("lastRecondTime", pageRows.isEmpty() ? 0 : pageRows.get(pageRows.size() - 1).getLongValue("updateTime"));
        data.put("sync", 1);
        return data;
    }
}
