package app.download.callback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.download.service.ConnectionFactory;
import app.download.service.DownloadManager2;
import app.download.service.TaskQueryStore;

import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;

/** Connection of this process to the independent download process. */
public class ConnectionManager implements ServiceConnection {
    private static final ConnectionManager REMOTE = new ConnectionManager();

    private volatile boolean connected;
    private boolean started;

    public static ConnectionManager getInstance(boolean remote) {
        return REMOTE;
    }

    /** The download cache as queried by the download processes. */
    public static TaskQueryStore getQueryStore(boolean remote) {
        ConnectionFactory cache = DownloadManager2.getConnectionFactory();
        return cache instanceof TaskQueryStore ? (TaskQueryStore) cache : null;
    }

    public synchronized void start() {
        Context context = DownloadManager2.getAppContext();
        if (started || context == null) {
            return;
        }
        started = context.bindService(new Intent(context, IndependentProcessDownloadService.class), this, Context.BIND_AUTO_CREATE);
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        connected = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connected = false;
    }
}
