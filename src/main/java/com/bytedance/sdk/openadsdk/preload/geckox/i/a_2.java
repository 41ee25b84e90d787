package com.bytedance.sdk.openadsdk.preload.geckox.i;

import com.bytedance.sdk.openadsdk.preload.geckox.net.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The default network of a config, over HttpURLConnection. */
public class a_2 implements b_2 {
    private static final int TIMEOUT_MS = 15000;

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    @Override
    public HttpResponse post(String url, String body) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            HttpResponse response = new HttpResponse();
            response.code = connection.getResponseCode();
            response.message = connection.getResponseMessage();
            response.headers = connection.getHeaderFields();
            InputStream in = response.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response.body = com.bytedance.sdk.openadsdk.j.g.a_2.a(in);
            return response;
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void download(String url, long length, OutputStream out) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code + " for " + url);
            }
            long copied;
            try (InputStream in = connection.getInputStream()) {
                copied = copy(in, out);
            }
            if (copied != length) {
                throw new IOException(copied + " bytes from " + url + ", expected " + length);
            }
        } finally {
            connection.disconnect();
        }
    }
}
