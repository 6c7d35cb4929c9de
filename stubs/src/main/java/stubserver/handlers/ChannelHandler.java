package stubserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import stubserver.Handler;
import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * Channel home endpoints: the tab list, each tab's page of modules, the personalised module
 * videos, clip and playlist lists, the short-video feed, library tags (pictured by the library's
 * films of each, catalogue/pianku.json), sports topics and games,
 * the operation recommends (activity entrance, MENU popup, exit dialog) and the daily check-in.
 * Everything is computed from the request and catalogue/channel.json; game times follow the
 * clock, and check-ins are kept per device (mac) for the life of the server.
 */
public class ChannelHandler implements Handler {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";

    private final JSONObject catalogue = (JSONObject) StubServer.catalogue("channel.json");
    /** The film library's titles, each with its tag ids: a library tag is pictured by its films. */
    private final JSONArray films = ((JSONObject) StubServer.catalogue("pianku.json")).getJSONArray("videos");
    /** Check-in days (start of day, ms) by device. */
    private final Map<String, Set<Long>> checkIns = new ConcurrentHashMap<>();
    /** Phone numbers given for a prize, by device. */
    private final Map<String, String> phones = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("channel/poster.png", request -> Reply.bytes("image/png", poster(request.param("id", ""))));
        server.route("tvapp/channel/getChannels", request -> Reply.ok(titles()));
        server.route("channel/index", this::page);
        server.route("putin/rc/module/list", this::recModule);
        server.route("video/list", request -> rows("clips", request.param("clipId"), request));
        server.route("playlist/list", request -> rows("playlists", request.param("plId"), request));
        server.route("ott/v1/video/feed", this::feed);
        server.route("rider/channel-tag", this::tags);
        server.route("inott/sports/topic", this::sportTopic);
        server.route("inott/sports/game", this::sportGame);
        server.route("inott/cooperate/extend/activityEnter", request -> recommend("activityEnter", request));
        server.route("inott/cooperate/extend/globalOutHang", request -> recommend("globalOutHang", request));
        server.route("inott/cooperate/extend/quitDetainment", request -> recommend("quitDetainment", request));
        server.route("tp/t/event", request -> Reply.ok(new JSONObject().fluentPut("event",
                new JSONArray().fluentAdd(task().getJSONObject("event")))));
        server.route("tp/tpcheckin/info", this::taskDetail);
        server.route("tp/tpcheckin/hi", this::checkInRecords);
        server.route("tp/tpcheckin", this::checkIn);
        server.route("tp/userInfo/save", this::savePhone);
        server.route("tp/userInfo/myGift", this::gifts);
    }

    private static String self(Request request) {
        return "http://" + request.headers.get("host") + "/";
    }

    /** A poster: one colour picked from the id (its hash spread over the bits), so posters differ. */
    static byte[] poster(String id) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(0x203040 + (id.hashCode() * 0x9E3779B1 >>> 8 & 0x7F7F7F)));
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The odin-style body the page, clip, feed and tag requests parse whole: code 200 is success. */
    private static Reply odin(Object data) {
        return Reply.json(new JSONObject(true).fluentPut("code", 200).fluentPut("msg", "")
                .fluentPut("data", data).toJSONString());
    }

    private JSONArray channels() {
        return catalogue.getJSONArray("channels");
    }

    private JSONObject channel(String vclassId) {
        for (Object o : channels()) {
            JSONObject channel = (JSONObject) o;
            if (channel.getString("vclassId").equals(vclassId)) {
                return channel;
            }
        }
        return null;
    }

    private JSONObject titles() {
        JSONArray mainChannels = new JSONArray();
        for (Object o : channels()) {
            JSONObject channel = (JSONObject) o;
            JSONObject title = new JSONObject(true);
            for (String key : new String[]{"vclassId", "title", "pageType", "fontColor"}) {
                if (channel.containsKey(key)) {
                    title.put(key, channel.get(key));
                }
            }
            mainChannels.add(title);
        }
        return new JSONObject(true).fluentPut("mainChannels", mainChannels)
                .fluentPut("topButtons", catalogue.getJSONArray("topButtons"));
    }

    private JSONArray videos(JSONArray ids, Request request) {
        JSONArray list = new JSONArray();
        if (ids != null) {
            JSONObject videos = catalogue.getJSONObject("videos");
            for (int i = 0; i < ids.size(); i++) {
                JSONObject video = new JSONObject(true);
                video.putAll(videos.getJSONObject(ids.getString(i)));
                video.put("sortNo", i);
                video.put("ottImgUrl", self(request) + "channel/poster.png?id=" + ids.getString(i));
                list.add(video);
            }
        }
        return list;
    }

    /** A tab's page: its modules in order, each with its fixed videos. */
    private Reply page(Request request) {
        JSONObject channel = channel(request.param("vclassId", ""));
        if (channel == null || channel.getJSONArray("modules") == null) {
            return Reply.json(new JSONObject(true).fluentPut("code", 404)
                    .fluentPut("msg", "no page for vclassId " + request.param("vclassId")).toJSONString());
        }
        JSONArray modules = new JSONArray();
        JSONArray source = channel.getJSONArray("modules");
        for (int i = 0; i < source.size(); i++) {
            JSONObject module = source.getJSONObject(i);
            JSONObject out = new JSONObject(true);
            for (String key : new String[]{"moduleId", "moduleTitle", "ottModuleType", "interfaceUrl"}) {
                if (module.containsKey(key)) {
                    out.put(key, module.get(key));
                }
            }
            out.put("display", module.getString("display") == null ? "0" : module.getString("display"));
            out.put("sortNo", i);
            out.put("videoList", videos(module.getJSONArray("videos"), request));
            modules.add(out);
        }
        JSONObject data = new JSONObject(true);
        data.put("vclassId", channel.getString("vclassId"));
        data.put("title", channel.getString("title"));
        data.put("fontColor", channel.getString("fontColor"));
        data.put("pageType", channel.getString("pageType"));
        data.put("moduleList", modules);
        return odin(data);
    }

    /** The personalised videos of one module of one tab. */
    private Reply recModule(Request request) {
        JSONObject channel = channel(request.param("vclassId", ""));
        if (channel != null && channel.getJSONArray("modules") != null) {
            for (Object o : channel.getJSONArray("modules")) {
                JSONObject module = (JSONObject) o;
                if (module.getString("moduleId").equals(request.param("moduleId"))
                        && module.getJSONArray("rec") != null) {
                    return Reply.ok(new JSONObject().fluentPut("videoList", videos(module.getJSONArray("rec"), request)));
                }
            }
        }
        return Reply.error("2010204", "no recommendation for module " + request.param("moduleId"));
    }

    /** Clip or playlist rows, page pageNo of pageSize rows. */
    private Reply rows(String kind, String id, Request request) {
        JSONArray all = id == null ? null : catalogue.getJSONObject(kind).getJSONArray(id);
        if (all == null) {
            return Reply.json(new JSONObject(true).fluentPut("code", 404).fluentPut("msg", "unknown id " + id).toJSONString());
        }
        int pageSize = Math.max(1, request.intParam("pageSize", all.size()));
        int pageNo = Math.max(1, request.intParam("pageNo", 1));
        int from = Math.min((pageNo - 1) * pageSize, all.size());
        return odin(new JSONObject(true).fluentPut("pageNo", pageNo)
                .fluentPut("totalPage", (all.size() + pageSize - 1) / pageSize)
                .fluentPut("rows", new JSONArray(all.subList(from, Math.min(from + pageSize, all.size())))));
    }

    /** The feed from the clip asked (vid; the first without one), page pageNum of pageSize. */
    private Reply feed(Request request) {
        JSONArray all = catalogue.getJSONArray("feed");
        int start = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString("vid").equals(request.param("vid"))) {
                start = i;
            }
        }
        int pageSize = request.intParam("pageSize", all.size());
        int pageNum = Math.max(1, request.intParam("pageNum", 1));
        JSONArray page = new JSONArray();
        for (int i = start + (pageNum - 1) * pageSize; i < all.size() && page.size() < pageSize; i++) {
            JSONObject video = new JSONObject(true);
            video.putAll(all.getJSONObject(i));
            video.put("image", self(request) + "channel/poster.png?id=" + video.getString("vid"));
            page.add(video);
        }
        return odin(new JSONObject(true).fluentPut("pageNum", pageNum).fluentPut("videos", page));
    }

    private Reply tags(Request request) {
        String channelId = request.param("channelId", "");
        JSONObject tags = catalogue.getJSONObject("tags").getJSONObject(channelId);
        if (tags == null) {
            return Reply.json(new JSONObject(true).fluentPut("code", 404).fluentPut("msg", "no tags").toJSONString());
        }
        JSONArray list = new JSONArray();
        for (Object o : tags.getJSONArray("tags")) {
            JSONObject tag = new JSONObject(true);
            tag.putAll((JSONObject) o);
            tag.put("tagPic", tagPic(tag.getString("tagId"), request));
            list.add(tag);
        }
        return odin(new JSONObject(true).fluentPut("channelId", channelId)
                .fluentPut("channelName", tags.getString("channelName")).fluentPut("tags", list));
    }

    /**
     * A tag's picture as the app parses it, {"img_v": [...]} in a string: four posters (the grid
     * the home draws), those of the library's films of the tag in turn, or the tag's own when it
     * has none.
     */
    private String tagPic(String tagId, Request request) {
        JSONArray ids = new JSONArray();
        for (Object o : films) {
            JSONObject film = (JSONObject) o;
            if (film.getJSONArray("tags").contains(tagId)) {
                ids.add(film.getString("clipId"));
            }
        }
        if (ids.isEmpty()) {
            ids.add(tagId);
        }
        JSONArray images = new JSONArray();
        for (int i = 0; i < 4; i++) {
            images.add(self(request) + "channel/poster.png?id=" + ids.getString(i % ids.size()));
        }
        return new JSONObject().fluentPut("img_v", images).toJSONString();
    }

    private static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * A game of the catalogue placed on the clock: "day" days from today at "hour" o'clock, two
     * hours long; a "live" game started an hour ago, or at midnight in the day's first hour, so
     * that it stays on today.
     */
    private static JSONObject game(JSONObject source) {
        long now = System.currentTimeMillis();
        long start = source.getBooleanValue("live") ? Math.max(dayStart(now), now - 3600000L)
                : dayStart(now) + source.getIntValue("day") * 86400000L + source.getIntValue("hour") * 3600000L;
        JSONObject game = new JSONObject(true);
        game.putAll(source);
        game.remove("day");
        game.remove("hour");
        game.remove("live");
        game.put("gameDate", format(start, DAY));
        game.put("startTime", format(start, FULL));
        game.put("endTime", format(start + 7200000L, FULL));
        return game;
    }

    /** A sports topic with its games in time order, paged by pageIndex / pageSize when given. */
    private Reply sportTopic(Request request) {
        String topicId = request.param("sportTopicId", "");
        JSONObject topic = catalogue.getJSONObject("sportTopics").getJSONObject(topicId);
        if (topic == null) {
            return Reply.error("2010204", "unknown sport topic " + topicId);
        }
        JSONArray games = topic.getJSONArray("games");
        int pageSize = request.intParam("pageSize", games.size());
        int pageIndex = Math.max(1, request.intParam("pageIndex", 1));
        JSONArray page = new JSONArray();
        for (int i = (pageIndex - 1) * pageSize; i < games.size() && page.size() < pageSize; i++) {
            page.add(game(games.getJSONObject(i)));
        }
        boolean hasNext = pageIndex * pageSize < games.size();
        JSONObject data = new JSONObject(true);
        data.put("sportTopicId", topicId);
        data.put("sportTopicName", topic.getString("sportTopicName"));
        data.put("sportTopicType", topic.getString("sportTopicType"));
        data.put("showDays", topic.getIntValue("showDays"));
        data.put("sceneCode", topic.getString("sceneCode"));
        data.put("pageInfo", new JSONObject(true).fluentPut("hasNextPage", hasNext ? "1" : "0")
                .fluentPut("pageIndex", String.valueOf(pageIndex)).fluentPut("pageSize", String.valueOf(pageSize))
                .fluentPut("nextIndex", String.valueOf(hasNext ? pageIndex + 1 : pageIndex)));
        data.put("sportGames", page);
        return Reply.ok(data);
    }

    private Reply sportGame(Request request) {
        String gameId = request.param("sportGameId", "");
        JSONObject topics = catalogue.getJSONObject("sportTopics");
        for (String key : topics.keySet()) {
            for (Object o : topics.getJSONObject(key).getJSONArray("games")) {
                JSONObject game = (JSONObject) o;
                if (game.getString("sportGameId").equals(gameId)) {
                    return Reply.ok(game(game));
                }
            }
        }
        return Reply.error("2010204", "unknown game " + gameId);
    }

    /** Operation recommends, each with a poster of the server. */
    private Reply recommend(String kind, Request request) {
        JSONArray contents = new JSONArray();
        for (Object o : catalogue.getJSONObject("recommend").getJSONArray(kind)) {
            JSONObject content = new JSONObject(true);
            content.putAll((JSONObject) o);
            content.put("imgurl1", self(request) + "channel/poster.png?id=" + content.getString("dataId"));
            contents.add(content);
        }
        return Reply.ok(new JSONObject(true).fluentPut("extendTypeCode", kind).fluentPut("contentDatas", contents));
    }

    private JSONObject task() {
        return catalogue.getJSONObject("dailyTask");
    }

    private static String device(Request request) {
        return request.param("mac", "");
    }

    /** The task runs from today for "days" days; its gifts come from the catalogue. */
    private Reply taskDetail(Request request) {
        JSONObject detail = task().getJSONObject("detail");
        long start = dayStart(System.currentTimeMillis());
        JSONObject data = new JSONObject(true);
        data.putAll(detail);
        data.remove("days");
        data.put("startTime", start);
        data.put("endTime", start + (detail.getIntValue("days") - 1) * 86400000L);
        return Reply.ok(data);
    }

    private Reply checkInRecords(Request request) {
        JSONArray records = new JSONArray();
        Set<Long> days = checkIns.get(device(request));
        if (days != null) {
            for (Long day : days) {
                records.add(new JSONObject().fluentPut("checkDate", day / 1000L));
            }
        }
        return Reply.ok(new JSONObject().fluentPut("myCheckin", records));
    }

    /**
     * Checks the device in for today: state "1" the first time (with the gift whose serialDay the
     * new count reaches), "3" when it already checked in today.
     */
    private Reply checkIn(Request request) {
        Set<Long> days = checkIns.computeIfAbsent(device(request), k -> new LinkedHashSet<>());
        long today = dayStart(System.currentTimeMillis());
        JSONObject data = new JSONObject(true);
        synchronized (days) {
            if (!days.add(today)) {
                return Reply.ok(data.fluentPut("state", "3"));
            }
            data.put("state", "1");
            for (Object o : task().getJSONObject("detail").getJSONArray("gift")) {
                JSONObject gift = (JSONObject) o;
                if (gift.getIntValue("serialDay") == days.size()) {
                    data.put("gift", 1);
                    data.put("giftDetail", new JSONObject(true).fluentPut("giftFlag", gift.getString("giftFlag"))
                            .fluentPut("giftName", gift.getString("giftName")).fluentPut("addTime", System.currentTimeMillis()));
                }
            }
        }
        return Reply.ok(data);
    }

    /** Stores the phone for the prize: 11 digits are accepted (res "1"), anything else refused. */
    private Reply savePhone(Request request) {
        String phone = request.param("phone", "");
        if (!phone.matches("\\d{11}")) {
            return Reply.ok(new JSONObject(true).fluentPut("res", "0").fluentPut("state", "99"));
        }
        phones.put(device(request), phone);
        return Reply.ok(new JSONObject(true).fluentPut("res", "1").fluentPut("state", "1"));
    }

    /** The gifts the device has reached so far. */
    private Reply gifts(Request request) {
        JSONArray list = new JSONArray();
        Set<Long> days = checkIns.get(device(request));
        int count = days == null ? 0 : days.size();
        for (Object o : task().getJSONObject("detail").getJSONArray("gift")) {
            JSONObject gift = (JSONObject) o;
            if (gift.getIntValue("serialDay") <= count) {
                list.add(new JSONObject(true).fluentPut("giftFlag", gift.getString("giftFlag"))
                        .fluentPut("giftName", gift.getString("giftName")).fluentPut("addTime", System.currentTimeMillis()));
            }
        }
        return Reply.ok(list);
    }
}
