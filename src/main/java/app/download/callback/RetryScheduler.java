/*
 * Keeps retry state for failed downloads and decides when and how each is restarted. Failed tasks
 * enter through onTaskUpdated or processTask into tryEnqueue, which builds a RetryTask from
 * per-task settings, marks it queued (counted in activeCount), and either hands it to
 * RetryJobSchedulerService or posts a delayed handler message keyed by task id. Network
 * availability, foreground and background changes, and the Wi-Fi and idle hooks call
 * scheduleTrigger, which allows one sweep per 20 seconds unless forced and posts a what-0 message
 * two seconds later. handleMessage sends sweeps to retryEligibleTasks and single-task messages to
 * executeRetry; both end in processTask on the default executor, which reads the download's
 * status, drops finished tasks and restarts or re-enqueues failed ones. Changes to taskMap and the
 * queued flags happen while holding the taskMap lock.
 */
package app.download.callback;

import app.config2.Config;
import app.download.DownloadTask;
import app.download.error.ParcelableException;
import app.download.error.SizedStorageException;
import app.download.log.Logger2;
import app.download.service.AppRepository;
import app.download.service.DownloadConfig;
import app.download.service.DownloadManager2;
import app.download.service.DownloadStatusCallback;
import app.download.util.DownloadUtils;
import app.lifecycle.ActivityTracker;
import app.download.settings.SettingsStore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.rendavio.rodlopoa.StringDecoder;
import com.ss.android.socialbase.downloader.impls.RetryJobSchedulerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Single instance that hears app foreground changes and handles its own handler messages on the
 * main looper.
 */
public class RetryScheduler implements ActivityTracker.ForegroundListener, Handler.Callback {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile RetryScheduler instance;

    /**
     * Message what 0 means a sweep of all tasks; any other what is a task id for a single retry.
     */
    public final Handler handler;
    public final Context context;
    /**
     * Keyed by download task id; inserts, removals and the queued flag change while holding this
     * map's lock.
     */
    public final SparseArray<RetryTask> taskMap;
    /**
     * When true, job-scheduled retries also record the attempt, count and delay growth locally in
     * tryEnqueue.
     */
    public final boolean schedulerEnabled;
    /**
     * Filled either by the background job in registerNetworkCallback2 or lazily by getNetworkType.
     */
    public ConnectivityManager connectivityManager;
    /**
     * Time of the last accepted trigger; read and written while holding the lock on this, to
     * enforce 20-second spacing.
     */
    public long lastTriggerTime;

    /**
     * Number of RetryTasks whose queued flag is true: tryEnqueue raises it, processTask lowers it,
     * never below zero. scheduleTrigger and retryEligibleTasks both do nothing while it is zero.
     */
    public int activeCount = 0;

    /**
     * context is assigned before registerNetworkCallback2, whose background job reads it;
     * registering as a listener makes foreground and background changes trigger sweeps.
     */
    public RetryScheduler() {
        handler = new Handler(Looper.getMainLooper(), this);
        taskMap = new SparseArray<>();
        context = DownloadManager2.getAppContext();
        registerNetworkCallback2();
        schedulerEnabled = DownloadUtils.isRemoteProcess();
        ActivityTracker.getInstance().addListener(this);
    }

