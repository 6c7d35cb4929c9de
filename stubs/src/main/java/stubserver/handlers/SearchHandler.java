package stubserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Handler;
import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * Search: suggestions, hot words and results computed from the keyword against the titles the
 * player catalogue and the live catalogue's event lives hold (a title matches when its name
 * contains the keyword or its pinyin initials, from catalogue/search.json, start with it).
 * Answers are {code:200,msg,data}.
 */
public class SearchHandler implements Handler {
    private final JSONObject catalogue = (JSONObject) StubServer.catalogue("search.json");
    private final List<JSONObject> titles = new ArrayList<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        JSONObject player = (JSONObject) StubServer.catalogue("player.json");
        for (Object o : player.getJSONArray("clips")) {
            JSONObject clip = (JSONObject) o;
            titles.add(new JSONObject(true).fluentPut("name", clip.getString("clipName"))
                    .fluentPut("clipId", clip.getString("clipId")).fluentPut("dataType", 2)
                    .fluentPut("type", clip.getString("fstlvlId")).fluentPut("typeName", clip.getString("fstlvlName")));
        }
        JSONObject live = (JSONObject) StubServer.catalogue("live.json");
        JSONObject liveTab = catalogue.getJSONObject("liveTab");
        // The app opens a live result as an event live (its id the activity's).
        for (Map.Entry<String, Object> e : live.getJSONObject("activities").entrySet()) {
            titles.add(new JSONObject(true).fluentPut("name", ((JSONObject) e.getValue()).getString("name"))
                    .fluentPut("liveId", e.getKey()).fluentPut("dataType", 5)
                    .fluentPut("type", liveTab.getString("value")).fluentPut("typeName", liveTab.getString("name")));
        }
        server.route("ott/so4tvapp/suggest", this::suggest);
        server.route("ott/so4tvapp/hot", this::hot);
        server.route("ott/so4tvapp/search", this::search);
    }

    private List<JSONObject> match(String key) {
        List<JSONObject> found = new ArrayList<>();
        String upper = key == null ? "" : key.toUpperCase();
        for (JSONObject title : titles) {
            String name = title.getString("name");
            String initials = catalogue.getJSONObject("initials").getString(name);
            if (!upper.isEmpty() && (name.contains(key) || (initials != null && initials.startsWith(upper)))) {
                found.add(title);
            }
        }
        return found;
    }

    private static Reply answer(Object data) {
        return Reply.json(new JSONObject(true).fluentPut("code", 200).fluentPut("msg", "")
                .fluentPut("data", data).toJSONString());
    }

    private Reply suggest(Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject title : match(request.param("search_key"))) {
            list.add(new JSONObject().fluentPut("title", title.getString("name")));
        }
        return answer(list);
    }

    private Reply hot(Request request) {
        JSONArray list = new JSONArray();
        for (Object name : catalogue.getJSONArray("hot")) {
            list.add(new JSONObject().fluentPut("title", name));
        }
        return answer(new JSONObject().fluentPut("recommend", list));
    }

    private Reply search(Request request) {
        String type = request.param("fst_type", "");
        int page = Math.max(1, request.intParam("page", 1));
        int pageSize = Math.max(1, request.intParam("page_size", 30));
        List<JSONObject> matched = match(request.param("search_key"));
        Map<String, String> tabs = new LinkedHashMap<>();
        tabs.put("", "全部");
        List<JSONObject> ofType = new ArrayList<>();
        for (JSONObject title : matched) {
            tabs.put(title.getString("type"), title.getString("typeName"));
            if (type.isEmpty() || "0".equals(type) || type.equals(title.getString("type"))) {
                ofType.add(title);
            }
        }
        List<JSONObject> pageItems = ofType.subList(Math.min(ofType.size(), (page - 1) * pageSize),
                Math.min(ofType.size(), page * pageSize));
        JSONArray colls = new JSONArray();
        JSONArray videos = new JSONArray();
        for (JSONObject title : pageItems) {
            JSONObject bean = new JSONObject(true).fluentPut("name", title.getString("name"))
                    .fluentPut("dataType", title.getIntValue("dataType"))
                    .fluentPut("img", server.baseUrl() + "channel/poster.png?id=" + titles.indexOf(title))
                    .fluentPut("clipId", title.getString("clipId")).fluentPut("liveId", title.getString("liveId"))
                    .fluentPut("rpt", "q=" + request.param("search_key") + "&n=" + title.getString("name"));
            (title.getIntValue("dataType") == 2 ? videos : colls).add(bean);
        }
        JSONArray listItems = new JSONArray();
        for (Map.Entry<String, String> tab : tabs.entrySet()) {
            listItems.add(new JSONObject(true).fluentPut("name", tab.getValue()).fluentPut("value", tab.getKey()));
        }
        JSONObject data = new JSONObject(true)
                .fluentPut("hasMore", page * pageSize < ofType.size() ? 1 : 0)
                .fluentPut("totalHits", ofType.size())
                .fluentPut("rpt", "q=" + request.param("search_key") + "&page=" + page)
                .fluentPut("orders", JSONArray.parseArray("[\"colls\",\"videos\"]"))
                .fluentPut("colls", colls).fluentPut("videos", videos)
                .fluentPut("listItems", matched.isEmpty() ? new JSONArray() : listItems);
        return answer(data);
    }
}
