/*
 * Builds a small JSON event record from an event name, a timestamp and two fixed values, then
 * queues it as a JsonRequest with method code 1 to a fixed endpoint on the shared DownloadLoader
 * request queue.
 */
package com.bytedance.sdk.openadsdk.core.event;

import app.lib.net.core.request.JsonRequest;

import android.content.Context;

import com.bytedance.sdk.openadsdk.network.DownloadLoader;
import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    public static JSONObject buildEventJson(String event, long timestamp) {
        JSONObject data = new JSONObject();

        // If a put throws, the keys added before it stay and the partial object is still returned.
        try {
            data.put(StringDecoder.decode(""), StringDecoder.decode(""));
            data.put(StringDecoder.decode(""), event);
            data.put(StringDecoder.decode(""), StringDecoder.decode(""));
            data.put(StringDecoder.decode(""), timestamp);
        } catch (JSONException e) {
        }

        return data;
    }

    public static void sendEvent(Context context, String event, long timestamp) {
        JSONObject data = buildEventJson(event, timestamp);

        // The retry policy comes from DownloadLoader with a 10000 ms timeout, and the call returns
        // without waiting for a response.
        new JsonRequest(1, StringDecoder.decode(""), data, null)
                .setRetryPolicy(DownloadLoader.createRetryPolicy().setTimeoutMs(10000))
                .build(DownloadLoader.getInstance(context).getRequestQueue());
    }
}
