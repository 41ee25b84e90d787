package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.settings.AdConfigCallback;
import com.bytedance.sdk.openadsdk.event.EventRecord;
import com.bytedance.sdk.openadsdk.event.FilterResult;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's HTTP sends (okhttp3): event batches and report bodies are posted as JSON to the settings'
 * report URL, tracking pings are plain GETs. A 509 answer means over quota, other 4xx answers refuse the batch.
 */
public class ReportClient implements EventFilter<EventRecord> {
    private static final String TAG = "ReportClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    @Override
    public FilterResult filter(List<EventRecord> records) {
        JSONArray events = new JSONArray();
        for (EventRecord record : records) {
            events.put(record.data);
        }
        JSONObject body = new JSONObject();
        try {
            body.put(StringDecoder.decode(""), events);
        } catch (Exception ignored) {
        }
        return upload(body);
    }

    @Override
    public FilterResult upload(JSONObject body) {
        return upload(body, 1);
    }

    /** Posts the body to the report URL, trying up to {@code attempts} times while it fails. */
    public FilterResult upload(JSONObject body, int attempts) {
        FilterResult result = new FilterResult(false, -1, false);
        AdConfigCallback settings = SdkContext.getSettings();
        Request request = post(settings == null ? null : settings.getReportUrl(), body);
        for (int i = 0; request != null && i < attempts && !result.success; i++) {
            try (Response response = client.newCall(request).execute()) {
                int code = response.code();
                result = new FilterResult(response.isSuccessful(), code, code >= 400 && code < 500);
            } catch (IOException e) {
                LogUtils.e(TAG, "upload failed: " + e);
            }
        }
        return result;
    }

    /** A GET of the URL; true when the server answers with success. */
    public boolean get(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return false;
        }
        try (Response response = client.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    private static Request post(String url, JSONObject body) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null || body == null) {
            return null;
        }
        return new Request.Builder().url(httpUrl).post(RequestBody.create(JSON, body.toString())).build();
    }
}
