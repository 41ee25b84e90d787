/*
 * Reacts to status callbacks for tasks looked up by id in AppRepository. onEvent maps numeric
 * event types to completion handling or reporter events, but only for tasks with a non-zero status
 * and a stored record. onStatusEvent stores a cookie and starts installation for tasks in status
 * -3. onTaskError registers the task and reports error 1012. The remaining methods hand readiness,
 * policy and stop requests to other singletons.
 */
package app.cache.loader;

import app.cache.entry.SyncRecord;
import app.download.error.ParcelableException;
import app.download.install.DownloadStatusListener;
import app.download.DownloadTask;
import app.download.settings.SettingsStore;
import app.download.data.AppRepository;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

public class TaskEventListener implements DownloadStatusListener {
    public Context appContext;

    public TaskEventListener(Context ctx) {
        // Keeps the application context rather than the one given, so ctx must be non-null.
        appContext = ctx.getApplicationContext();
    }

    @Override
    public void onEvent(int event, int type, String message, int value, long time) {
        if (appContext == null) return;

        // The first argument is used as the task id.
        DownloadTask status = AppRepository.getInstance(appContext).getTask(event);
        if (status == null) return;
        int state = status.getStatus();
        // Tasks with status 0 are ignored for every event type.
        if (state == 0) return;

        SyncRecord record = DownloadRepository.getInstance().getRecordByTask(status);
        if (record == null) {
            // A task without a record is reported with the current stack and otherwise ignored.
            PackageUtils.reportCurrentStack();
            return;
        }
        // Types other than 1, 3, 5, 6 and 7 do nothing; for type 1, completion is always handled
        // and the notification follows only when the target name equals a decoded constant.
        switch (type) {
            case 1:
                TaskManager.onTaskComplete(status, record);
                String filename = status.getTargetName();
                if (StringDecoder.decode("").equals(filename)) {
                    NotificationHelper.getInstance().notifyComplete(status,
                            record.getRecordId(),
                            record.getCreatedAt(),
                            record.getType(),
                            status.getDisplayName(),
                            record.getName(),
                            status.getFullPath());
                }
                break;
            case 3:
                JSONObject json = new JSONObject();
                // The return value of fillTaskInfo replaces json, so whatever it returns is what
                // gets sent.
                json = TaskManager.fillTaskInfo(json, status);
                JsonReporter.getInstance().sendCustom(StringDecoder.decode(""), StringDecoder.decode(""), json, record);
                break;
            case 5:
                JsonReporter.getInstance().sendLabelEvent(StringDecoder.decode(""), StringDecoder.decode(""), record);
                break;
            case 6:
                JsonReporter.getInstance().sendLabelEvent(StringDecoder.decode(""), StringDecoder.decode(""), record);
                break;
            case 7:
                JsonReporter.getInstance().sendLabelEvent(StringDecoder.decode(""), StringDecoder.decode(""), record);
                break;
        }
    }

    @Override
    public void onTaskError(DownloadTask status) {
        if (status == null) return;
        // The task is added to TaskRegistry before either report is made.
        TaskRegistry.getInstance().add(status);

        SettingsStore settings = SettingsStore.obtain(status.getTaskIdOrCreate());
        // A missing setting defaults to 1, which selects reportState; any other value selects
        // reportFullState. Both report code 1012 with an empty message.
        int isfull = settings.optInt(StringDecoder.decode(""), 1);
        if (isfull == 1) {
            JsonReporter.getInstance().reportState(status, new ParcelableException(1012, ""));
        } else {
            JsonReporter.getInstance().reportFullState(status, new ParcelableException(1012, ""));
        }
    }

    @Override
    public void handleMessage(Context ctx, String reason) {
        TaskManager.getInstance().stopTask(reason);
    }

    @Override
    public boolean isReady() {
        return DownloadTaskManager.getInstance().isReady();
    }

    @Override
    public boolean isAllowed(int event, boolean allow) {
        // Without a download policy, every request is refused; event is not used.
        return AppContext.getDownloadPolicy() != null ? AppContext.getDownloadPolicy().allows(allow) : false;
    }

    @Override
    public void onStatusEvent(int event, int type, String message, String cookie, String extra) {
        if (appContext == null) return;

        DownloadTask status = AppRepository.getInstance(appContext).getTask(event);
        if (status == null) return;
        int state = status.getStatus();
        // Only tasks in status -3 go to installation; the cookie is stored on the task first, so
        // startInstall receives the task with it.
        if (state != -3) return;

        status.setCookie(cookie);
        DownloadTaskManager.getInstance().startInstall(appContext, status);
    }
}
