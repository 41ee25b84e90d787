// Stands in for the pay SDK's HTTP client, which is not in this tree: posts the parameters form-encoded to
// the given address on a worker thread and hands the answer's body (HTTP 200) or the failure to the callback
// on the main thread. The addresses come from URLConfig, which is empty until pointed at a server.
package com.xiaomi.hy.dj.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.hy.dj.config.URLConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The parameters every request carries. */
    public static Map<String, Object> commonParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    public static void post(final String url, Map<String, Object> params, final ResponseCallback callback) {
        final String body = formEncode(params);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        answer = read(conn.getInputStream());
                    } else {
                        error = "HTTP " + code;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final String result = answer;
                final String failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(failure);
                        }
                    }
                });
            }
        });
    }

    public static void requestLogin(String url, String appId, String unionId, String channel, String imei,
            String imsi, String ext, String ua, String cpChannel, String imeiMd5, String deviceId,
            ResponseCallback callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appId", appId);
        params.put("unionId", unionId);
        params.put("channel", channel);
        params.put("imei", imei);
        params.put("imsi", imsi);
        params.put("ext", ext);
        params.put("ua", ua);
        params.put("cpChannel", cpChannel);
        params.put("imeiMd5", imeiMd5);
        params.put("deviceId", deviceId);
        post(url, params, callback);
    }

    /** Sends one stat event to URLConfig.URL_STAT_INFO. */
    public static void sendStatInfo(Context context, String bid, String eventId, String packageName, String uuid,
            String channel, String zimei, String imsi, String ext, String ua, String cpChannel, String imei,
            String deviceId, ResponseCallback callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("bid", bid);
        params.put("eventId", eventId);
        params.put("packageName", packageName);
        params.put("uuid", uuid);
        params.put("channel", channel);
        params.put("zimei", zimei);
        params.put("imsi", imsi);
        params.put("ext", ext);
        params.put("ua", ua);
        params.put("cpChannel", cpChannel);
        params.put("imei", imei);
        params.put("deviceId", deviceId);
        post(URLConfig.URL_STAT_INFO, params, callback);
    }

    private static String formEncode(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
