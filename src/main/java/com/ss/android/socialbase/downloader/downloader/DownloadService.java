/*
 * Runs as an Android service that passes its lifecycle callbacks to a controller obtained from
 * DownloadManager2. onCreate sets the app context, fetches the controller and gives it a weak
 * reference back to this service, and onBind, onStartCommand and onDestroy then forward to that
 * controller. onDestroy clears the field, which is why later callers check it for null.
 */
package com.ss.android.socialbase.downloader.downloader;

import app.download.log.Logger2;
import app.download.service.DownloadManager2;
import app.download.service.DownloadServiceController;
import com.rendavio.rodlopoa.StringDecoder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class DownloadService extends Service {
    public static final String TAG = "";

    /**
     * Kept public and non-final so a subclass can swap in its own controller after calling
     * super.onCreate.
     */
    public DownloadServiceController serviceController;

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.debug(TAG, StringDecoder.decode("") + (serviceController != null));
        if (serviceController != null)
            return serviceController.onBind(intent);
        else
            return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager2.setAppContext(this);
        serviceController = DownloadManager2.getFileSystemHelper();
        // The weak reference lets the controller reach the service without keeping it alive after
        // it is destroyed.
        serviceController.setServiceRef(new WeakReference<>(this));
    }

    @Override
    public void onDestroy() {
        if (Logger2.isDebugEnabled())
            Logger2.debug(TAG, StringDecoder.decode(""));
        if (serviceController != null) {
            serviceController.onDestroy();
            serviceController = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (Logger2.isDebugEnabled())
            Logger2.debug(TAG, StringDecoder.decode(""));
        // Runs on the calling thread before the command is queued, and relies on onCreate having
        // already set the field.
        serviceController.start();
        ExecutorService executor = DownloadManager2.getDefaultExecutor();
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    // The task runs later on the executor, and onDestroy may have cleared the
                    // field by then. If there is no executor, the command is never forwarded.
                    if (serviceController != null)
                        serviceController.onStartCommand(intent, flags, startId);
                }
            });
        }
        // Asks the system to recreate the service and redeliver the last intent if the process is
        // killed.
        return START_REDELIVER_INTENT;
    }
}
