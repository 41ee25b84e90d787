package app.download.queue;

import app.download.DownloadBlock;
import app.download.DownloadTask;
import app.download.error.BaseError;
import app.download.error.ParcelableException;
import app.download.error.ProcessResult;
import app.download.http.DataSource2;
import app.download.model.DownloadInfo;
import app.download.service.DownloadManager2;
import app.download.util.DownloadUtils;

/**
 * Chunk worker of a download split into chunks: opens a range request for its chunk (the first chunk may be
 * given the worker's open connection), writes it through a chunk writer, then asks the worker for a part of
 * another chunk; failures go to the worker, which decides on a retry.
 */
public class BlockListener implements Runnable {
    private final DownloadInfo config;
    private final ProgressTracker tracker;
    private DownloadBlock block;
    private DataSource2 source;
    private volatile app.download.service.DownloadTask writer;
    private volatile boolean paused;
    private volatile boolean canceled;

    public BlockListener(DownloadBlock block, DownloadInfo config, DataSource2 source, ProgressTracker tracker) {
        this.block = block;
        this.config = config;
        this.source = source;
        this.tracker = tracker;
    }

    public BlockListener(DownloadBlock block, DownloadInfo config, ProgressTracker tracker) {
        this(block, config, null, tracker);
    }

    @Override
    public void run() {
        DownloadTask info = config.getEntry();
        try {
            while (block != null && !paused && !canceled) {
                String url = info.getCurrentUrl();
                try {
                    DataSource2 stream = source;
                    source = null;
                    if (stream == null) {
                        stream = DownloadManager2.sendRequestWithFallback(info.isBackupHttpEnabled(), info.getThreadLimit(), url,
                                DownloadUtils.appendSegmentRangeHeader(info.getThreads(), info.getErrorMessage(), block), 0, false, info);
                    }
                    writer = new app.download.service.DownloadTask(info, url, stream, block, tracker);
                    if (paused) {
                        writer.pause();
                    } else if (canceled) {
                        writer.cancel();
                    }
                    writer.download();
                    if (paused || canceled) {
                        return;
                    }
                    block = tracker.findNextSegment(block.getBlockIndex());
                } catch (BaseError e) {
                    tracker.onError(e);
                    return;
                } catch (ParcelableException e) {
                    if (DownloadUtils.isCancelled(e)) {
                        tracker.onStopped(e);
                        return;
                    }
                    if (!tracker.shouldRetryOn(e)) {
                        tracker.onError(e);
                        return;
                    }
                    if (tracker.handleSegmentFailure(block, e, 0L) == ProcessResult.RETURN) {
                        return;
                    }
                } catch (Throwable t) {
                    try {
                        DownloadUtils.handleException(t, "");
                    } catch (ParcelableException e) {
                        tracker.onError(e);
                    }
                    return;
                }
            }
        } finally {
            tracker.removeSubTask(this);
        }
    }

    public void pause() {
        paused = true;
        if (writer != null) {
            writer.pause();
        }
    }

    public void cancel() {
        canceled = true;
        if (writer != null) {
            writer.cancel();
        }
    }
}
