package stubserver;

import java.util.Map;

/** A request as the server received it: path, query and form parameters merged, raw body. */
public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final byte[] body;
    public final Map<String, String> headers;

    public Request(String method, String path, Map<String, String> params, byte[] body, Map<String, String> headers) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
        this.headers = headers;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
