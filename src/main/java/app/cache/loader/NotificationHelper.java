package app.cache.loader;

import app.download.DownloadTask;
import app.sdk.download.core.prompt.BlockList;

/** Keeps a finished APK download for the reverse-install prompt. */
public class NotificationHelper {
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public void notifyComplete(DownloadTask task, long adId, long extValue, String packageName, String appName,
            String name, String path) {
        BlockList.getInstance().upsert(task.getTaskIdOrCreate(), adId, extValue, packageName, appName, name, path);
    }
}
