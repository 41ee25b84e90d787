/*
 * Extends the logging listener so that lifecycle events also update a per-task record held by
 * DownloadTaskManager under getTaskIdOrCreate. onPending registers a record made by createRecorder
 * when none exists. The other events pass a status code, the byte range and a waiting flag to
 * dispatchRecord. onProgress only sets the range, and only while getStatusSafe returns 4. Tasks
 * whose shouldRetry is false are skipped by every recording method.
 */
package app.download.task;

import app.download.DownloadTask;
import app.download.error.ParcelableException;
import app.download.speed.DownloadTaskManager;

public abstract class SpeedRecordingListener extends BaseDownloadListener
    implements CompleteListener {

  public final void dispatchRecord(
      int status, DownloadTask task, ParcelableException error, boolean waiting) {
    if (task == null) {
      return;
    }
    // Status 4 gets no state update here; finishRecord handles the range for that status.
    if (!task.shouldRetry() || status == 4) {
      return;
    }
    app.download.speed.DownloadTask recorder =
        DownloadTaskManager.getInstance().getTask(task.getTaskIdOrCreate());
    // A recorder created here is updated but not added to the manager, whereas updateRecord
    // registers the one it creates.
    if (recorder == null) {
      recorder = createRecorder();
    }
    recorder.setRangeEnd(task.getFileSize());
    // onSucceeded passes -3, which moves the start to the file size so the range reads complete.
    // Example: 400 of 1000 bytes gives 400..1000 when paused, but 1000..1000 on success.
    recorder.setRangeStart(status == -3 ? task.getFileSize() : task.getTotalBytes());
    recorder.updateState(status, error, waiting);
  }

  @Override
  public void onPending(app.download.DownloadTask task) {
    super.onPending(task);
    // Runs before dispatchRecord, so the record is registered and bound to the task before its
    // first state update.
    updateRecord(task);
    dispatchRecord(1, task, null, true);
  }

  @Override
  public void onFailed(app.download.DownloadTask task, ParcelableException e) {
    super.onFailed(task, e);
    dispatchRecord(-1, task, e, false);
  }

  @Override
  public void onStarted(app.download.DownloadTask task) {
    super.onStarted(task);
    dispatchRecord(2, task, null, false);
  }

  @Override
  public void onProgress(app.download.DownloadTask task) {
    super.onProgress(task);
    finishRecord(task);
  }

  @Override
  public void onPaused(app.download.DownloadTask task) {
    super.onPaused(task);
    dispatchRecord(-2, task, null, false);
  }

  @Override
  public void onSucceeded(app.download.DownloadTask task) {
    super.onSucceeded(task);
    dispatchRecord(-3, task, null, false);
  }

  @Override
  public void onWaitingForRecord(app.download.DownloadTask task) {
    // Nothing is logged here; the record is only updated with the waiting flag set.
    dispatchRecord(11, task, null, true);
  }

  public final void updateRecord(app.download.DownloadTask task) {
    if (task == null) {
      return;
    }
    if (!task.shouldRetry()) {
      return;
    }
    DownloadTaskManager manager = DownloadTaskManager.getInstance();
    app.download.speed.DownloadTask recorder =
        manager.getTask(task.getTaskIdOrCreate());
    if (recorder == null) {
      app.download.speed.DownloadTask newRecorder = createRecorder();
      newRecorder.bindInfo(task);
      DownloadTaskManager.getInstance().addTask(newRecorder);
      return;
    }

    recorder.bindInfo(task);
  }

  public final void finishRecord(app.download.DownloadTask task) {
    if (task == null) {
      return;
    }
    if (!task.shouldRetry()) {
      return;
    }

    if (task.getStatusSafe() == 4) {
      DownloadTaskManager manager = DownloadTaskManager.getInstance();
      app.download.speed.DownloadTask recorder =
          manager.getTask(task.getTaskIdOrCreate());
      if (recorder == null) {
        recorder = createRecorder();
      }
      // Unlike dispatchRecord, this sets both ends at once from getTotalBytes and getFileSize and
      // leaves the state unchanged.
      recorder.setRange(task.getTotalBytes(), task.getFileSize());
    }
  }

  public abstract app.download.speed.DownloadTask createRecorder();
}
