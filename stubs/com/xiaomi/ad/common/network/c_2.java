package com.xiaomi.ad.common.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the mediation SDK's HTTP request: a URL, a method, headers, query parameters and form
 * fields, sent with HttpURLConnection.
 */
public final class c_2 {
    /** Request methods: {@code a} posts the form fields, {@code b} gets. */
    public enum a_2 { a, b }

    private final String url;
    private a_2 method = a_2.b;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final StringBuilder query = new StringBuilder();
    private final StringBuilder form = new StringBuilder();

    private c_2(String url) {
        this.url = url;
    }

    /** A request to {@code url}, or null when it is not an http(s) URL. */
    public static c_2 a(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        return new c_2(url);
    }

    public void a(a_2 method) {
        this.method = method;
    }

    /** Header. */
    public void a(String name, String value) {
        headers.put(name, value);
    }

    /** Form field. */
    public void b(String name, String value) {
        append(form, name, value);
    }

    /** Query parameter. */
    void c(String name, String value) {
        append(query, name, value);
    }

    private static void append(StringBuilder sb, String name, String value) {
        if (sb.length() > 0) sb.append('&');
        sb.append(enc(name)).append('=').append(enc(value));
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the request; returns the body of a 2xx answer, else throws {@link HttpError} or IOException. */
    String execute(int timeoutMs) throws IOException {
        String target = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            for (Map.Entry<String, String> e : headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            if (method == a_2.a) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new HttpError(status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) != -1; ) buf.write(chunk, 0, n);
                return buf.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    static final class HttpError extends IOException {
        final int status;

        HttpError(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
