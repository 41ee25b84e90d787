/*
 * Client side of a download service: it starts and binds IndependentProcessDownloadService, keeps
 * the wrapped binder in downloader, and forwards tasks and a priority to it. A task or priority
 * that arrives before the connection exists is held back and sent in onServiceConnected, so
 * callers may enqueue before binding has finished. Below Android O, with feature flag 512 and in
 * the main process, a binder death schedules a throttled rebind. The connection that follows the
 * rebind resumes failed tasks that may auto-resume. The restart counters are static, so every
 * instance shares one throttle.
 */
package app.download.callback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import app.config2.Config;
import app.download.model.DownloadInfo;
import app.download.DownloadTask;
import app.download.log.Logger2;
import app.download.service.DownloadConfig;
import app.download.service.DownloadEventHub;
import app.download.service.DownloadManager2;
import app.download.service.DownloadServiceBase;
import app.download.service.DownloadServiceListener;
import app.download.service.TaskQueryStore;
import app.download.util.DownloadUtils;
import app.download.util.FeatureFlags;
import app.download.settings.SettingsStore;
import com.rendavio.rodlopoa.DownloadRequestMapper;
import com.rendavio.rodlopoa.StringDecoder;
import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.downloader.j;
import com.ss.android.socialbase.downloader.impls.m;

import java.util.ArrayList;
import java.util.List;

public class ProcessDownloadClient extends DownloadServiceBase implements ServiceConnection {
    /**
     * Wrapped binder from onServiceConnected. It is null until the first connection and again
     * after a disconnect or binding death, and the forwarding methods check it before each call.
     */
    public j downloader;
    public DownloadServiceListener listener;
    /**
     * -1 means no stored value. It is set only while unbound and is sent on every connection. It
     * is never reset to -1, and a setPriority call made while connected does not update it, so
     * each reconnect sends the last value that was stored while unbound.
     */
    public int pendingPriority = -1;
    public static final String TAG2 = "";

    /**
     * Runs the delayed rebind and the delayed resume step on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Last connection passed to bindService, including null. It is only read to log it when the
     * binder dies.
     */
    public ServiceConnection boundConnection;
    /**
     * Set by the delayed rebind after a binder death. The next connection inside the
     * death-monitoring branch uses it to schedule resumeUnfinishedTasks and clears it.
     */
    public boolean rebinding;
    /**
     * Static throttle state for rebinds. Nothing in this class lowers restartCount, so after five
     * scheduled rebinds no further rebind is scheduled for the life of the class.
     */
    public static int restartCount = 0;
    public static long lastRestartTime = 0L;

