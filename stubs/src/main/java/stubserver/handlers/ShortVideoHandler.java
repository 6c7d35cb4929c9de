package stubserver.handlers;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Handler;
import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * Short-video endpoints, from catalogue/shortvideo.json: the CDN dispatch of a feed clip (its vid
 * gives the play address, the media file PlayerHandler serves; an unknown vid is refused) and the
 * play report of a clip, which counts plays per vid. The feed itself, the clip lists, video info
 * and play auth are the channel and player handlers' (the app uses the same endpoints).
 */
public class ShortVideoHandler implements Handler {

    private final JSONObject catalogue = (JSONObject) StubServer.catalogue("shortvideo.json");
    private final String media = ((JSONObject) StubServer.catalogue("player.json")).getString("media");
    private final Map<String, Integer> plays = new LinkedHashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("shortvideo/dispatch", this::dispatch);
        server.route("ott/v1/video/play", this::play);
    }

    private boolean known(String vid) {
        for (Object o : catalogue.getJSONArray("videos")) {
            if (((JSONObject) o).getString("vid").equals(vid)) {
                return true;
            }
        }
        return false;
    }

    /** The whole body is the model: {status:"ok", info:url}, or status "fail". */
    private Reply dispatch(Request request) {
        JSONObject o = new JSONObject(true);
        if (known(request.param("vid", ""))) {
            o.put("status", "ok");
            o.put("info", "http://" + request.headers.get("host") + "/media/" + media);
        } else {
            o.put("status", "fail");
            o.put("info", "");
        }
        return Reply.json(o.toJSONString());
    }

    private synchronized Reply play(Request request) {
        String vid = request.param("vid", "");
        if (!known(vid)) {
            return Reply.error("2010204", "unknown vid " + vid);
        }
        Integer n = plays.get(vid);
        plays.put(vid, n == null ? 1 : n + 1);
        JSONObject data = new JSONObject(true);
        data.put("vid", vid);
        data.put("plays", plays.get(vid));
        return Reply.ok(data);
    }
}
