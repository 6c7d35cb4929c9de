package stubserver.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import io.moquette.broker.Server;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import stubserver.Handler;
import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

/**
 * Live endpoints: category and channel list, channel info, definitions, carousel play bill,
 * carousel and live auth, the carousel CDN dispatch, the streams these point at (HLS playlists as
 * long as the programme, or the rest of an event live), activity live info, barrage rooms and the
 * barrage MQTT token.
 * Programmes repeat the catalogue's list from 00:00 of the current day, so every answer follows the
 * clock. VIP channels answer the VIP error (billing is unpaid), a ticket kicked by the outside call
 * stub/live/kick?ticket=.. (as a login of the same account elsewhere does) the kicked error. The
 * barrage broker (moquette) starts on a free port at the first token request and stops with the
 * server; stub/live/barrage?room=..&text=.. publishes a viewer's text message to a room's topic.
 * Times are China time (GMT+8), the zone the app's date parsing assumes.
 */
public class LiveHandler implements Handler {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8:00");
    /** The longest segment of a programme's stream, in seconds. */
    private static final long SEGMENT = 600;

    private final JSONObject catalogue = (JSONObject) StubServer.catalogue("live.json");
    private final Set<String> kicked = ConcurrentHashMap.newKeySet();
    private Server broker;
    private int brokerPort;

    @Override
    public void register(StubServer server) {
        server.onStop(this::stopBroker);
        server.route("stub/live/kick", request -> Reply.ok(kicked.add(request.param("ticket"))));
        server.route("stub/live/barrage", this::barrage);
        server.route("epg/turnplay/getLiveAssetCategoryList", request -> Reply.ok(categories(false)));
        server.route("epg/turnplay/getLiveAssetCategoryListAndTVLive", request -> Reply.ok(categories(true)));
        server.route("epg/turnplay/getLiveChannelInfo", this::channelInfo);
        server.route("epg/turnplay/getLiveDefinitions", request -> Reply.ok(definitions()));
        server.route("epg/turnplay/getLivePlayBill", this::playBill);
        server.route("epg/turnplay/getLivePlayUrlM3u8", this::carouselAuth);
        server.route("epg/turnplay/getLivePlayUrl", this::liveAuth);
        server.route("epg/turnplay/getLiveActivityDetailChannelInfos", this::activityInfo);
        server.route("live/dispatch", this::dispatch);
        server.route("live/stream.m3u8", this::stream);
        server.route("live/stream.ts", request -> Reply.bytes("video/mp2t", AdsHandler.nullPackets()));
        server.route("content/v30/getLiveDetail", this::room);
        server.route("content/v30/queryLiveIconList", this::roomIcons);
        server.route("provider/v1/token", this::token);
    }

    private static String self(Request request) {
        return "http://" + request.headers.get("host") + "/";
    }

