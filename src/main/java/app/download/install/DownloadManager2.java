package app.download.install;

import app.cache.entry.SyncRecord;
import app.cache.loader.DownloadRepository;
import app.download.DownloadTask;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The ad download layer's view of its engine downloads. */
public class DownloadManager2 {
    private static final DownloadManager2 INSTANCE = new DownloadManager2();

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    /** The unfinished downloads of the layer's records. */
    public List<DownloadTask> getTasks(Context context) {
        List<DownloadTask> tasks = new ArrayList<>();
        DownloadRepository.getInstance().ensureLoaded();
        for (SyncRecord record : DownloadRepository.getInstance().records.values()) {
            DownloadTask task = app.download.service.DownloadManager2.getConnectionFactory().getTask(record.getPageIndex());
            if (task != null && task.getStatus() != -3) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /** Starts the install of the download of this id; true when the installer was started. */
    public static boolean isEnabledFor(Context context, int id) {
        return AppInstaller.installApp(context, id, true) == 1;
    }
}
