package app.lib.base.download.core.service;

import app.download.listener.DialogListener;

import android.util.SparseArray;

/** The notification-click listeners the host gives for single downloads. */
public class DownloadEventHub {
    private static final DownloadEventHub INSTANCE = new DownloadEventHub();

    public final SparseArray<DialogListener> dialogListeners = new SparseArray<>();

    public static DownloadEventHub getInstance() {
        return INSTANCE;
    }

    public DialogListener getDialogListener(int id) {
        synchronized (dialogListeners) {
            return dialogListeners.get(id);
        }
    }
}
