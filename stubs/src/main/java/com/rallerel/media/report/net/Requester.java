// Stand-in for the vendor player SDK (com.rallerel.media): its small HTTP client, over HttpURLConnection.
package com.rallerel.media.report.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class Requester {

    public enum Method {
        GET
    }

    public static class SuccessData {
        private final String content;

        SuccessData(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    public static class Error {
        private final int code;

        Error(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static class Response {
        private final SuccessData successData;
        private final Error error;

        Response(SuccessData successData, Error error) {
            this.successData = successData;
            this.error = error;
        }

        public boolean isSuccess() {
            return successData != null;
        }

        public SuccessData getSuccessData() {
            return successData;
        }

        public Error getError() {
            return error;
        }
    }

    /** Error codes: 10000 connection failure, 10000 + HTTP status for a non-200 answer. */
    public static Response request(Method method, String url, Map<String, String> params, boolean secure) {
        try {
            StringBuilder full = new StringBuilder(secure ? url.replaceFirst("^http:", "https:") : url);
            char sep = full.indexOf("?") < 0 ? '?' : '&';
            for (Map.Entry<String, String> e : params.entrySet()) {
                full.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                sep = '&';
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            int status = conn.getResponseCode();
            if (status != 200) {
                return new Response(null, new Error(10000 + status));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new Response(new SuccessData(out.toString("UTF-8")), null);
            }
        } catch (Exception e) {
            return new Response(null, new Error(10000));
        }
    }
}
