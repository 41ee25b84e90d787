/*
 * Keeps one shared list of saved download tasks and, when asked, offers the user a single
 * still-uninstalled download in a dialog, at most once per instance. The constructor loads the
 * list through PromptStore, and upsert keeps it saved after each change. maybeShowPrompt compares
 * the newest qualifying repository task from findRecentTask with the saved entries and hands the
 * winner to startPrompt. startPrompt empties the memory list and the stored copy, sets handled and
 * calls showPrompt. pendingPackage holds the prompted package until a dialog action or a matching
 * clearPending resets it.
 */
package app.sdk.download.core.prompt;

import app.common.model.DialogParams;
import app.cache.entry.SyncRecord;
import app.cache.loader.AppContext;
import app.sdk.download.core.DownloadTask;
import app.cache.loader.EventLogger;
import app.cache.loader.JsonReporter;
import app.sdk.download.core.LaunchTimeTracker;
import app.cache.loader.PackageUtils;
import app.cache.loader.TaskRegistry;
import app.download.data.AppRepository;
import app.download.install.DownloadManager2;

import com.rendavio.rodlopoa.StringDecoder;
import com.ss.android.downloadlib.activity.TTDelegateActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 从已下载的任务中选出一个并弹出提示对话框，每个实例只弹一次
 */
public class BlockList {

    public static final String TAG = StringDecoder.decode("");

    public interface Callback {
        void onAccept();
    }

    /**
     * Filled lazily by getInstance without locking, so two threads calling it at once could each
     * build an instance.
     */
    public static BlockList instance;
    /**
     * Set by startPrompt; after that, maybeShowPrompt returns false for the life of this instance.
     */
    public boolean handled = false;
    public PromptStore store;
    public CopyOnWriteArrayList<DownloadTask> items;
    public String pendingPackage;

    public static BlockList getInstance() {
        if (instance == null) {
            instance = new BlockList();
        }
        return instance;
    }

    public BlockList() {
        store = new PromptStore();
        items = store.load(StringDecoder.decode(""),
                StringDecoder.decode(""));
    }

