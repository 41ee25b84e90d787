/*
 * Turns events into PendingEvent records and hands them to the SDK's uploaders, choosing the
 * uploader by the immediate flag. loadPending moves rows from the EventDatabase singleton into the
 * in-memory pending list on a background pool, then clears the store. PendingEvent pairs an id
 * with a JSON payload and converts to and from a JSON string with two keys.
 */
package com.bytedance.sdk.openadsdk.report.store;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.settings.ClickGuard;
import com.bytedance.sdk.openadsdk.event.CacheRecord;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.multipro.provider.MultiProCacheProvider;
import com.bytedance.sdk.openadsdk.report.model.JsonEvent;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Reports events
 */
public class EventReporter implements EventSink {
    /**
     * Cache of messages not yet reported
     */
    public final List<PendingEvent> pending = Collections.synchronizedList(new LinkedList<PendingEvent>());

    /**
     * Database of stored events
     */
    public final EventDatabase store = EventDatabase.getInstance();

    /**
     * Returns the config holder from the multi-process cache provider as the sink, not a new
     * EventReporter.
     */
    public static EventSink getDefaultSink() {
        return MultiProCacheProvider.ConfigHolder.getInstance();
    }

    /**
     * Loads stored events into the pending list, then flushes the store.
     */
    @Override
    public void loadPending() {
        Runnable awakeRunnable = new Runnable() {
            @Override
            public void run() {
                // Rows are loaded before flush deletes them, so they are copied into memory first.
                // Reversing the order would lose them. If the store is not yet initialized, both
                // calls only retry init and nothing is deleted.
                final List<PendingEvent> loaded = store.loadEvents();
                if (loaded != null) {
                    pending.addAll(loaded);
                }
                store.flush();
            }
        };
        ExecutorManager.getInstance().executeWrappedOnBoundedPool(awakeRunnable, 5);
    }

    @Override
    public void addEvent(JsonEvent reportable) {
        addEvent(reportable, false);
    }
    /**
     * Converts an event to JSON and hands it to the uploader.
     *
     * @param reportable  is an event to be reported.
     * @param isImmediate is an event to be reported to upload immediately.
     */
    @Override
    public void addEvent(final JsonEvent reportable, boolean isImmediate) {
        if (reportable != null) {
            // When ClickGuard reports disabled, the event is dropped before toJson runs. A null
            // reportable is also ignored.
            if (!ClickGuard.isEnabled()) {
                return;
            }
            // Each call draws a fresh random UUID, so adding the same event twice gives two
            // records with different ids.
            final String id = UUID.randomUUID().toString();
            final PendingEvent event = new PendingEvent(id, reportable.toJson());
            if (isImmediate) {
                SdkContext.getImmediateEventUploader().add(event);
            } else {
                SdkContext.getEventUploader().add(event);
            }
        }
    }

    @Override
    public void flush() {
    }

    public static class PendingEvent implements CacheRecord {
        public final String id;
        public final JSONObject payload;

        public PendingEvent(String id, JSONObject payload) {
            this.id = id;
            this.payload = payload;
        }

        @Override
        public String getId() {
            return id;
        }

        public String toJsonString() {
            // Returns null when the id is empty or the payload is null. If putting the id fails,
            // an empty object "{}" is returned.
            if (!TextUtils.isEmpty(id) && payload != null) {
                final JSONObject out = new JSONObject();
                try {
                    out.put(StringDecoder.decode(""), id);
                } catch (Throwable ignored) {
                    return out.toString();
                }
                try {
                    out.put(StringDecoder.decode("AkUBCAY="), payload);
                } catch (Throwable ignored) {
                }
                return out.toString();
            } else {
                return null;
            }
        }

        /**
         * Reads the same two keys that toJsonString writes. Returns null for empty input,
         * unparsable text, or a missing id or payload object.
         */
        public static PendingEvent fromJson(String in) {
            if (TextUtils.isEmpty(in)) {
                return null;
            }

            try {
                final JSONObject out = new JSONObject(in);
                final String id = out.optString(StringDecoder.decode(""), null);
                final JSONObject payload = out.optJSONObject(StringDecoder.decode("AkUBCAY="));
                if (!TextUtils.isEmpty(id) && payload != null) {
                    return new PendingEvent(id, payload);
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }


}