    private static long dayStart(long now) {
        Calendar calendar = Calendar.getInstance(ZONE);
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String format(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(ZONE);
        return format.format(new Date(time));
    }

    /** Today's programmes of a channel: {name, begin, end} in milliseconds, back to back. */
    private static JSONArray schedule(JSONObject channel, long now) {
        JSONArray programs = channel.getJSONArray("programs");
        JSONArray result = new JSONArray();
        long begin = dayStart(now);
        long end = begin + 24L * 3600 * 1000;
        for (int i = 0; begin < end; i++) {
            JSONObject program = programs.getJSONObject(i % programs.size());
            long length = program.getLongValue("minutes") * 60 * 1000;
            JSONObject item = new JSONObject(true);
            item.put("index", i);
            item.put("name", program.getString("name"));
            item.put("begin", begin);
            item.put("end", begin + length);
            result.add(item);
            begin += length;
        }
        return result;
    }

    /** A programme's numeric part id: the channel id followed by its three-digit index of the day. */
    private static String partId(String channelId, int index) {
        return channelId + String.format("%03d", index);
    }

    private static JSONObject current(JSONArray schedule, long now) {
        for (int i = 0; i < schedule.size(); i++) {
            JSONObject item = schedule.getJSONObject(i);
            if (item.getLongValue("begin") <= now && now < item.getLongValue("end")) {
                return item;
            }
        }
        return schedule.getJSONObject(schedule.size() - 1);
    }

    private JSONObject channelBean(String id, JSONObject channel, long now) {
        JSONObject bean = new JSONObject(true);
        bean.put("id", id);
        bean.put("name", channel.getString("name"));
        bean.put("type", "1");
        bean.put("channel_flag", channel.getString("channel_flag"));
        bean.put("channel_number", channel.getString("channel_number"));
        bean.put("channel_image", "");
        String payicon = channel.getString("payicon");
        bean.put("payicon", payicon);
        bean.put("charge_info", "0".equals(payicon) ? "0" : "1");
        JSONArray schedule = schedule(channel, now);
        JSONObject playing = current(schedule, now);
        bean.put("part_id", partId(id, playing.getIntValue("index")));
        bean.put("curr_program", playing.getString("name"));
        bean.put("curr_begin_time", format(playing.getLongValue("begin"), FULL));
        bean.put("curr_end_time", format(playing.getLongValue("end"), FULL));
        JSONArray progroms = new JSONArray();
        for (int i = 0; i < schedule.size(); i++) {
            JSONObject item = schedule.getJSONObject(i);
            JSONObject program = new JSONObject(true);
            program.put("name", item.getString("name"));
            program.put("begin_time", format(item.getLongValue("begin"), FULL));
            program.put("end_time", format(item.getLongValue("end"), FULL));
            progroms.add(program);
        }
        bean.put("progroms", progroms);
        return bean;
    }

    private JSONObject activityBean(String id, JSONObject activity, long now) {
        JSONObject bean = new JSONObject(true);
        bean.put("id", id);
        bean.put("name", activity.getString("name"));
        bean.put("type", "2");
        bean.put("channel_number", activity.getString("number"));
        bean.put("channel_image", "");
        bean.put("payicon", activity.getString("payicon"));
        bean.put("charge_info", "0".equals(activity.getString("payicon")) ? "0" : "1");
        bean.put("part_id", id);
        bean.put("curr_program", activity.getString("name"));
        bean.put("curr_begin_time", format(activityBegin(activity, now), FULL));
        bean.put("curr_end_time", format(activityEnd(activity, now), FULL));
        bean.put("stream_begin_time", format(activityBegin(activity, now), FULL));
        return bean;
    }

    private static long activityBegin(JSONObject activity, long now) {
        return now - activity.getLongValue("hoursBefore") * 3600 * 1000;
    }

    private static long activityEnd(JSONObject activity, long now) {
        return now + activity.getLongValue("hoursAfter") * 3600 * 1000;
    }

    private JSONObject categoryBean(JSONObject category, long now) {
        JSONObject bean = new JSONObject(true);
        bean.put("category_id", category.getString("category_id"));
        bean.put("name", category.getString("name"));
        JSONArray channels = new JSONArray();
        for (Object idObject : category.getJSONArray("channels")) {
            String id = (String) idObject;
            JSONObject channel = catalogue.getJSONObject("channels").getJSONObject(id);
            if (channel != null) {
                channels.add(channelBean(id, channel, now));
            } else {
                channels.add(activityBean(id, catalogue.getJSONObject("activities").getJSONObject(id), now));
            }
        }
        bean.put("channels", channels);
        return bean;
    }

    private JSONObject categories(boolean withTvLive) {
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        for (int i = 0; i < catalogue.getJSONArray("categories").size(); i++) {
            list.add(categoryBean(catalogue.getJSONArray("categories").getJSONObject(i), now));
        }
        if (withTvLive) {
            list.add(categoryBean(catalogue.getJSONObject("tvLiveCategory"), now));
        }
        JSONObject data = new JSONObject(true);
        data.put("category", list);
        return data;
    }

    private String categoryOf(String id) {
        JSONArray all = new JSONArray();
        all.addAll(catalogue.getJSONArray("categories"));
        all.add(catalogue.getJSONObject("tvLiveCategory"));
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getJSONArray("channels").contains(id)) {
                return all.getJSONObject(i).getString("category_id");
            }
        }
        return null;
    }

    private Reply channelInfo(Request request) {
        String id = request.param("channel_id");
        JSONObject channel = catalogue.getJSONObject("channels").getJSONObject(id);
        if (channel == null) {
            return Reply.error("2010261", "channel offline");
        }
        JSONObject data = new JSONObject(true);
        data.put("channel_name", channel.getString("name"));
        data.put("channel_flag", channel.getString("channel_flag"));
        data.put("activity_id", "");
        JSONArray assets = new JSONArray();
        JSONObject asset = new JSONObject(true);
        asset.put("asset_id", id);
        asset.put("category_id", categoryOf(id));
        assets.add(asset);
        data.put("assets", assets);
        return Reply.ok(data);
    }

    private JSONObject definitions() {
        JSONObject data = new JSONObject(true);
        data.put("default", catalogue.getIntValue("defaultDefinition"));
        data.put("force", 0);
        JSONArray list = new JSONArray();
        for (int i = 0; i < catalogue.getJSONArray("definitions").size(); i++) {
            JSONObject definition = (JSONObject) catalogue.getJSONArray("definitions").getJSONObject(i).clone();
            definition.put("source_id", "s" + definition.getIntValue("definition"));
            list.add(definition);
        }
        data.put("definitions", list);
        return data;
    }

    private Reply playBill(Request request) {
        String id = request.param("channel_id");
        JSONObject channel = catalogue.getJSONObject("channels").getJSONObject(id);
        if (channel == null) {
            return Reply.error("2010261", "channel offline");
        }
        long now = System.currentTimeMillis();
        JSONArray schedule = schedule(channel, now);
        JSONArray items = new JSONArray();
        for (int i = 0; i < schedule.size(); i++) {
            JSONObject program = schedule.getJSONObject(i);
            long begin = program.getLongValue("begin");
            long end = program.getLongValue("end");
            JSONObject item = new JSONObject(true);
            item.put("id", partId(id, program.getIntValue("index")));
            item.put("begin", format(begin, "HHmmss"));
            item.put("time_len", String.valueOf((end - begin) / 1000));
            item.put("text", program.getString("name"));
            item.put("img", "");
            item.put("payicon", channel.getString("payicon"));
            item.put("part_id", partId(id, program.getIntValue("index")));
            item.put("can_play", now >= end ? "1" : now >= begin ? "2" : "0");
            items.add(item);
        }
        JSONObject day = new JSONObject(true);
        day.put("item", items);
        JSONArray days = new JSONArray();
        days.add(day);
        JSONObject data = new JSONObject(true);
        data.put("day", days);
        return Reply.ok(data);
    }

    /** Null when the request may play, else the error reply (VIP or kicked). */
    private Reply denied(Request request, String payicon) {
        if (kicked.contains(request.param("ticket", ""))) {
            return Reply.error(catalogue.getString("kickedErrno"), "user kicked");
        }
        if (!"0".equals(payicon)) {
            return Reply.error(catalogue.getString("vipErrno"), "vip channel");
        }
        return null;
    }

    private Reply carouselAuth(Request request) {
        String id = request.param("channel_id");
        JSONObject channel = catalogue.getJSONObject("channels").getJSONObject(id);
        if (channel == null) {
            return Reply.error("2040331", "channel offline");
        }
        Reply denied = denied(request, channel.getString("payicon"));
        if (denied != null) {
            return denied;
        }
        long now = System.currentTimeMillis();
        JSONArray schedule = schedule(channel, now);
        JSONArray playList = new JSONArray();
        for (int i = current(schedule, now).getIntValue("index"); i < schedule.size(); i++) {
            JSONObject program = schedule.getJSONObject(i);
            long begin = program.getLongValue("begin");
            long end = program.getLongValue("end");
            String partId = partId(id, program.getIntValue("index"));
            JSONObject item = new JSONObject(true);
            item.put("id", partId);
            item.put("part_id", partId);
            item.put("source_id", "s" + request.param("definition", "2"));
            item.put("url", self(request) + "live/dispatch?channel_id=" + id + "&part_id=" + partId);
            item.put("play_time", format(begin, FULL));
            item.put("end_time", format(end, FULL));
            item.put("duration", String.valueOf((end - begin) / 1000));
            playList.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("isfree", "true");
        data.put("play_list", playList);
        return Reply.ok(data);
    }

    private Reply liveAuth(Request request) {
        String id = request.param("channel_id");
        JSONObject channel = catalogue.getJSONObject("channels").getJSONObject(id);
        JSONObject owner = channel != null ? channel : activityOf(id);
        String payicon = owner != null ? owner.getString("payicon") : null;
        if (payicon == null) {
            return Reply.error("2040331", "channel offline");
        }
        Reply denied = denied(request, payicon);
        if (denied != null) {
            return denied;
        }
        JSONObject data = new JSONObject(true);
        data.put("url", self(request) + "live/stream.m3u8?channel_id=" + id);
        data.put("isothercdn", "0");
        data.put("isfree", "true");
        data.put("status", "0");
        return Reply.ok(data);
    }

    /** The activity owning a camera id, or null. */
    private JSONObject activityOf(String cameraId) {
        JSONObject activities = catalogue.getJSONObject("activities");
        for (String key : activities.keySet()) {
            JSONArray cameras = activities.getJSONObject(key).getJSONArray("cameras");
            for (int i = 0; i < cameras.size(); i++) {
                if (cameras.getJSONObject(i).getString("channel_id").equals(cameraId)) {
                    return activities.getJSONObject(key);
                }
            }
        }
        return null;
    }

    private Reply dispatch(Request request) {
        if (catalogue.getJSONObject("channels").getJSONObject(request.param("channel_id")) == null) {
            return Reply.json("{\"status\":\"failed\",\"info\":\"\"}");
        }
        JSONObject data = new JSONObject(true);
        data.put("status", "ok");
        data.put("info", self(request) + "live/stream.m3u8?channel_id=" + request.param("channel_id")
                + "&part_id=" + request.param("part_id", ""));
        return Reply.json(data.toJSONString());
    }

    /**
     * A live stream: an HLS playlist whose segments (at most SEGMENT seconds each) add up to a
     * carousel programme's length, so playback from its offset runs to its end, or for an event
     * live's camera (played from its live edge) to the event's end.
     */
    private Reply stream(Request request) {
        String id = request.param("channel_id", "");
        JSONObject channel = catalogue.getJSONObject("channels").getJSONObject(id);
        JSONObject activity = activityOf(id);
        long now = System.currentTimeMillis();
        long seconds;
        if (channel != null) {
            JSONArray schedule = schedule(channel, now);
            JSONObject program = current(schedule, now);
            for (int i = 0; i < schedule.size(); i++) {
                if (partId(id, i).equals(request.param("part_id"))) {
                    program = schedule.getJSONObject(i);
                }
            }
            seconds = (program.getLongValue("end") - program.getLongValue("begin")) / 1000;
        } else if (activity != null) {
            seconds = (activityEnd(activity, now) - now) / 1000;
        } else {
            return Reply.notFound();
        }
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT + "\n");
        for (long at = 0; at < seconds; at += SEGMENT) {
            m3u8.append("#EXTINF:").append(Math.min(SEGMENT, seconds - at)).append(",\nstream.ts?at=").append(at)
                    .append('\n');
        }
        return Reply.text("application/vnd.apple.mpegurl", m3u8.append("#EXT-X-ENDLIST\n").toString());
    }

    private Reply activityInfo(Request request) {
        String id = request.param("activity_id");
        JSONObject activity = catalogue.getJSONObject("activities").getJSONObject(id);
        if (activity == null) {
            return Reply.error("2010261", "activity offline");
        }
        long now = System.currentTimeMillis();
        JSONObject info = new JSONObject(true);
        info.put("activity_id", id);
        info.put("name", activity.getString("name"));
        info.put("activity_type", activity.getString("activity_type"));
        info.put("part_id", id);
        info.put("begin_time", format(activityBegin(activity, now), FULL));
        info.put("end_time", format(activityEnd(activity, now), FULL));
        info.put("stream_begin_time", format(activityBegin(activity, now), FULL));
        JSONArray assets = new JSONArray();
        JSONObject asset = new JSONObject(true);
        asset.put("asset_id", id);
        asset.put("category_id", categoryOf(id));
        assets.add(asset);
        info.put("assets", assets);
        JSONArray cameras = new JSONArray();
        for (int i = 0; i < activity.getJSONArray("cameras").size(); i++) {
            JSONObject camera = (JSONObject) activity.getJSONArray("cameras").getJSONObject(i).clone();
            camera.put("channel_image", "");
            camera.put("part_id", id);
            camera.put("payicon", activity.getString("payicon"));
            camera.put("begin_time", info.getString("begin_time"));
            camera.put("end_time", info.getString("end_time"));
            JSONArray sources = new JSONArray();
            for (int j = 0; j < catalogue.getJSONArray("definitions").size(); j++) {
                JSONObject definition = catalogue.getJSONArray("definitions").getJSONObject(j);
                JSONObject source = new JSONObject(true);
                source.put("definition", String.valueOf(definition.getIntValue("definition")));
                source.put("definition_desc", definition.getString("definition_desc"));
                source.put("is_default", definition.getIntValue("definition") == catalogue.getIntValue("defaultDefinition") ? "1" : "0");
                sources.add(source);
            }
            camera.put("sources", sources);
            cameras.add(camera);
        }
        JSONObject data = new JSONObject(true);
        data.put("activity_info", info);
        data.put("cameras", cameras);
        return Reply.ok(data);
    }

    /** A barrage room: its chat key and flag, and its owner. */
    private Reply room(Request request) {
        JSONObject room = catalogue.getJSONObject("rooms").getJSONObject(request.param("lid"));
        if (room == null) {
            return Reply.error("1", "no room");
        }
        JSONObject owner = new JSONObject(true);
        owner.put("uid", room.getString("owner"));
        owner.put("isowner", "1");
        JSONObject data = new JSONObject(true);
        data.put("chatKey", request.param("lid"));
        data.put("chatFlag", "1");
        data.put("users", new JSONArray().fluentAdd(owner));
        return Reply.ok(data);
    }

    /** The icons a room hides (room = chatFlag-chatKey). */
    private Reply roomIcons(Request request) {
        String key = request.param("room", "").substring(request.param("room", "").indexOf('-') + 1);
        JSONObject room = catalogue.getJSONObject("rooms").getJSONObject(key);
        if (room == null) {
            return Reply.error("1", "no room");
        }
        JSONObject data = new JSONObject(true);
        data.put("hiddenIcons", room.getJSONArray("hiddenIcons"));
        return Reply.ok(data);
    }

    private synchronized int brokerPort() throws IOException {
        if (broker == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                brokerPort = socket.getLocalPort();
            }
            Properties config = new Properties();
            config.setProperty("host", catalogue.getJSONObject("mqtt").getString("syringe_addr"));
            config.setProperty("port", String.valueOf(brokerPort));
            config.setProperty("websocket_port", "disabled");
            config.setProperty("allow_anonymous", "true");
            config.setProperty("persistence_enabled", "false");
            broker = new Server();
            broker.startServer(config);
        }
        return brokerPort;
    }

    private synchronized void stopBroker() {
        if (broker != null) {
            broker.stopServer();
            broker = null;
        }
    }

    /** A text message as the barrage service sends it: gzipped JSON, type "1" a list of {c: text}. */
    private Reply barrage(Request request) throws IOException {
        JSONObject message = new JSONObject();
        message.put("c", request.param("text"));
        JSONObject content = new JSONObject();
        content.put("1", new JSONArray().fluentAdd(message));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(content.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        String topic = catalogue.getJSONObject("mqtt").getString("topicPrefix") + request.param("room");
        brokerPort();
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.wrappedBuffer(out.toByteArray())).build(), "stub");
        return Reply.ok(topic);
    }

    private Reply token(Request request) throws IOException {
        String key = request.param("key");
        if (key == null || key.isEmpty()) {
            return Reply.error("1", "no room key");
        }
        JSONObject mqtt = catalogue.getJSONObject("mqtt");
        JSONObject data = new JSONObject(true);
        data.put("syringe_addr", mqtt.getString("syringe_addr"));
        data.put("syringe_port", String.valueOf(brokerPort()));
        data.put("account", mqtt.getString("account"));
        data.put("password", mqtt.getString("password"));
        data.put("clientId", "tv-" + key + "-" + System.nanoTime());
        data.put("topic", mqtt.getString("topicPrefix") + key);
        data.put("ping", mqtt.getIntValue("ping"));
        data.put("tryInterval", mqtt.getIntValue("tryInterval"));
        return Reply.ok(data);
    }
}
