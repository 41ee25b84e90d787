/*
 * Handles start commands for download tasks: it reads a task id and click type from the intent and
 * routes by action name, then stops itself after every command. Three actions go to handleIntent,
 * which first lets a per-task DialogListener dismiss or show a dialog and otherwise falls back to
 * DownloadTaskDeleteActivity, AppInstaller.installApp or DownloadTaskManager.dismissTask. Another
 * action acts on the task's stored status and click type to install, delete, mark failed or mark
 * finished. Outcomes are reported as numbered events to both the shared DownloadStatusListener and
 * the task's DownloadEventListener. Work that reads files or refreshes stored entries runs on
 * DownloadManager2's default executor, which relies on the app context set in onCreate.
 */
package com.ss.android.socialbase.appdownloader;

import app.download.listener.DialogListener;
import app.download.event.DownloadEventListener;
import app.download.log.Logger2;
import app.download.DownloadTask;
import app.download.data.AppRepository;
import app.lib.base.download.core.service.DownloadEventHub;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;
import app.download.speed.DownloadTaskManager;
import app.lib.base.download.core.status.DownloadStatus;
import app.lib.base.download.install.AppDownloadManager;
import app.download.install.AppInstaller;
import app.download.install.DownloadStatusListener;
import app.apk.parse.ApkInfoLoader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.rendavio.rodlopoa.StringDecoder.decode;

public class DownloadHandlerService extends Service {
    public static final String TAG = "DownloadHandlerService";

