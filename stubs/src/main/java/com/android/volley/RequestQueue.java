// Stand-in for the app's Volley fork (com.android.volley): a queue that performs each request over
// HttpURLConnection on a worker thread and delivers the answer there.
package com.android.volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each added request on one of four pool threads, turns the HTTP answer into a Response with
 * the request's parseNetworkResponse, and calls its deliver methods there, where stock Volley
 * posts delivery to the main thread. Also unlike stock Volley, add() starts the queue itself,
 * there is no cache dispatcher, and perform never reads or fills the memory cache.
 */
public class RequestQueue {

    private static final int DEFAULT_TIMEOUT_MS = 5000;

    private final Set<Request<?>> current = Collections.synchronizedSet(new HashSet<Request<?>>());
    private final Cache cache = new MemoryCache();
    private ExecutorService executor;

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(4);
        }
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public Cache getCache() {
        return cache;
    }

    public <T> Request<T> add(final Request<T> request) {
        start();
        current.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    public <T> void finish(Request<T> request) {
        current.remove(request);
    }

    private <T> void perform(Request<T> request) {
        long start = System.currentTimeMillis();
        while (!request.isCanceled()) {
            try {
                NetworkResponse raw = execute(request, start);
                Response<T> response = request.parseNetworkResponse(raw);
                finish(request);
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response);
                } else {
                    request.deliverError(response.error);
                }
                return;
            } catch (TimeoutError timeout) {
                // As Volley does: a timeout goes through the retry policy, which may switch the url.
                RetryPolicy policy = request.getRetryPolicy();
                try {
                    if (policy == null) {
                        throw timeout;
                    }
                    policy.retry(timeout);
                } catch (VolleyError e) {
                    fail(request, e, start);
                    return;
                }
            } catch (VolleyError e) {
                fail(request, e, start);
                return;
            }
        }
        finish(request);
    }

    private void fail(Request<?> request, VolleyError error, long start) {
        finish(request);
        error.setNetworkTimeMs(System.currentTimeMillis() - start);
        if (!request.isCanceled()) {
            request.deliverError(error);
        }
    }

    private NetworkResponse execute(Request<?> request, long start) throws VolleyError {
        RetryPolicy policy = request.getRetryPolicy();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(redirect(request.getUrl())).openConnection();
            connection.setConnectTimeout(policy == null ? DEFAULT_TIMEOUT_MS : policy.getConnectTimeoutMs());
            connection.setReadTimeout(policy == null ? DEFAULT_TIMEOUT_MS : policy.getReadTimeoutMs());
            connection.setUseCaches(false);
            connection.setRequestMethod(methodName(request.getMethod()));
            connection.setRequestProperty("Connection", "close");
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                connection.setRequestProperty(h.getKey(), h.getValue());
            }
            byte[] body = request.getMethod() == Request.Method.GET ? null : request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            NetworkResponse response = new NetworkResponse(status, data, headers, System.currentTimeMillis() - start);
            if (status == 401 || status == 403) {
                throw new AuthFailureError(response);
            } else if (status >= 400 && status < 500) {
                throw new ClientError(response);
            } else if (status >= 500 || status < 200) {
                throw new ServerError(response);
            }
            return response;
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } catch (ConnectException | UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The setting of this machine: when the system property tv.api.base names the stand-in server,
     * requests for the code's placeholder hosts (names ending in ".example") go to its first address,
     * path and query kept.
     */
    static String redirect(String url) {
        String base = System.getProperty("tv.api.base");
        if (base == null || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        hostStart += 3;
        int pathStart = url.indexOf('/', hostStart);
        String host = url.substring(hostStart, pathStart < 0 ? url.length() : pathStart);
        int port = host.indexOf(':');
        if (port >= 0) {
            host = host.substring(0, port);
        }
        if (!host.endsWith(".example")) {
            return url;
        }
        return base.split(",")[0] + (pathStart < 0 ? "" : url.substring(pathStart + 1));
    }

    private static String methodName(int method) {
        switch (method) {
            case Request.Method.POST:
            case Request.Method.DEPRECATED_GET_OR_POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            case Request.Method.HEAD:
                return "HEAD";
            case Request.Method.OPTIONS:
                return "OPTIONS";
            case Request.Method.TRACE:
                return "TRACE";
            case Request.Method.PATCH:
                return "PATCH";
            default:
                return "GET";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static class MemoryCache implements Cache {
        private final Map<String, Entry> entries = new ConcurrentHashMap<>();

        @Override
        public Entry get(String key) {
            return key == null ? null : entries.get(key);
        }

        @Override
        public void put(String key, Entry entry) {
            if (key != null && entry != null) {
                entries.put(key, entry);
            }
        }

        @Override
        public void remove(String key) {
            if (key != null) {
                entries.remove(key);
            }
        }

        @Override
        public void clear() {
            entries.clear();
        }
    }
}
