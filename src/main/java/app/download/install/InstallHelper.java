package app.download.install;

import app.download.DownloadTask;
import app.download.util.DownloadUtils;

/** What is done once a downloaded app is installed, where the task's settings ask for it: its APK is deleted. */
public class InstallHelper {
    private static final InstallHelper INSTANCE = new InstallHelper();

    public static InstallHelper getInstance() {
        return INSTANCE;
    }

    public void onPackageInstalled(DownloadTask task, String packageName) {
        DownloadUtils.deleteFileIfExists(task.getSavePath(), task.getName());
    }
}
