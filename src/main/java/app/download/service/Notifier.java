package app.download.service;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import app.download.DownloadBlock;
import app.download.DownloadTask;
import app.download.callback.RetryScheduler;
import app.download.error.ParcelableException;
import app.download.listener.DownloadListener2;
import app.download.model.DownloadInfo;
import app.download.task.CompleteListener;
import app.download.task.DownloadListener;
import app.download.util.DownloadUtils;

import java.io.File;

/**
 * Status dispatcher of one download: sets the record's status (1 queued, 2 started, 3 connected, 4 in progress,
 * 5 retrying, 7 retry later, 11 waiting, -1 failed, -2 paused, -3 finished, -4 cancelled, -7 held back), saves it
 * to the cache and tells the request's listener, on the worker's Handler when it has one.
 */
public class Notifier {
    /** Listeners hear of progress at most this often. */
    public static final long PROGRESS_INTERVAL_MS = 1000L;

    private final DownloadInfo config;
    private final DownloadTask info;
    private final Handler handler;
    private final ConnectionFactory cache;
    private long lastProgressTime;

    public Notifier(DownloadInfo config, Handler handler) {
        this.config = config;
        this.info = config != null ? config.getEntry() : null;
        this.handler = handler;
        this.cache = DownloadManager2.getConnectionFactory();
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private void save(int status) {
        info.setStatus(status);
        cache.updateEntry(info);
    }

    private void post(final Event event) {
        final DownloadListener listener = config.getListener();
        if (listener == null) {
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                event.send(listener);
            }
        };
        if (handler != null) {
            handler.post(call);
        } else {
            call.run();
        }
    }

    public void notifyQueued() {
        save(1);
        post(l -> l.onPending(info));
    }

    public void notifyPrepare() {
        save(2);
        post(l -> l.onStarted(info));
    }

    public void onFirstConnection(long totalBytes, String etag, String fileName) {
        info.setFileSize(totalBytes);
        info.setErrorMessage(etag);
        if (TextUtils.isEmpty(info.getFileName()) && !TextUtils.isEmpty(fileName)) {
            info.setFileName(fileName);
        }
        save(3);
        post(l -> l.onConnected(info));
    }

    /** Counts written bytes; true when the progress is due to be saved and told. */
    public boolean onProgress(long bytes) {
        info.updateProgress(info.getTotalBytes() + bytes, true);
        info.setStatus(4);
        long now = SystemClock.uptimeMillis();
        boolean done = info.getFileSize() > 0 && info.getTotalBytes() >= info.getFileSize();
        if (!done && now - lastProgressTime < PROGRESS_INTERVAL_MS) {
            return false;
        }
        lastProgressTime = now;
        cache.updateEntry(info);
        post(l -> l.onProgress(info));
        return true;
    }

    public void notifyRetry(final ParcelableException error, boolean later) {
        info.setLastError(error);
        if (later) {
            save(7);
            post(l -> l.onRetryDelayed(info, error));
        } else {
            save(5);
            post(l -> l.onRetrying(info, error));
        }
    }

    public void notifySegmentRetry(DownloadBlock block, ParcelableException error, boolean later) {
        cache.onSegmentChanged(block);
        notifyRetry(error, later);
    }

    public void notifyWaiting() {
        save(11);
        post(l -> {
            if (l instanceof CompleteListener) {
                ((CompleteListener) l).onWaitingForRecord(info);
            }
        });
    }

    public void notifyIntercepted() {
        save(-7);
        post(l -> l.onIntercepted(info));
    }

    public void notifyPaused() {
        save(-2);
        post(l -> l.onPaused(info));
    }

    public void notifyCanceled() {
        save(-4);
        post(l -> l.onCanceled(info));
    }

    public void notifyError(final ParcelableException error) {
        info.setLastError(error);
        save(-1);
        post(l -> l.onFailed(info, error));
        RetryScheduler.getInstance().onTaskUpdated(info);
    }

    private void finished() {
        save(-3);
        post(l -> l.onSucceeded(info));
    }

    /** The download is complete: its temporary file is moved to its target and checked. */
    public void notifySuccess() {
        DownloadUtils.executeDownload(info, config.getMonitorListener(), new DownloadListener2() {
            @Override
            public void onSuccess() {
                finished();
            }

            @Override
            public void onFailed(ParcelableException e) {
                notifyError(e);
            }
        });
    }

    /** The target file was already complete on disk. */
    public void notifyCompleted() throws ParcelableException {
        File target = new File(info.getSavePath(), info.getName());
        if (!target.isFile()) {
            throw new ParcelableException(1005, target.getPath());
        }
        info.setFileSize(target.length());
        info.updateProgress(target.length(), true);
        finished();
    }

    /** A finished file of the same download is on disk under another name: it is copied to this target. */
    public void notifyRecovered(String existing) throws ParcelableException {
        File source = new File(existing);
        if (!source.isAbsolute()) {
            source = new File(info.getSavePath(), existing);
        }
        File target = new File(info.getSavePath(), info.getName());
        if (!source.isFile() || !DownloadUtils.copyFile(source, target)) {
            throw new ParcelableException(1005, source.getPath());
        }
        notifyCompleted();
    }
}
