/*
 * Handles a package-change broadcast off the main thread. It reads the package name from the
 * intent data and passes it to the error callback. It then finds the first stored download task
 * matching that package and updates that task's listener and speed task, plus the install helper
 * when that is enabled. Finally it posts an InstallCheckRunnable to the receiver's main handler
 * one second later.
 */
package app.download.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.List;

import app.download.DownloadTask;
import app.download.event.DownloadEventListener;
import app.download.data.AppRepository;
import app.download.settings.SettingsStore;
import app.download.speed.DownloadTaskManager;
import app.download.status.TaskStatus;
import app.download.util.DownloadUtils;
import app.lib.base.download.install.AppDownloadManager;

public class PackageChangeTask implements Runnable {
    public final Context context;
    public final Intent intent;
    public final DownloadReceiver receiver;

    public PackageChangeTask(DownloadReceiver downloadReceiver, Intent intent, Context context) {
        this.receiver = downloadReceiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        Uri data = this.intent.getData();
        if (data != null) {
            // For a URI such as package:com.example.app this yields com.example.app, which is used
            // for matching below.
            String schemeSpecificPart = data.getSchemeSpecificPart();
            // The callback is told about every package change that carries data, whether or not
            // any task matches.
            DownloadStatusListener callback = AppDownloadManager.getInstance().getErrorCallback();
            if (callback != null) {
                callback.handleMessage(this.context, schemeSpecificPart);
            }
            List<DownloadTask> downloadItems = AppRepository.getInstance(this.context).queryTasks(StringDecoder.decode(""));
            if (downloadItems != null) {
                for (DownloadTask downloadTask : downloadItems) {
                    if (downloadTask != null && AppInstaller.matchesPackage(downloadTask, schemeSpecificPart)) {
                        // The ID from getTaskIdOrCreate is the shared key for the listener, the
                        // speed task and the per-task settings.
                        DownloadEventListener downloadListener = AppRepository.getInstance(this.context).getEventListener(downloadTask.getTaskIdOrCreate());
                        // Event 9 is sent only when the listener's current event type maps to
                        // TaskStatus.DONE.
                        if (downloadListener != null && DownloadUtils.toTaskStatus(downloadListener.getEventType()) == TaskStatus.DONE) {
                            downloadListener.onEvent(9, downloadTask, schemeSpecificPart, "");
                        }
                        // Fully qualified because this is a different DownloadTask class from the
                        // imported one.
                        app.download.speed.DownloadTask task = DownloadTaskManager.getInstance().getTask(downloadTask.getTaskIdOrCreate());
                        if (task != null) {
                            task.notifyStateChanged(null, false);
                        }
                        // An unset value reads as 0, so the install helper is called only when the
                        // setting is explicitly 1.
                        if (SettingsStore.forTask(downloadTask.getTaskIdOrCreate()).getInt(StringDecoder.decode(""), 0) == 1) {
                            InstallHelper.getInstance().onPackageInstalled(downloadTask, schemeSpecificPart);
                        }
                        // The InstallCheckRunnable runs 1000 ms later on the main thread, carrying
                        // this task and the matched item.
                        DownloadReceiver.getHandler(this.receiver).postDelayed(new InstallCheckRunnable(this, downloadTask), 1000L);
                        // Only the first task matching the package is handled.
                        return;
                    }
                }
            }
        }
    }
}
