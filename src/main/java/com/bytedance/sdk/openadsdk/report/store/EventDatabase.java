/*
 * A lazily created singleton that reads stored events from a multi-process database and deletes
 * them. init captures the SDK context once it exists and marks the instance ready. Until then,
 * flush and loadEvents only retry init, and loadEvents returns an empty list. Both operations
 * synchronize on the instance.
 */
package com.bytedance.sdk.openadsdk.report.store;

import android.content.Context;
import android.database.Cursor;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.multipro.db.MultiProcessDb;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class EventDatabase {

    public static volatile EventDatabase instance;

    public Context context;

    public AtomicBoolean initialized = new AtomicBoolean(false);

    public EventDatabase() {

        init();
    }

    /**
     * Double-checked locking: the volatile field makes the second null check see a fully
     * constructed instance.
     */
    public static EventDatabase getInstance() {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase();
                }
            }
        }
        return instance;
    }

    public void init() {
        if (initialized.get()) {
            return;
        }
        // A null context leaves initialized false, so later calls try again.
        if (SdkContext.getContext() == null) {
            return;
        }
        context = SdkContext.getContext();
        initialized.set(true);
    }

    public synchronized void flush() {
        // Even if this init call succeeds, this call returns without deleting anything.
        if (!initialized.get()) {
            init();
            return;
        }
        try {
            MultiProcessDb.delete(context, StringDecoder.decode(""), StringDecoder.decode(""), new String[]{ });
        } catch (Throwable ignored) {
        }
    }

    public List<EventReporter.PendingEvent> loadEvents() {
        synchronized (this) {
            final List<EventReporter.PendingEvent> result = new LinkedList<>();
            if (initialized.get()) {
                final Cursor cursor = MultiProcessDb.query(context, StringDecoder.decode(""), new String[]{StringDecoder.decode(""), StringDecoder.decode("")}, StringDecoder.decode(""), new String[]{""}, null, null, null);
                try {
                    if (cursor != null) {
                        // Rows whose payload is not valid JSON are skipped without notice.
                        while (cursor.moveToNext()) {
                            final String identifier = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                            final String payloadStr = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                            try {
                                final JSONObject payload = new JSONObject(payloadStr);
                                result.add(new EventReporter.PendingEvent(identifier, payload));
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } finally {
                    // The finally block closes the cursor even when reading a row throws.
                    if (cursor != null)
                        cursor.close();
                }
            } else {
                init();
            }
            return result;
        }
    }
}