    /**
     * Reports event 3 with the package name read from the downloaded APK. It returns before
     * scheduling anything when the task is null or when neither receiver exists, so the file is
     * parsed only if someone will hear the result.
     */
    private void checkInstalledPackage(final DownloadStatusListener callback, final DownloadTask task) {
        if (task == null) {
            return;
        }

        final DownloadEventListener eventListener = AppRepository.getInstance(this).getEventListener(task.getTaskIdOrCreate());
        if (callback == null && eventListener == null) {
            return;
        }

        // Parsing the APK reads the file, so it is posted to the shared executor instead of
        // running on the service's calling thread.
        DownloadManager2.getDefaultExecutor().execute(new Runnable() {
            public final void run() {
                // Starts empty so the event still fires with an empty name when no app context is
                // set or the parser returns null.
                String packageName="";

                try {
                    File apkFile = new File(task.getDirPath(), task.getFileName());
                    // A missing file ends the task silently, and neither receiver is told.
                    if (!apkFile.exists()) {
                        return;
                    }
                    try {
                        Context appContext = DownloadManager2.getAppContext();
                        if (appContext != null) {
                            PackageInfo packageInfo = ApkInfoLoader.loadPackageInfo(
                                    appContext,
                                    apkFile,
                                    AppInstaller.getInstallFlags()
                            );
                            if (packageInfo != null) {
                                packageName = packageInfo.packageName;
                            }
                        }

                        if (callback != null) {
                            // The callback gets the numeric id, event 3, the name, status -3 and
                            // the duration. The event listener gets the task itself with an empty
                            // extra string.
                            callback.onEvent(task.getTaskIdOrCreate(), 3, packageName, -3, task.getDurationMs());
                        }
                        if (eventListener != null) {
                            eventListener.onEvent(3, task, packageName, "");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Marks the task pending only when Wi-Fi is connected and hasFlagBit2 is set. In every other
     * case the task is left unchanged.
     */
    private void markPendingIfWifi(DownloadTask task) {
        if (app.download.util.DownloadUtils.isWifiConnected(getApplicationContext()) && task.hasFlagBit2()) {
            task.markPending();
        }
    }

    /**
     * Reads the task id (default 0) and a notify flag (default false), then takes one of three
     * action paths. Any exception is printed and swallowed, so a failed path never reaches the
     * caller.
     */
    private void handleIntent(Context context, Intent intent) {
        String action = intent.getAction();

        try {
            int taskId = intent.getIntExtra(decode(""), 0);
            boolean notifyListener = intent.getBooleanExtra(decode(""), false);
            // Dismiss path: when the flag is set, a dialog listener may handle the task. If it
            // does not, the delete activity is opened and the task is dismissed.
            if (decode("")
                    .equals(action)) {
                boolean handled = false;
                if (notifyListener) {
                    // The per-task listener is preferred. DownloadManager2's event logger serves
                    // as the fallback, so the path still works without a registered listener.
                    DialogListener dialogListener = DownloadEventHub.getInstance().getDialogListener(taskId);
                    if (dialogListener == null) {
                        dialogListener = DownloadManager2.getEventLogger();
                    }

                    if (dialogListener != null) {
                        try {
                            DownloadTask targetTask = AppRepository.getInstance(context)
                                    .getTask(taskId);
                            if (targetTask != null) {
                                handled = dialogListener.tryDismiss(targetTask);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                if (!handled) {
                    Intent deleteIntent = new Intent(context, DownloadTaskDeleteActivity.class);
                    deleteIntent.putExtra(decode(""), taskId);
                    // The context is the service, not an activity, and Android rejects
                    // startActivity from a non-activity context unless this flag is set.
                    deleteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(deleteIntent);
                    DownloadTaskManager.getInstance().dismissTask(taskId);
                }

            } else if (!decode("")
                    .equals(action)) {
                if (decode("")
                        .equals(action)) {
                    DownloadTaskManager.getInstance().dismissTask(taskId);
                }

            } else {
                DownloadTask task = AppRepository.getInstance(this)
                        .getTask(taskId);
                DialogListener listener = DownloadEventHub.getInstance().getDialogListener(taskId);
                boolean shown = false;
                if (notifyListener) {
                    // Early exit: if the task's target name matches the decoded value, a listener
                    // exists and the app is already installed, the listener is told the task was
                    // dismissed. Installing, reporting and dismissal are all skipped.
                    if (task != null
                            && decode("")
                            .equals(task.getTargetName())
                            && listener != null
                            && AppInstaller.isAlreadyInstalled(this, task)) {
                        listener.onTaskDismissed(task);
                        return;
                    }

                    // The dialog listener gets the first chance to handle the task. Any throwable
                    // from it only leaves shown false, which lets the install fallback run.
                    DialogListener showListener = DownloadEventHub.getInstance().getDialogListener(taskId);
                    if (showListener != null) {
                        try {
                            DownloadTask showTask = AppRepository.getInstance(context)
                                    .getTask(taskId);
                            if (showTask != null) {
                                shown = showListener.tryShow(showTask);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                // Installs directly only when no dialog was shown. A toast appears only when
                // installApp returns 0.
                if (!shown) {
                    int installResult = AppInstaller.installApp(context, taskId, true);
                    if (installResult == 0) {
                        Toast.makeText(context, decode(""), Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                DownloadStatusListener callback = AppDownloadManager.getInstance().getErrorCallback();
                DownloadEventListener eventListener = AppRepository.getInstance(this)
                        .getEventListener(taskId);
                // A task is required because checkInstalledPackage needs its directory and file
                // name.
                if ((callback != null || eventListener != null) && task != null) {
                    checkInstalledPackage(callback, task);
                }

                boolean dismiss;
                // Fully qualified because its simple name clashes with the imported DownloadTask
                // type.
                app.download.speed.DownloadTask notificationItem;
                // Example: the setting defaults to 1, so an unset value leads to dismissTask. A
                // stored 0 with a tracked item bumps its retry count, applies state -3 and keeps
                // it, so no dismissal happens.
                if (SettingsStore.obtain(taskId)
                        .getInt(decode(""), 1) == 0
                        && (notificationItem = DownloadTaskManager.getInstance().getTask(taskId)) != null) {
                    notificationItem.incrementRetryCount();
                    notificationItem.applyState(-3, null, false, true);
                    dismiss = false;
                } else {
                    dismiss = true;
                }

                if (dismiss) {
                    DownloadTaskManager.getInstance().dismissTask(taskId);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service is reached only through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the app context here so that executor tasks calling
        // DownloadManager2.getAppContext(), such as checkInstalledPackage and the entry refresh
        // below, have one.
        DownloadManager2.setAppContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (Logger2.isDebugEnabled()) {
            Logger2.debug(TAG, decode(""));
        }

        // A null intent or an empty action skips straight to stopSelf.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                DownloadStatusListener callback = AppDownloadManager.getInstance().getErrorCallback();
                // A missing click type reads as 0, which falls through to the status switch
                // further down.
                int taskId = intent.getIntExtra(decode(""), 0);
                int clickType = intent.getIntExtra(decode(""), 0);
                DownloadEventListener eventListener = AppRepository.getInstance(this).getEventListener(taskId);
                // Every event sent from this method uses the empty string for both its name and
                // its extra.
                String value = "";

                // These three actions share handleIntent. One of them additionally reports event 7
                // afterwards.
                if (action.equals(decode(""))
                        || action.equals(decode(""))
                        || action.equals(decode(""))) {
                    this.handleIntent(this, intent);
                    if (action.equals(decode(""))) {
                        DownloadTask task = AppRepository.getInstance(this).getTask(taskId);
                        if (task != null) {
                            // Refreshes the duration first so the reported getDurationMs value
                            // includes the time up to this click.
                            task.updateDuration();
                            if (callback != null) {
                                callback.onEvent(taskId, 7, value, task.getStatusSafe(), task.getDurationMs());
                            }

                            if (eventListener != null) {
                                eventListener.onEvent(7, task, value, value);
                            }
                        }

                    }

                } else {
                    // Click action: status 0 is ignored, and status -3 always installs and reports
                    // the package, whatever the click type. Other statuses are then handled by
                    // click type.
                    if (action.equals(decode(""))) {
                        DownloadTask task2 = AppRepository.getInstance(this).getTask(taskId);
                        if (task2 != null) {
                            int statusSafe = task2.getStatusSafe();
                            if (statusSafe != 0) {
                                if (statusSafe == -3) {
                                    AppInstaller.installApp(this, taskId, true);
                                    this.checkInstalledPackage(callback, task2);
                                } else {
                                    // Click types 1 and 4 act only while
                                    // DownloadStatus.isDownloading is true, marking the task
                                    // finished with event 5. Type 2 marks failed with event 6.
                                    // Type 3 deletes only failed (-1) or -4 tasks. Any other type
                                    // uses the status switch.
                                    if (clickType != 1 && clickType != 4) {
                                        if (clickType == 2) {
                                            AppRepository.getInstance(this).markFailed(taskId);
                                            if (callback != null) {
                                                callback.onEvent(taskId, 6, value, task2.getStatusSafe(), task2.getDurationMs());
                                            }

                                            if (eventListener != null) {
                                                eventListener.onEvent(6, task2, value, value);
                                            }
                                        } else if (clickType == 3) {
                                            if (statusSafe == -1 || statusSafe == -4) {
                                                AppRepository.getInstance(this).deleteTask(taskId);
                                            }
                                        } else {
                                            // This branch uses the task's own id, which is created
                                            // if missing, instead of the intent's id used by the
                                            // other branches.
                                            int realTaskId = task2.getTaskIdOrCreate();
                                            // The status is read again here. Example: -2 is marked
                                            // failed with event 6, 1 through 5 are marked finished
                                            // with event 5, and unlisted values do nothing.
                                            switch (task2.getStatusSafe()) {
                                                case -4:
                                                case -1:
                                                    AppRepository.getInstance(this).deleteTask(realTaskId);
                                                    break;
                                                case -3:
                                                    AppInstaller.installApp(this, realTaskId, true);
                                                    this.checkInstalledPackage(callback, task2);
                                                    break;
                                                case -2:
                                                    AppRepository.getInstance(this).markFailed(realTaskId);
                                                    if (callback != null) {
                                                        callback.onEvent(realTaskId, 6, value, task2.getStatusSafe(), task2.getDurationMs());
                                                    }

                                                    if (eventListener != null) {
                                                        eventListener.onEvent(6, task2, value, value);
                                                    }
                                                    break;
                                                case 1:
                                                case 2:
                                                case 3:
                                                case 4:
                                                case 5:
                                                    AppRepository.getInstance(this).markFinished(realTaskId);
                                                    this.markPendingIfWifi(task2);
                                                    if (callback != null) {
                                                        callback.onEvent(realTaskId, 5, value, task2.getStatusSafe(), task2.getDurationMs());
                                                    }
                                                    if (eventListener != null) {
                                                        eventListener.onEvent(5, task2, value, value);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    } else if (DownloadStatus.isDownloading(statusSafe)) {
                                        this.markPendingIfWifi(task2);
                                        AppRepository.getInstance(this).markFinished(taskId);
                                        if (callback != null) {
                                            callback.onEvent(taskId, 5, value, task2.getStatusSafe(), task2.getDurationMs());
                                        }
                                        if (eventListener != null) {
                                            eventListener.onEvent(5, task2, value, value);
                                        }
                                    }

                                    // Reads the status after the branches above may have changed
                                    // it. The task is dismissed and removed with its notification
                                    // only when resolveStatusCode gives 3 and the setting, default
                                    // 0, is 0.
                                    if (AppInstaller.resolveStatusCode(task2.getStatusSafe()) == 3 && SettingsStore.obtain(taskId).getInt(decode(""), 0) == 0) {
                                        DownloadTaskManager.getInstance().dismissTask(taskId);
                                        DownloadTaskManager.getInstance().removeTaskAndCancelNotification(taskId);
                                    }

                                }
                            }
                        }
                    } else if (action.equals(decode(""))
                            || action.equals(decode(""))) {
                        // Both actions schedule the same refresh of two decoded entries on the
                        // executor. Exceptions are printed and dropped.
                        DownloadManager2.getDefaultExecutor().execute(new Runnable() {
                            public final void run() {
                                try {
                                    List<String> entries = new ArrayList<>();
                                    entries.add(decode(""));
                                    entries.add(decode(""));
                                    AppRepository.getInstance(DownloadManager2.getAppContext())
                                            .refreshEntries(entries);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }

        // The service stops after every command, even when work is still queued on the executor.
        // START_NOT_STICKY keeps the system from recreating it without a new intent.
        this.stopSelf();
        return START_NOT_STICKY;
    }
}
