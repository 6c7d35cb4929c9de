package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the content, user and config API servers, which can't be had here. Listens on
 * 127.0.0.1 only and computes each answer from the request and the catalogue files under
 * resources/catalogue. Every route is matched by the end of the request path, since the app
 * joins each api type's base address (which getConfig points here) with its own path.
 */
public class StubServer {

    /** One handler a part. */
    private static final String[] HANDLERS = {
        // part:core
        // part:network
        "stubserver.handlers.ConfigHandler",
        // part:routing
        // part:startup
        "stubserver.handlers.StartupHandler",
        // part:channel
        "stubserver.handlers.ChannelHandler",
        // part:player
        "stubserver.handlers.PlayerHandler",
        // part:live
        "stubserver.handlers.LiveHandler",
        // part:search
        "stubserver.handlers.PiankuHandler",
        "stubserver.handlers.ShortVideoHandler",
        "stubserver.handlers.SearchHandler",
        // part:user
        "stubserver.handlers.UserHandler",
        // part:ads
        "stubserver.handlers.AdsHandler",
        // part:other
        "stubserver.handlers.OtherHandler",
    };

    /** The port the first start(0) in this JVM got; later start(0) calls reuse it (see start). */
    private static int firstPort;

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    /** What handlers started besides the routes (the barrage broker), stopped with the server. */
    private final List<Runnable> onStop = new ArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        for (String name : HANDLERS) {
            try {
                ((Handler) Class.forName(name).getDeclaredConstructor().newInstance()).register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }

    /**
     * Starts a server on the port. 0 picks a free port the first time and the same port on later
     * calls in this JVM, so addresses the app keeps (the base URL, a loaded config) stay valid
     * from one test to the next.
     */
    public static synchronized StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port == 0 ? firstPort : port);
        server.http.start();
        if (port == 0 && firstPort == 0) {
            firstPort = server.port();
        }
        return server;
    }

    public void stop() {
        http.stop(0);
        for (Runnable stop : onStop) {
            stop.run();
        }
    }

    /** Runs the given task when the server stops. */
    public void onStop(Runnable stop) {
        onStop.add(stop);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's own address, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Adds a route for requests whose path ends with the given suffix. */
    public void route(String pathSuffix, Route route) {
        routes.put(pathSuffix, route);
    }

    /** Every request received so far, oldest first, so a test can read what arrived. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** What this server's route for the path answers to the request: one handler asking another's. */
    public Reply answer(String path, Request request) throws Exception {
        return find(path).handle(request);
    }

    /** Reads a catalogue file (resources/catalogue/NAME) as parsed JSON. */
    public static Object catalogue(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/catalogue/" + name)) {
            return JSON.parse(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        byte[] body;
        String[] sign = new String[1];
        try {
            Request request = parse(ex);
            String codec = request.param("codec");
            if (codec != null) {
                // An encoded request: the route sees the plain parameters, the app gets the data encoded.
                request = new Request(request.method, request.path, Codec.decodeParams(request.params),
                        request.body, request.headers);
            }
            received.add(request);
            Route route = find(request.path);
            reply = route == null ? Reply.notFound() : route.handle(request);
            body = codec != null && reply.status == 200 && reply.contentType.startsWith("application/json")
                    ? Codec.encodeReply(codec, reply.body, sign) : reply.body;
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            body = reply.body;
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if (sign[0] != null) {
            ex.getResponseHeaders().set("sign", sign[0]);
        }
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Route find(String path) {
        Route best = null;
        int bestLength = -1;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (path.endsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        return best;
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        addParams(params, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addParams(params, new String(body, StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            addParts(params, type.substring(type.indexOf("boundary=") + 9), body);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        return new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), params, body, headers);
    }

    private static void addParams(Map<String, String> params, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    /** Text fields of a multipart/form-data body as parameters; a file field gives its file name. */
    private static void addParts(Map<String, String> params, String boundary, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            int fileAt = head.indexOf("filename=\"");
            String value = fileAt >= 0 ? head.substring(fileAt + 10, head.indexOf('"', fileAt + 10))
                    : part.substring(headEnd + 4, part.length() - 2);
            params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