    public static RetryScheduler getInstance() {
        if (instance == null) {
            synchronized (RetryScheduler.class) {
                if (instance == null) {
                    instance = new RetryScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Code 2 reaches shouldRetry as networkType, so only tasks with priority 2 or more pass;
     * unforced, so the 20-second spacing applies.
     */
    public void scheduleOnWifi() {
        scheduleTrigger(2, false);
    }

    /**
     * Moves the retry off the main-looper handler onto the default executor; forceRetry true makes
     * the task's delay grow by stepDelay.
     */
    public void executeRetry(final int taskId) {
        DownloadManager2.getDefaultExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int networkType = getNetworkType();
                            processTask(taskId, networkType, true); // force retry
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Ignores ids not in taskMap. Status -3 or -4 removes the task; -5, or -2 with flag bit 2, is
     * reported and removed; any status other than -1 leaves the task in the map unqueued. A -1
     * task either restarts now or goes back through tryEnqueue.
     */
    public final void processTask(int taskId, int networkType, boolean forceRetry) {
        Context c = this.context;
        if (c == null) return;

        RetryTask task;
        synchronized (taskMap) {
            task = taskMap.get(taskId);
            if (task == null) return;

            // Clearing queued here means the task is counted once however many messages fire for
            // it; tryEnqueue sets it again when the retry is rescheduled.
            if (task.queued) {
                task.queued = false;
                activeCount--;
                if (activeCount < 0) activeCount = 0;
            }
        }

        Logger2.info(StringDecoder.decode(""),
                StringDecoder.decode("") + taskId
                        + StringDecoder.decode("") + task.attemptCount
                        + StringDecoder.decode("") + activeCount);

        // A download the repository no longer knows is dropped from taskMap so later sweeps skip
        // it.
        DownloadTask dt = AppRepository.from(c).getTask(taskId);
        if (dt == null) {
            removeTask(taskId);
            return;
        }
        Logger2.error(StringDecoder.decode(""), StringDecoder.decode("") + taskId);
        int statusCode = dt.getStatusCode();

        // Terminal states drop the task
        if (statusCode == -3) {
            removeTask(taskId);
            return;
        }
        if (statusCode == -4) {
            removeTask(taskId);
            return;
        } else if (statusCode == -5 || (statusCode == -2 && dt.hasFlagBit2())) {
            if (statusCode == -2) {
                DownloadStatusCallback statusCallback = AppRepository.from(DownloadManager2.getAppContext()).getStatusCallback();
                if (statusCallback != null) {
                    statusCallback.onStatusChanged(dt, 4, 3);
                }
            }
            DownloadConfig downloadConfig = DownloadManager2.getDownloadConfig();
            if (downloadConfig != null) {
                downloadConfig.notifyTasks(Collections.singletonList(dt), 3);
            }
            removeTask(taskId);
            return;
        }
        // Only failed tasks are retried
        if (statusCode != -1) {
            // Such a task stays in taskMap but unqueued, so sweeps skip it until tryEnqueue queues
            // it again.
            return;
        }

        // Without a connection only tasks handed to JobScheduler go on
        boolean requiresWifi = networkType != 0;
        if (networkType == 0 && !task.useJobScheduler) {
            return;
        }

        ParcelableException error = dt.getLastError();
        // With a network, errors that are not retryable restart at once, while retryable ones
        // restart only if hasEnoughSpace agrees; without a network enqueued is false.
        boolean enqueued = requiresWifi;
        if (requiresWifi && DownloadUtils.isRetryableError(error))
            enqueued = hasEnoughSpace(dt, error);

        // Counted before branching, so both an immediate restart and a re-enqueue use up one of
        // maxAttempts.
        task.incrementAttempt();

        if (enqueued) {
            Logger2.info(StringDecoder.decode(""),
                    StringDecoder.decode("") + task.taskId);
            task.setLastAttemptTime(System.currentTimeMillis());
            if (forceRetry)
                task.increaseDelay();
            dt.putStoredIntB(task.attemptCount);
            // Status is read again so the restart happens only if the download is still in the
            // failed state.
            if (dt.getStatusCode() == -1) {
                AppRepository.from(c)
                        .restartTask(dt.getTaskIdOrCreate());
            }
            return;
        }

        // Sweeps pass false, so only executeRetry makes the delay grow on this path.
        if (forceRetry) {
            task.increaseDelay();
        }

        // The Wi-Fi requirement passed on is true when the download is compressed or has flag bit
        // 2.
        tryEnqueue(dt, dt.isCompressed() || dt.hasFlagBit2(), networkType);
    }

    /**
     * Callers pass 1 for a new network, 2 from scheduleOnWifi, 3 on background, 4 on foreground
     * and 5 from retryOnIdle. Example: unforced calls at t=0 and t=15000 ms, so the second returns
     * because 15000 < 20000; a forced call always passes and also resets the timestamp.
     */
    public final void scheduleTrigger(final int networkType, boolean force) {
        if (activeCount <= 0) return;

        long now = System.currentTimeMillis();
        // Locking on this makes the spacing check and the timestamp update one step.
        synchronized (RetryScheduler.this) {
            if (!force && now - lastTriggerTime < 20000L) {
                return;
            }
            lastTriggerTime = now;
        }

        Logger2.info(StringDecoder.decode(""),
                StringDecoder.decode("") + networkType
                        + StringDecoder.decode("") + force
                        + StringDecoder.decode(""));

        if (force) {
            // A forced trigger drops any pending sweep so only its own runs; an unforced one adds
            // a sweep next to any already pending.
            handler.removeMessages(0);
        }

        Message message = Message.obtain();
        message.what = 0;
        message.arg1 = networkType;
        // arg2 carries the force flag, which handleMessage turns into ignoreInterval.
        message.arg2 = force ? 1 : 0;

        handler.sendMessageDelayed(message, 2000L);
    }

    /**
     * Only downloads whose target name equals Config.appId are handled; an empty appId turns this
     * path off.
     */
    public void onTaskUpdated(DownloadTask task) {
        if (task == null || TextUtils.isEmpty(Config.appId))
            return;

        if (!Config.appId.equals(task.getTargetName()))
            return;

        boolean requiresWifi = task.isCompressed() || task.hasFlagBit2();
        int networkType = getNetworkType();
        tryEnqueue(task, requiresWifi, networkType);
    }

    /**
     * Downloads with no last error are ignored. With maxAttempts 60 a task may still enqueue at
     * attempt 60, since only more than 60 stops it here, but shouldRetry already skips it in
     * sweeps.
     */
    public final void tryEnqueue(DownloadTask task, boolean requiresWifi,
                                 int networkType) {

        ParcelableException error = task.getLastError();
        if (error == null) return;
        int taskId = task.getTaskIdOrCreate();

        RetryTask retryTask = getOrCreateTask(taskId);

        if (retryTask.attemptCount > retryTask.maxAttempts) {
            Logger2.warn(StringDecoder.decode(""),
                    StringDecoder.decode("") + retryTask.taskId
                            + StringDecoder.decode("") + retryTask.attemptCount
                            + StringDecoder.decode("") + retryTask.maxAttempts);
            return;
        }
        int sizedErrorReason = error.getCode();

        // Other errors are only retried when their code is in the configured list
        if (!DownloadUtils.isRetryableError(error) && !DownloadUtils.isFatalError(error)
                && (!task.isStatusCancelled() || !task.hasFlagBit2())) {
            if (!isNetworkTypeAllowed(retryTask, sizedErrorReason)) return;
            Logger2.info(StringDecoder.decode(""),
                    StringDecoder.decode("") + retryTask.taskId
                            + StringDecoder.decode("") + sizedErrorReason);
        }

        retryTask.requiresWifi = requiresWifi;
        // queued is set once, so repeated enqueues of the same task do not raise activeCount
        // twice.
        synchronized (taskMap) {
            if (!retryTask.queued) {
                retryTask.queued = true;
                activeCount++;
            }
        }

        // currentDelay starts at minDelay and grows by stepDelay on each increase.
        int delay = retryTask.getDelay();
        Logger2.info(StringDecoder.decode(""),
                StringDecoder.decode("") + retryTask.taskId
                        + StringDecoder.decode("") + delay
                        + StringDecoder.decode("") + activeCount);

        if (retryTask.useJobScheduler) {
            if (networkType == 0) {
                // The delay read above is still used for this call; the reset only affects the
                // next enqueue.
                retryTask.resetDelay();
            }

            RetryJobSchedulerService.֏(task, delay, requiresWifi, networkType);
            if (schedulerEnabled) {
                retryTask.setLastAttemptTime(System.currentTimeMillis());
                retryTask.incrementAttempt();
                retryTask.increaseDelay();
            }
            return;
        }

        // Non-job tasks that need Wi-Fi get no timer; only a sweep picks them up, and shouldRetry
        // demands network type 2 for them.
        if (requiresWifi) return;

        // The message id is the task id, see handleMessage
        handler.removeMessages(task.getTaskIdOrCreate());
        // Removing first keeps one pending timer per task. Example: task 42 with delay 60000 posts
        // what 42, which handleMessage sends to executeRetry(42) a minute later.
        handler.sendEmptyMessageDelayed(task.getTaskIdOrCreate(), delay);
    }

    /**
     * Needed bytes come from SizedStorageException's required size, or else file size minus total
     * bytes. If free space covers them the answer is true; otherwise a per-task flag other than 1
     * gives false.
     */
    public final boolean hasEnoughSpace(DownloadTask task, ParcelableException error) {
        long freeSpace = 0;
        try {
            freeSpace = DownloadUtils.getAvailableSpace(task.getFolderPath());
        } catch (ParcelableException e) {
            e.printStackTrace();
        }
        long remainingSpace;
        if (error instanceof SizedStorageException) {
            remainingSpace = ((SizedStorageException) error).getRequiredSize();
        } else {
            remainingSpace = task.getFileSize() - task.getTotalBytes();
        }

        if (freeSpace < remainingSpace) {
            SettingsStore settingsStore = SettingsStore.forTask(task.getTaskIdOrCreate());
            int isClen = settingsStore.getInt(StringDecoder.decode(""), 0);
            boolean shouldCleanup = isClen == 1;

            if (shouldCleanup) {
                if (freeSpace > 0) {
                    // Reserve in MB, default 100. Example: 80 MB free and 100 MB reserve gives -20
                    // MB, so false; 150 MB free gives +50 MB, so true.
                    int availableNeeded = settingsStore.getInt(StringDecoder.decode(""), 100);
                    // A reserve of zero or less skips the check and falls through to true.
                    if (availableNeeded > 0) {
                        long requiredSpace = availableNeeded * 1048576L; // Convert MB to bytes
                        long remainingSpaceAfterDownload = freeSpace - requiredSpace;
                        Logger2.info(StringDecoder.decode(""),
                                StringDecoder.decode("") + DownloadUtils.bytesToMegabytes(freeSpace)
                                        + StringDecoder.decode("") + availableNeeded
                                        + StringDecoder.decode("") + DownloadUtils.bytesToMegabytes(remainingSpaceAfterDownload)
                                        + StringDecoder.decode(""));
                        if (remainingSpaceAfterDownload <= 0) {
                            Logger2.warn(StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                            return false; // Insufficient space
                        }
                    }
                } else {
                    // With no free space measured, a second setting equal to 1 alone allows the
                    // retry.
                    int processingMode = settingsStore.getInt(StringDecoder.decode(""), 0);
                    if (processingMode == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return true;
            } else {
                return false; // Insufficient space
            }
        }
        return true; // Sufficient space
    }

    /**
     * Accepts the error code only if it appears in the task's configured list; a null or empty
     * list rejects every code.
     */
    public final boolean isNetworkTypeAllowed(RetryTask task, int sizedErrorReason) {
        int[] allowedTypes = task.allowedNetworkTypes;

        if (allowedTypes == null || allowedTypes.length == 0) {
            return false;
        }

        for (int type : allowedTypes) {
            if (type == sizedErrorReason) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty input, or any entry that fails to parse, yields null instead of a partial array;
     * String.split drops trailing empty entries.
     */
    public final int[] parseIntArray(String str) {
        int[] res = null;
        if (TextUtils.isEmpty(str)) return null;
        try {
            String[] array = str.split(StringDecoder.decode(""));
            if (array.length > 0) {
                res = new int[array.length];
            } else {
                return null;
            }

            for (int i = 0; i < array.length; i++) {
                res[i] = Integer.parseInt(array[i]);
            }
        } catch (Throwable ignored) {
            return null;
        }
        return res;
    }

    /**
     * Fast read without the lock, then a second check while holding it so two threads cannot build
     * different RetryTasks for one id.
     */
    public final RetryTask getOrCreateTask(int taskId) {
        RetryTask task = taskMap.get(taskId);
        if (task == null) {
            synchronized (taskMap) {
                task = taskMap.get(taskId);
                if (task == null) {
                    task = createTask(taskId);
                }
                taskMap.put(taskId, task);
            }
        }
        return task;
    }

    @Override
    public void onForeground() {
        scheduleTrigger(4, false);
    }

    @Override
    public void onBackground() {
        scheduleTrigger(3, false);
    }

    /**
     * Runs on the executor. Ready tasks are collected while holding the taskMap lock and processed
     * after it is released, so repository work and restarts do not hold the map.
     */
    public final void retryEligibleTasks(final int networkType, final boolean ignoreInterval) {
        DownloadManager2.getDefaultExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (activeCount <= 0) {
                                return;
                            }
                            // The real connection type (0, 1 or 2), distinct from networkType,
                            // which is the trigger code compared with priority.
                            int mobileAllowTypeline = getNetworkType();
                            if (mobileAllowTypeline == 0) {
                                return;
                            }
                            Logger2.info(StringDecoder.decode(""),
                                    StringDecoder.decode("") + activeCount);

                            long currentTime = System.currentTimeMillis();
                            List<RetryTask> readyTasks = new ArrayList<>();

                            synchronized (taskMap) {
                                for (int i = 0; i < taskMap.size(); i++) {
                                    RetryTask task = taskMap.valueAt(i);
                                    if (task != null && task.shouldRetry(currentTime, networkType, mobileAllowTypeline, ignoreInterval)) {
                                        // Forced sweeps also put the delay back to minDelay.
                                        if (ignoreInterval) {
                                            task.resetDelay();
                                        }
                                        readyTasks.add(task);
                                    }
                                }
                            }

                            if (readyTasks.size() > 0) {
                                for (RetryTask task : readyTasks) {
                                    // forceRetry false keeps the delay from growing on sweeps.
                                    processTask(task.taskId, mobileAllowTypeline, false);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    public final void removeTask(int taskId) {
        synchronized (taskMap) {
            taskMap.remove(taskId);
        }
    }

    /**
     * Per-task settings give priority (default 0) and a JSON object with attempts, minimum delay
     * and step in seconds (default 60 each), a job-scheduler flag honored only on API 21 and up,
     * and a code list. Example: a minimum delay of 30 gives 30000 ms; 10 gives 10000, which the
     * constructor raises to 20000.
     */
    public final RetryTask createTask(int taskId) {
        SettingsStore settingsStore = SettingsStore.forTask(taskId);
        int priority = settingsStore.getInt(StringDecoder.decode(""), 0);
        JSONObject jsonObject = settingsStore.getJsonObject(StringDecoder.decode(""));

        int maxAttempts = 60;
        int minDelay = 60;
        int retryStep = 60;
        boolean jobScheduler = false;
        int[] netlen = null;

        if (jsonObject != null) {
            maxAttempts = jsonObject.optInt(StringDecoder.decode(""), 60);
            minDelay = jsonObject.optInt(StringDecoder.decode(""), 60);
            retryStep = jsonObject.optInt(StringDecoder.decode(""), 60);
            jobScheduler = Build.VERSION.SDK_INT >= 21 && jsonObject.optInt(StringDecoder.decode(""), 0) == 1;
            netlen = parseIntArray(jsonObject.optString(StringDecoder.decode("")));
        }

        // Delays are configured in seconds
        return new RetryTask(taskId, priority, maxAttempts, minDelay * 1000, retryStep * 1000, jobScheduler, netlen);
    }

    public void retryOnIdle() {
        scheduleTrigger(5, false);
    }

    // Retries pending tasks as soon as any network becomes available
    public final void registerNetworkCallback2() {
        SettingsStore settingsStore = SettingsStore.getDefault();
        int isClen = settingsStore.getInt(StringDecoder.decode(""), 0);
        boolean shouldCleanup = isClen == 1;

        if (!shouldCleanup) {
            return;
        }

        // Registration runs off the calling thread; below API 21 nothing is registered.
        DownloadManager2.getDefaultExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                return;
                            }

                            // Stored so getNetworkType reuses the same manager.
                            connectivityManager = (ConnectivityManager) context.getApplicationContext()
                                    .getSystemService(StringDecoder.decode(""));

                            // Request matching any network
                            NetworkRequest request = new NetworkRequest.Builder().build();

                            // Register network state listener
                            connectivityManager.registerNetworkCallback(request,
                                    new ConnectivityManager.NetworkCallback() {
                                        @Override
                                        public void onAvailable(Network network) {
                                            Logger2.debug(StringDecoder.decode(""),
                                                    StringDecoder.decode(""));
                                            // Forced, so it skips the 20-second spacing and
                                            // replaces any pending sweep.
                                            scheduleTrigger(1, true);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 0: no connection, 1: other network, 2: Wi-Fi
    public final int getNetworkType() {
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(StringDecoder.decode(""));
            }

            // Any exception here, or no connected network, ends in 0.
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 2;
                }
                return 1;
            }
        } catch (Exception ignored) {
        }

        return 0;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 0 sweeps all tasks; any other value is a task id
        if (msg.what == 0) {
            retryEligibleTasks(msg.arg1, msg.arg2 == 1);
        } else {
            Logger2.info(StringDecoder.decode(""),
                    StringDecoder.decode("") + msg.what);
            executeRetry(msg.what);
        }
        // Returning true marks every message as handled.
        return true;
    }

    public static class RetryTask {
        public final int taskId;
        /**
         * Compared with the trigger code in shouldRetry; since triggers use 1 to 5, a priority of
         * 0 is never picked by a sweep and relies on handler timers or the job scheduler.
         */
        public final int priority;
        public final int maxAttempts;
        public final int minDelay; // milliseconds
        public final int stepDelay; // milliseconds
        public final boolean useJobScheduler;
        public final int[] allowedNetworkTypes;
        public int attemptCount;
        /**
         * shouldRetry measures the interval from this time against minDelay, not currentDelay.
         */
        public long lastAttemptTime;
        public int currentDelay;
        // Whether the task is only retried on Wi-Fi
        public boolean requiresWifi;
        public boolean queued;

        public RetryTask(int taskId, int priority, int maxAttempts, int minDelay, int incremental, boolean useJobScheduler, int[] allowedNetworkTypes) {
            // Both delays are raised to at least 20 seconds.
            if (minDelay < 20 * 1000) minDelay = 20 * 1000;
            if (incremental < 20 * 1000) incremental = 20 * 1000;
            this.taskId = taskId;
            this.priority = priority;
            this.maxAttempts = maxAttempts;
            this.minDelay = minDelay;
            this.stepDelay = incremental;
            this.useJobScheduler = useJobScheduler;
            this.allowedNetworkTypes = allowedNetworkTypes;
            currentDelay = minDelay;
        }

        public synchronized void setLastAttemptTime(long lastAttemptTime) {
            this.lastAttemptTime = lastAttemptTime;
        }

        public synchronized void increaseDelay() {
            this.currentDelay += stepDelay;
        }

        /**
         * Checks run in order: queued, priority against the trigger code, attempts left, Wi-Fi
         * need, then the interval.
         */
        public boolean shouldRetry(long currentTime, int networkType, int mobileAllowTypeline, boolean ignoreInterval) {
            if (!queued) {
                Logger2.info(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                return false;
            }

            if (priority < networkType) return false;

            if (attemptCount >= maxAttempts) return false;

            // Only retry tasks that now have appropriate network status.
            if (requiresWifi && mobileAllowTypeline != 2) return false;
            // Example: minDelay 60000, last attempt at 100000, now 150000 gives 50000, so false
            // unless ignoreInterval.
            return ignoreInterval || currentTime - lastAttemptTime >= minDelay;
        }

        public synchronized void incrementAttempt() {
            this.attemptCount++;
        }

        public void resetDelay() {
            this.currentDelay = minDelay;
        }

        public int getDelay() {
            return currentDelay;
        }
    }
}
