/*
 * Runs a deferred cleanup for the download task held by an InstallCheckRunnable. When that task's
 * stored flag is set, it removes the task's parent directories through DownloadUtils. Any error is
 * printed rather than thrown.
 */
package app.download.install;

import app.download.util.DownloadUtils;

public class InstallCheckTask implements Runnable {
    public final InstallCheckRunnable checkRunnable;

    public InstallCheckTask(InstallCheckRunnable checkRunnable) {
        this.checkRunnable = checkRunnable;
    }

    @Override
    public void run() {
        try {
            if (this.checkRunnable.task.getStoredBool()) {
                DownloadUtils.cleanupParentDirs(this.checkRunnable.task);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
