package app.device;

import android.text.TextUtils;
import app.archive.util.StreamUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts JSON to the event SDK's servers: the id service (sharedConfig) and the upload URL. */
public class NetworkClient {
    public static NetworkClient instance;
    public static JSONObject sdkInfo;

    /** Base URL of the id service. */
    public volatile String sharedConfig;
    /** URL that takes the record packs. */
    public volatile String uploadUrl;

    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /** POSTs the body; the answer's JSON on a 2xx answer, else null. */
    public static JSONObject send(String url, JSONObject body) {
        if (TextUtils.isEmpty(url) || body == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                return null;
            }
            String text = new String(StreamUtils.readAllBytes(connection.getInputStream()), StandardCharsets.UTF_8);
            return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (IOException | JSONException e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
