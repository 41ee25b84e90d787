/*
 * Holds one cached event as an id plus a JSON data object and converts it to and from a JSON
 * string. The create factories give each record a random UUID and build its data with buildPayload
 * or buildTimedPayload. Those builders put the current time, the given fields and the configured
 * app id, then copy in every key of the caller's event object. parse and toJson are the read and
 * write halves of the stored form, and each returns null for a record without an id or data.
 */
package com.bytedance.sdk.openadsdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.AppInfo2;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public class EventRecord implements CacheRecord {
    public final String id;
    public final JSONObject data;

    /**
     * 构造器，<b>注意：数据校验请在调用前完成</b>
     */
    public EventRecord(String id, JSONObject data) {
        this.id = id;
        this.data = data;
    }

    /**
     * The event is flattened into the payload, so its keys sit beside the built-in fields rather
     * than under a nested object.
     */
    public static EventRecord create(Context context, String tag, String label, String logParams, JSONObject event) {
        return new EventRecord(UUID.randomUUID().toString(), buildPayload(context, tag, label, logParams, event));
    }

    /**
     * Create from serialized payload.
     *
     * @param payload saved cache as JSON string.
     * @return record, or {@code null} when payload is not usable.
     */
    public static EventRecord parse(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(payload);
            // The null fallback means a missing id reaches the empty check below as null rather
            // than as a string.
            String id = root.optString(StringDecoder.decode(""), null);
            JSONObject data = root.optJSONObject(StringDecoder.decode(""));
            if (TextUtils.isEmpty(id) || null == data) {
                return null;
            }
            return new EventRecord(id, data);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Arguments pass to buildTimedPayload by position, so type lands in its tag parameter, tag in
     * label and label in logParams.
     */
    public static EventRecord createTimed(String type, String tag, String label, long mTimestamp, long duration, JSONObject event) {
        return new EventRecord(UUID.randomUUID().toString(), buildTimedPayload(type, tag, label, mTimestamp, duration, event));
    }

    public static JSONObject buildPayload(Context context, String tag, String label, String json, JSONObject event) {
        JSONObject root = new JSONObject();
        try {
            root.put(StringDecoder.decode(""), System.currentTimeMillis());
            // putOpt leaves a field out when tag or label is null, instead of storing JSON null.
            root.putOpt(StringDecoder.decode(""), tag);
            root.putOpt(StringDecoder.decode(""), label);
            root.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            // Long.parseLong throws NumberFormatException for null, empty or non-numeric text, so
            // any such json value is stored as 0 and does not abort the payload.
            try {
                root.putOpt(StringDecoder.decode(""), Long.parseLong(json));
            } catch (NumberFormatException e) {
                root.putOpt(StringDecoder.decode(""), 0L);
            }
            root.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            root.putOpt(StringDecoder.decode(""), AppInfo2.collect(context));
            root.putOpt(StringDecoder.decode(""), AdConfig.getInstance().getAppId());
            // The event is copied last, so an event key that matches a built-in key replaces that
            // value. putOpt skips null keys and values.
            if (null != event) {
                Iterator<String> keys = event.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    root.putOpt(key, event.opt(key));
                }
            }
            return root;
        } catch (Exception ignored) {
            return root;
        }
    }

    public static JSONObject buildTimedPayload(String tag, String label, String logParams, long mTimestamp, long duration, JSONObject event) {
        JSONObject root = new JSONObject();
        try {
            root.put(StringDecoder.decode(""), System.currentTimeMillis());
            root.putOpt(StringDecoder.decode(""), label);
            root.putOpt(StringDecoder.decode(""), logParams);
            root.putOpt(StringDecoder.decode(""), tag);
            root.putOpt(StringDecoder.decode(""), mTimestamp);
            root.putOpt(StringDecoder.decode(""), StringDecoder.decode(""));
            root.putOpt(StringDecoder.decode(""), duration);
            root.putOpt(StringDecoder.decode(""), AdConfig.getInstance().getAppId());
            // Same merge rule as buildPayload: event keys override the fields put above.
            if (null != event) {
                Iterator<String> keys = event.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    root.putOpt(key, event.opt(key));
                }
            }
        } catch (Exception ignored) {

        }
        return root;
    }

    public String toJson() {
        // Mirrors the check in parse: a record without an id or data yields null instead of a
        // string.
        if (TextUtils.isEmpty(id) || null == data) {
            return null;
        }

        JSONObject root = new JSONObject();
        try {
            root.put(StringDecoder.decode(""), id);
            root.put(StringDecoder.decode(""), data);
        } catch (Throwable ignored) {
        }
        return root.toString();
    }

    @Override
    public String getId() {
        return id;
    }
}
