/*
 * Builds JSON telemetry records for download tasks and hands them to registered receivers.
 * buildReportJson combines remote-config identity fields with a snapshot of a task's flags, sizes
 * and state, plus an error code when one is given. reportToAdListener wraps it to feed an ad
 * listener's report callback. reportRequestFailure builds a separate, smaller payload for a failed
 * request. A per-task mode setting gates that payload and picks the monitor, the event listener,
 * or both as destinations.
 */
package app.telemetry.json;

import app.download.error.ParcelableException;
import app.download.listener.AdListener;
import app.download.http.DownloadResult;
import app.download.service.DownloadManager2;
import app.download.service.RemoteConfig;
import app.download.settings.SettingsStore;
import app.download.telemetry.DownloadErrorListener;
import app.download.telemetry.DownloadMonitor;
import app.download.DownloadTask;
import app.download.util.DownloadUtils;

import android.net.Uri;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {

    /**
     * Returns a new object filled in order: config identity, the status code, a task snapshot when
     * task is non-null, then error code and detail when exception is non-null. A JSONException
     * stops the filling, but the partly filled object is still returned. Other exceptions are not
     * caught here and reach the caller.
     */
    public static JSONObject buildReportJson(String source, DownloadTask task, ParcelableException exception, int statusCode) {
        JSONObject data = null;
        String id, dayId, channel;
        int level;
        try {
            data = new JSONObject();
            RemoteConfig remoteConfig = DownloadManager2.getRemoteConfig();
            // These defaults stand when no remote config is registered, so the identity keys are
            // still written, with empty strings and level 0.
            id = "";
            channel = "";
            dayId = "";
            level = 0;
            if (remoteConfig != null) {
                id = remoteConfig.getId();
                try {
                    // dayId is the id modulo 100, e.g. 12345 gives "45" and 7 gives "7". A null
                    // id, or a digit string too long for a long, throws and is caught, which
                    // leaves dayId empty.
                    if (TextUtils.isDigitsOnly(id)) {
                        dayId = String.valueOf(Long.valueOf(id)%100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                channel = remoteConfig.getChannel();
                level = remoteConfig.getLevel();
            }
            data.put(StringDecoder.decode(""), source);
            data.put(StringDecoder.decode(""), channel);
            data.put(StringDecoder.decode(""), id);
            data.put(StringDecoder.decode(""), dayId);
            data.put(StringDecoder.decode(""), level);
            data.put(StringDecoder.decode(""), statusCode);
            if (task != null) {
                data.put(StringDecoder.decode(""), task.getTaskIdOrCreate());
                data.put(StringDecoder.decode(""), task.getFileName());
                data.put(StringDecoder.decode(""), task.getUrl());
                data.put(StringDecoder.decode(""), task.getDurationMs());
                data.put(StringDecoder.decode(""), task.getTotalBytes());
                data.put(StringDecoder.decode(""), task.getFileSize());
                data.put(StringDecoder.decode(""), task.getReferer());
                // Booleans are written as 1 or 0 rather than as JSON true/false.
                data.put(StringDecoder.decode(""), task.isCompressed()?1:0);
                data.put(StringDecoder.decode(""), task.isVerified()?1:0);
                data.put(StringDecoder.decode(""), task.isBackupFlag()?1:0);
                data.put(StringDecoder.decode(""), task.getChecksum());
                data.put(StringDecoder.decode(""), task.getChunkCount());
                data.put(StringDecoder.decode(""), task.supportsRange()?1:0);
                data.put(StringDecoder.decode(""), task.getBaseSize());
                data.put(StringDecoder.decode(""), task.getProgressBytes());
                data.put(StringDecoder.decode(""), task.isDone()?1:0);
                data.put(StringDecoder.decode(""), task.isForceNew()?1:0);
                data.put(StringDecoder.decode(""), task.isAutoRetry()?1:0);
                // Enum values are sent as ordinals, so reordering the constants of these enums
                // changes the numbers a receiver sees.
                data.put(StringDecoder.decode(""), task.getState().ordinal());
                data.put(StringDecoder.decode(""), task.isUsingBackup()?1:0);
                data.put(StringDecoder.decode(""), task.getPhase().ordinal());
                data.put(StringDecoder.decode(""), task.getStage().ordinal());
                data.put(StringDecoder.decode(""), task.isNeedDelete()?1:0);
                // Null tag and etag become empty strings, since putting null into a JSONObject
                // would remove the key instead of writing it.
                data.put(StringDecoder.decode(""), task.getTag() != null ? task.getTag():"");
                data.put(StringDecoder.decode(""), task.getEtag() != null?task.getEtag():"");
                data.put(StringDecoder.decode(""), task.isFailFast()?1:0);
                // The url count and segment index are reported only when the url list exists;
                // backup urls are sent as the list's toString text.
                if (task.getUrls() != null) {
                    data.put(StringDecoder.decode(""), task.getUrls().size());
                    data.put(StringDecoder.decode(""), task.getSegmentIndex());
                }
                if (task.getBackupUrls() != null) {
                    data.put(StringDecoder.decode(""), task.getBackupUrls().toString());
                }
            }
            if (exception != null) {
                data.put(StringDecoder.decode(""), exception.getCode());
                data.put(StringDecoder.decode(""), exception.getDetail());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * A null listener means there is nothing to report. A null result from buildReportJson is
     * replaced by an empty object, so onReport always receives a non-null argument. Any Throwable
     * from building the data or from the listener is swallowed.
     */
    public static void reportToAdListener(AdListener adListener, DownloadTask task, ParcelableException exception, int statusCode) {
        if (adListener == null) {
            return;
        }
        try {
            JSONObject data = ReportBuilder.buildReportJson(adListener.getAdSource(), task, exception, statusCode);
            if (data == null) {
                data = new JSONObject();
            }
            adListener.onReport(data);
        } catch (Throwable ignore) {}
    }

    /**
     * Sends a request-failure event only when the task exists, its settings give a positive mode
     * and the url is non-empty. The same mode picks the destinations at the end: 1 sends to the
     * monitor, 2 to the event listener and 3 to both. Any other positive value builds the payload
     * but sends it nowhere.
     */
    public static void reportRequestFailure(DownloadResult result, String url, long duration, String fileUrl, int backupIndex, IOException exception, DownloadTask task) {
        if (task == null) {
            return;
        }
        SettingsStore settingsStore = SettingsStore.of(task.getTaskIdOrCreate());
        int mode = settingsStore.getInt(StringDecoder.decode(""));
        if (mode <= 0) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // -1 remains the code when there is no result or when reading the response code
            // throws.
            int statusCode = -1;
            String exceptionDetail = null;
            if (result != null) {
                try {
                    statusCode = result.getResponseCode();
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
            // Codes outside 200..399 count as failures and may be replaced by a more specific code
            // below. When the task has already received bytes, the event continues only if its
            // retry count lies in 200..399.
            if (statusCode < 200 || statusCode >= 400) {
                if (task.getProgressBytes() != 0) {
                    int retryCount = task.getRetryCount();
                    if (retryCount < 200 || retryCount >= 400) {
                        return;
                    }
                }
                // Without a network connection the code becomes 1049. Otherwise the IOException
                // goes through handleException, and if that throws a ParcelableException, its code
                // and detail replace the current ones.
                if (exception != null) {
                    if (!DownloadUtils.isNetworkConnected(DownloadManager2.getAppContext())) {
                        statusCode = 1049;
                    } else {
                        try {
                            DownloadUtils.handleException(exception, "");
                        } catch (ParcelableException parcelableException) {
                            statusCode = parcelableException.getCode();
                            exceptionDetail = parcelableException.getDetail();
                        }
                    }
                }
            }
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String path = uri.getPath();
            String fileName = uri.getLastPathSegment();
            // keep only the directory part of the path
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileName)) {
                try {
                    path = path.substring(0, path.length() - fileName.length());
                } catch (Throwable ignore) {}
            }
            JSONObject payload = new JSONObject();
            try {
                payload.put(StringDecoder.decode(""), settingsStore.getString(StringDecoder.decode("")));
                payload.put(StringDecoder.decode(""), host);
                payload.put(StringDecoder.decode(""), path);
                payload.put(StringDecoder.decode(""), fileName);
                payload.put(StringDecoder.decode(""), backupIndex);
                payload.put(StringDecoder.decode(""), fileUrl);
                payload.put(StringDecoder.decode(""), statusCode);
                if (exceptionDetail != null) {
                    // The detail is cut to a length read from settings, with 500 passed as the
                    // fallback.
                    payload.put(StringDecoder.decode(""), DownloadUtils.truncateString(exceptionDetail, settingsStore.getInt(StringDecoder.decode(""), 500)));
                }
                payload.put(StringDecoder.decode(""), duration);
                payload.put(StringDecoder.decode(""), task.getCookie());
                payload.put(StringDecoder.decode(""), task.getDisplayName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mode == 1 || mode == 3) {
                // A receiver that is not registered is skipped without error, and the payload is
                // then dropped for that destination.
                DownloadMonitor monitor = DownloadManager2.getReporter();
                if (monitor != null) {
                    monitor.onEvent(StringDecoder.decode(""), payload);
                }
            }
            if (mode == 2 || mode == 3) {
                DownloadErrorListener listener = DownloadManager2.getEventListener();
                if (listener != null) {
                    listener.onTaskEvent(task, StringDecoder.decode(""), payload);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