    /**
     * Picks the repository task whose file changed most recently, skipping installed packages,
     * missing files, files older than the launch time, and tasks whose etag is null, is not JSON,
     * or lacks the required key. For example, qualifying files modified at 5000 and 7000 give the
     * 7000 task. Returns null when the config flag is 0 or nothing qualifies.
     */
    public app.download.DownloadTask findRecentTask(Context context) {
        long launchTime = LaunchTimeTracker.getInstance(context).getLaunchTime();
        int config = AppContext.getConfig().optInt(StringDecoder.decode(""), 0);
        if (config == 0) return null;

        List<app.download.DownloadTask> tasks = AppRepository.getInstance(context).queryTasks(StringDecoder.decode(""));
        if (tasks == null || tasks.isEmpty()) return null;

        long latestModified = 0;
        app.download.DownloadTask recent = null;
        for (app.download.DownloadTask task : tasks) {
            if (task == null) continue;
            if (PackageUtils.isPackageInstalled(context, task.getCookie())) continue;
            if (PackageUtils.fileExists(task.getFullPath())) {
                long modified = new File(task.getFullPath()).lastModified();
                if (modified < launchTime) continue;

                String etag = task.getEtag();
                if (etag == null) continue;

                try {
                    JSONObject vals = new JSONObject(etag);
                    if (!vals.has(StringDecoder.decode(""))) continue;

                    // latestModified is 0 only until the first qualifying task is taken, so the
                    // first match always wins that slot.
                    if (latestModified == 0 || modified > latestModified) {
                        latestModified = modified;
                        recent = task;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return recent;
    }

    public void handleTimeout(long timeout) {
        int config = AppContext.getConfig().optInt(StringDecoder.decode(""), 0);
        // Only a config value of exactly 1 starts the record activity; 0 and any other value do
        // nothing.
        if (config != 1) return;

        TTDelegateActivity.startRecordActivity(timeout);
    }

    /**
     * Replaces the entry with the same task id in place, keeping its position, or appends a new
     * one. The whole list is then saved, so every change is persisted at once.
     */
    public void upsert(long scheduleTime, long taskId, long appId, String appName, String versionName, String versionCode, String localPath) {
        boolean found = false;

        for (int i = 0; i < items.size(); i++) {
            DownloadTask existing = items.get(i);
            if (existing == null) continue;
            if (existing.id == taskId) {
                items.set(i, new DownloadTask(scheduleTime, taskId, appId, appName, versionName, versionCode, localPath));
                found = true;
                break;
            }
        }

        if (!found) {
            DownloadTask task = new DownloadTask(scheduleTime, taskId, appId, appName, versionName, versionCode, localPath);
            items.add(task);
        }

        store.save(StringDecoder.decode(""),
                StringDecoder.decode(""),
                items);
    }

    /**
     * Builds a non-cancelable dialog for the task, reports the show, and records the task's
     * package in pendingPackage. Without a registry record for task.id it only reports the current
     * stack and returns, so no dialog appears and pendingPackage is left as it was.
     */
    public final void showPrompt(final Context context, final DownloadTask task, final Callback callback, boolean isTimeout) {
        final SyncRecord record = TaskRegistry.getInstance().getRecord(task.id);
        if (record == null) {
            PackageUtils.reportCurrentStack();
            return;
        }

        AppContext.getDialogFactory().buildDialog(
                new DialogParams.DialogParamsBuilder(context)
                        .setTitle(StringDecoder.decode(isTimeout ? "" : ""))
                        .setMessage(String.format(StringDecoder.decode(""),
                                TextUtils.isEmpty(task.appName) ?  StringDecoder.decode("")  : task.appName))
                        .setPositiveLabel(StringDecoder.decode(""))
                        .setNegativeLabel(isTimeout ? StringDecoder.decode("") : String.format(StringDecoder.decode(""), context.getResources().getString(context.getApplicationContext().getApplicationInfo().labelRes)))
                        .setCancelable(false)
                        .setIcon(PackageUtils.getArchiveIcon(context, task.filePath))
                        .setListener(new DialogParams.DialogListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                JsonReporter.getInstance().reportWithRecord(StringDecoder.decode(""), record);
                                DownloadManager2.isEnabledFor(context, (int) task.appId);
                                dialog.dismiss();
                            }

                            @Override
                            public void onShow(DialogInterface dialog) {
                                JsonReporter.getInstance().reportWithRecord(StringDecoder.decode(""), record);
                                if (callback != null) {
                                    callback.onAccept();
                                }
                                // An empty argument makes clearPending reset pendingPackage
                                // whatever it holds.
                                clearPending("");
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                clearPending("");
                            }
                        })
                        .setTheme(1)
                        .create());

        JsonReporter.getInstance().reportWithRecord(StringDecoder.decode(""), record);
        // Set after the dialog is built, so isPendingFor matches this package from now on.
        pendingPackage = task.packageName;
    }

    public void startPrompt(final Context context, final DownloadTask task, boolean isTimeout, final Callback callback) {
        // The list is emptied before the dialog is shown, and handled is set even if showPrompt
        // returned early for a missing record, so no second prompt follows either way.
        items.clear();
        showPrompt(context, task, callback, isTimeout);
        handled = true;
        LaunchTimeTracker.getInstance(context).reset();
        store.clear(StringDecoder.decode(""),
                StringDecoder.decode(""));
        EventLogger.log(TAG, StringDecoder.decode(""), null);
    }

    /**
     * Returns true only when a dialog was started. It returns false when the config flag equals 1,
     * when a prompt was already handled, or when there is neither a recent task nor a saved entry.
     */
    public boolean maybeShowPrompt(Context context, boolean isTimeout, Callback callback) {
        EventLogger.log(TAG, StringDecoder.decode("") + isTimeout, null);
        if (AppContext.getConfig().optInt(StringDecoder.decode("")) == 1) {
            return false;
        }
        if (handled) {
            return false;
        }

        app.download.DownloadTask launchTask = findRecentTask(context);
        if (launchTask == null && items.isEmpty()) {
            return false;
        }
        SyncRecord launchRecord = TaskRegistry.getInstance().findRecord(launchTask);
        long launchAdId = launchRecord == null ? 0 : launchRecord.getRecordId();

        // With no saved entries, the recent repository task is wrapped in a DownloadTask and shown
        // directly.
        if (launchTask != null && items.isEmpty()) {
            startPrompt(context, new DownloadTask(launchTask.getTaskIdOrCreate(), launchAdId, 0, launchTask.getCookie(), launchTask.getDisplayName(), null, launchTask.getFullPath()), isTimeout, callback);
            return true;
        }

        // With no recent task this stays 0, so any saved entry whose file exists passes the >=
        // test below. The else branch is therefore reached only when launchTask is non-null.
        long modified = 0;
        if (launchTask != null) {
            modified = new File(launchTask.getFullPath()).lastModified();
        }

        boolean shown = false;
        // Walks from the end, so the most recently appended entry is tried first; the first entry
        // that is uninstalled and still on disk decides.
        ListIterator<DownloadTask> iterator = items.listIterator(items.size());
        while (iterator.hasPrevious()) {
            DownloadTask item = iterator.previous();
            if (item == null) continue;
            if (PackageUtils.isPackageInstalled(context, item.packageName)) continue;
            if (!PackageUtils.fileExists(item.filePath)) continue;

            // For example, a saved file modified at 1000 loses to a recent task file modified at
            // 2000, and the recent task is shown instead.
            if (new File(item.filePath).lastModified() >= modified) {
                startPrompt(context, item, isTimeout, callback);
            } else {
                startPrompt(context, new DownloadTask(launchTask.getTaskIdOrCreate(), launchAdId, 0, launchTask.getCookie(), launchTask.getDisplayName(), null, launchTask.getFullPath()), isTimeout, callback);
            }
            shown = true;
            break;
        }
        EventLogger.log(TAG, StringDecoder.decode("") + shown, null);
        return shown;
    }

    public boolean isPendingFor(String packageName) {
        return TextUtils.equals(pendingPackage, packageName);
    }

    /**
     * An empty or null name clears unconditionally; otherwise pendingPackage is cleared only when
     * it equals the given name.
     */
    public void clearPending(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            pendingPackage = "";
            return;
        }
        if (TextUtils.equals(pendingPackage, packageName)) {
            pendingPackage = "";
        }
    }
}
