/*
 * Runs a download service variant that replaces the inherited controller with another one from
 * DownloadManager2. Below API 26, and with feature flag 512 enabled, it also binds to and starts
 * DownloadService. The connection callbacks keep isBound current. A death recipient linked to the
 * bound binder calls tryRebind again when the other side dies. Retries share static counters and
 * are spaced at least 15 seconds apart. Each approved retry posts a bind one second later on the
 * main looper.
 */
package com.ss.android.socialbase.downloader.downloader;

import app.download.log.Logger2;
import app.download.service.DownloadManager2;
import com.rendavio.rodlopoa.StringDecoder;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.download.util.FeatureFlags;

import java.lang.ref.WeakReference;

public class IndependentProcessDownloadService extends DownloadService {
    public static final String TAG = "";
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These values are static, so they are shared by every instance in the process. With the check
     * retryCount > 5, the counts 0 through 5 pass, which lets six rebinds be scheduled before
     * attempts stop.
     */
    public static int retryCount = 0;
    public static long lastRetryTime = 0L;
    public static boolean isBound = false;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            isBound = true;
            Logger2.debug(IndependentProcessDownloadService.TAG, StringDecoder.decode(""));
            try {
                // If linking fails, the error is only printed, so a later death of that binder
                // does not trigger a rebind.
                service.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public final void binderDied() {
                        isBound = false;
                        Logger2.warn(IndependentProcessDownloadService.TAG, StringDecoder.decode(""));
                        IndependentProcessDownloadService.this.tryRebind();
                    }
                }, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            isBound = false;
        }
    };

    /**
     * Takes the service itself as the context. The intent both binds and starts the service, so it
     * keeps running as a started service even after being unbound.
     */
    public static void bindAndStart(IndependentProcessDownloadService ctx) {
        Logger2.debug(TAG, StringDecoder.decode(""));
        Intent intent = new Intent(ctx, DownloadService.class);
        try {
            ctx.bindService(intent, ctx.serviceConnection, BIND_AUTO_CREATE);
            ctx.startService(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // The parent's onCreate has already installed its own controller. The lines below set the
        // context again and overwrite that controller with the one from getSystemInfoProvider.
        super.onCreate();
        DownloadManager2.setAppContext(this);
        serviceController = DownloadManager2.getSystemInfoProvider();
        serviceController.setServiceRef(new WeakReference<>(this));
        tryRebind();
    }

    // Rebinds DownloadService on older Android versions, with a retry limit and a minimum interval.
    private void tryRebind() {
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        if (!FeatureFlags.isEnabled(512)) {
            return;
        }
        if (isBound) {
            return;
        }
        if (retryCount > 5) {
            Logger2.warn(TAG, StringDecoder.decode(""));
            return;
        }
        long now = System.currentTimeMillis();
        // For example, a call at 20000 ms after a retry at 10000 ms is refused because the gap of
        // 10000 is under 15000. A refused call schedules nothing, so no rebind follows unless
        // tryRebind is called again.
        if (now - lastRetryTime < 15000L) {
            Logger2.warn(TAG, StringDecoder.decode(""));
            return;
        }
        retryCount++;
        lastRetryTime = now;
        // The bind happens one second later on the main thread, not immediately.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                IndependentProcessDownloadService.bindAndStart(IndependentProcessDownloadService.this);
            }
        }, 1000L);
    }
}
