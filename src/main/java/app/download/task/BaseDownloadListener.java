/*
 * Logs each download lifecycle callback at debug level and does nothing else, so subclasses can
 * override an event and call super to keep its logging. Every method first checks
 * Logger2.isDebugEnabled and then returns early on a null task. With debug logging off, no method
 * of the task is called. The failed, retrying and retry-delayed events format the file name
 * together with the exception detail, and use a decoded fallback when the exception is null.
 */
package app.download.task;

import app.download.DownloadTask;
import app.download.error.ParcelableException;
import app.download.log.Logger2;
import com.rendavio.rodlopoa.StringDecoder;

public abstract class BaseDownloadListener implements DownloadListener {

  public static final String TAG = StringDecoder.decode("");

  @Override
  public void onPending(DownloadTask task) {
    if (Logger2.isDebugEnabled()) {
      // The null check sits inside the debug check, so when logging is off a null task passes
      // through silently either way.
      if (task == null) {
        return;
      }
      Logger2.debug(TAG, StringDecoder.decode("") + task.getFileName());
    }
  }

  @Override
  public void onFailed(DownloadTask task, ParcelableException e) {
    if (Logger2.isDebugEnabled()) {
      if (task == null) {
        return;
      }
      // The detail is read only when e is non-null, so a failure without an exception still logs
      // the file name.
      Logger2.debug(
          TAG,
          String.format(
              StringDecoder.decode(""), task.getFileName(), e != null ? e.getDetail() : StringDecoder.decode("")));
    }
  }

  @Override
  public void onStarted(DownloadTask task) {
    if (Logger2.isDebugEnabled()) {
      if (task == null) {
        return;
      }
      Logger2.debug(TAG, StringDecoder.decode("") + task.getFileName());
    }
  }

  @Override
  public void onRetrying(DownloadTask task, ParcelableException e) {
    if (Logger2.isDebugEnabled()) {
      if (task == null) {
        return;
      }
      Logger2.debug(
          TAG,
          String.format(
              StringDecoder.decode(""), task.getFileName(), e != null ? e.getDetail() : StringDecoder.decode("")));
    }
  }

  @Override
  public void onProgress(DownloadTask task) {
    if (Logger2.isDebugEnabled()) {
      if (task == null) {
        return;
      }
      // A zero file size is skipped, because the float division below would give Infinity or NaN
      // instead of a percentage.
      if (task.getFileSize() == 0) {
        return;
      }
      // Truncates toward zero: 750 of 1000 gives 0.75 * 100 = 75, and 999 of 1000 gives 99.9,
      // which is logged as 99.
      int p = (int) ((task.getTotalBytes() / (float) task.getFileSize()) * 100);
      Logger2.debug(TAG, task.getFileName() + StringDecoder.decode("") + p);
    }
  }

  @Override
  public void onRetryDelayed(DownloadTask task, ParcelableException e) {
    if (Logger2.isDebugEnabled()) {
      if (task == null) {
        return;
      }
      Logger2.debug(
          TAG,
          String.format(
              StringDecoder.decode(""), task.getFileName(), e != null ? e.getDetail() : StringDecoder.decode("")));
    }
  }

  @Override
  public void onPaused(DownloadTask task) {
    if (Logger2.isDebugEnabled()) {
      if (task == null) {
        return;
      }
      Logger2.debug(TAG, StringDecoder.decode("") + task.getFileName());
    }
  }

  @Override
  public void onSucceeded(DownloadTask task) {
    if (Logger2.isDebugEnabled()) {
      if (task == null) {
        return;
      }
      Logger2.debug(TAG, StringDecoder.decode("") + task.getFileName());
    }
  }

  @Override
  public void onCanceled(DownloadTask task) {
    if (Logger2.isDebugEnabled()) {
      if (task == null) {
        return;
      }
      Logger2.debug(TAG, StringDecoder.decode("") + task.getFileName());
    }
  }

  @Override
  public void onConnected(DownloadTask task) {
    if (Logger2.isDebugEnabled()) {
      if (task == null) {
        return;
      }
      Logger2.debug(TAG, StringDecoder.decode("") + task.getFileName());
    }
  }

  @Override
  public void onIntercepted(DownloadTask task) {
    if (Logger2.isDebugEnabled()) {
      if (task == null) {
        return;
      }
      Logger2.debug(TAG, StringDecoder.decode("") + task.getFileName());
    }
  }

  public void onTaskEvent(DownloadTask task) {
    if (Logger2.isDebugEnabled()) {
      if (task == null) {
        return;
      }
      Logger2.debug(TAG, StringDecoder.decode("") + task.getFileName());
    }
  }
}
