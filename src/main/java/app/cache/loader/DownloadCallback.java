/*
 * Forwards download task events to the JSON reporter, but only for tasks that have a stored
 * record. For one particular event, the status is passed through copyJson and extended with task
 * details and a duration read from the task's etag before being sent.
 */
package app.cache.loader;

import app.cache.entry.SyncRecord;
import app.download.telemetry.DownloadErrorListener;
import app.download.DownloadTask;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

public class DownloadCallback implements DownloadErrorListener {
    @Override
    public void onTaskEvent(DownloadTask task, String event, JSONObject status) {
        SyncRecord record = DownloadRepository.getInstance().getRecordByTask(task);
        if (record == null) return;

        if (StringDecoder.decode("").equals(event)) {
            // The extra fields are written into the result of copyJson, not into status as it was
            // received.
            status = PackageUtils.copyJson(status);
            TaskManager.putTaskDetails(status, task, false);
            // An etag that is not valid JSON, or a failed put, skips only the duration field; the
            // event is still sent.
            try {
                String etag = task.getEtag();
                long durationMs = PackageUtils.optLong(new JSONObject(etag), StringDecoder.decode(""));
                status.put(StringDecoder.decode(""), durationMs);
            } catch (Exception e) {
            }
        }
        JsonReporter.getInstance().sendCustomWithJson(event, status, record);
    }
}
