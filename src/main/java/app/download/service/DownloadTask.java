/*
 * Streams one chunk of a download from a DataSource2 into a FileOutput, tracking the write offset
 * and periodically syncing the file and storing chunk progress. download() seeks the output to
 * downloadedBytes and reads blocks through the ChunkReader built by createReader. After each write
 * it updates the shared ProgressTracker, pushes offsets through dispatchCallback and calls
 * maybeFlush, which syncs through syncOutput. pause() and cancel() set volatile flags that the
 * read loop polls, and they end the source on the default executor. When the loop ends the source
 * and reader are released, a final dispatch and sync run, the output is closed and
 * reportStatistics sends a JSON summary; start() wraps download() and routes failures to the
 * ProgressTracker.
 */
package app.download.service;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.ss.android.socialbase.downloader.ipc.e_2;

import app.download.DownloadBlock;
import app.download.FileOutput;
import app.download.error.BaseError;
import app.download.error.DefaultError;
import app.download.error.ParcelableException;
import app.download.error.RetryError;
import app.download.log.Logger2;
import app.download.callback.CacheBinderWrapper;
import app.download.callback.ConnectionManager;
import app.download.callback.TaskStore;
import app.download.telemetry.DownloadErrorListener;
import app.download.telemetry.DownloadMonitor;
import app.download.queue.ProgressTracker;
import app.download.reader.BufferedChunkReader;
import app.download.reader.ChunkReader;
import app.download.reader.ReadBlock;
import app.download.reader.StreamChunkReader;
import app.download.settings.SettingsStore;
import app.download.http.DataSource2;
import app.download.http.DirectSource;
import app.download.http.ErrorHandlerSource;
import app.download.util.DownloadUtils;
import app.download.util.FeatureFlags;
import app.lifecycle.ActivityTracker;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 下载单元
 */
public class DownloadTask {

    /**
     * Logging tag passed to Logger2.debug in the error paths of download.
     */
    public static String TAG;

    public final String url;
    public final DataSource2 source;
    public final DownloadBlock chunk;
    public final ActivityTracker networkMonitor;
    public final SettingsStore settings;
    /**
     * When true, progress updates made under lock are skipped once canceled is set, both in the
     * read loop and in the final dispatch and sync.
     */
    public final boolean syncEnabled;
    public final boolean timingEnabled;
    /**
     * Selects the maybeFlush mode. When true, flushes are spaced by elapsed time only, using
     * fastIntervalMs in the foreground and slowIntervalMs otherwise. When false, isFlushDue
     * decides from bytes and time.
     */
    public final boolean timeBasedThrottle;
    public final long fastIntervalMs;
    public final long slowIntervalMs;

    /**
     * Shared ProgressTracker. It is the monitor that guards progress updates and the canceled
     * flag, and it also receives written byte counts and final errors.
     */
    public final ProgressTracker lock;
    public TaskStore segment;
    public CacheBinderProvider cacheInfo;

    public final app.download.DownloadTask info;
    public ConnectionFactory callback;

    public FileOutput output;
    public boolean usingLargeBuffer;

    /**
     * Last ParcelableException thrown out of download; reportStatistics reads its code and detail.
     */
    public ParcelableException pendingError;

    public volatile boolean paused;
    public volatile boolean canceled;

    /**
     * Value of downloadedBytes at the last successful syncOutput; maybeFlush measures unsynced
     * bytes against it.
     */
    public volatile long syncedBytes = 0;
    /**
     * Uptime in ms of the last flush. It starts at 0, so the first check sees the whole device
     * uptime as elapsed.
     */
    public volatile long lastCheckUptime = 0;

    /**
     * Absolute file offset of the next write. startBytes keeps the offset where the current run
     * began, so downloadedBytes - startBytes is the number of bytes written in this run.
     */
    public long downloadedBytes;
    public long startBytes;
    /**
     * Number of bytes this run should write, counted from startBytes. A negative value disables
     * both block trimming and the final length check.
     */
    public volatile long rangeEnd;
    public volatile long totalLength;

    /**
     * Wall time of the last download() call, set in its finally block. reportStatistics does
     * nothing while it is still 0.
     */
    public long lastDurationNanos;
    /**
     * These three counters accumulate nanoseconds spent in read, write and sync, and only grow
     * when timingEnabled is set.
     */
    public long readNanos;
    public long writeNanos;
    public long syncNanos;

