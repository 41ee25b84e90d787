/*
 * Collects crash reports and a daily device report and sends them through HttpReporter. init must
 * run first: it sets the config that every other method reads, installs CrashHandler, schedules
 * the daily upload and resends any report left in DeviceIdProvider's cache. reportException builds
 * a sorted parameter map, turns it into a query string, stores that string in the cache and then
 * sends it on the calling thread. A successful send clears the cache, so a report that is never
 * confirmed is sent again on the next init.
 */
package com.xiaomi.game.plugin.stat.crash;

import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.game.plugin.stat.MiGamePluginStatConfig;
import com.xiaomi.game.plugin.stat.storage.StatPreferences;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashReporter {
    /**
     * One worker thread runs tasks in the order they are queued. In init this means the device ID
     * lookup runs first, then the daily upload (if queued), then the resend of the cached report.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private MiGamePluginStatConfig config;
    /**
     * Time in milliseconds at init; every report from one run carries the same value.
     */
    private String sessionId;

    private static CrashReporter instance;

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false only when the remote flag is set or DeviceIdProvider.canRequest refuses. In
     * every other case it returns true, whether or not the send worked.
     */
    private boolean sendCachedReport(String report) {
        if (StatPreferences.readRemoteFlag(config.getContext())) {
            return false;
        }
        if (!DeviceIdProvider.canRequest(config.getContext())) {
            StatPreferences.logDebug(StringDecoder.decode(""));
            return false;
        }
        try {
            if (!TextUtils.isEmpty(report)) {
                StatPreferences.logDebug(StringDecoder.decode("") + report);
                if (HttpReporter.sendReport(config.getContext(), report)) {
                    StatPreferences.logDebug(StringDecoder.decode(""));
                    // A confirmed send clears the cached report so it is not sent again.
                    DeviceIdProvider.saveCacheTime(config.getContext(), null);
                } else {
                    StatPreferences.logDebug(StringDecoder.decode(""));
                }
                // Records the time after each completed attempt, success or failure. It is skipped
                // when sendReport throws, because the catch below jumps past it.
                DeviceIdProvider.saveCurrentTime(config.getContext());
            } else {
                StatPreferences.logDebug(StringDecoder.decode(""));
            }
        } catch (Throwable throwable) {
            if (StatPreferences.isDebugEnabled()) {
                throwable.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns false when the remote flag is set. It returns true both when today's upload is
     * already done and when an upload has only been queued, so the result never reflects the
     * network outcome.
     */
    private boolean uploadReport() {
        if (StatPreferences.readRemoteFlag(config.getContext())) {
            return false;
        }
        if (StatPreferences.wasCheckedToday(config.getContext())) {
            StatPreferences.logDebug(StringDecoder.decode(""));
            return true;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A TreeMap keeps keys sorted, so any iteration over it, as in toQueryString,
                    // sees them in a fixed order.
                    Map<String, String> params = new TreeMap<>();
                    params.put(StringDecoder.decode(""), config.getAppId());
                    params.put(StringDecoder.decode(""), config.getAppKey());
                    params.put(StringDecoder.decode(""), DeviceIdProvider.getUniqueId(config.getContext()));
                    params.put(StringDecoder.decode(""), config.getChannel());
                    params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    params.put(StringDecoder.decode(""), DeviceIdProvider.buildReportJson());
                    String query = StatPreferences.toQueryString(params);
                    boolean result = HttpReporter.sendReportFallback(config.getContext(), query);
                    if (result) {
                        // The day is marked only on success, so a failed upload is tried again on
                        // the next init.
                        StatPreferences.markCheckedToday(config.getContext());
                    }
                    StatPreferences.logDebug(StringDecoder.decode("") + result);
                } catch (Throwable throwable) {
                    StatPreferences.logDebug(StringDecoder.decode("") + throwable.getMessage());
                    if (StatPreferences.isDebugEnabled()) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    public void init(MiGamePluginStatConfig config) {
        sessionId = String.valueOf(System.currentTimeMillis());
        this.config = config;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DeviceIdProvider.getUniqueId(CrashReporter.this.config.getContext());
            }
        });
        // Installed synchronously, so crashes after this point reach reportException.
        CrashHandler.init(this.config.getContext());
        uploadReport();
        // Read on the calling thread before the task is queued. The value captured is the report
        // left by an earlier run, even if a crash in this run overwrites the cache before the task
        // runs.
        String cachedReport = DeviceIdProvider.getValidCache(this.config.getContext());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendCachedReport(cachedReport);
            }
        });
    }

    /**
     * Called from CrashHandler on the thread that is dying. Returns false only for a null
     * throwable or an empty trace; otherwise it returns true even if building or sending failed.
     */
    boolean reportException(Throwable throwable, String name) {
        String stackTrace;
        if (throwable == null) return false;
        StatPreferences.logDebug(StringDecoder.decode("") + throwable);
        stackTrace = Log.getStackTraceString(throwable);
        if (TextUtils.isEmpty(stackTrace)) {
            StatPreferences.logDebug(StringDecoder.decode(""));
            return false;
        }

        try {
            // The send below runs on the current thread. On the main thread, an empty StrictMode
            // policy (the builder with no detections) keeps the platform's network-on-main-thread
            // check from throwing.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                StatPreferences.logDebug(StringDecoder.decode(""));
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().build();
                StrictMode.setThreadPolicy(policy);
            } else {
                StatPreferences.logDebug(StringDecoder.decode(""));
            }
            Map<String, String> params = new TreeMap<>();
            params.put(StringDecoder.decode(""), config.getAppId());
            params.put(StringDecoder.decode(""), config.getAppKey());
            params.put(StringDecoder.decode(""), DeviceIdProvider.getUniqueId(config.getContext()));
            params.put(StringDecoder.decode(""), StringDecoder.decode("") + Build.VERSION.SDK_INT);
            params.put(StringDecoder.decode(""), Build.MODEL);
            params.put(StringDecoder.decode(""), name);
            params.put(StringDecoder.decode(""), config.getChannel());
            params.put(StringDecoder.decode(""), sessionId);
            params.put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
            // Class name and message joined by a decoded separator; a null message is appended as
            // the text "null".
            params.put(StringDecoder.decode(""), throwable.getClass().getName() + StringDecoder.decode("") + throwable.getMessage());

            // For an OutOfMemoryError this key gets a fixed decoded value instead of the trace.
            // The put after this branch adds the trace for every exception type.
            if (throwable instanceof OutOfMemoryError) {
                params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                params.put(StringDecoder.decode(""), stackTrace);
            }
            params.put(StringDecoder.decode(""), stackTrace);

            String reportData = StatPreferences.toQueryString(params);
            // Stored before sending, so the report survives if the process ends mid-send;
            // sendCachedReport clears it on success.
            DeviceIdProvider.saveCacheTime(config.getContext(), reportData);
            sendCachedReport(reportData);
        } catch (Throwable t) {
            StatPreferences.logDebug(StringDecoder.decode("") + t.getMessage());
            if (StatPreferences.isDebugEnabled()) {
                t.printStackTrace();
            }
        }
        return true;
    }
}
