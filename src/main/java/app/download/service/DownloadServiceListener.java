package app.download.service;

import android.os.IBinder;

/** Told when the download service is bound or lost. */
public interface DownloadServiceListener {
    void onConnected(IBinder binder);

    void onDisconnected();
}
