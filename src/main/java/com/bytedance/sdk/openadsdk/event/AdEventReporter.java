/*
 * Builds analytics event payloads for ads and queues them as event records on the SDK's shared
 * event batcher. Most entry points turn their input (a map, a JSON object, a long or a string)
 * into a JSON envelope, usually storing the inner payload as a serialized string under one key.
 * They then pass the envelope to dispatchEvent, which adds the ad's log extra, wraps everything in
 * an EventRecord tagged with the ad's tag and enqueues it. A few methods, such as
 * reportAdMapEvent, reportRenderEvent, reportTimedInfoEvent, reportRawJsonEvent,
 * reportMapOnlyEvent and reportDefaultEvent, create and enqueue records themselves, and two of
 * them also send tracking URLs through the session tracker. JSON errors are swallowed or logged,
 * so a failed step usually still sends whatever envelope was built.
 */
package com.bytedance.sdk.openadsdk.event;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.AdInfoParser;
import com.bytedance.sdk.openadsdk.core.AppInfo2;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.ViewNode;
import com.bytedance.sdk.openadsdk.core.event.EventReporter;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.AdRenderConfig;
import com.bytedance.sdk.openadsdk.dislike.DislikeManager;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.DimensionUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.SessionUtils;
import com.bytedance.sdk.openadsdk.utils.UserAgentUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless: every method is static and works only on its arguments and on SDK-wide singletons.
 */
public class AdEventReporter {

    /**
     * Takes the ad as raw JSON text. If parsing throws or the parser returns null, nothing is
     * reported and the session values are left untouched. Otherwise it reports value through
     * reportLongEvent with the SDK-wide context, then clears the session timestamp and tag.
     */
    public static void reportJsonEvent(long value, String eventTag, String jsonString) {
        AdInfo adInfo = null;
        try {
            adInfo = AdInfoParser.parse(new JSONObject(jsonString));
        } catch (Throwable ignored) {
            // Parsing failure, skip
        }
        if (adInfo == null) {
            return;
        }
        Context context = SdkContext.getContext();
        Long boxedValue = value;
        String label = StringDecoder.decode("");
        reportLongEvent(context, adInfo, eventTag, label, boxedValue);
        SessionUtils.resetTimestamp(0L);
        SessionUtils.resetTag("");
    }

