/*
 * Batches pending events through EventBatcher with retries turned on. When the batch is non-empty
 * and ClickGuard is enabled, evaluate collects each event's payload into a JSON array under one
 * decoded key and passes it to the store's upload, returning that result; in every other case it
 * returns null.
 */
package com.bytedance.sdk.openadsdk.c;

import com.bytedance.sdk.openadsdk.core.EventFilter;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.settings.ClickGuard;
import com.bytedance.sdk.openadsdk.event.EventBatcher;
import com.bytedance.sdk.openadsdk.event.EventRecord;
import com.bytedance.sdk.openadsdk.event.FilterResult;
import com.bytedance.sdk.openadsdk.event.RecordMatcher;
import com.bytedance.sdk.openadsdk.report.store.EventReporter.PendingEvent;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class o extends EventBatcher<PendingEvent> {
    /**
     * Fetched once at construction; evaluate fetches it again if it is still null.
     */
    public EventFilter<EventRecord> m = SdkContext.getStore();

    public o(String name,
             String tag,
             RecordMatcher<PendingEvent> store,
             EventFilter<PendingEvent> filter,
             Config cfg,
             SendCondition cond) {
        super(name, tag, store, filter, cfg, cond);
        // Set after super so it replaces whatever value the base constructor left.
        retryEnabled = true;
    }

    @Override
    public FilterResult evaluate(List<PendingEvent> payloads) {
        if (m == null) {
            m = SdkContext.getStore();
        }
        if (payloads != null
                && payloads.size() != 0
                && ClickGuard.isEnabled()) {

            JSONObject body = new JSONObject();
            try {
                JSONArray others = new JSONArray();
                for (PendingEvent p : payloads) {
                    others.put(p.payload);
                }
                // If building the body fails, the error is ignored and the body, possibly without
                // the array, is still uploaded.
                body.put(StringDecoder.decode(""), others);
            } catch (Exception ignored) {
            }
            return m.upload(body);
        }
        return null;
    }
}