    /**
     * segment and cacheInfo are set only when the global connection factory is a
     * CacheBinderWrapper; otherwise they stay null. rangeEnd comes from the host content length
     * for a host chunk and from the chunk's own content length otherwise.
     */
    public DownloadTask(app.download.DownloadTask task, String url, DataSource2 s, DownloadBlock c, ProgressTracker sw) {
        this.info = task;
        this.url = url;
        this.callback = DownloadManager2.getConnectionFactory();
        if (callback instanceof CacheBinderWrapper) {
            final CacheBinderWrapper l = (CacheBinderWrapper) callback;
            this.segment = l.getTaskStore();
            this.cacheInfo = l.getBinderProvider();
        }
        this.source = s;
        this.chunk = c;
        this.lock = sw;
        this.downloadedBytes = c.getCurrentOffset();
        this.startBytes = downloadedBytes;
        this.rangeEnd = chunk.isHostChunk() ? c.getHostContentLength() : c.getContentLength(false);
        this.totalLength = c.getEndOffset();
        this.networkMonitor = ActivityTracker.getInstance();
        this.settings = SettingsStore.obtain(task.getId());
        SettingsStore fileSN = this.settings;
        // A setting equal to 1 turns on the time-based throttle. Its two intervals default to 5000
        // and 1000 ms and are floored at 500, so a configured 200 becomes 500.
        this.timeBasedThrottle = fileSN.optInt(StringDecoder.decode(""), 0) == 1;
        if (timeBasedThrottle) {
            long a = settings.optInt(StringDecoder.decode(""), 5000);
            long b = settings.optInt(StringDecoder.decode(""), 1000);
            this.fastIntervalMs = Math.max(a, 500);
            this.slowIntervalMs = Math.max(b, 500);
        } else {
            // Both intervals are left unused in byte-based mode.
            this.fastIntervalMs = 0;
            this.slowIntervalMs = 0;
        }
        this.timingEnabled = settings.getInt(StringDecoder.decode("")) == 1;
        this.syncEnabled = FeatureFlags.isEnabled(65536);
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Takes the BufferedChunkReader only when a setting flag is 1, the task has exactly one chunk
     * and its total exceeds 20 MiB (20,971,520 bytes). For example, a 30 MiB single-chunk file
     * qualifies, but the same file in two chunks does not. If construction throws, the method
     * falls back to StreamChunkReader. usingLargeBuffer records which reader was chosen.
     */
    public final ChunkReader createReader(InputStream inputStream) {
        final int bufferSize = DownloadManager2.getBufferSize();
        final boolean useBuffered = settings.optInt(StringDecoder.decode(""), 0) == 1 && info.getChunkCount() == 1 && info.getTotalBytes() > (20 * 1024 * 1024);
        if (useBuffered) {
            try {
                // Block count for the buffered reader; it defaults to 4.
                int count = settings.optInt(StringDecoder.decode(""), 4);
                BufferedChunkReader reader = new BufferedChunkReader(inputStream, bufferSize, count);
                usingLargeBuffer = true;
                return reader;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        StreamChunkReader streamChunkReader = new StreamChunkReader(inputStream, bufferSize);
        usingLargeBuffer = false;
        return streamChunkReader;
    }

    /**
     * The enable setting decides where the summary goes: 0 returns at once, 1 sends it to the
     * reporter, 2 to the event listener and 3 to both. Any other nonzero value builds the JSON but
     * sends it nowhere. Every exception is printed and never thrown.
     */
    public final void reportStatistics(double sizeTotalMb) {
        final int enable = settings.getInt(StringDecoder.decode(""));
        if (enable == 0) {
            return;
        }

        if (lastDurationNanos <= 0) {
            return;
        }

        double durationSeconds = -1D;

        try {
            final Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String path = uri.getPath();
            String whole = uri.getLastPathSegment();
            // Strips the last segment so only the directory part of the path is reported:
            // "/a/b/f.apk" with last segment "f.apk" becomes "/a/b/".
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(whole)) {
                try {
                    path = path.substring(0, path.length() - whole.length());
                } catch (Throwable ignore) {
                }
            }

            int errorCode = 0;
            String errorDetail = null;
            // Status code order: paused gives 1, canceled gives 2, and a pending error gives its
            // own code, or 1049 when no network is connected. With none of these the code stays 0.
            if (paused) {
                errorCode = 1;
            } else if (canceled) {
                errorCode = 2;
            } else if (pendingError != null) {
                final boolean netWorkAvailable = DownloadUtils.isNetworkConnected(DownloadManager2.getAppContext());
                errorCode = netWorkAvailable ? pendingError.getCode() : 1049;
                errorDetail = pendingError.getDetail();
            }

            int makeupCode = 0;
            // 0 only for a DirectSource; any other source, or null, gives 1.
            if (source != null) {
                makeupCode = source instanceof DirectSource ? 0 : 1;
            } else {
                makeupCode = 1;
            }

            final long l = lastDurationNanos;
            final double b = TimeUnit.SECONDS.toNanos(1L);

            // Converts nanoseconds to seconds, e.g. 2,500,000,000 / 1,000,000,000 = 2.5.
            durationSeconds = l / b;

            JSONObject info = new JSONObject();

            info.put(StringDecoder.decode(""), settings.opt(StringDecoder.decode("")));
            info.put(StringDecoder.decode(""), host);
            info.put(StringDecoder.decode(""), path);
            info.put(StringDecoder.decode(""), whole);
            info.put(StringDecoder.decode(""), makeupCode);
            info.put(StringDecoder.decode(""), errorCode);
            if (errorDetail != null) {
                // Error detail is cut to a length taken from a setting, default 500.
                info.put(StringDecoder.decode(""), DownloadUtils.truncateString(errorDetail, settings.optInt(StringDecoder.decode(""), 500)));
            }

            info.put(StringDecoder.decode(""), durationSeconds);
            info.put(StringDecoder.decode(""), sizeTotalMb);
            // Speed in MiB per second, added only for a positive duration, e.g. 10 MiB over 2.5 s
            // gives 4.
            if (durationSeconds > 0) {
                info.put(StringDecoder.decode(""), sizeTotalMb / durationSeconds);
            }
            info.put(StringDecoder.decode(""), usingLargeBuffer ? 1 : 0);

            if (timingEnabled) {
                // Shares of the whole run spent reading, writing and syncing.
                info.put(StringDecoder.decode(""), readNanos / (double) lastDurationNanos);
                info.put(StringDecoder.decode(""), writeNanos / (double) lastDurationNanos);
                info.put(StringDecoder.decode(""), syncNanos / (double) lastDurationNanos);
            }

            info.put(StringDecoder.decode(""), this.info.getReportTag());
            info.put(StringDecoder.decode(""), this.info.getReportExtra());

            if (enable == 1 || enable == 3) {
                final DownloadMonitor f = DownloadManager2.getReporter();
                if (f != null) {
                    f.onEvent(StringDecoder.decode(""), info);
                }
            }

            if (enable == 2 || enable == 3) {
                DownloadErrorListener g = DownloadManager2.getEventListener();
                if (g != null) {
                    g.onTaskEvent(this.info, StringDecoder.decode(""), info);
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 重新设置下载参数
     */
    public void setRange(long totalLength, long rangeEnd) {
        // Only the range fields change; downloadedBytes and startBytes stay as they were, so the
        // new rangeEnd is still measured from the old startBytes.
        this.totalLength = totalLength;
        this.rangeEnd = rangeEnd;
    }

    /**
     * 重新设置段下载位置
     */
    public void resetOffsets(long downloadedBytes, long totalLength, long rangeEnd) {
        // startBytes moves together with downloadedBytes, so the count of bytes written in this
        // run restarts at zero.
        this.downloadedBytes = downloadedBytes;
        this.startBytes = downloadedBytes;
        this.totalLength = totalLength;
        this.rangeEnd = rangeEnd;
    }

    /**
     * 回调更新分段进度
     */
    public final void dispatchCallback(ConnectionFactory s) {
        // A null factory makes this a no-op. If s is an e_2, writes go to a TaskQueryStore from
        // ConnectionManager instead, and the method returns without touching any offset when none
        // is available.
        if (s == null) {
            return;
        }

        TaskQueryStore t = null;
        final boolean checkedSync = s instanceof e_2;

        if (checkedSync) {
            t = ConnectionManager.getQueryStore(DownloadUtils.canDownloadInBackground());
            if (t == null) {
                return;
            }
        }

        // For a host chunk, the offset is written to its active sub-chunk. If no sub-chunk is
        // active, only the host's own chunk offset is stored.
        DownloadBlock start = chunk;
        if (chunk.isHostChunk()) {
            start = chunk.getActiveChunk();
        }

        if (start != null) {
            start.setCurrentOffset(downloadedBytes);
            if (checkedSync && t != null) {
                t.updateSubChunk(start.getId(), start.getChunkIndex(), start.getHostChunkIndex(), downloadedBytes);
            } else {
                s.updateSubChunk(start.getId(), start.getChunkIndex(), start.getHostChunkIndex(), downloadedBytes);
            }
            // The stored chunk offset is the old offset when that is larger than downloadedBytes,
            // otherwise downloadedBytes. For example, with an old offset of 8000 and 5000
            // downloaded, 8000 is stored.
            if (start.needsOffsetSync()) {
                boolean isNext = false;
                if (start.hasOldOffset()) {
                    final long k = start.getOldOffset();
                    if (k > downloadedBytes) {
                        if (checkedSync && t != null) {
                            t.updateChunk(start.getId(), start.getHostChunkIndex(), k);
                        } else {
                            s.updateChunk(start.getId(), start.getHostChunkIndex(), k);
                        }
                        isNext = true;
                    }
                }
                if (!isNext) {
                    if (checkedSync && t != null) {
                        t.updateChunk(start.getId(), start.getHostChunkIndex(), downloadedBytes);
                    } else {
                        s.updateChunk(start.getId(), start.getHostChunkIndex(), downloadedBytes);
                    }
                }
            }
        } else {
            if (chunk.isHostChunk()) {
                if (checkedSync && t != null) {
                    t.updateChunk(chunk.getId(), chunk.getChunkIndex(), downloadedBytes);
                } else {
                    s.updateChunk(chunk.getId(), chunk.getChunkIndex(), downloadedBytes);
                }
            }
        }
    }

    /**
     * uptimeMillis is monotonic, so changes to the wall clock do not affect spacing. Time mode
     * ignores hitNotifyInterval. Byte mode flushes when either the tracker reports its notify
     * interval or isFlushDue agrees. lastCheckUptime advances only after a flush.
     */
    public final void maybeFlush(boolean hitNotifyInterval) {
        long now = SystemClock.uptimeMillis();
        long uptimeDiff = now - lastCheckUptime;
        if (timeBasedThrottle) {
            final long timeIntervalMs = networkMonitor.isForeground() ? fastIntervalMs : slowIntervalMs;
            final boolean shouldFlushDueToTime = uptimeDiff > timeIntervalMs;
            if (!shouldFlushDueToTime) {
                return;
            }
        } else {
            long deltaBytes = downloadedBytes - syncedBytes;
            boolean shouldFlushDueToBytes = isFlushDue(deltaBytes, uptimeDiff);
            if (!hitNotifyInterval && !shouldFlushDueToBytes) {
                return;
            }
        }
        syncOutput();
        lastCheckUptime = now;
    }

    /**
     * 暂停段下载
     */
    public void pause() {
        // Repeat calls do nothing. The source is ended in the background so a blocked read can
        // return, and the read loop then exits when it next checks isStopped.
        if (paused) {
            return;
        }

        paused = true;
        runInBackground();
    }

    /**
     * Both conditions are needed: more than 65,536 unsynced bytes and more than 500 ms since the
     * last flush. For example, 100 KiB after 300 ms does not flush.
     */
    public final boolean isFlushDue(long deltaBytes, long uptimeDiff) {
        final boolean shouldFlush = deltaBytes > 64 * 1024 && uptimeDiff > 500;
        return shouldFlush;
    }

    /**
     * 取消段下载
     */
    public void cancel() {
        if (canceled) {
            return;
        }

        // Setting the flag under lock keeps it from changing in the middle of a guarded progress
        // update in download.
        synchronized (lock) {
            canceled = true;
        }
        runInBackground();
    }

    /** Runs download() for the worker of a one-chunk download and hands a failure to the worker. */
    public void start() {
        // A cancellation goes to onStopped and a retryable error to onPausedWithError with true;
        // any other error, including every BaseError, goes to onError.
        try {
            download();
        } catch (BaseError e) {
            lock.onError(e);
        } catch (ParcelableException e) {
            if (DownloadUtils.isCancelled(e)) {
                lock.onStopped(e);
            } else if (lock.shouldRetryOn(e)) {
                lock.onPausedWithError(e, true);
            } else {
                lock.onError(e);
            }
        }
    }

    /**
     * 启动下载操作
     */
    public void download() throws BaseError, ParcelableException {
        // Returns quietly when already stopped or when there is no chunk. A source whose parsed
        // content length is 0 fails with code 1004.
        if (isStopped()) {
            return;
        }

        if (chunk == null) {
            return;
        }

        final long sourceLength = DownloadUtils.parseContentLength(source);
        if (sourceLength == 0) {
            throw new BaseError(1004, StringDecoder.decode(""));
        }

        long _chunkStart = chunk.getStartOffset();
        final long startNanos = System.nanoTime();

        boolean collectTiming = timingEnabled;
        boolean isErrorHandler = source instanceof ErrorHandlerSource;

        ChunkReader reader = null;
        try {
            output = DownloadUtils.createFileOutput(info.getSavePath(), info.getTempName(), settings.optInt(StringDecoder.decode(""), -1));
            try {
                // Seeking to downloadedBytes makes a resumed chunk continue at its saved offset; a
                // seek failure becomes code 1054.
                output.seek(downloadedBytes);
            } catch (IOException e) {
                throw new ParcelableException(1054, e);
            }

            final InputStream inputStream = source.getInputStream();
            if (inputStream == null) {
                throw new ParcelableException(1042, new IOException(StringDecoder.decode("")));
            }

            info.onStreamOpened();

            reader = createReader(inputStream);

            info.setLargeBuffer(usingLargeBuffer);

            while (true) {
                // 停止时直接结束，不做长度校验
                if (isStopped()) {
                    return;
                }

                long readNanos = 0L;
                if (collectTiming) readNanos = System.nanoTime();

                ReadBlock block = reader.read();
                if (collectTiming) this.readNanos += System.nanoTime() - readNanos;

                int br = block.size;
                if (br == -1) {
                    break;
                }

                // Trims the block that would cross rangeEnd. For example, with startBytes 1000,
                // downloadedBytes 1900, rangeEnd 1000 and a 256-byte block, br becomes 100 and the
                // rest of the block is dropped.
                if (!info.isIgnoreRange() && rangeEnd > downloadedBytes - startBytes && rangeEnd < downloadedBytes - startBytes + br) {
                    br = (int) (rangeEnd - (downloadedBytes - startBytes));
                }
                if (collectTiming) readNanos = System.nanoTime();
                output.write(block.data, 0, br);
                if (collectTiming) writeNanos += System.nanoTime() - readNanos;
                reader.recycle(block);

                downloadedBytes += br;
                boolean notifyIfEnd;
                // With syncEnabled, once canceled is set the written bytes are no longer reported
                // to the tracker or dispatched, though downloadedBytes has already grown.
                synchronized (lock) {
                    if (syncEnabled) {
                        if (!canceled) {
                            notifyIfEnd = lock.writeBytes(br);
                            dispatchCallback(segment);
                            maybeFlush(notifyIfEnd);
                        }
                    } else {
                        notifyIfEnd = lock.writeBytes(br);
                        dispatchCallback(segment);
                        maybeFlush(notifyIfEnd);
                    }
                }

                // The task's runnable and allowed checks are rechecked after every block and abort
                // the loop with a RetryError or a DefaultError.
                if (!info.isRunnable()) {
                    throw new RetryError();
                }

                if (!info.isAllowed()) {
                    throw new DefaultError();
                }

                // Stops as soon as this run has written rangeEnd bytes.
                if (!info.isIgnoreRange() && rangeEnd >= 0 && rangeEnd <= downloadedBytes - startBytes) {
                    break;
                }
            }
        } catch (ParcelableException throwable) {
            Logger2.debug(TAG, StringDecoder.decode("") + throwable);
            // The error is swallowed only when a setting is true and the task is stopped.
            // Otherwise it is kept in pendingError for reportStatistics and rethrown.
            if (settings.optBoolean(StringDecoder.decode("")) && isStopped()) {
                // 已停止时忽略该错误
                return;
            } else {
                if (Logger2.isDebugEnabled()) {
                    throwable.printStackTrace();
                }
                pendingError = throwable;
                throw throwable;
            }
        } catch (Throwable throwable) {
            // For any other throwable, an ErrorHandlerSource is notified first. A stopped task
            // then returns silently, and a ParcelableException thrown by handleException is stored
            // and rethrown.
            if (isErrorHandler) {
                ((ErrorHandlerSource) source).onError(throwable);
            }
            Logger2.debug(TAG, StringDecoder.decode("") + throwable);
            if (isStopped()) return;
            if (Logger2.isDebugEnabled()) throwable.printStackTrace();
            try {
                DownloadUtils.handleException(throwable, StringDecoder.decode(""));
            } catch (ParcelableException e) {
                pendingError = e;
                throw e;
            }
        } finally {
            // Runs after a normal end, a return or a throw. The source and reader are released
            // before the final progress write.
            if (null != source) {
                source.end();
            }
            if (null != reader) {
                reader.release();
            }

            // Final offset dispatch and file sync. The inner finally closes the output even if
            // either step throws.
            try {
                if (syncEnabled) {
                    synchronized (lock) {
                        if (!canceled) {
                            dispatchCallback(segment);
                            if (null != output) {
                                syncOutput();
                            }
                        }
                    }
                } else {
                    dispatchCallback(segment);
                    if (null != output) {
                        syncOutput();
                    }
                }
            } finally {
                DownloadUtils.closeQuietly(output);
            }

            // Size in MiB of this run only. The duration must be set before reportStatistics,
            // which skips when it is not positive.
            final double sizeTotalMb = (downloadedBytes - startBytes) / (1024.0D * 1024.0D);
            lastDurationNanos = System.nanoTime() - startNanos;

            reportStatistics(sizeTotalMb);
        }

        // With the range ignored, there is no end-of-range length check.
        if (info.isIgnoreRange()) {
            return;
        }

        // end of file check
        final long downloadLength = downloadedBytes - startBytes;
        if (downloadLength >= 0 && rangeEnd >= 0 && rangeEnd != downloadLength) {
            String message = String.format(StringDecoder.decode(""), downloadLength, sourceLength, rangeEnd, _chunkStart, totalLength, downloadedBytes, startBytes);
            throw new ParcelableException(1051, message);
        }
    }

    public long getSyncedBytes() {
        return syncedBytes;
    }

    public final boolean isStopped() {
        return paused || canceled;
    }

    public final void runInBackground() {
        // Ends the source on the default executor so the caller is not blocked. Errors from end
        // are ignored, and nothing happens when no executor is available.
        if (source == null) {
            return;
        }

        final ExecutorService a = DownloadManager2.getDefaultExecutor();
        if (null != a) {
            a.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        source.end();
                    } catch (Throwable ignore) {
                    }
                }
            });
        }
    }

    /**
     * A failed sync is swallowed. Progress is then not stored and syncedBytes keeps its old value,
     * so byte-mode maybeFlush still sees the unsynced delta.
     */
    public final void syncOutput() {
        long syncNanos = 0L;
        if (timingEnabled) syncNanos = System.nanoTime();
        boolean isSync = false;
        try {
            output.sync();
            isSync = true;
        } catch (Exception ignore) {
        }

        if (isSync) {
            info.setFlushed(true);
            boolean isMultiChunk = info.getChunkCount() > 1;

            // When a query store is available it receives the whole task info. Otherwise a
            // multi-chunk task stores the task's current bytes after dispatching chunk offsets to
            // cacheInfo, and a single chunk stores downloadedBytes under the chunk id.
            final TaskQueryStore m = ConnectionManager.getQueryStore(DownloadUtils.canDownloadInBackground());
            if (isMultiChunk) {
                dispatchCallback(cacheInfo);
                if (m == null) {
                    cacheInfo.updateProgress(info.getId(), info.getCurBytes());
                } else {
                    m.updateInfo(info);
                }
            } else {
                if (m == null) {
                    cacheInfo.updateProgress(chunk.getId(), downloadedBytes);
                } else {
                    m.updateInfo(info);
                }
            }

            syncedBytes = downloadedBytes;
        }
        // Sync time is added even when the sync failed.
        if (timingEnabled) {
            final long elapsedNanos = System.nanoTime() - syncNanos;
            this.syncNanos += elapsedNanos;
        }
    }
}