    @Override
    public void setPriority(int priority) {
        // The field is copied to a local first, so a disconnect that nulls the field after the
        // check cannot turn the call into a NullPointerException.
        j service = this.downloader;
        if (service == null) {
            this.pendingPriority = priority;
            return;
        }
        // A RemoteException is only printed, and the priority is not kept for a later retry.
        try {
            service.l(priority);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecord(DownloadServiceListener l) {
        this.listener = l;
    }

    @Override
    public void enqueueTask(DownloadInfo task) {
        if (task == null)
            return;
        Logger2.debug(TAG2, StringDecoder.decode("") + (downloader == null));
        // When not connected, the task is handed to addTask and a bind is started. Each such call
        // starts another bind until the connection arrives.
        if (downloader == null) {
            addTask(task);
            bindService(DownloadManager2.getAppContext(), this);
            return;
        }
        // The task's parked copy is dropped before the direct submit, so the flush below cannot
        // send it a second time. The unlocked check avoids taking the lock in the common case and
        // is repeated under the lock.
        if (pendingTasks.get(task.getTaskId()) != null) {
            synchronized (pendingTasks) {
                if (pendingTasks.get(task.getTaskId()) != null) {
                    pendingTasks.remove(task.getTaskId());
                }
            }
        }
        try {
            downloader.a(DownloadRequestMapper.toRequest(task));
        } catch (RemoteException ignore) {
            ignore.printStackTrace();
        }

        // Tasks parked by earlier calls are sent next. The snapshot is taken and the map emptied
        // under the lock, so new parks wait until the flush is done.
        synchronized (pendingTasks) {
            SparseArray<DownloadInfo> copyTasks = pendingTasks.clone();
            pendingTasks.clear();
            if (DownloadManager2.getStorageProvider() == null) {
                return;
            }
            for (int i = 0; i < copyTasks.size(); i++) {
                DownloadInfo removeTask = copyTasks.get(copyTasks.keyAt(i));
                if (removeTask != null) {
                    try {
                        downloader.a(DownloadRequestMapper.toRequest(removeTask));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void bindService(final Context context, final ServiceConnection connection) {
        try {
            Logger2.debug(TAG2, StringDecoder.decode(""));
            Intent intent = new Intent(context, IndependentProcessDownloadService.class);
            // The extra read from SettingsStore is attached only when this runs in the main
            // process.
            if (DownloadUtils.isMainProcess()) {
                intent.putExtra(StringDecoder.decode(""),
                        SettingsStore.getInstance().getValue(StringDecoder.decode("")));
            }
            // A null connection skips binding but still starts the service. Starting the service
            // as well as binding it keeps it running apart from the binding, which is standard
            // Android behaviour. Any Throwable is only printed.
            if (connection != null) {
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
            boundConnection = connection;
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(DownloadInfo model) {
        if (model == null)
            return;
        // The id is marked removed in the event hub before the storage provider drops the record.
        // With no provider, only the mark is made.
        DownloadEventHub.getInstance().markRemoved(model.getTaskId(), true);
        DownloadCallbacks provider = DownloadManager2.getStorageProvider();
        if (provider != null) {
            provider.remove(model);
        }
    }

    @Override
    public void stopIfIdle() {
        if (downloader == null) {
            bindService(DownloadManager2.getAppContext(), this);
        }
    }

    /**
     * Run by triggerResume after a recovery connection. It takes the findFailedTasks result for
     * Config.appId and keeps tasks that canAutoResume and have status code -5. It passes them to
     * resumeTasks with 1 as the second argument. Example: for failed tasks with codes -5, -5 and
     * -1, where the second cannot auto-resume, only the first is resumed. A missing context, app
     * id, config or store, or an empty result, ends the method without any work.
     */
    public final void resumeUnfinishedTasks() {
        Logger2.debug(TAG2, StringDecoder.decode(""));
        if (DownloadManager2.getAppContext() == null || TextUtils.isEmpty(Config.appId))
            return;

        DownloadConfig dm = DownloadManager2.getDownloadConfig();
        if (dm == null)
            return;

        TaskQueryStore taskStore = ConnectionManager.getQueryStore(true);
        if (taskStore == null)
            return;

        List<DownloadTask> unfinished = taskStore.findFailedTasks(Config.appId);
        if (unfinished == null || unfinished.isEmpty())
            return;

        List<DownloadTask> toResume = new ArrayList<>();
        for (DownloadTask task : unfinished) {
            if (task == null)
                continue;
            if (!task.canAutoResume())
                continue;
            if (task.getStatusCode() != -5)
                continue;
            toResume.add(task);
        }

        if (!toResume.isEmpty()) {
            Logger2.debug(TAG2, StringDecoder.decode("") + toResume.size());
            dm.resumeTasks(toResume, 1);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The flag is set only when the intent carries this boolean extra as true. Every bind
        // returns a fresh m instance.
        if (intent != null && intent.getBooleanExtra(StringDecoder.decode(""), false)) {
            StringDecoder.decode("");
            SettingsStore.setFlag(StringDecoder.decode(""),
                    true);
        }
        Logger2.debug(TAG2, StringDecoder.decode(""));
        return new m();
    }

    @Override
    public void onBindingDied(ComponentName name) {
        // Clears the proxy and notifies the listener. Unlike onServiceDisconnected, it leaves
        // super.active unchanged.
        downloader = null;
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger2.debug(TAG2, StringDecoder.decode(""));
        // Every later remote call goes through this wrapped proxy.
        downloader = j.a_2.a(service);
        DownloadManager2.getAppContext();
        // Death monitoring and the resume after a rebind happen only below Android O, with feature
        // flag 512 enabled, in the main process.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                && FeatureFlags.isEnabled(512)) {
            if (DownloadUtils.isMainProcess()) {
                try {
                    service.linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            Logger2.warn(getTag2(), StringDecoder.decode("")
                                    + getBoundConnection(ProcessDownloadClient.this));
                            // The throttle needs fewer than five restarts so far and more than
                            // 15000 ms since the last one. The first death passes because
                            // lastRestartTime starts at 0. A death 10 s after a restart is skipped
                            // (10000 is not more than 15000), and no rebind is scheduled for it.
                            if (getRestartCount() < 5 && System.currentTimeMillis() - getLastRestartTime() > 15000L) {
                                getMainHandler(ProcessDownloadClient.this).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger2.debug(TAG2, StringDecoder.decode(""));
                                        setRebinding(ProcessDownloadClient.this, true);
                                        try {
                                            bindService(DownloadManager2.getAppContext(), ProcessDownloadClient.this);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 1000L);
                                // The count and the timestamp are updated when the rebind is
                                // scheduled, not when it runs, so a second death during the 1 s
                                // delay is already throttled.
                                incrementRestartCount();
                                setLastRestartTime(System.currentTimeMillis());
                            }
                        }
                    }, 0);
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                }
                // On a recovery connection, the resume is handed to the default executor after 1
                // s, off the main thread. The flag is cleared at once, so a later connection does
                // not resume again.
                if (rebinding) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DownloadManager2.getDefaultExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        triggerResume(ProcessDownloadClient.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, 1000L);
                    rebinding = false;
                }
            }
        }
        if (listener != null) {
            listener.onConnected(service);
        }
        Logger2.debug(TAG2, StringDecoder.decode("")
                + (downloader != null)
                + StringDecoder.decode("") + pendingTasks.size());
        // Only with a proxy does the client mark itself active and not scheduled, send any stored
        // priority, and submit the parked tasks from a cleared snapshot. The null check is
        // repeated under the lock in case a disconnect arrives before the lock is taken.
        if (downloader != null) {
            DownloadEventHub.getInstance().notifyConnected();
            super.active = true;
            super.scheduled = false;
            if (pendingPriority != -1) {
                try {
                    downloader.l(pendingPriority);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            synchronized (pendingTasks) {
                if (downloader != null) {
                    SparseArray<DownloadInfo> copyTasks = pendingTasks.clone();
                    pendingTasks.clear();
                    for (int i = 0; i < copyTasks.size(); i++) {
                        DownloadInfo removeTask = copyTasks.get(copyTasks.keyAt(i));
                        if (removeTask != null) {
                            try {
                                downloader.a(DownloadRequestMapper.toRequest(removeTask));
                            } catch (RemoteException ignore) {
                                ignore.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger2.debug(TAG2, StringDecoder.decode(""));
        // Clearing active as well as the proxy means tasks enqueued from now on are parked and
        // bound again.
        downloader = null;
        super.active = false;

        if (listener != null) {
            listener.onDisconnected();
        }
    }

    /**
     * These static accessors let the anonymous death recipient and runnables reach instance and
     * class state.
     */
    public static long setLastRestartTime(long restartLastRestartTime) {
        return lastRestartTime = restartLastRestartTime;
    }

    public static ServiceConnection getBoundConnection(ProcessDownloadClient p0) {
        return p0.boundConnection;
    }

    public static Handler getMainHandler(ProcessDownloadClient p0) {
        return p0.mainHandler;
    }

    public static boolean setRebinding(ProcessDownloadClient p0, boolean z) {
        return p0.rebinding = z;
    }

    public static void triggerResume(ProcessDownloadClient p0) {
        p0.resumeUnfinishedTasks();
    }

    public static String getTag2() {
        return TAG2;
    }

    public static int getRestartCount() {
        return restartCount;
    }

    public static long getLastRestartTime() {
        return lastRestartTime;
    }

    /**
     * Post-increment: returns the count as it was before the increase.
     */
    public static int incrementRestartCount() {
        return restartCount++;
    }
}
