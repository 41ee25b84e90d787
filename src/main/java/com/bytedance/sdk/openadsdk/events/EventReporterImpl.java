/*
 * Sends tracking URLs as HTTP GET requests with retries, and keeps each pending record in an
 * EventStore so unsent records can be resent later. resendPending loads every stored record on the
 * bounded pool and starts one SendTask per record. sendTrackingUrls instead builds a fresh record
 * for each URL, with a retry budget of 5. Each SendTask runs on the bounded pool, fills
 * placeholders in its URL, and inserts, updates or deletes its record as attempts succeed or fail.
 * Both entry points and each task check ClickGuard.isEnabled first and do nothing when it is
 * false.
 */
package com.bytedance.sdk.openadsdk.events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.settings.ClickGuard;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.multipro.provider.MultiProCacheProvider;
import com.bytedance.sdk.openadsdk.utils.CollectionUtils;
import com.bytedance.sdk.openadsdk.utils.DeviceIdUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class EventReporterImpl implements EventReporter {

    /**
     * May be null; getContext then falls back to SdkContext.getContext().
     */
    public final Context context;
    public final EventStore store;

    public EventReporterImpl(Context context, EventStore store) {
        this.context = context;
        this.store = store;
    }

    /**
     * Returns the reporter kept by MultiProCacheProvider.ResourceHolder rather than building a new
     * one.
     */
    public static EventReporter createReporter() {
        return MultiProCacheProvider.ResourceHolder.getInstance();
    }

    /**
     * Starts one SendTask per record; a null or empty list starts nothing. The bounded pool
     * silently drops tasks once its 4 threads and 4 queue slots are full, but dropped records stay
     * in the store for a later resendPending.
     */
    private void sendEvents(List<RecordMatcher> events, String str) {
        if (CollectionUtils.isNotEmpty(events)) {
            Iterator<RecordMatcher> it = events.iterator();
            while (it.hasNext()) {
                new SendTask(it.next(), str).executeOnExecutor(ExecutorManager.getInstance().getBoundedPool(), new Void[0]);
            }
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void resendPending(String str) {
        // The store is read off the calling thread, wrapped at priority 1 on the bounded pool.
        if (ClickGuard.isEnabled()) {
            final String str2 = str;
            ExecutorManager.getInstance().executeWrappedOnBoundedPool(new Runnable() {
                @Override
                public void run() {
                    sendEvents(EventReporterImpl.this.store.getAll(), str2);
                }
            }, 1);
        }
    }

    @Override
    public void sendTrackingUrls(String str, List<String> list, boolean z) {
        // Each URL becomes a new record whose id is a random UUID, a separator and the current
        // time. Its retry count starts at 5, the value at which SendTask inserts a record, so
        // every record is stored before its first attempt.
        if (ClickGuard.isEnabled() && CollectionUtils.isNotEmpty(list)) {
            for (String next : list) {
                new SendTask(new RecordMatcher(UUID.randomUUID().toString() + StringDecoder.decode("") + System.currentTimeMillis(), next, z, 5), str).executeOnExecutor(ExecutorManager.getInstance().getBoundedPool(), new Void[0]);
            }
        }
    }

    public Context getContext() {
        Context context2 = this.context;
        return context2 == null ? SdkContext.getContext() : context2;
    }

    @SuppressLint("StaticFieldLeak")
    public class SendTask extends AsyncTask<Void, Void, Void> {
        /**
         * The record this task sends; its retry count is decremented in place and written back
         * through the store.
         */
        public final RecordMatcher event;
        /**
         * Substituted for one pair of placeholder tokens in fillPlaceholders; an empty tag leaves
         * them unreplaced.
         */
        public final String tag;

        private SendTask(RecordMatcher recordMatcher, String str) {
            this.event = recordMatcher;
            this.tag = str;
        }


        /**
         * Retry loop. A record at 5 is inserted; success deletes it; failure decrements the count
         * and updates the stored row. Example: 5 fails → 4, updated; 4 is not 5, so there is no
         * reinsert; after the fifth failure the count reaches 0 and the row is deleted.
         */
        public Void runInBackground(Void... voidArr) {
            if (!ClickGuard.isEnabled()) {
                return null;
            }
            // URLs failing isHttpUrl end the task without touching the store.
            if (!isHttpUrl(this.event.getUrl())) {
                return null;
            }


            // A record with no retries left is only removed; no request is made.
            if (this.event.getRetryCount() == 0) {
                EventReporterImpl.this.store.delete(this.event);
                return null;
            }

            // isCancelled lets a cancelled task stop between attempts.
            while (this.event.getRetryCount() > 0 && !isCancelled()) {

                try {
                    if (this.event.getRetryCount() == 5) {
                        EventReporterImpl.this.store.insert(this.event);
                    }

                    // Returns without decrementing, so being offline does not use up retries; the
                    // stored row waits for a later resendPending.
                    if (!NetworkUtils.isNetworkAvailable(EventReporterImpl.this.getContext())) {
                        return null;
                    }

                    // Placeholders are refilled on every attempt, so each request carries a fresh
                    // timestamp.
                    String fillPlaceholders = fillPlaceholders(this.event.getUrl());
                    if (this.event.shouldReplaceRandom()) {
                        fillPlaceholders = fillRandomValues(fillPlaceholders);
                    }

                    // A true result counts as delivered; any other result is treated as a failed
                    // attempt.
                    if (SdkContext.getReportClient().get(fillPlaceholders)) {
                        EventReporterImpl.this.store.delete(this.event);
                        if (LogUtils.isLogEnabled()) {
                            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + this.event.getUrl());
                        }
                        return null;
                    }
                    if (LogUtils.isLogEnabled()) {
                        LogUtils.log(StringDecoder.decode(""),
                                StringDecoder.decode("") +
                                        this.event.getUrl());
                    }

                    this.event.setRetryCount(this.event.getRetryCount() - 1);
                    if (this.event.getRetryCount() == 0) {
                        EventReporterImpl.this.store.delete(this.event);

                        if (!LogUtils.isLogEnabled()) {
                            return null;
                        }

                        LogUtils.log(StringDecoder.decode(""), StringDecoder.decode("") + this.event.getUrl());

                        return null;
                    }
                    EventReporterImpl.this.store.update(this.event);
                } catch (Throwable unused) {
                    this.event.setRetryCount(this.event.getRetryCount() - 1);
                }
            }

            return null;
        }

        /**
         * True only for non-empty strings that start with one of two fixed prefixes.
         */
        public boolean isHttpUrl(String str) {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            return str.startsWith(StringDecoder.decode("")) || str.startsWith(StringDecoder.decode(""));
        }

        /**
         * Handles three pairs of tokens. The first pair gets one timestamp taken once. The second
         * pair gets tag and the third the device id, each only when that value is non-empty;
         * otherwise the tokens stay. Null or empty input is returned unchanged.
         */
        private String fillPlaceholders(String str) {
            long currentTimeMillis;
            if (!TextUtils.isEmpty(str)) {
                if (str.contains(StringDecoder.decode("")) || str.contains(StringDecoder.decode(""))) {
                    long currentTimeMillis2 = System.currentTimeMillis();
                    String str2 = str.replace(StringDecoder.decode(""), String.valueOf(currentTimeMillis2));
                    currentTimeMillis = currentTimeMillis2;
                    str = str2.replace(StringDecoder.decode(""), String.valueOf(currentTimeMillis));
                }
                if ((str.contains(StringDecoder.decode("")) || str.contains(StringDecoder.decode(""))) && !TextUtils.isEmpty(this.tag)) {
                    str = str.replace(StringDecoder.decode(""), this.tag).replace(StringDecoder.decode(""), this.tag);
                }
                String deviceId = DeviceIdUtils.getDeviceId();
                if ((str.contains(StringDecoder.decode("")) || str.contains(StringDecoder.decode(""))) && !TextUtils.isEmpty(deviceId)) {
                    str = str.replace(StringDecoder.decode(""), deviceId).replace(StringDecoder.decode(""), deviceId);
                }
            }
            return str;
        }

        /**
         * Called only for records whose shouldReplaceRandom is true. One token gets a random long,
         * which may be negative, and another gets the current time in milliseconds.
         */
        public String fillRandomValues(String str) {
            if (TextUtils.isEmpty(str)) {
                return str;
            }

            try {
                Random random = new Random();
                str = str.replace(StringDecoder.decode(""), String.valueOf(random.nextLong()));
                str = str.replace(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
                return str;
            } catch (Exception e) {
                e.printStackTrace();
                return str;
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            return runInBackground(params);
        }
    }

}
