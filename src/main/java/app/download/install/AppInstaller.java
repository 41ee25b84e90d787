package app.download.install;

import app.cache.loader.PackageUtils;
import app.download.DownloadTask;
import app.download.service.DownloadManager2;
import app.lib.base.download.install.AppDownloadManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Installs finished APK downloads through the system installer. */
public class AppInstaller {
    public static final String APK_MIME = "application/vnd.android.package-archive";

    /** The engine's default folder for downloads: the app's external downloads folder, else its files folder. */
    public static String getInstallDirectory() {
        Context context = DownloadManager2.getAppContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The short state of a task status: 1 active, 2 paused, 3 over (finished, failed or cancelled), 0 none. */
    public static int resolveStatusCode(int status) {
        switch (status) {
            case 0:
                return 0;
            case -2:
                return 2;
            case -1:
            case -3:
            case -4:
                return 3;
            default:
                return 1;
        }
    }

    /** Reading a downloaded APK's name and icon needs no extra parts of the package. */
    public static int getArchiveInfoFlags() {
        return 0;
    }

    public static int getInstallFlags() {
        return 0;
    }

    /** Starts the system installer for the task's APK: 1 when started, 0 when it could not be. */
    public static int installApp(Context context, int id, boolean newTask) {
        DownloadTask task = DownloadManager2.getConnectionFactory().getTask(id);
        boolean started = false;
        if (context != null && task != null && apkOf(task).exists()) {
            try {
                File apk = apkOf(task);
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), apk);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, APK_MIME);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (newTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                started = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TaskStateCallback callback = AppDownloadManager.getInstance().getTaskStateCallback();
        if (callback != null && task != null) {
            callback.onTaskUpdated(task, started);
        }
        return started ? 1 : 0;
    }

    /** The task's APK is installed in this or a newer version. */
    public static boolean isAlreadyInstalled(Context context, DownloadTask task) {
        return task != null && PackageUtils.isNewerOrEqualApk(context, apkOf(task).getPath());
    }

    /** The task is the download of this package (the engine keeps a task's package name as its cookie). */
    public static boolean matchesPackage(DownloadTask task, String packageName) {
        return !TextUtils.isEmpty(packageName) && packageName.equals(task.getCookie());
    }

    /** The task's downloaded file: its save folder and name. */
    public static File apkOf(DownloadTask task) {
        return new File(task.getSavePath(), task.getName());
    }
}
