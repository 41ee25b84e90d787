/*
 * Receives commands as intents and, on a private background thread, posts, throttles or cancels
 * download notifications, and can promote one download per kind (normal or silent) to a foreground
 * notification. onCreate reads settings that open the two static slot fields and set the
 * foreground preference and throttle delay. onStartCommand dispatches each action to
 * postNotification, postNotificationThrottled or dismissNotification. Each slot holds -1 when
 * closed, 0 when free, or the download id that occupies it. When a slot holder is dismissed,
 * dismissNotification hands the freed slot to another paused task of the same kind.
 */
package com.ss.android.socialbase.downloader.notification;

import app.config2.Config;
import app.download.log.Logger2;
import app.download.service.AppRepository;
import app.download.service.DownloadEventHub;
import app.download.service.DownloadManager2;
import app.download.service.DownloadServiceController;
import app.download.settings.SettingsStore;
import app.download.speed.DownloadTask;
import app.download.speed.DownloadTaskManager;
import app.download.util.DownloadUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class DownloadNotificationService extends Service {
    public static final String TAG = "DownloadNotificationService";
    /**
     * Slot fields are static, so their state outlives a single service instance within the
     * process; only onCreate moves a slot from -1 to 0.
     */
    public static int pendingNormalId = -1;
    public static int pendingSilentId = -1;
    /**
     * Cleared when a dismissed slot holder turns out not to be in the foreground; afterwards
     * shouldPostNotification returns false and dismissals skip the hand-off, and nothing in this
     * class sets it back to true.
     */
    public static boolean enabled = true;
    /**
     * When true, only ongoing notifications may claim a slot, and a non-ongoing update from the
     * slot holder releases the slot.
     */
    public static boolean preferForeground;
    /**
     * Time of the latest post, or the scheduled time of a throttled post; the throttle measures
     * its delay from this value.
     */
    public static volatile long lastNotifyTime;
    public static volatile long nextNotifyTime;
    public static boolean throttleEnabled;
    /**
     * Minimum gap in milliseconds between throttled posts; onCreate reloads it and clamps it to
     * 0..1200, falling back to 900.
     */
    public static long throttleDelay = 900;
    /**
     * All intent handling and delayed posts run on this handler's thread, which keeps the slot
     * fields under one thread per service instance.
     */
    public Handler handler;
    public HandlerThread handlerThread;

    /**
     * If downloadId holds a slot, the slot is freed, the controller leaves the foreground and the
     * notification is cancelled. While still enabled, the method then asks a matching paused task
     * to re-notify so it can claim the slot through postNotification; otherwise it only cancels.
     */
    private void dismissNotification(final NotificationManager notificationManager, final int downloadId) {
        boolean silent = false;
        if (pendingNormalId == downloadId || pendingSilentId == downloadId) {
            // If both slots hold the same id, only the normal slot is released and silent stays
            // false.
            if (pendingNormalId == downloadId) {
                pendingNormalId = 0;
            } else {
                silent = true;
                pendingSilentId = 0;
            }
            try {
                DownloadServiceController store = DownloadEventHub.getInstance().getTaskQuery(downloadId);
                // A holder that is no longer foreground switches the whole slot mechanism off,
                // which also makes the method return before the hand-off below.
                if (!store.isForeground()) {
                    enabled = false;
                    Logger2.warn(TAG, StringDecoder.decode("") + downloadId + StringDecoder.decode("") + silent);
                }
                Logger2.info(TAG, StringDecoder.decode("") + downloadId + StringDecoder.decode("") + silent);
                store.stopForegroundCompat(true);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                notificationManager.cancel(downloadId);
            } catch (Throwable ignored) {
            }
            if (!enabled) {
                return;
            }
            try {
                // Look for another paused task of the same kind to take over the freed slot
                DownloadTask task = null;
                SparseArray<DownloadTask> tasks = DownloadTaskManager.getInstance().getTasks();
                if (tasks != null) {
                    // Scans from the last index down and takes the first paused task of the same
                    // kind that holds no slot; task is reset after each miss, so it is non-null
                    // afterwards only on a break. Example: ids 5, 7, 9 at indices 0..2, dismissing
                    // normal 9: 9 is skipped, and a paused normal 7 is picked.
                    for (int i = tasks.size() - 1; i >= 0; i--) {
                        task = tasks.valueAt(i);
                        if (task != null) {
                            int downloadId2 = task.getId();
                            if (downloadId2 != downloadId && downloadId2 != pendingNormalId && downloadId2 != pendingSilentId && task.isPaused()) {
                                // Uses the same silent test as postNotification, so the candidate
                                // matches the kind of slot being freed.
                                boolean taskSilent = DownloadEventHub.getInstance().getTaskStatus(task.getId()) == 1 && !DownloadUtils.isRemoteProcess();
                                if (taskSilent == silent) {
                                    break;
                                }
                            }
                        }
                        task = null;
                    }
                }
                if (task != null) {
                    int activeId = task.getId();
                    try {
                        // The candidate's current notification is removed first, so its state
                        // change posts it afresh.
                        notificationManager.cancel(activeId);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    boolean isSilent = AppRepository.getInstance(this).getDownloadStatus(activeId) == 1;
                    Logger2.info(TAG, StringDecoder.decode("") + activeId);
                    task.notifyStateChanged(null, isSilent);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            try {
                notificationManager.cancel(downloadId);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Tries to promote downloadId into a free slot of its kind, but only while its controller is
     * active and not yet foreground. A non-ongoing update from a slot holder under
     * preferForeground releases the slot. In every branch the notification is then posted, so the
     * final non-ongoing notification stays visible after release.
     */
    private void postNotification(final NotificationManager notificationManager, final int downloadId, final Notification notification) {
        if (shouldPostNotification(downloadId, notification)) {
            try {
                boolean silent = DownloadEventHub.getInstance().getTaskStatus(downloadId) == 1 && !DownloadUtils.isRemoteProcess();
                boolean checkPending = false;
                // Foreground is attempted only when this kind's own slot is 0. Example: a silent
                // task while the silent slot is -1 and the normal slot is 0 passes
                // shouldPostNotification but is not promoted.
                if ((!silent && pendingNormalId == 0) || (silent && pendingSilentId == 0)) {
                    checkPending = true;
                }
                if (checkPending) {
                    DownloadServiceController store = DownloadEventHub.getInstance().getTaskQuery(downloadId);
                    if (!store.isActive() || store.isForeground()) {
                        Logger2.info(TAG, StringDecoder.decode("") + silent);
                    } else {
                        Logger2.info(TAG, StringDecoder.decode("") + downloadId + StringDecoder.decode("") + silent);
                        if (silent) {
                            pendingSilentId = downloadId;
                        } else {
                            pendingNormalId = downloadId;
                        }
                        store.showForeground(downloadId, notification);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (pendingNormalId == downloadId || pendingSilentId == downloadId) {
            if (preferForeground && (notification.flags & Notification.FLAG_ONGOING_EVENT) == 0) {
                dismissNotification(notificationManager, downloadId);
            }
        }
        try {
            long now = System.currentTimeMillis();
            // Only moves forward, so a future time set by the throttled path is kept.
            if (lastNotifyTime < now) {
                lastNotifyTime = now;
            }
            notificationManager.notify(downloadId, notification);
        } catch (Throwable ignored) {
        }
    }

    public static boolean isThrottleEnabled() {
        return throttleEnabled;
    }

    /**
     * True only when slots are enabled, the id holds neither slot, at least one slot is free, the
     * notification is ongoing if preferForeground is set, and on API 26+ it has a channel id.
     */
    private static boolean shouldPostNotification(int downloadId, Notification notification) {
        if (!enabled) {
            return false;
        }
        if (pendingNormalId == downloadId || pendingSilentId == downloadId) {
            return false;
        }
        return (pendingNormalId == 0 || pendingSilentId == 0)
                && (!preferForeground || (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                && (Build.VERSION.SDK_INT < 26 || !TextUtils.isEmpty(notification.getChannelId()));
    }

    public static long getNextNotifyTime() {
        return nextNotifyTime;
    }

    /**
     * Delays each post until throttleDelay after the previous one, clamped to 0..20000 ms.
     * Example: delay 900 with the last post 300 ms ago gives 600. A call 100 ms later sees an
     * interval of -500 and waits 1400, landing 900 ms after the first. With no handler, a delayed
     * post is dropped.
     */
    public static void postNotificationThrottled(final DownloadNotificationService service, final NotificationManager notificationManager, final int downloadId, final Notification notification) {
        long interval = System.currentTimeMillis() - lastNotifyTime;
        long delay = throttleDelay - interval;
        if (delay <= 0) {
            delay = 0;
        }
        if (delay > 20000) {
            delay = 20000;
        }
        // Both fields take the scheduled time so the next call measures from it, queuing posts in
        // order.
        lastNotifyTime = nextNotifyTime = System.currentTimeMillis() + delay;
        if (delay <= 0) {
            service.postNotification(notificationManager, downloadId, notification);
            return;
        }
        if (service.handler != null) {
            service.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    service.postNotification(notificationManager, downloadId, notification);
                }
            }, delay);
        }
    }

    public static long getThrottleDelay() {
        return throttleDelay;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Creates the worker thread once per instance.
        if (handlerThread == null) {
            handlerThread = new HandlerThread(StringDecoder.decode(""));
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        DownloadManager2.setAppContext(this);
        SettingsStore ds = SettingsStore.getInstance();
        // A value of 1 opens the normal slot, 2 the silent slot and 3 both; slots already free or
        // held keep their value.
        int prefer = ds.getInt(StringDecoder.decode(""), 0);
        if ((prefer == 1 || prefer == 3) && pendingNormalId == -1) {
            pendingNormalId = 0;
        }
        if ((prefer == 2 || prefer == 3) && pendingSilentId == -1) {
            pendingSilentId = 0;
        }
        preferForeground = ds.getBoolean(StringDecoder.decode(""), false);
        throttleEnabled = ds.getBoolean(StringDecoder.decode(""), false);
        throttleDelay = ds.getLong(StringDecoder.decode(""), 900);
        if (throttleDelay < 0 || throttleDelay > 1200) {
            throttleDelay = 900;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting drops pending delayed posts, and the null handler makes later scheduling calls
        // do nothing.
        if (handlerThread != null) {
            try {
                handlerThread.quit();
            } catch (Throwable ignored) {
            }
            handlerThread = null;
            handler = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Work is queued only when there is both an action and a live handler; every branch then
        // runs on the handler thread.
        if (intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationManager notificationManager = ((NotificationManager) getSystemService(StringDecoder.decode("")));
                        // Id 0 means no download; the update and dismiss branches ignore it.
                        final int downloadId = intent.getIntExtra(StringDecoder.decode(""), 0);
                        if (action.equals(StringDecoder.decode(""))) {
                            DownloadTask task = DownloadTaskManager.getInstance().getTask(downloadId);
                            if (task == null) {
                                return;
                            }
                            Notification notification = task.getNotification();
                            int progress = intent.getIntExtra(StringDecoder.decode(""), 0);
                            if (downloadId != 0 && notification != null && notificationManager != null) {
                                // For these two values, the post is delayed by 50 or 200 ms when
                                // throttling is off, or sent through the throttled path when it is
                                // on.
                                if (progress == -2 || progress == -3) {
                                    if (isThrottleEnabled()) {
                                        postNotificationThrottled(DownloadNotificationService.this, notificationManager, downloadId, notification);
                                    } else {
                                        if (handler != null) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    postNotification(notificationManager, downloadId, notification);
                                                }
                                            }, progress == -2 ? 50 : 200);
                                        }
                                    }
                                } else if (progress == 4) {
                                    // Only active downloads whose record is stale are posted, and
                                    // touchUpdateTime then resets that staleness. With throttling,
                                    // more than throttleDelay must also have passed since
                                    // nextNotifyTime. Example: with 900, 1000 ms passes while 500
                                    // ms is skipped and not rescheduled.
                                    if (!AppRepository.getInstance(DownloadManager2.getAppContext()).isActive(downloadId)) {
                                        return;
                                    }
                                    app.download.DownloadTask info = AppRepository.getInstance(DownloadManager2.getAppContext()).getTask(downloadId);
                                    if (isThrottleEnabled()) {
                                        if (info != null && info.isStale() && (System.currentTimeMillis() - getNextNotifyTime()) > getThrottleDelay()) {
                                            postNotification(notificationManager, downloadId, notification);
                                            info.touchUpdateTime();
                                        }
                                    } else {
                                        if (info != null && info.isStale()) {
                                            postNotification(notificationManager, downloadId, notification);
                                            info.touchUpdateTime();
                                        }
                                    }
                                } else {
                                    // Any other progress value is posted at once, or throttled
                                    // when throttling is enabled.
                                    if (isThrottleEnabled()) {
                                        postNotificationThrottled(DownloadNotificationService.this, notificationManager, downloadId, notification);
                                    } else {
                                        postNotification(notificationManager, downloadId, notification);
                                    }
                                }
                            }
                        } else if (action.equals(StringDecoder.decode(""))) {
                            if (downloadId != 0) {
                                dismissNotification(notificationManager, downloadId);
                            }
                        } else if (action.equals(StringDecoder.decode(""))) {
                            try {
                                // Runs only when the permission check passes and the active
                                // network is connected.
                                if (DownloadUtils.hasPermission(DownloadNotificationService.this, StringDecoder.decode(""))) {
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(StringDecoder.decode(""));
                                    if (connectivityManager == null) {
                                        return;
                                    }
                                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                                    if (networkInfo != null && networkInfo.isConnected()) {
                                        List<String> list = new ArrayList<>();
                                        // The app id is added only when non-empty, while a fixed
                                        // second entry is always appended; the same list is then
                                        // inserted and updated.
                                        if (!TextUtils.isEmpty(Config.appId)) {
                                            list.add(Config.appId);
                                        }
                                        list.add(StringDecoder.decode(""));
                                        Context context = getApplicationContext();
                                        if (context == null) {
                                            return;
                                        }
                                        AppRepository.getInstance(context).insertList(list);
                                        AppRepository.getInstance(context).updateList(list);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode(""))) {
                            try {
                                // Any of these four actions clears the repository, and failures
                                // are only printed.
                                AppRepository.getInstance(DownloadNotificationService.this).clearAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
        // The system does not recreate the service with a null intent after killing it.
        return START_NOT_STICKY;
    }
}
