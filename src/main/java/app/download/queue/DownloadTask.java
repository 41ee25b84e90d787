/*
 * Runs one download task from start to finish on a worker thread. run checks the stored status.
 * executeLoop then restores any persisted entry, opens a connection, checks the response headers
 * and reserves file space. It then either hands the transfer to a single-connection engine or
 * splits the file into blocks run by BlockListener workers. Failures are turned into TaskState2
 * values by handleRetry, handleErrorRetry and onError, and finishRun reports the final state
 * through dispatchState; a non-terminal outcome makes doRun start another pass. The volatile state
 * field is shared between the worker and the pause and cancel calls, and the stages check it
 * through syncStatusWithInfo before going on.
 */
package app.download.queue;

import app.download.constants.DownloadConstants;
import app.download.constants.TaskState2;
import app.download.depend.BackoffPolicy;
import app.download.depend.ConnectionInfo;
import app.download.depend.SpaceCallback;
import app.download.depend.UrlListCallback;
import app.download.depend.UrlRedirector;
import app.download.error.BaseError;
import app.download.error.DefaultError;
import app.download.error.HttpStatusException;
import app.download.error.ParcelableException;
import app.download.error.ProcessResult;
import app.download.error.ResumeException;
import app.download.error.RetryError;
import app.download.error.SizedStorageException;
import app.download.impl.DirectHttpClient;
import app.download.callback.DownloadCallbacks;
import app.download.callback.RetryScheduler;
import app.download.impl.ThreadPools;
import app.download.log.Logger2;
import app.download.AdItem;
import app.download.FileOutput;
import app.download.listener.AdListener;
import app.download.DownloadBlock;
import app.download.model.DownloadInfo;
import app.download.model.Phase;
import app.download.model.TaskState;
import app.telemetry.json.ReportBuilder;
import app.download.network.BandwidthSampler;
import app.download.http.DataSource2;
import app.download.http.DownloadResult;
import app.download.http.ErrorHandlerSource;
import app.download.network.NetworkSnapshot;
import app.download.network.NetworkStatusProvider;
import app.download.network.pool.ConnectionPrefetcher;
import app.download.service.DownloadQueue;
import app.download.service.ConnectionFactory;
import app.download.service.ConnectionPool;
import app.download.service.DownloadManager2;
import app.download.service.ViewNode;
import app.download.service.Notifier;
import app.download.settings.SettingsStore;
import app.download.util.DownloadUtils;
import app.download.util.ErrorMessages;
import app.download.util.FeatureFlags;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLHandshakeException;

/**
 * Download worker.
 * Coordinates multi-part downloads, retries, status updates, and file handling.
 */
public class DownloadTask implements ProgressTracker, Runnable {
    public static final String TAG = "";
    /**
     * True from construction until finishRun reaches a terminal outcome; a pass that asks for
     * another run leaves it true.
     */
    public final AtomicBoolean running;
    /**
     * Wall-clock time set by markStart; doRun stores the time elapsed since then on the entry, and
     * a zero value skips that step.
     */
    public long startTime;
    public final ConnectionFactory repository;
    public final DownloadQueue defaultStrategy;
    public final ConnectionPool defaultSizer;
    public final Notifier dispatcher;
    /**
     * Single-connection engine created by startHandler; volatile because pause and cancel read it
     * from other threads to forward the request instead of finishing the run themselves.
     */
    public volatile app.download.service.DownloadTask taskEngine;
    /**
     * Set by updateSizeInfo when bytes already exist; decides whether a pass resumes from stored
     * blocks at a nonzero offset or starts again from byte zero.
     */
    public boolean resumable;
    /**
     * These three flags and partialContent are set by processResponse from the latest response and
     * read by isMultiThreadCapable and isRetryableResponse.
     */
    public boolean rangeSupported;
    public boolean unknownLength;
    public final DownloadInfo config;
    public final SettingsStore settings;
    /**
     * Persistent task record; it stays null only when the constructor gets a null DownloadInfo,
     * which also leaves retryCount null.
     */
    public app.download.DownloadTask info;
    public DownloadQueue strategy;
    public ConnectionPool sizer;
    public UrlRedirector interceptor;
    public BackoffPolicy limiter;
    public ViewNode httpClient;
    /**
     * Set by shouldRetryOn the first time it cleans files after a range-not-satisfiable error, so
     * later errors of that kind skip the cleanup.
     */
    public volatile boolean aborted = false;
    public Future future;
    /**
     * Workers built by startSubTasks; cancelSubTasks and pause iterate a clone because
     * removeSubTask may change the list from a worker thread while they loop.
     */
    public final ArrayList<BlockListener> subTasks = new ArrayList<>();
    /**
     * Set in executeLoop to true when resolveThreadCount returns 1, that is when the
     * single-connection path is taken; removeSubTask and shouldRetryOn read it.
     */
    public boolean multiPart;
    /**
     * Connection from createPreWriter whose headers are checked first; writer is the full
     * connection from initHandler, used by the single-connection engine or by block 0.
     */
    public DownloadResult preWriter;
    public DataSource2 writer;
    /**
     * Outcome of the current pass; written by the worker and by pause and cancel from other
     * threads, and read by dispatchState to choose the notification.
     */
    public volatile TaskState2 state = TaskState2.NONE;
    public volatile ParcelableException lastException;
    public boolean partialContent;
    /**
     * Byte threshold set by computeResumeOffset and prepareLocalFile when free space covers only
     * part of the file; writeBytes rechecks free space once progress passes it, and zero turns the
     * recheck off.
     */
    public long waitDelay;
    /**
     * File name or path carried by a ResumeException; dispatchState passes it to notifyRecovered
     * and executeLoop compares it with the entry.
     */
    public String lastError;
    /**
     * Extra passes doRun allows after finishRun asks for another run; doRun decrements it on each
     * of them.
     */
    public volatile int retriesLeft = 5;
    /**
     * Set by finishRun when dispatchState reports a non-terminal outcome; doRun repeats on it, and
     * executeLoop skips the prepare notification on a repeated pass.
     */
    public boolean needsRetry = false;
    /**
     * Set when the header-only response fails processing; startDownloadStage then opens a full
     * connection, and createPreWriter and startSubTasks read it.
     */
    public boolean useFallback = false;
    /**
     * Attempts left for the current URL; built by initRetryCount, decremented by handleErrorRetry
     * and the StopSignal handler, and refilled when the entry moves to another URL.
     */
    public AtomicInteger retryCount;
    public AlarmManager alarmManager;

    /**
     * Strategy, sizer, redirector and backoff policy come from downloadInfo; resolveThreadCount
     * and getRetryDelay fall back to the shared DownloadManager2 instances when they are null. A
     * null downloadInfo leaves info null and uses the global settings.
     */
    public DownloadTask(DownloadInfo downloadInfo, Handler worker) {
        config = downloadInfo;
        SettingsStore settingsStore;
        if (downloadInfo != null) {
            info = downloadInfo.getEntry();
            strategy = downloadInfo.getChunkStrategy();
            sizer = downloadInfo.getChunkAdjuster();
            interceptor = downloadInfo.getUrlRedirector();
            limiter = downloadInfo.getBackoffPolicy();
            httpClient = resolveHttpClient(downloadInfo);
            settingsStore = SettingsStore.obtain(info.getTaskIdOrCreate());
        } else {
            settingsStore = SettingsStore.getGlobal();
        }
        settings = settingsStore;
        // initRetryCount reads info, so it runs after info has been assigned above.
        initRetryCount();
        repository = DownloadManager2.getConnectionFactory();
        defaultStrategy = DownloadManager2.getTaskScheduler();
        defaultSizer = DownloadManager2.getConnectionPool();
        dispatcher = new Notifier(downloadInfo, worker);
        alarmManager = DownloadManager2.getAlarmManager();
        running = new AtomicBoolean(true);
    }

