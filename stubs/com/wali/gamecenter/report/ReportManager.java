// Stands in for the game-center report SDK's sender (com.wali.gamecenter.report), which is not in this tree:
// after Init, each report is posted as JSON to reportUrl on a worker thread; reportUrl is empty until the
// host (or a test) points it at a report server, and a report that can't be posted is dropped.
package com.wali.gamecenter.report;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportManager {
    private static final String TAG = "ReportManager";
    public static String reportUrl = "";
    private static ReportManager instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean debug;

    private ReportManager(Context context) {
        this.context = context;
    }

    public static synchronized void Init(Context context, boolean debug) {
        if (instance == null) {
            instance = new ReportManager(context);
        }
        instance.debug = debug;
    }

    public static synchronized ReportManager getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void send(final String report) {
        if (debug) {
            Log.d(TAG, context.getPackageName() + " report " + report);
        }
        final String url = reportUrl;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(report.getBytes(StandardCharsets.UTF_8));
                    }
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, "report dropped: " + e);
                }
            }
        });
    }
}
