package app.cache.loader;

import app.download.DownloadTask;
import app.download.install.AppInstaller;

import android.content.Context;

/** Starts the install of finished downloads for the host. */
public class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    /** The layer is started. */
    public boolean isReady() {
        return AppContext.getContext() != null;
    }

    public void startInstall(Context context, DownloadTask task) {
        AppInstaller.installApp(context, task.getTaskIdOrCreate(), true);
    }
}