    /**
     * Report an event whose nested payload holds a single long value.
     */
    public static void reportTimestampEvent(Context context, long value, AdInfo adInfo) {
        // Both context and ad are required; a null for either drops the event without a log.
        if (context == null || adInfo == null) {
            return;
        }
        String eventName = StringDecoder.decode("");
        // The value sits one level deeper than usual: it goes in its own object, and that object
        // is stored as a JSON string inside details, so a receiver must parse twice.
        JSONObject details = new JSONObject();
        try {
            JSONObject nested = new JSONObject();
            nested.put(StringDecoder.decode(""), value);
            details.put(StringDecoder.decode(""), nested.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String label = StringDecoder.decode("");
        dispatchEvent(context, adInfo, eventName, label, details);
    }

    /**
     * Report an event with no extra payload and a fixed label.
     */
    public static void reportDefaultLabelEvent(Context context, AdInfo adInfo, String eventName) {
        // Delegates to reportDefaultEvent, so the record carries only the log extra, and adInfo
        // must be non-null because reportDefaultEvent uses it without a check.
        String label = StringDecoder.decode("");
        reportDefaultEvent(context, adInfo, eventName, label);
    }

    /**
     * Report an event with no extra payload and the given label.
     */
    public static void reportLabelEvent(Context context, AdInfo adInfo, String eventName, String label) {
        reportDefaultEvent(context, adInfo, eventName, label);
    }

    /**
     * Report an event with the given values plus screen metrics, ad info and the current time.
     */
    public static void reportDisplayEvent(Context context, AdInfo adInfo, String eventName, String label, int firstValue, int lastValue) {
        // Both arguments are checked before adInfo or the screen helpers are touched.
        if (adInfo == null || context == null) {
            return;
        }

        Map<String, Object> payload = new HashMap<>();
        payload.put(StringDecoder.decode(""), firstValue);

        // The attached-info text is added only when the ad has attached info, so that key is
        // absent otherwise rather than holding null.
        if (adInfo.getAttachedInfo() != null) {
            String infoText = adInfo.getAttachedInfo().getInfoText();
            payload.put(StringDecoder.decode(""), infoText);
        }

        Integer screenHeight = AdUtils.getScreenHeight();
        payload.put(StringDecoder.decode(""), screenHeight);

        // Difference between total and usable height, computed as an int and boxed for the map;
        // for example, a total of 2400 and a usable height of 2280 give 120.
        Integer heightDifference = AdUtils.getTotalHeight() - AdUtils.getUsableHeight();
        payload.put(StringDecoder.decode(""), heightDifference);

        String extraValue = AdUtils.extractExtraValue(adInfo.getLogExtra());
        payload.put(StringDecoder.decode(""), extraValue);

        // The capture time is taken when the map is built, not when the batcher later handles the
        // record.
        Long nowTimestamp = System.currentTimeMillis();
        payload.put(StringDecoder.decode(""), nowTimestamp);

        payload.put(StringDecoder.decode(""), lastValue);

        // reportMapSimple serializes the whole map into one string field of the envelope before
        // dispatch.
        reportMapSimple(context, adInfo, eventName, label, payload);
    }

    /**
     * Report a map event with a long and an int value in the envelope.
     */
    public static void reportTimedMapEvent(Context context, AdInfo adInfo, String eventName, String label,
                                           long longValue, int intValue, Map<String, Object> eventMap) {
        // longValue and intValue stay as top-level envelope fields, while the map entries are
        // serialized into a string under a third key; a null map still produces that key, holding
        // an empty object string.
        JSONObject envelope = new JSONObject();
        JSONObject payloadJson = new JSONObject();

        try {
            envelope.put(StringDecoder.decode(""), longValue);
            envelope.put(StringDecoder.decode(""), intValue);

            if (eventMap != null) {
                for (Map.Entry<String, Object> entry : eventMap.entrySet()) {
                    payloadJson.put(entry.getKey(), entry.getValue());
                }
            }
            envelope.put(StringDecoder.decode(""), payloadJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dispatchEvent(context, adInfo, eventName, label, envelope);
    }

    /**
     * Report a simple long-valued event.
     */
    public static void reportLongEvent(Context context, AdInfo adInfo, String eventName, String label, Long value) {
        // If value is null, org.json's put removes the key instead of storing null, so the event
        // goes out with only the log extra that dispatchEvent adds.
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(""), value);
        } catch (Exception e) {
            // swallow
        }
        dispatchEvent(context, adInfo, eventName, label, payload);
    }

    /**
     * Report a minimal string event; skipped if any argument is missing.
     */
    public static void reportStringEvent(Context context, AdInfo adInfo, String eventName, String label, String text) {
        // Every argument must be present and each string non-empty; an empty label or text drops
        // the event without any log.
        if (context == null || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(label) || TextUtils.isEmpty(text) || adInfo == null) {
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            // The text is wrapped in its own object and stored as a serialized string, so the
            // receiver sees a string field that contains JSON.
            JSONObject wrapper = new JSONObject();
            wrapper.put(StringDecoder.decode(""), text);
            payload.put(StringDecoder.decode(""), wrapper.toString());
        } catch (Exception e) {
            // ignore
        }
        dispatchEvent(context, adInfo, eventName, label, payload);
    }

    /**
     * Report a simple map payload; if map is empty, fallback to default empty payload.
     */
    public static void reportMapEvent(Context context, AdInfo adInfo, String eventName, String label, Map<String, Object> eventMap) {
        JSONObject envelope = new JSONObject();
        // A null or empty map falls back to reportDefaultEvent, which sends only the log extra and
        // requires adInfo to be non-null.
        if (eventMap == null || eventMap.size() <= 0) {
            reportDefaultEvent(context, adInfo, eventName, label);
            return;
        }
        try {
            JSONObject payload = new JSONObject();
            for (Map.Entry<String, Object> entry : eventMap.entrySet()) {
                payload.put(entry.getKey(), entry.getValue());
            }
            envelope.put(StringDecoder.decode(""), payload.toString());
        } catch (Exception e) {
            // If a value cannot be stored, such as a NaN or infinite Double that org.json rejects,
            // the envelope is sent without the nested payload instead of being dropped.
            dispatchEvent(context, adInfo, eventName, label, envelope);
            return;
        }
        dispatchEvent(context, adInfo, eventName, label, envelope);
    }

    /**
     * Report a JSONObject payload if provided; else default.
     */
    public static void reportJsonObjectEvent(Context context, AdInfo adInfo, String eventName, String label, JSONObject jsonObject) {
        // A null object falls back to the default event; otherwise the object's string form is
        // taken now, so later changes to jsonObject do not reach the queued event.
        if (jsonObject == null) {
            reportDefaultEvent(context, adInfo, eventName, label);
            return;
        }
        JSONObject envelope = new JSONObject();
        String nestedKey = StringDecoder.decode("");
        try {
            envelope.put(nestedKey, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatchEvent(context, adInfo, eventName, label, envelope);
    }

    /**
     * Report event with map payload enriched with user agent, ad flag and screen info,
     * plus the seconds elapsed since the ad's recorded time.
     */
    public static void reportAdMapEvent(Context context, AdInfo adInfo, String eventName, Map<String, Object> extraMap) {
        // Falls back to the SDK-wide context when none is passed. adInfo has no null check and is
        // used inside the try, where only JSONException is caught.
        Context ctx = context != null ? context : SdkContext.getContext();
        JSONObject envelope = new JSONObject();

        try {
            JSONObject payload = new JSONObject();
            payload.put(StringDecoder.decode(""), UserAgentUtils.getUserAgent(ctx).toString());
            // The ad flag is sent as 1 or 0 rather than as a JSON boolean.
            payload.put(StringDecoder.decode(""), adInfo.isFlagEnabled() ? 1 : 0);

            // Extras are written after the agent and flag entries, so an extra with the same key
            // replaces them.
            if (extraMap != null) {
                for (Map.Entry<String, Object> entry : extraMap.entrySet()) {
                    payload.put(entry.getKey(), entry.getValue());
                }
            }
            DimensionUtils.addScreenInfo(payload);

            envelope.put(StringDecoder.decode(""), payload.toString());

            // putOpt skips a null log extra, leaving the key out instead of writing null.
            envelope.putOpt(StringDecoder.decode(""), adInfo.getLogExtra());
            // Integer division drops the milliseconds before widening to double, so elapsed time
            // is in whole seconds; a clock of 125,900 ms and a recorded time of 100 s give 125 -
            // 100 = 25.
            double nowSeconds = System.currentTimeMillis() / 1000L;
            double elapsedSeconds = nowSeconds - AdUtils.getTimestampSeconds(adInfo.getLogExtra());
            // A recorded time later than now would give a negative difference, so it is clamped to
            // 0.
            float elapsedValue = elapsedSeconds > 0 ? (float) elapsedSeconds : 0f;
            envelope.putOpt(StringDecoder.decode(""), elapsedValue);
        } catch (JSONException e) {
            // ignore
        }

        String tag = adInfo.getTag();
        // Built directly rather than through dispatchEvent, so the log extra here comes only from
        // the putOpt above, and the label is fixed by this method.
        EventRecord record = EventRecord.create(ctx, eventName, StringDecoder.decode(""), tag, envelope);
        SdkContext.getEventBatcher().add(record);

        // The primary tracking URLs are sent only when the SDK-wide context yields a non-empty app
        // id.
        String appId = AppInfo2.getAppId(SdkContext.getContext());
        if (!TextUtils.isEmpty(appId)) {
            List<String> trackingUrls = adInfo.getPrimaryTrackingUrls();
            SdkContext.getSessionTracker().sendTrackingUrls(appId, trackingUrls, true);
        }

        // This log call is not guarded by isDebugEnabled, unlike the debug logs elsewhere in this
        // class.
        String message = StringDecoder.decode("") + adInfo.getTag();
        LogUtils.e(StringDecoder.decode(""), message);

        // Looked up with the caller's context rather than the fallback ctx, before recording on
        // the ViewNode instance for that app id.
        if (!TextUtils.isEmpty(AppInfo2.getAppId(context))) {
            ViewNode.getInstance(AppInfo2.getAppId(context)).record(StringDecoder.decode(""));
        }
    }

    /**
     * Report simple timestamp event using EventReporter helper.
     */
    public static void reportSimpleTimestamp(Context context, String eventTag, long timestamp) {
        // Bypasses the batcher and AdInfo entirely; EventReporter.sendEvent receives the tag and
        // timestamp as given.
        EventReporter.sendEvent(context, eventTag, timestamp);
    }

    /**
     * Report an event related to render configuration.
     */
    public static void reportRenderEvent(Context context, String label, AdInfo adInfo, AdRenderConfig renderConfig,
                                         String eventName, boolean flag, Map<String, Object> extraMap) {
        Context ctx = context != null ? context : SdkContext.getContext();
        JSONObject payload = new JSONObject();
        try {
            // Without a render config no nested payload is written, but the log extra and elapsed
            // time below are still added.
            if (renderConfig != null) {
                JSONObject cfgJson = renderConfig.toJson();
                cfgJson.put(StringDecoder.decode(""), UserAgentUtils.getUserAgent(ctx).toString());
                // Here the flag is stored as a JSON boolean, and the extras are written last, so
                // they replace any earlier entry with the same key.
                cfgJson.put(StringDecoder.decode(""), flag);
                DimensionUtils.addScreenInfo(cfgJson);
                if (extraMap != null) {
                    for (Map.Entry<String, Object> entry : extraMap.entrySet()) {
                        cfgJson.put(entry.getKey(), entry.getValue());
                    }
                }
                payload.put(StringDecoder.decode(""), cfgJson.toString());
            }
            payload.putOpt(StringDecoder.decode(""), adInfo.getLogExtra());
            // Same whole-second elapsed computation as in reportAdMapEvent, clamped at 0.
            double nowSeconds = System.currentTimeMillis() / 1000L;
            double elapsedSeconds = nowSeconds - AdUtils.getTimestampSeconds(adInfo.getLogExtra());
            float elapsedValue = elapsedSeconds > 0 ? (float) elapsedSeconds : 0f;
            payload.putOpt(StringDecoder.decode(""), elapsedValue);
        } catch (JSONException e) {
            // ignore
        }

        EventRecord record = EventRecord.create(ctx, eventName, label, adInfo.getTag(), payload);
        SdkContext.getEventBatcher().add(record);

        String appId = AppInfo2.getAppId(SdkContext.getContext());
        // Secondary tracking URLs go out only for one specific label, and only when the app id is
        // non-empty.
        if (!TextUtils.isEmpty(appId) && StringDecoder.decode("").equals(label)) {
            List<String> urls = adInfo.getSecondaryTrackingUrls();
            SdkContext.getSessionTracker().sendTrackingUrls(appId, urls, true);
        }
        if (LogUtils.isDebugEnabled()) {
            String msg = label + " " + adInfo.getTag();
            LogUtils.debug(StringDecoder.decode(""), msg);
        }
    }

    /**
     * Does nothing.
     */
    public static void reportEmpty(AdInfo adInfo) {
    }

    /**
     * Report the name of the given activity for the ad.
     */
    public static void reportActivityEvent(AdInfo adInfo, Activity activity) {
        // A null ad or activity drops the event.
        if (adInfo == null || activity == null) {
            return;
        }
        try {
            // The event name is the ad's event key; when the ad has none, nothing is reported.
            String key = AdUtils.getEventKey(adInfo);
            if (key == null) {
                return;
            }
            JSONObject activityInfo = new JSONObject();
            // Uses the runtime class name, so a subclass of the activity is reported under its own
            // name.
            activityInfo.put(StringDecoder.decode(""), activity.getClass().getName());
            DimensionUtils.addScreenInfo(activityInfo);

            JSONObject payload = new JSONObject();
            // Stored as a nested JSON object, not as the serialized string that most methods here
            // use.
            payload.put(StringDecoder.decode(""), activityInfo);
            // Sent with the SDK-wide context rather than the activity. Any failure, including a
            // null from a helper, is swallowed by the Throwable catch.
            dispatchEvent(SdkContext.getContext(), adInfo, key, StringDecoder.decode(""), payload);
        } catch (Throwable ignored) {
            // ignore
        }
    }

    /**
     * Report a timed info event with user-agent payload; the value is only added for two specific labels.
     */
    public static void reportTimedInfoEvent(AdInfo adInfo, String eventName, String category, long timeValue) {
        // category must be non-null, because equals is called on it and only JSONException is
        // caught.
        JSONObject envelope = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put(StringDecoder.decode(""), UserAgentUtils.getUserAgent(SdkContext.getContext()).toString());

            // timeValue is stored under one of two keys, depending on which of two categories
            // matches; any other category sends only the user agent.
            if (category.equals(StringDecoder.decode(""))) {
                info.put(StringDecoder.decode(""), timeValue);
            } else if (category.equals(StringDecoder.decode(""))) {
                info.put(StringDecoder.decode(""), timeValue);
            }

            envelope.put(StringDecoder.decode(""), info.toString());
            envelope.putOpt(StringDecoder.decode(""), adInfo.getLogExtra());
        } catch (JSONException e) {
            // continue
        }
        // category is also used as the record label, and adInfo supplies the tag, so it must be
        // non-null.
        EventRecord record = EventRecord.create(SdkContext.getContext(), eventName, category, adInfo.getTag(), envelope);
        SdkContext.getEventBatcher().add(record);
    }

    /**
     * Report a map event; one entry is taken out of the map and put into the envelope
     * (0 unless it is a Long).
     */
    public static void reportSplitMapEvent(AdInfo adInfo, String eventName, Map<String, Object> idMap) {
        // Always uses the SDK-wide context, since there is no context parameter.
        Context ctx = SdkContext.getContext();
        JSONObject envelope = new JSONObject();

        // A null or empty map sends the default event under a fixed label.
        if (idMap == null || idMap.size() <= 0) {
            String label = StringDecoder.decode("");
            reportDefaultEvent(ctx, adInfo, eventName, label);
            return;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put(StringDecoder.decode(""), UserAgentUtils.getUserAgent(ctx).toString());

            // Removes the entry from the caller's map, so the map passed in is changed, and that
            // entry is not copied into the payload below.
            Object removedValue = idMap.remove(StringDecoder.decode(""));

            for (Map.Entry<String, Object> entry : idMap.entrySet()) {
                payload.put(entry.getKey(), entry.getValue());
            }

            // Only a Long is kept: an Integer 5 or a String is replaced by 0.
            if (removedValue instanceof Long) {
                envelope.put(StringDecoder.decode(""), removedValue);
            } else {
                envelope.put(StringDecoder.decode(""), 0);
            }
            envelope.put(StringDecoder.decode(""), payload.toString());
        } catch (Exception e) {
            // swallow
        }
        String label = StringDecoder.decode("");
        dispatchEvent(ctx, adInfo, eventName, label, envelope);
    }

    /**
     * Apply filter words for the ad.
     */
    public static void reportFilterWordsEvent(AdInfo adInfo, List<FilterWord> filterWords) {
        // No event record is built here; the filter words go to the dislike manager, and only a
        // debug log mentions the ad tag.
        DislikeManager.getInstance().applyFilterWords(adInfo, filterWords);
        if (LogUtils.isDebugEnabled()) {
            String message = StringDecoder.decode("") + adInfo.getTag();
            LogUtils.debug(StringDecoder.decode(""), message);
        }
    }

    /**
     * Raw JSON variant without AdInfo; merges data and, for one event type, adds elapsed time.
     */
    public static void reportRawJsonEvent(String eventName, String label, String type,
                                          long firstValue, long secondValue, JSONObject jsonObject) {
        // A null jsonObject skips all enrichment, but a record is still created and queued with
        // it.
        if (jsonObject != null) {
            JSONObject payload = new JSONObject();
            try {
                // If a data string is present, it becomes the base payload. A string that is not
                // valid JSON throws and skips the rest of the enrichment, including the label and
                // the elapsed time.
                String data = jsonObject.optString(StringDecoder.decode(""), null);
                if (data != null) {
                    payload = new JSONObject(data);
                }

                payload.put(StringDecoder.decode(""), UserAgentUtils.getUserAgent(SdkContext.getContext()).toString());

                // Writes back into the caller's jsonObject, replacing the stored data string with
                // the enriched one.
                jsonObject.put(StringDecoder.decode(""), payload.toString());

                jsonObject.put(StringDecoder.decode(""), label);

                // Elapsed seconds are added only for one event type, reading the recorded time
                // from a string field of the same object; the computation matches
                // reportAdMapEvent.
                if (StringDecoder.decode("").equals(type)) {
                    String extra = jsonObject.optString(StringDecoder.decode(""));
                    double nowSeconds = System.currentTimeMillis() / 1000L;
                    double elapsed = nowSeconds - AdUtils.getTimestampSeconds(extra);
                    float diff = elapsed > 0 ? (float) elapsed : 0f;
                    jsonObject.putOpt(StringDecoder.decode(""), diff);
                }
            } catch (JSONException e) {
                // ignore
            }
        }

        // createTimed takes both long values directly, with no AdInfo or context.
        EventRecord record = EventRecord.createTimed(eventName, label, type, firstValue, secondValue, jsonObject);
        SdkContext.getEventBatcher().add(record);

        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * Simple default event.
     */
    public static void reportSimpleEvent(Context context, AdInfo adInfo, String eventName, String label) {
        reportDefaultEvent(context, adInfo, eventName, label);
    }

    /**
     * Map payload event; falls back to the default event when the map is empty.
     */
    public static void reportMapOrDefaultEvent(Context context, AdInfo adInfo, String eventName, String label,
                                               Map<String, Object> extraMap) {
        // Behaves like reportMapEvent: a null or empty map sends the default event, and a failed
        // conversion still sends the partial envelope.
        if (extraMap != null && extraMap.size() > 0) {
            JSONObject envelope = new JSONObject();
            try {
                JSONObject payload = new JSONObject();
                for (Map.Entry<String, Object> entry : extraMap.entrySet()) {
                    payload.put(entry.getKey(), entry.getValue());
                }
                envelope.put(StringDecoder.decode(""), payload.toString());
            } catch (Exception e) {
                dispatchEvent(context, adInfo, eventName, label, envelope);
                return;
            }
            dispatchEvent(context, adInfo, eventName, label, envelope);
        } else {
            reportDefaultEvent(context, adInfo, eventName, label);
        }
    }

    /**
     * JSON-only event with extra payload.
     */
    public static void reportJsonOnlyEvent(Context context, AdInfo adInfo, String eventName, String label,
                                           JSONObject jsonObject) {
        JSONObject envelope = new JSONObject();
        // Unlike reportJsonObjectEvent, a null object does not fall back to the default event; an
        // empty envelope is dispatched and still receives the log extra.
        if (jsonObject != null) {
            try {
                envelope.put(StringDecoder.decode(""), jsonObject.toString());
            } catch (Exception e) {
                // skip
            }
        }
        dispatchEvent(context, adInfo, eventName, label, envelope);
    }

    /**
     * Minimal event with a fixed label; the map is not used.
     */
    public static void reportMapOnlyEvent(Context context, AdInfo adInfo, String eventName, Map<String, Object> map) {
        // The map argument is never read; only the log extra is sent, under a fixed label, and
        // adInfo is not null-checked.
        Context ctx = context != null ? context : SdkContext.getContext();
        JSONObject envelope = new JSONObject();
        String extraKey = StringDecoder.decode("");
        try {
            envelope.putOpt(extraKey, adInfo.getLogExtra());
        } catch (Exception e) {
            // ignore
        }
        EventRecord record = EventRecord.create(ctx, eventName, StringDecoder.decode(""), adInfo.getTag(), envelope);
        SdkContext.getEventBatcher().add(record);
    }

    /**
     * Default event carrying only the ad's extra data.
     */
    public static void reportDefaultEvent(Context context, AdInfo adInfo, String eventName, String label) {
        // No null check on adInfo, which supplies both the log extra and the tag, so callers must
        // pass a non-null ad.
        JSONObject payload = new JSONObject();
        try {
            payload.putOpt(StringDecoder.decode(""), adInfo.getLogExtra());
        } catch (JSONException e) {
            // ignore
        }
        // The caller's context is used as given, with no fallback to the SDK-wide one.
        EventRecord record = EventRecord.create(context, eventName, label, adInfo.getTag(), payload);
        SdkContext.getEventBatcher().add(record);
        if (LogUtils.isDebugEnabled()) {
            String msg = StringDecoder.decode("") + eventName + StringDecoder.decode("") + label + " " + adInfo.getTag();
            LogUtils.debug(StringDecoder.decode(""), msg);
        }
    }

    /**
     * Map payload event; errors are logged.
     */
    public static void sendMapEvent(Context context, AdInfo adInfo, String eventName, String label, Map<String, Object> map) {
        // A null map still sends an envelope holding an empty object string, whereas
        // reportMapEvent falls back to the default event. Any Throwable is logged, and the partial
        // envelope is sent.
        JSONObject envelope = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    payload.put(entry.getKey(), entry.getValue());
                }
            }
            envelope.put(StringDecoder.decode(""), payload.toString());
        } catch (Throwable e) {
            LogUtils.error(e.toString());
        }
        dispatchEvent(context, adInfo, eventName, label, envelope);
    }

    /**
     * Dispatch with JsonObject (fallback to empty if null).
     */
    public static void sendJsonEvent(Context context, AdInfo adInfo, String eventName, String label, JSONObject jsonObject) {
        // Substitutes an empty object for null so that dispatchEvent can still attach the log
        // extra.
        dispatchEvent(context, adInfo, eventName, label, jsonObject != null ? jsonObject : new JSONObject());
    }

    /**
     * Same as sendMapEvent.
     */
    public static void forwardMapEvent(Context context, AdInfo adInfo, String eventName, String label, Map<String, Object> map) {
        JSONObject envelope = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    payload.put(entry.getKey(), entry.getValue());
                }
            }
            envelope.put(StringDecoder.decode(""), payload.toString());
        } catch (Throwable e) {
            LogUtils.error(e.toString());
        }
        dispatchEvent(context, adInfo, eventName, label, envelope);
    }

    /**
     * Direct dispatch with JSON object.
     */
    public static void forwardJsonEvent(Context context, AdInfo adInfo, String eventName, String label, JSONObject jsonObject) {
        // A null jsonObject reaches dispatchEvent as null, which then skips the log extra and
        // creates the record with a null payload.
        dispatchEvent(context, adInfo, eventName, label, jsonObject);
    }

    /**
     * Dispatch map-based direct event.
     */
    public static void dispatchMapEvent(Context context, AdInfo adInfo, String eventName, String label, Map<String, Object> map) {
        dispatchMapWithLog(context, adInfo, eventName, label, map);
    }

    /**
     * Core dispatch used everywhere.
     * Adds the ad's extra data to the payload, creates and enqueues the event record and logs it in debug mode.
     */
    public static void dispatchEvent(Context context, AdInfo adInfo, String eventName, String label, JSONObject payload) {
        // A null ad drops the event without a log; many senders above rely on this check instead
        // of making their own.
        if (adInfo == null) {
            return;
        }
        // payload is changed in place, so the caller's object also gains the log-extra key; putOpt
        // leaves it out when the log extra is null.
        if (payload != null) {
            String extraKey = StringDecoder.decode("");
            try {
                payload.putOpt(extraKey, adInfo.getLogExtra());
            } catch (JSONException e) {
                // ignore
            }
        }
        EventRecord record = EventRecord.create(context, eventName, label, adInfo.getTag(), payload);
        SdkContext.getEventBatcher().add(record);

        // The message joins event name, label and tag, and it is built only in debug mode.
        if (LogUtils.isDebugEnabled()) {
            String message = StringDecoder.decode("") + eventName + StringDecoder.decode("") + label + " " + adInfo.getTag();
            LogUtils.debug(StringDecoder.decode(""), message);
        }
    }

    /**
     * Map → JSON wrapper variant.
     */
    public static void dispatchMapWithLog(Context context, AdInfo adInfo, String eventName, String label, Map<String, Object> map) {
        // The map goes into a string under one key, the same shape sendMapEvent produces, and
        // errors are logged rather than dropped silently.
        JSONObject wrapper = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    wrapper.put(entry.getKey(), entry.getValue());
                }
            }
            payload.put(StringDecoder.decode(""), wrapper.toString());
        } catch (Throwable e) {
            LogUtils.error(e.toString());
        }
        dispatchEvent(context, adInfo, eventName, label, payload);
    }

    /**
     * Map to JsonObject (nested approach).
     */
    public static void reportMapAsJson(Context context, AdInfo adInfo, String eventName, String label, Map<String, Object> map) {
        // Only JSONException is caught here, so any other failure reaches the caller instead of
        // sending a partial event.
        JSONObject payload = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    inner.put(entry.getKey(), entry.getValue());
                }
            }
            payload.put(StringDecoder.decode(""), inner.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatchEvent(context, adInfo, eventName, label, payload);
    }

    /**
     * Variant for map-as-json (same behavior).
     */
    public static void reportMapAsJsonAlt(Context context, AdInfo adInfo, String eventName, String label, Map<String, Object> map) {
        JSONObject payload = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    inner.put(entry.getKey(), entry.getValue());
                }
            }
            payload.put(StringDecoder.decode(""), inner.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dispatchEvent(context, adInfo, eventName, label, payload);
    }

    /**
     * Map to JSON; dispatches whatever was built if conversion fails.
     */
    public static void reportMapFallback(Context context, AdInfo adInfo, String eventName, String label,
                                         Map<String, Object> map) {
        JSONObject envelope = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    payload.put(entry.getKey(), entry.getValue());
                }
            }
            envelope.put(StringDecoder.decode(""), payload.toString());
        } catch (Exception e) {
            dispatchEvent(context, adInfo, eventName, label, envelope);
            return;
        }
        dispatchEvent(context, adInfo, eventName, label, envelope);
    }

    /**
     * Map with the label included in the payload; dispatched under a fixed label.
     */
    public static void reportMapWithLabel(Context context, AdInfo adInfo, String eventName, String label,
                                          Map<String, Object> map) {
        // The caller's label goes inside the payload, and the record is sent under a fixed label;
        // map entries are written afterwards, so an entry with the same key replaces the label.
        JSONObject envelope = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            payload.put(StringDecoder.decode(""), label);
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    payload.put(entry.getKey(), entry.getValue());
                }
            }
            envelope.put(StringDecoder.decode(""), payload.toString());
        } catch (Throwable e) {
            dispatchEvent(context, adInfo, eventName, StringDecoder.decode(""), envelope);
            return;
        }
        dispatchEvent(context, adInfo, eventName, StringDecoder.decode(""), envelope);
    }

    /**
     * Simple map payload.
     */
    public static void reportMapSimple(Context context, AdInfo adInfo, String eventName, String label,
                                       Map<String, Object> map) {
        // Used by reportDisplayEvent. A null map sends an empty object string, and a failed put
        // sends the envelope without it.
        JSONObject envelope = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    payload.put(entry.getKey(), entry.getValue());
                }
            }
            envelope.put(StringDecoder.decode(""), payload.toString());
        } catch (Exception e) {
            dispatchEvent(context, adInfo, eventName, label, envelope);
            return;
        }
        dispatchEvent(context, adInfo, eventName, label, envelope);
    }

    /**
     * Reports events whose names are derived from the ad's event key.
     */
    public static class EventSender {

        /**
         * The event name is the ad's event key plus a fixed suffix. A null key sends nothing, and
         * any failure is caught, so no exception reaches the caller.
         */
        public static void reportIntIdsEvent(int firstValue, int secondValue, AdInfo adInfo) {
            try {
                String eventPrefix = AdUtils.getEventKey(adInfo);
                if (eventPrefix == null) {
                    return;
                }
                String eventName = eventPrefix + StringDecoder.decode("");
                JSONObject payloadInner = new JSONObject();
                // Both ints go into an inner object that is stored as a string; the order of keys
                // in JSON carries no meaning.
                payloadInner.put(StringDecoder.decode(""), secondValue);
                payloadInner.put(StringDecoder.decode(""), firstValue);

                JSONObject envelope = new JSONObject();
                envelope.put(StringDecoder.decode(""), payloadInner.toString());

                // Sent under a fixed label through forwardJsonEvent, so dispatchEvent adds the log
                // extra.
                forwardJsonEvent(SdkContext.getContext(), adInfo, eventName, StringDecoder.decode(""), envelope);
            } catch (Throwable e) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }
        }

        /**
         * eventName becomes the record label, while the record name is the ad's event key plus a
         * fixed suffix. A null jsonPayload throws inside the try, and nothing is sent.
         */
        public static void reportJsonWithNameEvent(String eventName, JSONObject jsonPayload, AdInfo adInfo) {
            try {
                String eventPrefix = AdUtils.getEventKey(adInfo);
                if (eventPrefix == null) {
                    return;
                }
                String name = eventPrefix + StringDecoder.decode("");
                JSONObject envelope = new JSONObject();
                envelope.put(StringDecoder.decode(""), jsonPayload.toString());
                forwardJsonEvent(SdkContext.getContext(), adInfo, name, eventName, envelope);
            } catch (Throwable e) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }
        }
    }
}