    /**
     * Returns true when the pass should stop: the task is already paused or canceled, or the
     * stored status reads -2, which turns state into PAUSE so dispatchState reports a pause. A
     * status written by another component is thus picked up between steps.
     */
    public final boolean syncStatusWithInfo() {
        if (isPausedOrCanceled() || info.getStatusSafe() == -2) {
            if (!isPausedOrCanceled()) {
                if (info.getStatusSafe() == -2) {
                    state = TaskState2.PAUSE;
                    return true;
                } else if (info.getStatusSafe() == -4) {
                    state = TaskState2.CANCEL;
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Maps the final state to one Notifier call and returns whether the run is finished. It
     * returns false for END_NOW, for a RETRY_DELAY whose alarm could not be set, and when
     * resetAndRetry finds the byte counts wrong; finishRun then sets needsRetry and doRun starts
     * another pass.
     */
    public final boolean dispatchState() {
        // Sampling started in executeLoop is stopped whatever the outcome.
        BandwidthSampler.getInstance().stop();
        if (state == TaskState2.ERROR) {
            dispatcher.notifyError(lastException);
            return true;
        }
        if (state == TaskState2.CANCEL) {
            dispatcher.notifyCanceled();
            return true;
        }
        if (state == TaskState2.PAUSE) {
            dispatcher.notifyPaused();
            return true;
        }
        // The file was found complete before downloading; if notifyCompleted rejects it, that
        // error is reported instead.
        if (state == TaskState2.END_EXISTING) {
            try {
                dispatcher.notifyCompleted();
            } catch (ParcelableException badFile) {
                dispatcher.notifyError(badFile);
            }
            return true;
        }
        if (state == TaskState2.END_RECOVERY) {
            try {
                dispatcher.notifyRecovered(lastError);
                return true;
            } catch (ParcelableException ex) {
                dispatcher.notifyError(ex);
                return true;
            }
        }
        if (state == TaskState2.END_NOW) {
            dispatcher.notifyRetry(lastException, false);
            return false;
        }
        if (state == TaskState2.WAITING) {
            return true;
        }
        // A retry delay only applies while blocks remain; when all are finished, or for any other
        // state such as NONE, the else branch checks the byte counts and reports success.
        if (state == TaskState2.RETRY_DELAY && !isAllSegmentsFinished()) {
            Logger2.debug(TAG, StringDecoder.decode(""));
            scheduleAlarmRetry();
            // scheduleAlarmRetry sets NONE when no alarm could be set, so this returns false and
            // doRun runs again without waiting.
            return state == TaskState2.RETRY_DELAY;
        } else {
            try {
                // Success is reported only when resetAndRetry confirms the counts; otherwise it
                // has already wiped progress and false asks for another pass.
                if (resetAndRetry()) {
                    dispatcher.notifySuccess();
                    RetryScheduler.getInstance().scheduleOnWifi();
                    return true;
                }
                return false;
            } catch (Throwable ex) {
                onError(new ParcelableException(1008,
                        DownloadUtils.buildErrorMessage(ex, StringDecoder.decode(""))));
                return true;
            }
        }
    }

    /**
     * With at most one chunk, finished means totalBytes is positive and equals fileSize, for
     * example 1000 of 1000. With more chunks the stored blocks decide: more than one must exist
     * and each must be non-null and finished, so an empty or single-entry list counts as
     * unfinished.
     */
    public final boolean isAllSegmentsFinished() {
        if (info.getChunkCount() <= 1) {
            return (info.getTotalBytes() > 0L && info.getTotalBytes() == info.getFileSize());
        }
        List<DownloadBlock> blocks = repository.getBlocks(info.getTaskIdOrCreate());
        if (blocks != null && blocks.size() > 1) {
            for (DownloadBlock segment : blocks) {
                if (segment == null || !segment.isFinished()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when progress looks complete. When fitsInDisk holds, fileSize is first set to
     * totalBytes. Zero progress, or for a non-hidden task a non-positive or different fileSize
     * such as 900 of 1000, resets phase and progress, persists the entry, deletes its blocks and
     * files and returns false.
     */
    public final boolean resetAndRetry() {
        if (info.fitsInDisk()) {
            info.setFileSize(info.getTotalBytes());
        }
        if (info.getTotalBytes() <= 0 ||
                (!info.isHidden() && (info.getFileSize() <= 0 || info.getTotalBytes() != info.getFileSize()))) {
            info.setPhase(Phase.WAITING);
            info.resetProgress();
            repository.updateEntry(info);
            repository.removeBlocks(info.getTaskIdOrCreate());
            DownloadUtils.cleanupTask(info);
            return false;
        }
        return true;
    }

    /**
     * Sets a one-shot wakeup alarm that starts DownloadHandleService with the task id after
     * getRetryDelay milliseconds. The task id is also the PendingIntent request code, so each task
     * has its own alarm slot.
     */
    public final void scheduleAlarmRetry() {
        long delay = getRetryDelay();
        boolean scheduled = true;
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), info.getTaskIdOrCreate());
            intent.setClass(DownloadManager2.getAppContext(), DownloadHandleService.class);
            // setExact exists from API 19; older versions only offer the inexact set.
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay,
                        PendingIntent.getService(DownloadManager2.getAppContext(), info.getTaskIdOrCreate(),
                                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay,
                        PendingIntent.getService(DownloadManager2.getAppContext(), info.getTaskIdOrCreate(),
                                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
            }
        } catch (Throwable primary) {
            // If setExact is missing at run time, the inexact set is tried once; any other failure
            // leaves the retry unscheduled.
            if (primary instanceof NoSuchMethodError) {
                scheduled = false;
                try {
                    Intent intent = new Intent(StringDecoder.decode(""));
                    intent.setClass(DownloadManager2.getAppContext(), DownloadHandleService.class);
                    intent.putExtra(StringDecoder.decode(""), info.getTaskIdOrCreate());
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + delay,
                            PendingIntent.getService(DownloadManager2.getAppContext(), info.getTaskIdOrCreate(),
                                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
                    scheduled = true;
                } catch (Throwable ignore) {
                }
            } else {
                scheduled = false;
            }
        }

        // On success the entry is persisted as WAITING before the alarm fires; on failure NONE
        // makes dispatchState return false.
        if (scheduled) {
            state = TaskState2.RETRY_DELAY;
            info.setState(TaskState.WAITING);
            repository.updateEntry(info);
        } else {
            state = TaskState2.NONE;
        }
    }

    /**
     * Delegates to the resolved client with current progress and total size; tryEnableFallback and
     * handleSegmentFailure act only on a positive result.
     */
    public final long getRetryDelay() {
        return httpClient.computeDelay(info.computeProgress(), info.computeTotalSize());
    }

    /**
     * Settles which task owns the target file before any network traffic, ending the pass by
     * exception when another entry already covers it.
     */
    public final void checkSegmentOwnership() throws ParcelableException, StopSignal {
        int currentId = info.getTaskIdOrCreate();
        int logicalId = DownloadManager2.resolveTaskId(info);
        // When isValidState holds the pass ends with error 1009, which executeLoop maps to
        // END_EXISTING.
        if (info.isValidState()) {
            throw new ParcelableException(1009, StringDecoder.decode(""));
        }
        app.download.DownloadTask persisted = repository.getEntry(logicalId);
        if (persisted != null) {
            DownloadCallbacks callback = DownloadManager2.getStorageProvider();
            // Another entry stored under the logical id has a different id and the same target; if
            // that task is running, this one deletes its own entry and stops with 1025, also
            // mapped to END_EXISTING.
            if (callback != null && persisted.getTaskIdOrCreate() != currentId && persisted.isSameTarget(info)) {
                if (callback.isTaskRunning(persisted.getTaskIdOrCreate())) {
                    repository.removeEntry(currentId);
                    throw new ParcelableException(1025, StringDecoder.decode(""));
                }
                // Otherwise the other entry is absorbed: its blocks are read before it is deleted,
                // this task's files are cleaned, and if it can resume its progress and blocks are
                // copied under the current id. The StopSignal then restarts the pass so the
                // adopted blocks are loaded.
                List<DownloadBlock> stored = repository.getBlocks(logicalId);
                DownloadUtils.cleanupTask(info);
                repository.removeEntry(logicalId);
                if (persisted != null && persisted.canResumeNow()) {
                    info.copyFrom(persisted, false);
                    repository.updateEntry(info);
                    if (stored != null) {
                        for (DownloadBlock segment : stored) {
                            segment.setTaskId(currentId);
                            repository.insertBlock(segment);
                        }
                    }
                    throw new StopSignal(StringDecoder.decode(""));
                }
            }
        }
    }

    /**
     * Several connections need a known length, range support in the last response, disk not
     * ignored, and, when resuming, a stored chunk count above 1. A fresh download with
     * rangeSupported true and a known length qualifies; resuming a single-chunk task does not.
     */
    public final boolean isMultiThreadCapable() {
        return info != null &&
                (!resumable || info.getChunkCount() > 1) &&
                !info.isIgnoreDisk() &&
                rangeSupported &&
                !unknownLength;
    }

    /**
     * Returns 1 unless isMultiThreadCapable holds. When resuming, the stored block count is used,
     * or the chunk count when none is stored, so the resumed layout matches. For a fresh start the
     * strategy suggests a count for the size, the pool adjusts it to the current network snapshot,
     * and a non-positive result becomes 1.
     */
    public final int resolveThreadCount(long totalBytes, List<DownloadBlock> stored) {
        int segments = 1;
        if (isMultiThreadCapable()) {
            if (resumable) {
                segments = stored != null ? stored.size() : info.getChunkCount();
            } else {
                DownloadQueue schedulerStrategy = strategy != null ? strategy : defaultStrategy;
                int suggested = schedulerStrategy.getThreadCount(totalBytes);
                NetworkSnapshot snapshot = NetworkStatusProvider.getInstance().getCurrentStatus();
                Logger2.debug(TAG, String.format(StringDecoder.decode(""), snapshot.name()));
                // The network snapshot name is stored on the entry through setReferer.
                info.setReferer(snapshot.name());
                ConnectionPool allocator = sizer != null ? sizer : defaultSizer;
                segments = allocator.adjust(suggested, snapshot);
            }
            if (segments <= 0) {
                segments = 1;
            }
        }
        if (Logger2.isDebugEnabled()) {
            String fileName = info.getFileName();
            Logger2.debug(TAG, String.format(StringDecoder.decode(""), String.valueOf(segments), fileName,
                    String.valueOf(totalBytes)));
        }
        return segments;
    }

    /**
     * Client chosen in this order: the one set on downloadInfo, a DirectHttpClient for a non-empty
     * redirect URL, then the shared default. This class only uses it for getRetryDelay.
     */
    public final ViewNode resolveHttpClient(DownloadInfo downloadInfo) {
        ViewNode client = downloadInfo.getHttpClient();
        if (client != null) {
            return client;
        }
        app.download.DownloadTask meta = downloadInfo.getEntry();
        String redirectUrl = meta != null ? meta.getRedirectUrl() : null;
        if (!TextUtils.isEmpty(redirectUrl)) {
            return new DirectHttpClient(redirectUrl);
        }
        return DownloadManager2.getStorageMonitor();
    }

    // Waits for replacement URLs or freed storage where possible before the next attempt.
    @Override
    public ProcessResult handleRetry(ParcelableException error, long rollbackBytes) {
        // Rolls back the bytes the failed attempt had counted and persists the entry before
        // deciding, so the next attempt starts from the right count; paused or canceled tasks
        // return at once.
        lastException = error;
        info.addDownloadedBytes(-rollbackBytes);
        repository.updateEntry(info);
        if (isPausedOrCanceled()) {
            return ProcessResult.RETURN;
        }
        boolean skipDelay;
        // Error 1047, which processResponse also raises for HTTP 403, asks the redirector for new
        // URLs once per task; without a redirector, or after URLs were replaced, the normal
        // attempt budget applies.
        if (error != null && error.getCode() == 1047) {
            if (interceptor == null || info.isUrlsReplaced()) {
                if (handleErrorRetry(error)) {
                    return ProcessResult.RETURN;
                }
                skipDelay = false;
            } else {
                // Delivered URLs go to applyUrls, which installs them and restarts the task.
                UrlListCallback urlCallback = new UrlListCallback() {
                    @Override
                    public void onUrlsReady(List<String> urls) {
                        super.onUrlsReady(urls);
                        applyUrls(urls);
                    }
                };
                // If replacement is under way but no URLs arrived yet, the task parks in WAITING
                // and the callback restarts it later; if they arrived at once the pass continues
                // without a delay, and no replacement at all falls through to the delay check.
                boolean replacing = interceptor.replaceUrls(urlCallback);
                info.markUrlsReplaced();
                if (!replacing) {
                    skipDelay = false;
                } else {
                    if (!urlCallback.hasReceived()) {
                        cancelSubTasks();
                        dispatcher.notifyWaiting();
                        state = TaskState2.WAITING;
                        return ProcessResult.RETURN;
                    }
                    skipDelay = true;
                }
            }
        } else if (!DownloadUtils.isRetryableError(error)) {
            if (handleErrorRetry(error)) {
                return ProcessResult.RETURN;
            }
            skipDelay = false;
        } else {
            // The other errors go through the backoff policy, which may wait for storage; without
            // a policy they are fatal.
            if (limiter == null) {
                onError(error);
                return ProcessResult.RETURN;
            }
            final AtomicBoolean spaceReady = new AtomicBoolean(false);
            // Runs when the policy is satisfied; it locks the task, so a call from another thread
            // cannot fall between the request and the spaceReady check below, and it restarts the
            // task through notifyFinished.
            SpaceCallback spaceCallback = new SpaceCallback() {
                @Override
                public void onReady() {
                    synchronized (DownloadTask.this) {
                        spaceReady.set(true);
                        notifyFinished();
                    }
                }
            };
            long available;
            long required;
            // SizedStorageException carries exact free and needed bytes; for other errors the
            // whole file size is needed and -1 marks free space as unknown.
            if (error instanceof SizedStorageException) {
                SizedStorageException storageError = (SizedStorageException) error;
                available = storageError.getAvailable();
                required = storageError.getRequired();
            } else {
                required = info.getFileSize();
                available = -1L;
            }
            synchronized (this) {
                // A refused request is fatal unless state has already become WAITING.
                if (!limiter.request(available, required, spaceCallback)) {
                    if (state == TaskState2.WAITING) {
                        return ProcessResult.RETURN;
                    }
                    onError(error);
                    return ProcessResult.RETURN;
                }
                // Unless the per-task setting is on, the byte counts are checked and progress is
                // wiped when they do not match.
                if (!SettingsStore.obtain(info.getTaskIdOrCreate()).getBoolean(StringDecoder.decode(""), false)) {
                    resetAndRetry();
                }
                // Space not ready yet: the task enters WAITING once, cancelling workers and
                // notifying, and returns so the callback can restart it.
                if (!spaceReady.get()) {
                    if (state != TaskState2.WAITING) {
                        state = TaskState2.WAITING;
                        cancelSubTasks();
                        dispatcher.notifyWaiting();
                    }
                    return ProcessResult.RETURN;
                }
            }
            if (handleErrorRetry(error)) {
                return ProcessResult.RETURN;
            }
            skipDelay = true;
        }
        // Without a skip, a positive delay on a task whose isDone holds switches state to
        // RETRY_DELAY, and workers are cancelled so the alarm resumes the task later.
        if (!skipDelay && tryEnableFallback()) {
            cancelSubTasks();
        }
        // RETURN ends the pass while a delayed retry is pending; CONTINUE lets executeLoop try
        // again at once.
        dispatcher.notifyRetry(error, state == TaskState2.RETRY_DELAY);
        if (state == TaskState2.RETRY_DELAY) {
            return ProcessResult.RETURN;
        }
        return ProcessResult.CONTINUE;
    }

    @Override
    public ProcessResult handleSegmentFailure(DownloadBlock block, ParcelableException error, long rollbackBytes) {
        // Called for a failed block. 1047 and retryable errors go through handleRetry; other
        // errors roll back the block's bytes and use an attempt, and when isDone holds and no
        // alarm is pending the calling thread sleeps for getRetryDelay before continuing.
        if (isPausedOrCanceled()) {
            return ProcessResult.RETURN;
        }
        if (error != null && (error.getCode() == 1047 || DownloadUtils.isRetryableError(error))) {
            return handleRetry(error, rollbackBytes);
        }
        lastException = error;
        info.addDownloadedBytes(-rollbackBytes);
        repository.updateEntry(info);
        if (handleErrorRetry(error)) {
            return ProcessResult.RETURN;
        }
        dispatcher.notifySegmentRetry(block, error, state == TaskState2.RETRY_DELAY);
        if (state != TaskState2.RETRY_DELAY && info.isDone()) {
            long delay = getRetryDelay();
            if (delay > 0L) {
                Logger2.info(TAG, StringDecoder.decode("") + delay);
                try {
                    Thread.sleep(delay);
                } catch (Throwable throwable) {
                    Logger2.warn(TAG, StringDecoder.decode("") + throwable.getMessage());
                }
            }
        }
        return ProcessResult.CONTINUE;
    }

    @Override
    public DownloadBlock findNextSegment(int blockIndex) {
        // Gives a worker more work after its own block ends. The lock keeps two workers from
        // taking the same child block; stored blocks are tried in order and the first that yields
        // a child wins, and fewer than two chunks means nothing is shared.
        synchronized (this) {
            if (info.getChunkCount() < 2) {
                return null;
            }
            List<DownloadBlock> segments = repository.getBlocks(info.getTaskIdOrCreate());
            if (segments == null || segments.isEmpty()) {
                return null;
            }
            for (int i = 0; i < segments.size(); i++) {
                DownloadBlock current = segments.get(i);
                if (current == null) {
                    continue;
                }
                DownloadBlock newSegment = splitLargestSegment(current, blockIndex);
                if (newSegment != null) {
                    return newSegment;
                }
            }
        }
        return null;
    }

    public final DownloadBlock splitLargestSegment(DownloadBlock base, int blockIndex) {
        // Only a pending block can give up part of its range.
        if (!base.isPending()) {
            return null;
        }
        long remaining = base.computeRemaining(true);
        Logger2.debug(TAG, StringDecoder.decode("") + remaining + StringDecoder.decode("") + blockIndex);
        boolean split = false;
        // A block is split once: only when it has no children yet, more than
        // DownloadConstants.maxCacheSize bytes remain and the entry is persisted. The pieces are
        // stored, and the search below still requires the block to have children.
        if (base.hasChildren() || remaining <= DownloadConstants.maxCacheSize || !info.isPersisted()) {
            split = base.hasChildren();
        } else {
            List<DownloadBlock> splits = base.split(info.getChunkCount(), info.getFileSize());
            if (splits != null) {
                for (DownloadBlock segment : splits) {
                    repository.insertSplitBlock(segment);
                }
            }
            split = true;
        }
        DownloadBlock target = null;
        if (split && base.hasChildren()) {
            // Child 0 is never handed out. The first later child with a negative index, or neither
            // finished nor interrupted, is taken; every other child resets target, so a loop
            // without a match returns null.
            for (int i = 1; i < base.getChildren().size(); i++) {
                target = base.getChildren().get(i);
                if (target != null) {
                    Logger2.debug(TAG, StringDecoder.decode("") + target.getBlockIndex() +
                            StringDecoder.decode("") + target.computeCurrentOffset() +
                            StringDecoder.decode("") + target.getStartOffset() +
                            StringDecoder.decode("") + target.getLength());
                    if (target.getBlockIndex() < 0 || (!target.isFinished() && !target.isInterrupted())) {
                        break;
                    }
                }
                target = null;
            }
            if (target != null) {
                long offset = base.computeCurrentOffset();
                Logger2.debug(TAG, StringDecoder.decode("") + base.getBlockIndex() +
                        StringDecoder.decode("") + offset +
                        StringDecoder.decode("") + blockIndex +
                        StringDecoder.decode("") + target.getBlockIndex());
                // The child is renumbered to the caller's block index in storage and memory, and
                // marking it interrupted keeps later searches from handing it out again while its
                // index is non-negative.
                repository.updateBlockIndex(target.getTaskId(), target.getBlockIndex(), target.getStatus(), blockIndex);
                target.setBlockIndex(blockIndex);
                target.setInterrupted(true);
            }
        }
        return target;
    }

    public final List<AdItem> segmentHeaders(DownloadBlock segment) {
        // Builds the request headers for the range of the given block from the entry's thread
        // settings.
        return DownloadUtils.appendSegmentRangeHeader(info.getThreads(), info.getErrorMessage(), segment);
    }

    /**
     * Rechecks free space during the transfer. When it no longer covers the remaining bytes a
     * reserve, 100 MB by default, is subtracted: 500 MB free, 800 MB left and 100 MB reserved give
     * 400 MB usable, so the next threshold is totalBytes + 400 MB + 1 MB. No usable space throws
     * SizedStorageException; enough space, an unknown free size or a zero reserve clears the
     * threshold.
     */
    public final void computeResumeOffset() throws SizedStorageException {
        long freeSpace = 0L;
        try {
            freeSpace = DownloadUtils.getAvailableSpace(info.getFolderPath());
        } catch (ParcelableException ignored) {
        }
        Logger2.info(TAG, StringDecoder.decode("") + DownloadUtils.bytesToMegabytes(freeSpace)
                + StringDecoder.decode(""));
        if (freeSpace > 0) {
            long remaining = info.getFileSize() - info.getTotalBytes();
            if (freeSpace < remaining) {
                SettingsStore store = SettingsStore.obtain(info.getTaskIdOrCreate());
                int reservedMb = store.getInt(StringDecoder.decode(""), 100);
                if (reservedMb > 0) {
                    long available = freeSpace - reservedMb * 1024L * 1024L;
                    Logger2.info(TAG, StringDecoder.decode("") + reservedMb +
                            StringDecoder.decode("") + DownloadUtils.bytesToMegabytes(available) +
                            StringDecoder.decode(""));
                    if (available <= 0) {
                        waitDelay = 0;
                        throw new SizedStorageException(freeSpace, remaining);
                    }
                    waitDelay = info.getTotalBytes() + available + 1024L * 1024L;
                    return;
                }
            }
        }
        waitDelay = 0;
    }

    /**
     * Resumed downloads must have exactly as many stored blocks as threads; any other count fails
     * with 1033 before workers start.
     */
    public final void verifySegmentCount(int expectedCount, List<DownloadBlock> segments) throws ParcelableException {
        if (segments.size() != expectedCount) {
            throw new ParcelableException(1033, new IllegalArgumentException());
        }
        startSubTasks(segments, info.getFileSize());
    }

    /**
     * Splits the length into equal blocks, stores each and starts workers. For 1000 bytes and 3
     * blocks the size is 333, giving [0, 332], [333, 665] and a last block from 666 to the end.
     */
    public final void createSegments(long totalBytes, int segmentCount) throws ParcelableException {
        long chunkSize = totalBytes / segmentCount;
        int taskId = info.getTaskIdOrCreate();
        List<DownloadBlock> segments = new ArrayList<>();
        long start = 0L;

        for (int i = 0; i < segmentCount; i++) {
            long end;
            // The last block gets end offset 0, which startSubTasks reads as open to the end of
            // the file, so the remainder of the division lands there.
            if (i == segmentCount - 1) {
                end = 0L;
            } else {
                end = start + chunkSize - 1;
            }

            DownloadBlock block = new DownloadBlock.Builder(taskId)
                    .setBlockIndex(i)
                    .setStartOffset(start)
                    .setRecordedOffset(start)
                    .setCurrentOffset(start)
                    .setEndOffset(end)
                    .build();

            segments.add(block);
            repository.insertBlock(block);
            start += chunkSize;
        }

        // The thread count is persisted before workers start so a later resume finds the same
        // layout.
        info.setThreadCount(segmentCount);
        repository.updateThreadCount(taskId, segmentCount);
        startSubTasks(segments, totalBytes);
    }

    public final DownloadBlock createProbeSegment(long offset) {
        // Describes the whole remaining range from offset; index -1 and end 0 mark it as the probe
        // and open-ended block, used for the first request's headers and for the single-connection
        // engine.
        return new DownloadBlock.Builder(info.getTaskIdOrCreate())
                .setBlockIndex(-1)
                .setStartOffset(0)
                .setRecordedOffset(offset)
                .setCurrentOffset(offset)
                .setEndOffset(0)
                .setLength(info.getFileSize() - offset)
                .build();
    }

    public final void prepareLocalFile(long expectedSize, String folderPath, String baseName) throws ParcelableException {
        // Reserves disk space for the file before data arrives; an unknown length skips it.
        if (DownloadUtils.isUnknownLength(expectedSize)) {
            return;
        }
        FileOutput resourceFile = DownloadUtils.createFileOutput(folderPath, baseName, -1);
        try {
            File path = new File(folderPath, baseName);
            long currentLength = path.length();
            long missing = expectedSize - currentLength;
            long available = DownloadUtils.getAvailableSpace(folderPath);
            SettingsStore store = SettingsStore.obtain(info.getTaskIdOrCreate());
            long target;
            boolean useActual;
            // With this setting at 1 the check is lenient: a shortage caps the allocation instead
            // of failing. A second setting decides whether no free space at all is fatal with 1052
            // or the full size is tried anyway.
            if (store.getInt(StringDecoder.decode(""), 0) == 1) {
                waitDelay = 0;
                if (missing <= 0) {
                    missing = info.getFileSize() - info.getTotalBytes();
                }
                if (available < missing) {
                    Logger2.warn(TAG,
                            StringDecoder.decode("") +
                                    DownloadUtils.bytesToMegabytes(expectedSize) +
                                    StringDecoder.decode("") +
                                    DownloadUtils.bytesToMegabytes(currentLength) +
                                    StringDecoder.decode("") +
                                    DownloadUtils.bytesToMegabytes(missing) +
                                    StringDecoder.decode("") +
                                    DownloadUtils.bytesToMegabytes(available) +
                                    StringDecoder.decode(""));
                    if (available <= 0) {
                        if (store.getInt(StringDecoder.decode(""), 0) != 1) {
                            throw new ParcelableException(1052,
                                    StringDecoder.decode("") + StringDecoder.decode(available == 0 ? "" : "") +
                                            StringDecoder.decode(""));
                        }
                        target = expectedSize;
                        useActual = false;
                    } else {
                        // A reserve is kept free: 500 MB available and 100 MB reserved leave 400
                        // MB usable and set the recheck threshold to totalBytes + 400 MB; nothing
                        // usable throws SizedStorageException.
                        int reservedMb = store.getInt(StringDecoder.decode(""), 100);
                        if (reservedMb > 0) {
                            long usable = available - reservedMb * 1024L * 1024L;
                            Logger2.warn(TAG,
                                    StringDecoder.decode("") + reservedMb +
                                            StringDecoder.decode("") + DownloadUtils.bytesToMegabytes(usable)
                                            + StringDecoder.decode(""));
                            if (usable <= 0) {
                                throw new SizedStorageException(available, missing);
                            }
                            waitDelay = info.getTotalBytes() + usable;
                            available = usable;
                        }
                        // target is how far the file can grow: 200 MB on disk plus 400 MB usable
                        // gives 600 MB, capped at the expected size.
                        if (currentLength < expectedSize) {
                            target = currentLength + available;
                            if (target > expectedSize) {
                                target = expectedSize;
                            }
                        } else {
                            target = expectedSize;
                        }
                        useActual = true;
                    }
                } else {
                    target = expectedSize;
                    useActual = true;
                }
            } else {
                // In strict mode no free space fails with 1052, and less space than the missing
                // bytes fails with SizedStorageException.
                if (available <= 0) {
                    throw new ParcelableException(1052,
                            StringDecoder.decode("") + StringDecoder.decode(available == 0 ? "" : "") +
                                    StringDecoder.decode(""));
                }
                if (available < missing) {
                    throw new SizedStorageException(available, missing);
                }
                target = expectedSize;
                useActual = true;
            }
            try {
                // The full size is tried first. On failure a partial allocation to target is tried
                // when it lies between the current length and the full size; error 1040 is raised
                // only when useActual is set.
                resourceFile.allocate(expectedSize);
            } catch (Throwable failure) {
                Logger2.error(TAG, StringDecoder.decode("") + failure + StringDecoder.decode("") + useActual);
                if (target < expectedSize && target > 0 && target > currentLength) {
                    try {
                        resourceFile.allocate(target);
                    } catch (Throwable retryFailure) {
                        Logger2.error(TAG, StringDecoder.decode("") + retryFailure + StringDecoder.decode("")
                                + useActual);
                        if (useActual) {
                            throw new ParcelableException(1040, retryFailure);
                        }
                    }
                } else if (useActual) {
                    throw new ParcelableException(1040, failure);
                }
            }
        } finally {
            // The output handle is closed whether or not allocation succeeded.
            DownloadUtils.closeQuietly(new Closeable[]{resourceFile});
        }
    }

    @Override
    public void onPausedWithError(ParcelableException error, boolean retry) {
        // Ends the pass with END_NOW, which dispatchState treats as non-terminal so doRun runs
        // again. Stored blocks and files are cleared unless retry is set and handleErrorRetry
        // reports the budget spent; onError has then already replaced END_NOW with ERROR.
        Logger2.debug(TAG, StringDecoder.decode(""));
        state = TaskState2.END_NOW;
        lastException = error;
        cancelSubTasks();
        if (!retry || !handleErrorRetry(error)) {
            clearFailure();
        }
    }

    public final void startHandler(DownloadBlock segment, String downloadUrl, DataSource2 prefetch) {
        // Takes the single-connection path: the block covers everything from its current offset to
        // the file end, and a thread count of 1 is persisted.
        segment.setLength(info.getFileSize() - segment.computeCurrentOffset());
        info.setThreadCount(1);
        repository.updateThreadCount(info.getTaskIdOrCreate(), 1);
        taskEngine = new app.download.service.DownloadTask(info, downloadUrl, prefetch, segment, this);
        // Starts, pauses or cancels the engine to match a state change that may have arrived while
        // it was being built.
        notifyPreWriterState();
    }

    @Override
    public void onPreWriterInit(DownloadResult prefetch) {
        // Stores the connection's response code and its message on the entry; without a
        // connection, or when reading it fails, -1 and an empty name are stored.
        boolean assigned = false;
        try {
            if (prefetch != null) {
                int total = prefetch.getResponseCode();
                info.setRemaining(total);
                info.setTempName(ErrorMessages.getErrorMessage(total));
                assigned = true;
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        if (!assigned) {
            info.setRemaining(-1);
            info.setTempName("");
        }
    }

    public final void processResponse(DownloadResult response, long len3) throws ParcelableException, StopSignal {
        // Checks the response before any bytes are written; len3 is the offset requested. In
        // order: a restart condition from isRetryableResponse, a response with neither flag set, a
        // partialContent response to a nonzero offset, and otherwise the total length is worked
        // out and passed to onFirstConnection.
        if (response == null) {
            return;
        }
        try {
            int code = response.getResponseCode();
            String mime = response.getResponseHeader(StringDecoder.decode(""));
            String redirect = response.getResponseHeader(StringDecoder.decode(""));
            // The redirect header is used only when the entry has no URL of its own.
            if (TextUtils.isEmpty(info.getUrl()) && !TextUtils.isEmpty(redirect)) {
                info.setRedirect(redirect);
            }

            rangeSupported = DownloadUtils.canResumeResponse(code, mime);
            partialContent = DownloadUtils.isPartialOrOk(code);
            info.setMultiThread(rangeSupported);
            String previousError = info.getErrorMessage();
            String redirectTarget = response.getResponseHeader(StringDecoder.decode(""));

            if (isRetryableResponse(code, previousError, redirectTarget)) {
                // A full connection restarts from zero through finishWithError, keeping the new
                // value unless it equals the stored one; a header-only response throws 1002 so
                // startDownloadStage falls back to a full connection.
                if (response instanceof DataSource2) {
                    String errorTail = redirectTarget;
                    if (!TextUtils.isEmpty(previousError) && previousError.equals(redirectTarget)) {
                        errorTail = "";
                    }
                    finishWithError(errorTail, StringDecoder.decode(""));
                } else {
                    throw new HttpStatusException(1002, code, "");
                }
            } else if (!rangeSupported && !partialContent) {
                // 403 becomes 1047 so handleRetry may ask for replacement URLs; other codes fail
                // with 1004.
                if (code == 403) {
                    throw new ParcelableException(1047,
                            StringDecoder.decode(""));
                }
                throw new HttpStatusException(1004, code, StringDecoder.decode("") + code);
            } else if (partialContent && len3 > 0) {
                if (response instanceof DataSource2) {
                    finishWithError("", StringDecoder.decode(""));
                } else {
                    throw new ParcelableException(1004, StringDecoder.decode(""));
                }
            } else {
                long contentLength = DownloadUtils.parseContentLength(response);
                String name = "";
                if (TextUtils.isEmpty(info.getFileName())) {
                    name = DownloadUtils.getHeaderOrDefault(response, info.getOriginalUrl());
                }

                if (FeatureFlags.isEnabled(8)) {
                    unknownLength = DownloadUtils.isLengthUnknown(response);
                } else {
                    unknownLength = DownloadUtils.isUnknownLength(contentLength);
                }

                // A known length of zero is fatal only for a header-only response.
                if (!unknownLength && contentLength == 0) {
                    boolean dataSource = response instanceof DataSource2;
                    if (!dataSource) {
                        throw new ParcelableException(1004, "");
                    }
                }

                // Total size: -1 for an unknown length, the total parsed from the header when flag
                // 2 is on, or offset plus body length, so 400 + 600 gives 1000.
                long chunkSize;
                if (unknownLength) {
                    chunkSize = -1;
                } else {
                    String range = DownloadUtils.getHeaderIgnoreCase(response, StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(range) && FeatureFlags.isEnabled(2)) {
                        chunkSize = DownloadUtils.parseTotalLength(range);
                    } else {
                        chunkSize = len3 + contentLength;
                    }
                }

                // A pause or cancel noticed here skips the notification.
                if (syncStatusWithInfo()) {
                    return;
                }

                // With this setting at 1, an expected size that differs from the server's total
                // fails with 1070, which handleErrorRetry treats as exhausting the current URL.
                if (info.getExpectedSize() > 0 &&
                        SettingsStore.obtain(info.getTaskIdOrCreate()).getValue(StringDecoder.decode("")) == 1 &&
                        info.getExpectedSize() != chunkSize) {
                    throw new ParcelableException(1070,
                            StringDecoder.decode("") + info.getExpectedSize() +
                                    StringDecoder.decode("") + chunkSize);
                }

                dispatcher.onFirstConnection(chunkSize, redirectTarget, name);
            }
        } catch (ParcelableException pe) {
            // ParcelableException and StopSignal pass through unchanged; anything else goes to
            // DownloadUtils.handleException.
            throw pe;
        } catch (StopSignal reset) {
            throw reset;
        } catch (Throwable generic) {
            DownloadUtils.handleException(generic, StringDecoder.decode(""));
        }
    }

    @Override
    public void removeSubTask(BlockListener listener) {
        // Workers are removed only while multiPart is false; the list is guarded by the task's
        // monitor.
        if (!multiPart) {
            synchronized (this) {
                subTasks.remove(listener);
            }
        }
    }

    public final void finishWithError(String newTag, String reason) throws StopSignal {
        // Drops stored blocks and files, marks the task non-resumable, resets the entry with
        // newTag and persists it, then throws StopSignal so executeLoop starts over from zero
        // under the attempt budget.
        repository.removeBlocks(info.getTaskIdOrCreate());
        DownloadUtils.cleanupTask(info);
        resumable = false;
        info.resetWith(newTag);
        repository.updateEntry(info);
        throw new StopSignal(reason);
    }

    public final void initHandler(String downloadUrl, List<AdItem> headers) throws ParcelableException, StopSignal {
        DataSource2 prefetch = null;
        // An existing connection is reused, so releaseHandler must run first to force a new one; a
        // single-chunk task first tries a prefetched connection.
        if (writer != null) {
            return;
        }
        if (info.getChunkCount() == 1) {
            prefetch = ConnectionPrefetcher.getInstance().takeConnection(downloadUrl, headers);
        }

        if (prefetch != null) {
            onPreWriterInit(writer);
            info.setConnectionSource(2);
            writer = prefetch;
        } else {
            try {
                // Both numeric settings are passed, and the second also decides a boolean argument
                // when positive.
                writer = DownloadManager2.sendRequestWithFallback(info.isBackupHttpEnabled(),
                        info.getThreadLimit(),
                        downloadUrl,
                        headers,
                        settings.getValue(StringDecoder.decode("")),
                        settings.getValue(StringDecoder.decode("")) > 0,
                        info);
            } catch (ParcelableException pe) {
                throw pe;
            } catch (Throwable failure) {
                // Connection resets and server errors restart from zero through finishWithError;
                // other failures go to handleException, and the finally records whatever
                // connection exists.
                if (DownloadUtils.isConnectionReset(failure)) {
                    finishWithError("", StringDecoder.decode(""));
                } else if (DownloadUtils.isServerError(failure)) {
                    finishWithError("", StringDecoder.decode(""));
                } else {
                    DownloadUtils.handleException(failure, StringDecoder.decode(""));
                }
            } finally {
                onPreWriterInit(writer);
            }
        }

        // No connection after every path is error 1022.
        if (writer == null) {
            throw new ParcelableException(1022,
                    new IOException(StringDecoder.decode("")));
        }
    }

    public final void startDownloadStage(String downloadUrl, List<AdItem> headers, long restartOffset)
            throws ParcelableException, StopSignal {
        // The header-only connection is checked first; anything processResponse throws, StopSignal
        // included, sets useFallback and leads to a full connection checked the same way.
        createPreWriter(downloadUrl, headers, restartOffset);
        if (preWriter != null) {
            try {
                processResponse(preWriter, restartOffset);
            } catch (Throwable ignored) {
                useFallback = true;
            }
        }
        if (preWriter == null || useFallback) {
            initHandler(downloadUrl, headers);
            processResponse(writer, restartOffset);
        }
    }

    public final void applyUrls(List<String> assigned) {
        // Installs replacement URLs, telling the entry whether the task is parked in WAITING, and
        // restarts it; a null or empty list changes nothing.
        if (assigned != null && !assigned.isEmpty()) {
            info.setBackupUrls(assigned, state == TaskState2.WAITING);
            DownloadCallbacks callback = DownloadManager2.getStorageProvider();
            if (callback != null) {
                callback.restartTask(info.getTaskIdOrCreate());
            }
        }
    }

    public final void startSubTasks(List<DownloadBlock> blocks, long fileSize) throws ParcelableException {
        for (DownloadBlock segment : blocks) {
            if (segment != null) {
                long length;
                // End offset 0 means open to the file end: fileSize 1000 and current offset 666
                // give 334. Otherwise end - current + 1, so an untouched [0, 332] gives 333.
                // Blocks with nothing left get no worker.
                if (segment.getEndOffset() == 0L) {
                    length = fileSize - segment.computeCurrentOffset();
                } else {
                    length = segment.getEndOffset() - segment.computeCurrentOffset() + 1;
                }

                if (length > 0L) {
                    segment.setLength(length);
                    BlockListener listener;
                    // When forceNew holds and a connection is open, block 0 reuses it while blocks
                    // with higher indexes open their own and negative indexes are skipped.
                    if (info.isForceNew() && writer != null && (!info.isAutoStart() || useFallback)) {
                        if (segment.getBlockIndex() == 0) {
                            listener = new BlockListener(segment, config, writer, this);
                        } else if (segment.getBlockIndex() > 0) {
                            listener = new BlockListener(segment, config, this);
                        } else {
                            continue;
                        }
                    } else {
                        listener = new BlockListener(segment, config, this);
                    }

                    subTasks.add(listener);
                }
            }
        }

        // Under flag 64 this thread runs workers itself; paused or canceled workers are told so
        // instead of being queued.
        if (FeatureFlags.isEnabled(64)) {
            List<Runnable> runnables = new ArrayList<>(subTasks.size());
            for (BlockListener listener : subTasks) {
                if (state == TaskState2.CANCEL) {
                    listener.cancel();
                } else if (state == TaskState2.PAUSE) {
                    listener.pause();
                } else {
                    runnables.add(listener);
                }
            }

            // The first part runs on this thread, the rest are handed to the pool.
            Runnable current = runnables.isEmpty() ? null : runnables.remove(0);
            // Each time the local worker ends, takeUnstarted supplies the next one to run here
            // until it returns null; a pause or cancel stops the loop.
            try {
                List<Future> futures = ThreadPools.submitAll(runnables);
                while (current != null) {
                    if (syncStatusWithInfo()) {
                        return;
                    }
                    try {
                        current.run();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    current = ThreadPools.takeUnstarted(futures);
                }
                // Futures still running are then awaited, so this returns only after the workers
                // end; their failures are ignored here.
                if (futures != null && !futures.isEmpty()) {
                    for (Future future : futures) {
                        if (future != null && !future.isDone()) {
                            try {
                                future.get();
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        } else {
            // Otherwise all workers go to the pool and invokeAll blocks until they end; an
            // interruption becomes error 1020.
            List<Callable<Object>> callables = new ArrayList<>(subTasks.size());
            for (BlockListener listener : subTasks) {
                if (state == TaskState2.CANCEL) {
                    listener.cancel();
                } else if (state == TaskState2.PAUSE) {
                    listener.pause();
                } else {
                    callables.add(Executors.callable(listener));
                }
            }

            if (syncStatusWithInfo()) {
                return;
            }

            try {
                ThreadPools.invokeAll(callables);
            } catch (InterruptedException error) {
                throw new ParcelableException(1020, error);
            }
        }
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public final boolean isRetryableResponse(int responseCode, String previousError, String currentError) {
        // 412 always means restart. Otherwise a restart is needed when stored and new values are
        // both non-empty and differ while the server allows ranges, or when 201 or 416 comes back
        // after bytes were already counted.
        if (responseCode == 412) return true;
        if (!TextUtils.isEmpty(previousError) && !TextUtils.isEmpty(currentError) && !previousError.equals(currentError)
                && (partialContent || rangeSupported)) {
            return true;
        }
        return (responseCode == 201 || responseCode == 416) && info.getTotalBytes() > 0L;
    }

    @Override
    public boolean writeBytes(long payloads) throws SizedStorageException {
        // Free space is rechecked only after progress passes the threshold; the Notifier decides
        // whether writing continues.
        if (waitDelay > 0 && info.getTotalBytes() > waitDelay) {
            computeResumeOffset();
        }
        return dispatcher.onProgress(payloads);
    }

    @Override
    public boolean shouldRetryOn(ParcelableException ex) {
        // Range-not-satisfiable errors always retry; the first such error while multiPart is true
        // also deletes the files. Others retry while attempts or URLs remain, or for 1011 and SSL
        // handshake causes when canDownloadNow holds, but never for a BaseError.
        if (DownloadUtils.isRangeNotSatisfiable(ex)) {
            if (multiPart && !aborted) {
                DownloadUtils.cleanupTask(info);
                aborted = true;
            }
            return true;
        }
        return ((retryCount != null && retryCount.get() > 0) || info.hasMoreUrls()
                || (ex != null
                && (ex.getCode() == 1011 || (ex.getCause() != null && ex.getCause() instanceof SSLHandshakeException))
                && info.canDownloadNow()))
                && !(ex instanceof BaseError);
    }

    public final void checkPreconditions() throws BaseError {
        // Three gates in order: a compressed task needs a permission (1019), isNetworkOk must hold
        // (RetryError), and needsWifiCheck must hold (DefaultError).
        if (info.isCompressed() &&
                !DownloadUtils.hasPermission(DownloadManager2.getAppContext(),
                        StringDecoder.decode(""))) {
            throw new BaseError(1019,
                    String.format(StringDecoder.decode(""), StringDecoder.decode("")));
        }
        if (!info.isNetworkOk()) {
            throw new RetryError();
        }
        if (!info.needsWifiCheck()) {
            throw new DefaultError();
        }
    }

    public void onPreWriterProgress(long bytes) {
        // Forwards read progress to the full connection when it tracks read bytes; errors there
        // are only printed.
        if (writer == null) {
            return;
        }

        if (writer instanceof ErrorHandlerSource) {
            try {
                ((ErrorHandlerSource) writer).updateReadBytes(bytes);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ParcelableException exception) {
        // Marks the run failed and stops workers; dispatchState sends the notification when the
        // pass ends.
        Logger2.debug(TAG, StringDecoder.decode("") + exception.getMessage());
        state = TaskState2.ERROR;
        lastException = exception;
        cancelSubTasks();
    }

    public final void createPreWriter(String url, List<AdItem> headers, long offset) {
        // Single-chunk tasks first take a prefetched header response, marking the source as 1.
        if (info.getChunkCount() == 1) {
            DownloadResult result = ConnectionPrefetcher.getInstance().takeHeadResponse(url, headers);
            if (result != null) {
                preWriter = result;
                info.setConnectionSource(1);
            }
        }

        // Otherwise a header request is made only for auto-start tasks and only before any
        // fallback; a failure is stored as the entry's tag and leaves preWriter null.
        if (preWriter == null && !useFallback && info.isAutoStart()) {
            try {
                preWriter = DownloadManager2.downloadWithFallback(url, headers,
                        settings.getValue(StringDecoder.decode("")),
                        settings.getValue(StringDecoder.decode("")) > 0, info);
            } catch (Throwable throwable) {
                info.setTag(DownloadUtils.describeThrowable(throwable));
            }
        }
    }

    public final void ensureDirectory() throws ParcelableException {
        // Missing folder or file name fails with 1028 or 1029; the folder is created when absent,
        // and 1030 or 1031 report that it cannot be made or is a file.
        if (TextUtils.isEmpty(info.getDirPath())) {
            throw new ParcelableException(1028, StringDecoder.decode(""));
        }
        if (TextUtils.isEmpty(info.getFileName())) {
            throw new ParcelableException(1029, StringDecoder.decode(""));
        }

        File dir = new File(info.getDirPath());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new ParcelableException(1030, StringDecoder.decode(""));
            }
        } else if (!dir.isDirectory()) {
            throw new ParcelableException(1031, StringDecoder.decode(""));
        }
    }

    @Override
    public void onStopped(ParcelableException exception) {
        // Ignoring the disk also makes isMultiThreadCapable false, so the next pass uses one
        // connection; the stored state is then cleared as a non-retry pause.
        if (info != null) {
            info.setIgnoreDisk(true);
        }
        onPausedWithError(exception, false);
    }

    public final void updateSizeInfo() {
        // Progress is taken from disk; with nothing completed stored blocks and files are deleted
        // and the task starts over.
        long completed = DownloadUtils.getCompletedBytes(info);
        info.setTotalBytes(completed);
        resumable = completed > 0;
        if (!resumable) {
            repository.removeBlocks(info.getTaskIdOrCreate());
            DownloadUtils.cleanupTask(info);
        }
    }

    /**
     * Returns true when the task has failed for good after onError, false when another attempt may
     * run. While attempts remain one is used, except when a delayed retry is pending.
     */
    public final boolean handleErrorRetry(ParcelableException ex) {
        // Without a counter there is no budget, so the error becomes fatal 1043.
        if (retryCount == null) {
            ParcelableException error = new ParcelableException(1043,
                    StringDecoder.decode("") + ex.getDetail());
            onError(error);
            return true;
        }

        // No attempts left, or error 1070: the next URL gets a fresh budget of getStepSize. With
        // no URLs left, a 1011 or SSL handshake error on a task that canDownloadNow gets one more
        // full budget and is flagged; anything else fails with its own code.
        if (retryCount.get() <= 0 || (ex != null && ex.getCode() == 1070)) {
            if (info.nextUrl()) {
                retryCount.set(info.getStepSize());
                info.setRemainingFromStep(retryCount.get());
            } else if (ex == null ||
                    (ex.getCode() != 1011 &&
                            (ex.getCause() == null ||
                                    !(ex.getCause() instanceof SSLHandshakeException))) ||
                    !info.canDownloadNow()) {
                ParcelableException error = new ParcelableException(ex.getCode(),
                        String.format(StringDecoder.decode(""),
                                String.valueOf(retryCount), String.valueOf(info.getBaseSize()),
                                ex.getDetail()));
                onError(error);
                return true;
            } else {
                retryCount.set(info.getBaseSize());
                info.setRemainingFromStep(retryCount.get());
                info.setCheckedFlag(true);
            }
            return false;
        }

        if (state != TaskState2.RETRY_DELAY) {
            info.setRemainingFromStep(retryCount.decrementAndGet());
        }
        return false;
    }

    public final void clearFailure() {
        // Deletes stored blocks and files and resets the entry for a fresh start; failures are
        // only printed.
        try {
            repository.removeBlocks(info.getTaskIdOrCreate());
            DownloadUtils.cleanupTask(info);
            resumable = false;
            info.resetWith("");
            repository.updateEntry(info);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public final void cancelSubTasks() {
        try {
            // Iterates a copy because cancelled workers may remove themselves from the list.
            ArrayList<BlockListener> copy = (ArrayList<BlockListener>) subTasks.clone();
            for (BlockListener listener : copy) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        } catch (Throwable error) {
            Logger2.info(TAG, StringDecoder.decode("") + error.toString());
        }
    }

    public final void notifyFinished() {
        // Restarts the task through the storage provider unless it was paused or canceled
        // meanwhile.
        if (syncStatusWithInfo()) {
            return;
        }
        DownloadCallbacks callback = DownloadManager2.getStorageProvider();
        if (callback != null) {
            callback.restartTask(info.getTaskIdOrCreate());
        }
    }

    public final boolean tryEnableFallback() {
        // Switches to a delayed retry only when an alarm manager exists, isDone holds and the
        // delay is positive; dispatchState then schedules the alarm.
        if (state != TaskState2.RETRY_DELAY && alarmManager != null && info.isDone() && getRetryDelay() > 0L) {
            state = TaskState2.RETRY_DELAY;
            return true;
        }
        return false;
    }

    public void pause() {
        // With an engine running the pause is forwarded and reported by it; otherwise connections
        // close and finishRun reports the pause directly. Block workers are paused on a copy of
        // the list.
        state = TaskState2.PAUSE;
        if (taskEngine != null) {
            taskEngine.pause();
        } else {
            releaseResources();
            state = TaskState2.PAUSE;
            finishRun();
        }

        try {
            ArrayList<BlockListener> copy = (ArrayList<BlockListener>) subTasks.clone();
            for (BlockListener listener : copy) {
                if (listener != null) {
                    listener.pause();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void cancel() {
        // Same pattern as pause: forward to the engine or finish the run here, then cancel every
        // block worker.
        state = TaskState2.CANCEL;
        if (taskEngine != null) {
            taskEngine.cancel();
        } else {
            releaseResources();
            state = TaskState2.CANCEL;
            finishRun();
        }
        cancelSubTasks();
    }

    public DownloadInfo getConfig() {
        return config;
    }

    public boolean isRunning() {
        return running.get();
    }

    public int getTaskId() {
        return info != null ? info.getTaskIdOrCreate() : 0;
    }

    public void markStart() {
        // Records the queue time used later by doRun and reports the task as queued.
        startTime = System.currentTimeMillis();
        dispatcher.notifyQueued();
    }

    public Future getFuture() {
        return future;
    }

    /**
     * Budget is baseSize minus progressBytes, floored at 0: 5 and 2 give 3. An existing counter is
     * reused so other holders of it see the new value.
     */
    public final void initRetryCount() {
        if (info == null) {
            return;
        }
        int base = info.getBaseSize() - info.getProgressBytes();
        if (base < 0) {
            base = 0;
        }
        if (retryCount == null) {
            retryCount = new AtomicInteger(base);
        } else {
            retryCount.set(base);
        }
    }

    public final boolean isTaskValid() {
        // Status 1 or a runnable entry may proceed; -2 and -4 stop quietly; any other status is an
        // error 1000.
        int statusValue = info.getStatusSafe();
        if (statusValue == 1 || info.isRunnable()) {
            return true;
        } else if (statusValue == -2 || statusValue == -4) {
            return false;
        } else {
            onError(new ParcelableException(1000,
                    StringDecoder.decode("") + statusValue));
            return false;
        }
    }

    /**
     * Restores the stored entry before downloading and throws ResumeException when the stored file
     * is already valid, so no request is made.
     */
    public final void runCoreDownload() throws ResumeException {
        boolean shouldPersist = false;
        boolean posted = false;
        try {
            int taskId = info.getTaskIdOrCreate();
            if (repository != null) {
                if (FeatureFlags.isEnabled(2048)) {
                    repository.syncCache();
                }
                app.download.DownloadTask cached = repository.getEntry(taskId);
                // A cached entry that is not waiting is merged into info, keeping this task's
                // folder and checksum for the check below.
                if (cached != null && !cached.isWaiting()) {
                    String defaultDirPath = info.getDirPath();
                    String originalMd5 = info.getChecksum();
                    info.copyFrom(cached, true);
                    shouldPersist = FeatureFlags.isEnabled(4096) && cached != info;
                    // A different folder, or a file that fails validation against the old
                    // checksum, means the entry cannot be reused; its row under this id is deleted
                    // when it resolves to another logical id.
                    if (!defaultDirPath.equals(cached.getDirPath()) ||
                            !DownloadUtils.isTaskFileValid(cached, false, originalMd5)) {
                        if (DownloadManager2.resolveTaskId(cached) != taskId) {
                            try {
                                repository.removeEntry(taskId);
                            } catch (SQLiteException sqlEx) {
                                sqlEx.printStackTrace();
                            }
                            shouldPersist = true;
                        }
                    } else {
                        // Otherwise the file is complete: ResumeException carries its name and
                        // executeLoop ends the run as END_EXISTING or END_RECOVERY.
                        posted = true;
                        throw new ResumeException(cached.getFileName());
                    }
                } else {
                    // No usable cache: progress is reset and persisted.
                    info.resetProgress();
                    shouldPersist = true;
                }
            }
            initRetryCount();
        } catch (ResumeException resumeEx) {
            throw resumeEx;
        } catch (Throwable throwable) {
            if (config != null && info != null) {
                AdListener listener = config.getMonitorListener();
                ParcelableException exception = new ParcelableException(1003,
                        DownloadUtils.buildErrorMessage(throwable, StringDecoder.decode("")));
                ReportBuilder.reportToAdListener(listener, info, exception, info.getStatusSafe());
            }
        } finally {
            // Persistence happens in the finally so it covers the ResumeException path too, unless
            // a setting turns it off there.
            if (shouldPersist) {
                try {
                    if (!posted || settings.isEnabled(StringDecoder.decode(""))) {
                        repository.updateEntry(info);
                    }
                } catch (SQLiteException sqlEx) {
                    sqlEx.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run() {
        // Status notifications with code 3 bracket the whole run.
        DownloadManager2.notifyTaskStatusChanged(config, 3);
        doRun();
        DownloadManager2.notifyTaskProgress(config, 3);
    }

    public final void doRun() {
        // Background priority keeps the transfer from competing with foreground threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            if (info != null && startTime > 0) {
                info.setTimedValue(System.currentTimeMillis() - startTime);
            }
        } catch (Throwable ignored) {
        }

        // A connection policy may intercept the task before it starts, which ends the run with one
        // notification.
        boolean intercepted = false;
        try {
            ConnectionInfo config = this.config.getConnectionInfo();
            intercepted = config != null && config.shouldIntercept();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (intercepted) {
            dispatcher.notifyIntercepted();
            return;
        }

        if (!isTaskValid()) {
            ReportBuilder.reportToAdListener(
                    this.config.getMonitorListener(),
                    info,
                    new ParcelableException(1003, StringDecoder.decode("")),
                    info != null ? info.getStatusSafe() : 0
            );
            return;
        }

        // Runs again while a pass asks for it; once the retries are used up, the byte counts decide.
        while (true) {
            executeLoop();
            if (!needsRetry) {
                return;
            }
            // Up to five extra passes follow the first without further checks.
            if (retriesLeft > 0) {
                retriesLeft--;
                continue;
            }
            // With no passes left, mismatched counts fail with 1027, no progress with 1026 and a
            // non-positive fileSize with 1044; equal positive counts run yet another pass.
            if (info.getTotalBytes() != info.getFileSize()) {
                Logger2.debug(TAG, info.getLogText());
                dispatcher.notifyError(new BaseError(1027, StringDecoder.decode("") + info.getPhase()));
                return;
            }
            if (info.getTotalBytes() <= 0) {
                Logger2.debug(TAG, info.getLogText());
                dispatcher.notifyError(new BaseError(1026, StringDecoder.decode("") + info.getPhase()));
                return;
            }
            if (info.getFileSize() <= 0) {
                break;
            }
        }

        Logger2.debug(TAG, info.getLogText());
        dispatcher.notifyError(new BaseError(1044, StringDecoder.decode("") + info.getPhase()));
    }

    /**
     * One pass; the outer finally always calls finishRun, which decides whether doRun repeats.
     * After restoring state and checking for an existing file, the inner loop retries connection
     * setup until it succeeds, stops or fails for good.
     */
    public final void executeLoop() {
        try {
            state = TaskState2.NONE;
            info.prepareRun();
            info.clearStart();
            long elapsedStart = System.currentTimeMillis();
            info.setLength(-1L);

            boolean fallbackCheck = false;
            try {
                runCoreDownload();
            } catch (ResumeException resume) {
                Logger2.debug(TAG, StringDecoder.decode("") + resume.getFilePath());
                lastError = resume.getFilePath();
                fallbackCheck = true;
            }

            // Prepare is announced only on the first pass.
            if (!needsRetry) {
                dispatcher.notifyPrepare();
            }
            needsRetry = false;

            if (syncStatusWithInfo()) {
                return;
            }

            // A file found by runCoreDownload is compared with the entry's file name or full path,
            // depending on a global setting: equal means END_EXISTING, different means
            // END_RECOVERY.
            if (!TextUtils.isEmpty(lastError) && fallbackCheck) {
                boolean useFileName = SettingsStore.getGlobal().getBoolean(StringDecoder.decode(""), true);
                state = useFileName
                        ? (lastError.equals(info.getFileName()) ? TaskState2.END_EXISTING : TaskState2.END_RECOVERY)
                        : (lastError.equals(info.getFullPath()) ? TaskState2.END_EXISTING : TaskState2.END_RECOVERY);
                return;
            }

            BandwidthSampler.getInstance().start();

            // Each pass ends the run, except after a recoverable failure that asks for another pass.
            while (true) {
                if (syncStatusWithInfo()) {
                    return;
                }

                try {
                    // Folder, ownership and preconditions are checked before any network traffic;
                    // stored blocks are read before updateSizeInfo may delete them.
                    ensureDirectory();
                    checkSegmentOwnership();
                    checkPreconditions();

                    List<DownloadBlock> storedSegments = repository.getBlocks(info.getTaskIdOrCreate());
                    updateSizeInfo();

                    String downloadUrl = info.getCurrentUrl();
                    if (syncStatusWithInfo()) {
                        return;
                    }

                    // Resuming requests from the bytes on disk; otherwise from zero.
                    long offset = resumable ? DownloadUtils.getDownloadedBytes(info) : 0L;
                    DownloadBlock probeSegment = createProbeSegment(offset);
                    List<AdItem> headers = segmentHeaders(probeSegment);
                    DownloadUtils.appendExpectedSizeHeader(headers, info);

                    // Source 0 means a fresh request; the prefetch paths change it to 1 or 2.
                    info.setConnectionSource(0);
                    long sendStart = System.currentTimeMillis();

                    try {
                        startDownloadStage(downloadUrl, headers, offset);
                    } finally {
                        info.addDuration(System.currentTimeMillis() - sendStart);
                    }

                    if (syncStatusWithInfo()) {
                        return;
                    }

                    long fileLength = info.getFileSize();
                    // Space is reserved only after the headers, since fileSize is known only then.
                    prepareLocalFile(fileLength, info.getFolderPath(), info.getFileNameOnly());

                    int threadCount = resolveThreadCount(fileLength, storedSegments);
                    if (syncStatusWithInfo()) {
                        return;
                    }
                    if (threadCount <= 0) {
                        throw new ParcelableException(1032,
                                StringDecoder.decode(""));
                    }

                    // One thread takes the single-connection engine path, reusing or opening the
                    // full connection; more threads split the file into blocks.
                    multiPart = threadCount == 1;
                    if (multiPart) {
                        if (writer == null) {
                            long initStart = System.currentTimeMillis();
                            try {
                                initHandler(downloadUrl, headers);
                            } finally {
                                info.addDuration(System.currentTimeMillis() - initStart);
                            }
                        }
                        if (syncStatusWithInfo()) {
                            return;
                        }

                        info.setLength(System.currentTimeMillis() - elapsedStart);
                        startHandler(probeSegment, downloadUrl, writer);
                    } else {
                        // Block 0 reuses the connection only when forceNew holds, so otherwise it
                        // is released first.
                        if (!info.isForceNew()) {
                            releaseHandler();
                        }
                        if (syncStatusWithInfo()) {
                            return;
                        }

                        info.setLength(System.currentTimeMillis() - elapsedStart);
                        if (resumable) {
                            verifySegmentCount(threadCount, storedSegments);
                        } else {
                            createSegments(fileLength, threadCount);
                        }
                    }
                    // Setup is done; block workers have finished by now, and the engine was
                    // started by startHandler.
                    return;

                } catch (ParcelableException parcelableEx) {
                    Logger2.warn(TAG, StringDecoder.decode("") + parcelableEx);
                    if (state == TaskState2.PAUSE) {
                        return;
                    }

                    // 1025 and 1009 come from checkSegmentOwnership and mean the file is already
                    // handled, so the run ends as END_EXISTING.
                    if (parcelableEx.getCode() == 1025 || parcelableEx.getCode() == 1009) {
                        state = TaskState2.END_EXISTING;
                        return;
                    }

                    // Retryable errors go through handleRetry; cancelled errors clear stored state
                    // first, and CONTINUE loops back for another attempt in this pass.
                    if (shouldRetryOn(parcelableEx)) {
                        if (DownloadUtils.isCancelled(parcelableEx)) {
                            clearFailure();
                        }
                        if (handleRetry(parcelableEx, 0L) == ProcessResult.RETURN) {
                            return;
                        }
                        continue;
                    }
                    onError(parcelableEx);
                    return;

                } catch (StopSignal stopSignal) {
                    Logger2.warn(TAG, StringDecoder.decode("") + stopSignal.getReason());
                    if (state == TaskState2.PAUSE) {
                        return;
                    }

                    ParcelableException exception;
                    // A StopSignal uses one attempt and loops; with none left the next URL gets a
                    // fresh budget, and with no URLs left the task fails with 1018.
                    if (retryCount != null && retryCount.get() > 0) {
                        info.setRemainingFromStep(retryCount.decrementAndGet());
                        info.setProgressIndex(5);
                        continue;
                    } else if (retryCount == null) {
                        exception = new ParcelableException(1043,
                                StringDecoder.decode("") + stopSignal.getReason());
                        onError(exception);
                        return;
                    } else if (info.nextUrl()) {
                        info.setProgressIndex(5);
                        retryCount.set(info.getBaseSize());
                        info.setRemainingFromStep(retryCount.get());
                        continue;
                    } else {
                        exception = new ParcelableException(1018,
                                String.format(StringDecoder.decode(""), String.valueOf(info.getBaseSize()),
                                        stopSignal.getReason()));
                        onError(exception);
                        return;
                    }

                } catch (Throwable error) {
                    Logger2.warn(TAG, StringDecoder.decode("") + error);
                    // Unexpected failures become error 1045 unless the task was paused.
                    if (state != TaskState2.PAUSE) {
                        ParcelableException exception = new ParcelableException(1045, error);
                        onError(exception);
                    }
                    return;
                } finally {
                    // Connections are closed after every attempt, whichever way it ends, so the
                    // next attempt opens new ones.
                    releaseResources();
                }
            }

        } finally {
            finishRun();
        }
    }

    public final void finishRun() {
        // Read before dispatchState, which may change state, so pause and cancel skip the finished
        // callback.
        boolean notify = state != TaskState2.PAUSE && state != TaskState2.CANCEL;
        boolean terminal = false;
        boolean exceptional = false;
        try {
            terminal = dispatchState();
        } catch (Exception ex) {
            if (ex instanceof ParcelableException) {
                dispatcher.notifyError((ParcelableException) ex);
            } else {
                dispatcher.notifyError(new ParcelableException(1046, ex));
            }
            terminal = true;
            exceptional = true;
        }

        // A non-terminal outcome asks doRun for another pass and leaves running true.
        if (!terminal && !exceptional) {
            needsRetry = true;
            Logger2.debug(TAG, StringDecoder.decode(""));
            return;
        }

        running.set(false);

        // The storage provider learns the task ended, except after pause or cancel; a failure
        // there is reported as 1014.
        if (notify) {
            try {
                DownloadCallbacks callback = DownloadManager2.getStorageProvider();
                if (callback != null) {
                    callback.onTaskFinished(this);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                ParcelableException error = new ParcelableException(1014,
                        DownloadUtils.buildErrorMessage(throwable, StringDecoder.decode("")));
                ReportBuilder.reportToAdListener(config.getMonitorListener(), info, error,
                        info != null ? info.getStatusSafe() : 0);
            }
        }
    }

    /**
     * The header connection is closed and cleared so the next attempt requests a new one.
     */
    public final void releasePreWriter() {
        if (preWriter != null) {
            preWriter.close();
            preWriter = null;
        }
    }

    /**
     * Clearing writer lets initHandler open a new connection instead of returning early.
     */
    public final void releaseHandler() {
        if (writer != null) {
            writer.release();
            writer = null;
        }
    }

    public final void releaseResources() {
        releasePreWriter();
        releaseHandler();
    }

    public final void notifyPreWriterState() {
        // Pause and cancel record -2 and -4 as the progress index before being forwarded to the
        // engine.
        if (taskEngine != null) {
            if (state == TaskState2.CANCEL) {
                info.setProgressIndex(-4);
                taskEngine.cancel();
            } else if (state == TaskState2.PAUSE) {
                info.setProgressIndex(-2);
                taskEngine.pause();
            } else {
                taskEngine.start();
            }
        }
    }

    public final boolean isPausedOrCanceled() {
        return state == TaskState2.CANCEL || state == TaskState2.PAUSE;
    }

    /**
     * Extends Throwable rather than Exception, so the catch of Exception in finishRun does not see
     * it and executeLoop catches it before its generic handler; the reason goes into logs and
     * error messages.
     */
    public class StopSignal extends Throwable {
        public String reason;

        public StopSignal(String reason) {
            super(reason);
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }
}
