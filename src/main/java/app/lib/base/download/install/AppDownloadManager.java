package app.lib.base.download.install;

import app.download.install.ConfirmDialogBase;
import app.download.install.DownloadStatusListener;
import app.download.install.TaskStateCallback;

/** The app downloader's host handlers: its event handler, install-outcome callback and confirm dialogs. */
public class AppDownloadManager {
    private static final AppDownloadManager INSTANCE = new AppDownloadManager();

    private DownloadStatusListener errorCallback;
    private TaskStateCallback taskStateCallback;
    private ConfirmDialogBase dialogFactory;

    public static AppDownloadManager getInstance() {
        return INSTANCE;
    }

    public DownloadStatusListener getErrorCallback() {
        return errorCallback;
    }

    public void setErrorCallback(DownloadStatusListener callback) {
        errorCallback = callback;
    }

    public TaskStateCallback getTaskStateCallback() {
        return taskStateCallback;
    }

    public void setTaskStateCallback(TaskStateCallback callback) {
        taskStateCallback = callback;
    }

    public ConfirmDialogBase getDialogFactory() {
        return dialogFactory;
    }

    public void setDialogFactory(ConfirmDialogBase factory) {
        dialogFactory = factory;
    }
}
