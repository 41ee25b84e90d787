/*
 * Reports task state changes as custom JSON events tied to the task's stored record. reportTask
 * loads the repository, finds the record, updates its result code and saves it. It then sends a
 * payload of task fields with the ok flag encoded as 1 or 2. Batch updates are ignored.
 */
package app.cache.loader;

import app.cache.entry.SyncRecord;
import app.download.install.TaskStateCallback;
import app.download.DownloadTask;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.List;

import org.json.JSONObject;

public class TaskStateListener implements TaskStateCallback {

    @Override
    public void onTaskUpdated(DownloadTask status, boolean ok) {
        if (status == null) return;
        reportTask(status, status.getStatusCode(), ok);
    }

    @Override
    public void onTasksUpdated(List<DownloadTask> status) {
    }

    public void reportTask(DownloadTask status, int code, boolean ok) {
        // Called before the record lookup on every report.
        DownloadRepository.getInstance().ensureLoaded();

        SyncRecord record = DownloadRepository.getInstance().getRecordByTask(status);
        if (record == null) {
            PackageUtils.reportCurrentStack();
            return;
        }

        try {
            if (ok) {
                // On success, the result code comes from getOptIntA, which is also sent in the
                // payload.
                record.setResultCode(status.getOptIntA());
            } else {
                // A failure is reported only once
                if (record.getResultCode() == -1) return;
                // A later success overwrites -1, so a failure after that success is reported
                // again.
                record.setResultCode(-1);
            }

            // The record is saved before the payload is built, so a failure while building or
            // sending still leaves the new result code stored.
            DownloadRepository.getInstance().saveRecord(record);

            JSONObject payload = new JSONObject();
            payload.put(StringDecoder.decode(""), status.getTaskIdOrCreate());
            payload.put(StringDecoder.decode(""), status.getTitle());
            payload.put(StringDecoder.decode(""), status.getUrl());
            payload.put(StringDecoder.decode(""), status.getDurationMs());
            payload.put(StringDecoder.decode(""), code);
            payload.put(StringDecoder.decode(""), status.getTotalBytes());
            payload.put(StringDecoder.decode(""), status.getFileSize());
            payload.put(StringDecoder.decode(""), status.isCompressed() ? 1 : 0);
            payload.put(StringDecoder.decode(""), status.getChunkCount());
            payload.put(StringDecoder.decode(""), ok ? 1 : 2);
            payload.put(StringDecoder.decode(""), status.getOptIntA());
            JsonReporter.getInstance().sendCustom(StringDecoder.decode(""), StringDecoder.decode(""), payload, record);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
