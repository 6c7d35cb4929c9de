package stubserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Handler;
import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * Film library and ranking endpoints, from catalogue/pianku.json: a channel's tag list, the filter
 * config (categories, each with groups of values; tagId "0" is a group's "all"), one page of a
 * tag's videos, one page of the videos matching a category and every chosen group value, and the
 * rank lists (each category's videos by play count, most first, cut to the limit). Each film's
 * poster is the channel handler's, for its clip id.
 */
public class PiankuHandler implements Handler {

    private static final String ALL = "0";

    private final JSONObject catalogue = (JSONObject) StubServer.catalogue("pianku.json");

    @Override
    public void register(StubServer server) {
        server.route("rider/tag-list", this::tagList);
        server.route("rider/list-config", request -> Reply.ok(config()));
        server.route("rider/tag-data", this::tagData);
        server.route("rider/list/ott", this::filterData);
        server.route("ott/rank", this::rank);
    }

    private JSONObject channel(String channelId) {
        for (Object o : catalogue.getJSONArray("channels")) {
            if (((JSONObject) o).getString("channelId").equals(channelId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private Reply tagList(Request request) {
        JSONObject channel = channel(request.param("channelId", ""));
        if (channel == null) {
            return Reply.error("2010204", "channel not found");
        }
        JSONObject data = new JSONObject(true);
        data.put("channelName", channel.getString("channelName"));
        data.put("tags", channel.getJSONArray("tags"));
        return Reply.ok(data);
    }

    private JSONObject config() {
        JSONArray items = new JSONArray();
        for (Object o : catalogue.getJSONArray("categories")) {
            JSONObject category = (JSONObject) o;
            JSONArray groups = new JSONArray();
            for (Object g : category.getJSONArray("groups")) {
                JSONObject group = (JSONObject) g;
                JSONObject s = new JSONObject(true);
                s.put("typeId", group.getString("typeId"));
                s.put("typeName", group.getString("typeName"));
                s.put("eName", group.getString("eName"));
                s.put("items", group.getJSONArray("values"));
                groups.add(s);
            }
            JSONObject f = new JSONObject(true);
            f.put("fstlvlId", category.getString("fstlvlId"));
            f.put("fstlvlName", category.getString("fstlvlName"));
            f.put("items", groups);
            items.add(f);
        }
        JSONObject data = new JSONObject(true);
        data.put("items", items);
        return data;
    }

    private static String poster(Request request, JSONObject video) {
        return "http://" + request.headers.get("host") + "/channel/poster.png?id=" + video.getString("clipId");
    }

    private static JSONObject hitDoc(JSONObject video, Request request) {
        JSONObject doc = new JSONObject(true);
        for (String key : new String[]{"clipId", "playPartId", "ic", "title", "subtitle", "updateInfo", "rightCorner"}) {
            doc.put(key, video.getString(key));
        }
        doc.put("img", poster(request, video));
        return doc;
    }

    /** Page pn (from 1) of pc items: {totalHits, hitDocs}. */
    private static JSONObject page(List<JSONObject> videos, Request request) {
        int pn = Math.max(1, request.intParam("pn", 1));
        int pc = Math.max(1, request.intParam("pc", 60));
        JSONArray docs = new JSONArray();
        for (int i = (pn - 1) * pc; i < videos.size() && i < pn * pc; i++) {
            docs.add(hitDoc(videos.get(i), request));
        }
        JSONObject data = new JSONObject(true);
        data.put("totalHits", videos.size());
        data.put("hitDocs", docs);
        return data;
    }

    private List<JSONObject> videos() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : catalogue.getJSONArray("videos")) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private Reply tagData(Request request) {
        String tagId = request.param("tagId", "");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject video : videos()) {
            if (video.getJSONArray("tags").contains(tagId)) {
                hits.add(video);
            }
        }
        return Reply.ok(page(hits, request));
    }

    /** A video matches when it is of the category and has every chosen value ("0" = any). */
    private Reply filterData(Request request) {
        String fstlvlId = request.param("fstlvlId", "");
        JSONObject category = null;
        for (Object o : catalogue.getJSONArray("categories")) {
            if (((JSONObject) o).getString("fstlvlId").equals(fstlvlId)) {
                category = (JSONObject) o;
            }
        }
        if (category == null) {
            return Reply.error("2010204", "category not found");
        }
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject video : videos()) {
            boolean match = fstlvlId.equals(video.getString("fstlvlId"));
            for (Object g : category.getJSONArray("groups")) {
                String eName = ((JSONObject) g).getString("eName");
                String chosen = request.param(eName, ALL);
                if (!ALL.equals(chosen) && !chosen.equals(video.getString(eName))) {
                    match = false;
                }
            }
            if (match) {
                hits.add(video);
            }
        }
        return Reply.ok(page(hits, request));
    }

    private Reply rank(Request request) {
        int limit = request.intParam("limit", 30);
        JSONArray lists = new JSONArray();
        for (Object o : catalogue.getJSONArray("ranks")) {
            JSONObject rank = (JSONObject) o;
            List<JSONObject> videos = new ArrayList<>();
            for (JSONObject video : videos()) {
                if (video.getString("fstlvlId").equals(rank.getString("fstlvlId"))) {
                    videos.add(video);
                }
            }
            videos.sort((a, b) -> Long.compare(b.getLongValue("plays"), a.getLongValue("plays")));
            JSONArray body = new JSONArray();
            for (int i = 0; i < videos.size() && i < limit; i++) {
                JSONObject video = videos.get(i);
                JSONObject item = new JSONObject(true);
                item.put("index", i + 1);
                item.put("type", 2);
                item.put("collection_id", video.getIntValue("clipId"));
                item.put("videoid", video.getIntValue("playPartId"));
                item.put("collection_name", video.getString("title"));
                item.put("video_subtile", video.getString("subtitle"));
                item.put("image", poster(request, video));
                item.put("desc", video.getLongValue("plays") / 10000 + "万次播放");
                body.add(item);
            }
            JSONObject list = new JSONObject(true);
            list.put("c", rank.getIntValue("c"));
            list.put("ctxt", rank.getString("ctxt"));
            list.put("body", body);
            lists.add(list);
        }
        return Reply.ok(lists);
    }
}
