package app.download.queue;

import app.download.DownloadBlock;
import app.download.error.ParcelableException;
import app.download.error.ProcessResult;
import app.download.error.SizedStorageException;
import app.download.http.DownloadResult;

/** The download worker as its chunk workers and chunk writers see it. */
public interface ProgressTracker {
    /** A failure that may be waited out (new URLs, freed storage) or retried. */
    ProcessResult handleRetry(ParcelableException error, long rollbackBytes);

    /** A chunk worker's chunk failed. */
    ProcessResult handleSegmentFailure(DownloadBlock block, ParcelableException error, long rollbackBytes);

    /** A chunk worker that finished its chunk asks for a part of another one. */
    DownloadBlock findNextSegment(int blockIndex);

    /** The one-chunk writer failed: this run ends and the worker runs again (retry) or starts over. */
    void onPausedWithError(ParcelableException error, boolean retry);

    void onPreWriterInit(DownloadResult response);

    void removeSubTask(BlockListener listener);

    /** Bytes were written; true when it is time to save the progress. */
    boolean writeBytes(long bytes) throws SizedStorageException;

    boolean shouldRetryOn(ParcelableException error);

    void onError(ParcelableException error);

    /** The stream did not match the expected ranges: the download starts over without range checks. */
    void onStopped(ParcelableException error);
}
