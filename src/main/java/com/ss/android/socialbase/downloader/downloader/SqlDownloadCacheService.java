/*
 * Runs a service that hands clients a cache binder taken from DownloadManager2's connection
 * factory, and provides a static helper that binds and starts it. onBind unwraps the factory,
 * either through its wrapper or directly, and returns the result if it is an IBinder. Otherwise it
 * returns a plain Binder, so a bind still yields a non-null binder.
 */
package com.ss.android.socialbase.downloader.downloader;

import app.download.service.CacheBinderProvider;
import app.download.service.ConnectionFactory;
import app.download.service.DownloadManager2;
import app.download.callback.CacheBinderWrapper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.rendavio.rodlopoa.StringDecoder;

public class SqlDownloadCacheService extends Service {
    public static final String TAG = "SqlDownloadCacheService";

    @Override
    public IBinder onBind(Intent intent) {
        CacheBinderProvider binderProvider = null;
        ConnectionFactory cs = DownloadManager2.getConnectionFactory();
        // The wrapper case is checked first, and its inner provider is used.
        if (cs instanceof CacheBinderWrapper) {
            binderProvider = ((CacheBinderWrapper) cs).getBinderProvider();
        } else if (cs instanceof CacheBinderProvider) {
            binderProvider = (CacheBinderProvider) cs;
        }
        IBinder binder = null;
        if (binderProvider instanceof IBinder) {
            binder = (IBinder) binderProvider;
        }
        // A plain Binder returned here lets the bind succeed while offering no cache methods.
        if (binder != null)
            return binder;
        else
            return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the application context, not the service itself.
        DownloadManager2.setAppContext(getApplicationContext());
    }

    public static void bindCacheService(Context context, ServiceConnection serviceConnection) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, SqlDownloadCacheService.class);
            // With a null connection, the service is only started and not bound.
            if (serviceConnection != null) {
                context.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
            }
            context.startService(intent);
        } catch (Throwable t) {
            // Any failure from binding or starting is swallowed, and the decoded value is
            // discarded.
            StringDecoder.decode("");
        }
    }
}
