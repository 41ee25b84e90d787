package app.download.install;

import app.download.DownloadTask;
import app.download.service.DownloadManager2;

/** Posted a second after a package broadcast: hands the installed task's folder clean-up to the engine's executor. */
public class InstallCheckRunnable implements Runnable {
    public final DownloadTask task;

    public InstallCheckRunnable(PackageChangeTask changeTask, DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DownloadManager2.getDefaultExecutor().execute(new InstallCheckTask(this));
    }
}
