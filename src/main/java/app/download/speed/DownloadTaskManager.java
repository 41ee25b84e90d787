/*
 * Keeps a process-wide registry of speed.DownloadTask objects keyed by int id in a SparseArray,
 * with every access locked on the array itself. It also starts DownloadNotificationService with
 * intents that show or cancel a notification. dismissTask loads an app.download.DownloadTask from
 * AppRepository, persists it with value 3 when notifications are enabled, then removes it and
 * cancels its notification when isNotifiable passes. Id 0 is skipped by getTask, removeTask and
 * both service calls.
 */
package app.download.speed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import app.download.log.Logger2;
import app.download.service.AppRepository;
import app.download.service.ConnectionFactory;
import app.download.service.DownloadManager2;

import com.rendavio.rodlopoa.StringDecoder;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import java.util.HashSet;

public class DownloadTaskManager {

    public static volatile DownloadTaskManager instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }
        return instance;
    }

    public static boolean isNotifiable(final app.download.DownloadTask task) {
        // True only when notifications are enabled and the value from getRetries is 1 or 3;
        // persistPausedState writes 3, so an enabled task it has saved passes.
        return task.isNotificationEnabled() && isNotifiable(task.getRetries());
    }

    public static boolean isNotifiable(int status) {
        return status == 1 || status == 3;
    }

    public final SparseArray<DownloadTask> tasks;

    public DownloadTaskManager() {
        new HashSet<>();
        tasks = new SparseArray<>();
    }

    public SparseArray<DownloadTask> getTasks() {
        // Returns the live array itself; the lock covers only the return, so code that later
        // iterates the array is not guarded by this lock.
        synchronized (tasks) {
            return tasks;
        }
    }

    public DownloadTask getTask(int id) {
        if (id == 0) {
            return null;
        }
        synchronized (tasks) {
            return tasks.get(id);
        }
    }

    public void addTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        synchronized (tasks) {
            // A task whose id is already present replaces the old entry; id 0 is not rejected
            // here, though getTask and removeTask never look it up.
            tasks.put(task.getId(), task);
        }
    }

    public void removeTaskAndCancelNotification(int id) {
        // The cancel intent is sent for any nonzero id, whether or not a task was registered under
        // it.
        removeTask(id);
        if (id != 0) {
            getInstance().cancelNotificationService(id);
        }
    }

    public DownloadTask removeTask(int id) {
        if (id == 0) {
            return null;
        }
        DownloadTask task;
        synchronized (tasks) {
            task = tasks.get(id);
            if (task != null) {
                tasks.remove(id);
                Logger2.debugMessage(StringDecoder.decode("") + id);
            }
        }
        return task;
    }

    public void sendNotificationToService(int taskId, int status, Notification notification) {
        Context context = DownloadManager2.getAppContext();
        // Only the status and the task id go into the intent; the notification object merely gates
        // the call. Any Throwable from startService is printed and dropped.
        if (context == null || taskId == 0 || notification == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, DownloadNotificationService.class);
            intent.setAction(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), status);
            intent.putExtra(StringDecoder.decode(""), taskId);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void cancelNotificationService(int taskId) {
        Context context = DownloadManager2.getAppContext();
        if (context == null || taskId == 0) {
            return;
        }
        try {
            Intent intent = new Intent(context, DownloadNotificationService.class);
            intent.setAction(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), taskId);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void persistPausedState(app.download.DownloadTask task) {
        ConnectionFactory db = DownloadManager2.getConnectionFactory();
        if (db == null) {
            return;
        }
        if (task.isNotificationEnabled()) {
            // Only notification-enabled tasks are set to 3 and written; a failed write is printed
            // and the in-memory value stays 3.
            task.setRetries(3);
            try {
                db.putTask(task);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissNotificationIfNeeded(app.download.DownloadTask task) {
        if (isNotifiable(task)) {
            removeTaskAndCancelNotification(task.getTaskIdOrCreate());
        }
    }

    /**
     * Saves the task's notification state and dismisses its notification when needed.
     */
    public void dismissTask(int id) {
        app.download.DownloadTask task = AppRepository.getInstance(
                DownloadManager2.getAppContext())
                .getTask(id);
        if (task == null) {
            return;
        }
        // Order matters: persisting first sets an enabled task to 3, which isNotifiable accepts,
        // so an enabled task holding 2 becomes 3 and is dismissed. Without a ConnectionFactory
        // that task keeps 2 and its notification stays.
        persistPausedState(task);
        dismissNotificationIfNeeded(task);
    }
}
