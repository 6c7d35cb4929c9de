package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/** An answer: status, content type and body. */
public class Reply {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** The API envelope {errno:"0", msg:"", data}. */
    public static Reply ok(Object data) {
        return envelope("0", "", data);
    }

    /** A server error: errno not "0". */
    public static Reply error(String errno, String msg) {
        return envelope(errno, msg, null);
    }

    public static Reply envelope(String errno, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("errno", errno);
        o.put("msg", msg);
        o.put("data", data);
        return json(o.toJSONString());
    }

    public static Reply json(String text) {
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String contentType, String text) {
        return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply notFound() {
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    public static String toJson(Object o) {
        return JSON.toJSONString(o);
    }
}
