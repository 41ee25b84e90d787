/*
 * Holds the settings and progress of one download, and converts them between a Builder, a database
 * row (read from a Cursor, written through an SQLiteStatement or ContentValues), an Android
 * Parcel, and two JSON side stores. dataJson is built lazily from its cached text in cachedJson
 * and is saved as a column, while persistedJson is loaded from SharedPreferences under the task
 * id, written back by saveJson and deleted by removeJson. Status and progress live in an
 * AtomicInteger and an AtomicLong that their setters create when missing. Once useBackup is set,
 * url choice walks the urls list through segmentIndex. Listeners added with addListener are called
 * by notifyListeners, which also clears running. readFromParcel must read fields in the same order
 * that writeToParcel writes them.
 */
package app.download;

import app.download.error.ParcelableException;
import app.download.listener.DownloadListener2;
import app.download.log.Logger2;
import app.download.model.DownloadStatus;
import app.download.model.LoadStrategy;
import app.download.model.Phase;
import app.download.model.Stage;
import app.download.model.TaskState;
import app.download.service.ConnectionFactory;
import app.download.service.DownloadManager2;
import app.download.util.DownloadUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask implements Parcelable {
    /**
     * Parcelable factory declared on the raw Creator type, so its overrides return Object; both
     * overrides hand off to the typed helpers above them.
     */
    public static final Creator<DownloadTask> CREATOR = new Creator() {
        public DownloadTask readTask(Parcel source) {
            return new DownloadTask(source);
        }

        public DownloadTask[] newTaskArray(int size) {
            return new DownloadTask[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return this.readTask(source);
        }

        @Override
        public Object[] newArray(int size) {
            return this.newTaskArray(size);
        }
    };
    /**
     * Last failure recorded for the task; it travels through the Parcel but is not written to the
     * database.
     */
    public ParcelableException lastError;
    /**
     * Per-task JSON loaded from SharedPreferences by ensurePrefsJson and stored under the task id;
     * it stays null until first use, and resetAll sets it back to null.
     */
    public JSONObject persistedJson;
    /**
     * Lazily parsed form of cachedJson; every write made through putInt or mergeJson locks on this
     * object and sets cachedJson to null so the text is rebuilt.
     */
    public JSONObject dataJson;
    /**
     * Created on demand by ensureExtras; it is not parcelled or stored, and resetAll drops it.
     */
    public Bundle extras;
    public boolean wifiOnly;
    public boolean notified;
    public String referer;
    /**
     * Index into urls of the url in use while useBackup is true; nextUrl moves it forward, and
     * setNeedSort and copyFrom reset it to 0.
     */
    public int segmentIndex;
    public boolean useBackup;
    public boolean isRetry;
    /**
     * SystemClock.uptimeMillis value set by markStartTime; while it is 0, updateDuration does
     * nothing.
     */
    public long startTime;
    /**
     * System.nanoTime marker for the active-time clock; 0 means no marker is set, and
     * updateActiveTime and markStartNano check for that.
     */
    public long waitStart;
    public StringBuffer logBuffer;
    /**
     * Last 1-based position used by bindToStatement; after a full bind it equals the number of
     * values bound, which is 39.
     */
    public int bindIndex;
    public boolean resumable;
    public List<String> backupUrls;
    public String tag;
    public int retryCount;
    public String tempName;
    /**
     * Volatile, and its accessors are also synchronized on the task, so it shares a lock with
     * addListener and notifyListeners.
     */
    public volatile boolean running;
    public volatile List<DownloadListener2> listeners;
    public boolean cancelled;
    public String channel;
    public boolean ignoreDisk;
    /**
     * Created on first read by getDownloadedBytes, with its start value taken from dataJson;
     * addDownloadedBytes writes each new total back there.
     */
    public AtomicLong downloaded;
    /**
     * Cached JSON array text of urls; once it holds a value, getUrlsJson returns that value until
     * parseUrlsJson replaces it.
     */
    public String rawUrlsJson;
    public boolean autoRetry;
    public TaskState state;
    public boolean forceNew;
    public Stage stage;
    public boolean canResume;
    public int chunkCount;
    public boolean connectable;
    public boolean shareable;
    public Phase phase;
    public LoadStrategy priority;
    /**
     * Uptime in milliseconds of the last touchUpdateTime call; 0 means the task was never touched.
     */
    public AtomicLong lastUpdate;
    public boolean cacheEnabled;
    public String fileName;
    public String title;
    public String url;
    public String dirPath;
    public String folder;
    /**
     * Stays null after the no-argument constructor; getStatusCode and getStatusSafe read null as
     * 0, and setStatus creates the counter.
     */
    public AtomicInteger statusCode;
    /**
     * Same lazy rule as statusCode: getTotalBytes reads null as 0 and setTotalBytes creates the
     * counter.
     */
    public AtomicLong totalBytes;
    public String etag;
    public boolean gzip;
    public List<AdItem> threads;
    public int threadLimit;
    public int baseSize;
    public int stepSize;
    public boolean dirty;
    public String[] mirrors;
    public int[] ranges;
    public boolean supportsRange;
    /**
     * Used by computeChunkSize to choose the divisor for the content length.
     */
    public int errorCount;
    public int timeoutMs;
    public List<String> urls;
    public boolean online;
    public String targetName;
    public boolean verified;
    public boolean done;
    public String redirectUrl;
    public boolean hasError;
    public boolean needsCheck;
    public boolean persisted;
    public String md5;
    public String checksum;
    public boolean needDelete;
    public boolean autoStart;
    public boolean extraFlag;
    public boolean failFast;
    public boolean expired;
    public String payload;
    public long maxBytes;
    /**
     * 0 means no id has been assigned yet; getTaskIdOrCreate fills it in, and it is the key for
     * the SharedPreferences entry.
     */
    public int taskId;
    public long fileSize;
    public String hash;
    public int sortOrder;
    public long durationMs;
    public int remaining;
    /**
     * Active time added up in nanoseconds by updateActiveTime and reported in milliseconds by
     * getActiveMillis.
     */
    public long activeNanos;
    @Deprecated
    public int legacyCode;
    /**
     * Text form of dataJson; null means it must be serialised again on the next getCachedJson
     * call.
     */
    public String cachedJson;
    public int rank;

    /**
     * Sets only the shared defaults; statusCode and totalBytes stay null until a setter creates
     * them.
     */
    public DownloadTask() {
        this.autoRetry = true;
        this.state = TaskState.NONE;
        this.forceNew = false;
        this.stage = Stage.NONE;
        this.canResume = true;
        this.chunkCount = 1;
        this.connectable = true;
        this.shareable = true;
        this.phase = Phase.NONE;
        this.priority = LoadStrategy.NONE;
        this.lastUpdate = new AtomicLong(0);
        this.cacheEnabled = true;
    }

    /**
     * Every constructor repeats the same defaults, and field initialisers are not used. A null
     * builder returns with those defaults and with null counters.
     */
    public DownloadTask(Builder builder) {
        this.autoRetry = true;
        this.state = TaskState.NONE;
        this.forceNew = false;
        this.stage = Stage.NONE;
        this.canResume = true;
        this.chunkCount = 1;
        this.connectable = true;
        this.shareable = true;
        this.phase = Phase.NONE;
        this.priority = LoadStrategy.NONE;
        this.lastUpdate = new AtomicLong(0);
        this.cacheEnabled = true;
        if (builder == null) {
            return;
        }
        this.fileName = builder.fileName;
        this.title = builder.title;
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.folder = builder.folder;
        // Progress and status always start from zero, because the Builder has no fields for them.
        this.statusCode = new AtomicInteger(0);
        this.totalBytes = new AtomicLong(0L);
        this.etag = builder.etag;
        this.gzip = builder.gzip;
        this.threads = builder.threads;
        this.threadLimit = builder.threadLimit;
        this.baseSize = builder.baseSize;
        this.stepSize = builder.stepSize;
        this.dirty = builder.dirty;
        this.mirrors = builder.mirrors;
        this.ranges = builder.ranges;
        this.supportsRange = builder.supportsRange;
        this.errorCount = builder.errorCount;
        this.timeoutMs = builder.timeoutMs;
        this.urls = builder.urls;
        this.online = builder.online;
        this.targetName = builder.targetName;
        this.verified = builder.verified;
        this.done = builder.done;
        this.redirectUrl = builder.redirectUrl;
        this.hasError = builder.hasError;
        this.needsCheck = builder.needsCheck;
        this.autoRetry = builder.autoRetry;
        this.persisted = builder.persisted;
        this.md5 = builder.md5;
        this.checksum = builder.checksum;
        this.forceNew = builder.forceNew;
        this.needDelete = builder.needDelete;
        this.priority = builder.priority;
        this.autoStart = builder.autoStart;
        this.extraFlag = builder.extraFlag;
        this.cacheEnabled = builder.cacheEnabled;
        this.failFast = builder.failFast;
        this.expired = builder.expired;
        this.payload = builder.payload;
        this.maxBytes = builder.maxBytes;
        // extraJson is stored under its key as its string text, not as a nested object. The first
        // putInt call also creates dataJson.
        JSONObject extraJson = builder.extraJson;
        if (extraJson != null) {
            putInt(StringDecoder.decode(""), extraJson.toString());
        }
        // extraLong and extraInt are stored every time, including when they are 0, so a built task
        // always has these two keys in dataJson.
        putInt(StringDecoder.decode(""), builder.extraLong);
        putInt(StringDecoder.decode(""), builder.extraInt);
    }

    /**
     * Reads each column by name, and a missing column (index -1) keeps the default. If a cursor
     * read throws, reading stops at that column: fields read before it keep their values, the rest
     * keep defaults, and the exception is printed rather than rethrown.
     */
    public DownloadTask(Cursor cursor) {
        this.autoRetry = true;
        this.state = TaskState.NONE;
        this.forceNew = false;
        this.stage = Stage.NONE;
        this.canResume = true;
        this.chunkCount = 1;
        this.connectable = true;
        this.shareable = true;
        this.phase = Phase.NONE;
        this.priority = LoadStrategy.NONE;
        this.lastUpdate = new AtomicLong(0);
        this.cacheEnabled = true;
        if (cursor == null) {
            return;
        }
        try {
            int columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                taskId = cursor.getInt(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                fileName = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                title = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                url = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                dirPath = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                folder = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                chunkCount = cursor.getInt(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                // statusCode and totalBytes are created here whether or not their column exists,
                // so the counters are non-null afterwards unless an earlier read threw.
                statusCode = new AtomicInteger(cursor.getInt(columnIndex));
            } else {
                statusCode = new AtomicInteger(0);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                totalBytes = new AtomicLong(cursor.getLong(columnIndex));
            } else {
                totalBytes = new AtomicLong(0L);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                fileSize = cursor.getLong(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                hash = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                // These flags count any non-zero value as true, while later flag columns require
                // exactly 1; bindToStatement and toContentValues only write 0 or 1.
                gzip = cursor.getInt(columnIndex) != 0;
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                dirty = cursor.getInt(columnIndex) != 0;
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                baseSize = cursor.getInt(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                etag = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                targetName = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                online = cursor.getInt(columnIndex) != 0;
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                sortOrder = cursor.getInt(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                connectable = cursor.getInt(columnIndex) == 1;
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                shareable = cursor.getInt(columnIndex) == 1;
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                verified = cursor.getInt(columnIndex) == 1;
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                durationMs = cursor.getLong(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                md5 = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                checksum = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                done = cursor.getInt(columnIndex) == 1;
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                remaining = cursor.getInt(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                int code = cursor.getInt(columnIndex);
                // Maps the stored ordinal back to WAITING, RESTARTED or FINISHED; any other code,
                // NONE's included, becomes NONE. This is the same mapping as setStatusFromCode.
                state = code == TaskState.WAITING.ordinal() ? TaskState.WAITING
                        : code == TaskState.RESTARTED.ordinal() ? TaskState.RESTARTED
                        : code == TaskState.FINISHED.ordinal() ? TaskState.FINISHED : TaskState.NONE;
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                autoRetry = cursor.getInt(columnIndex) == 1;
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                persisted = cursor.getInt(columnIndex) == 1;
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                redirectUrl = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                expired = cursor.getInt(columnIndex) == 1;
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                // parseUrlsJson sets rawUrlsJson and rebuilds urls, so getUrlsJson returns the
                // stored text as it is.
                parseUrlsJson(cursor.getString(columnIndex));
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                stepSize = cursor.getInt(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                activeNanos = cursor.getLong(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                legacyCode = cursor.getInt(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                needDelete = cursor.getInt(columnIndex) == 1;
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                // Only the text is restored here; ensureJson parses it into dataJson when it is
                // first needed.
                cachedJson = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                payload = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
            if (columnIndex != -1) {
                rank = cursor.getInt(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The defaults are set first, so any field readFromParcel does not read keeps its default
     * value.
     */
    public DownloadTask(Parcel src) {
        this.autoRetry = true;
        this.state = TaskState.NONE;
        this.forceNew = false;
        this.stage = Stage.NONE;
        this.canResume = true;
        this.chunkCount = 1;
        this.connectable = true;
        this.shareable = true;
        this.phase = Phase.NONE;
        this.priority = LoadStrategy.NONE;
        this.lastUpdate = new AtomicLong(0);
        this.cacheEnabled = true;
        this.readFromParcel(src);
    }

    /**
     * True when the task was never touched or more than 20 ms of uptime have passed since then.
     * For example, touched at 1000 and checked at 1015 gives false; checked at 1021 gives true.
     */
    public boolean isStaleChecked() {
        long now = this.lastUpdate.get();
        return now == 0 || (SystemClock.uptimeMillis() - now) > 20;
    }

    public void markCancelled() {
        cancelled = true;
    }

    public boolean isResumable() {
        return this.resumable;
    }

    public String getPayload() {
        return payload;
    }

    public void touchUpdateTime() {
        this.lastUpdate.set(SystemClock.uptimeMillis());
    }

    public int getStatusCode() {
        if (statusCode != null) {
            return statusCode.get();
        }
        return 0;
    }

    public int getRank() {
        return rank;
    }

    /**
     * The fast path reads the cached text without a lock. Otherwise ensureJson makes sure dataJson
     * exists, and the text is rebuilt under dataJson's lock, the same lock writers use, so a write
     * cannot happen halfway through serialisation.
     */
    public final String getCachedJson() {
        String json = cachedJson;
        if (json != null) {
            return json;
        }
        ensureJson();
        synchronized (dataJson) {
            cachedJson = dataJson.toString();
            return cachedJson;
        }
    }

    public boolean isCompressed() {
        return gzip;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Reads an int from the per-task preferences JSON, with 0 as the default; hasFlagBit1 and
     * hasFlagBit2 test bits 1 and 2 of it. Any exception also gives 0.
     */
    public final int getFlags() {
        ensurePrefsJson();
        int flags = 0;
        try {
            flags = persistedJson.optInt(StringDecoder.decode(""), 0);
        } catch (Exception ignored) {
        }
        return flags;
    }

    public long getStoredLong() {
        ensureJson();
        return dataJson.optLong(StringDecoder.decode(""));
    }

    public boolean isIgnoreDisk() {
        return ignoreDisk;
    }

    /**
     * Checks twice so that concurrent first callers build only one object. Empty or unparseable
     * cachedJson gives an empty object, but cachedJson itself is left as it is, so getCachedJson
     * keeps returning that text until a write clears it.
     */
    public final void ensureJson() {
        if (dataJson != null) {
            return;
        }
        synchronized (this) {
            if (dataJson != null) {
                return;
            }
            try {
                dataJson = TextUtils.isEmpty(cachedJson)
                    ? new JSONObject()
                    : new JSONObject(cachedJson);
            } catch (Exception e) {
                dataJson = new JSONObject();
            }
        }
    }

    public int getStoredInt() {
        ensureJson();
        return dataJson.optInt(StringDecoder.decode(""), -1);
    }

    public TaskState getState() {
        return state;
    }

    /**
     * Calls getTaskIdOrCreate, which may assign an id. The key is Long.toString of an int, which
     * gives the same decimal text as saveJson's Integer.toString. With no app context, or with
     * missing or unparseable text, an empty object is used, so callers never see null.
     */
    public final void ensurePrefsJson() {
        if (persistedJson == null) {
            Context c = DownloadManager2.getAppContext();
            if (c != null) {
                SharedPreferences prefs = c.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
                String json = prefs.getString(Long.toString(getTaskIdOrCreate()), "");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        persistedJson = new JSONObject(json);
                    } catch (JSONException ie) {
                        ie.printStackTrace();
                    }
                }
            }

            if (persistedJson == null) {
                persistedJson = new JSONObject();
            }
        }
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Checks twice under the task's lock so that concurrent first callers share one Bundle.
     */
    public final void ensureExtras() {
        if (extras == null) {
            synchronized (this) {
                if (extras == null) {
                    extras = new Bundle();
                }
            }
        }
    }

    /** True while the status, state, stage or phase marks a pending wait or restart. */
    public boolean hasPendingState() {
        // Returns true for status 7 or 8, state WAITING, stage WAITING or RESTARTING, or phase
        // WAITING. The status read through getStatusSafe maps -5 to -2 first.
        int status = getStatusSafe();
        if (status != 7 && state != TaskState.WAITING && status != 8) {
            Stage current = stage;
            if (current != Stage.WAITING && current != Stage.RESTARTING && phase != Phase.WAITING) {
                return false;
            }
        }
        return true;
    }

    public boolean canRetryWithReplacedUrl() {
        // Requires a url with the decoded prefix, verified set and isRetry not yet set. After
        // setRetry(true), getCurrentUrl hands out the rewritten url.
        return !TextUtils.isEmpty(url) && url.startsWith(StringDecoder.decode("")) && verified && !isRetry;
    }

    /** Moves waiting state, stage and phase on to their follow-up values. */
    public void normalizeState() {
        // The three checks are independent, so one call can move state, stage and phase together.
        // The status is not changed, so hasPendingState still returns true afterwards while the
        // status is 7 or 8.
        int status = this.getStatusSafe();
        if (status == 7 || this.state == TaskState.WAITING) {
            this.setState(TaskState.RESTARTED);
        }
        if (status == 8 || this.stage == Stage.WAITING || this.stage == Stage.RESTARTING) {
            this.setStage(Stage.DONE);
        }
        if (this.phase == Phase.WAITING) {
            this.setPhase(Phase.RESTARTED);
        }
    }

    /** Reset progress without clearing file state */
    public void resetProgress() {
        // force is true so progress drops to 0 even though that is lower than the current value.
        updateProgress(0L, true);
        setFileSize(0);
        setThreadCount(1);
        durationMs = 0L;
        waitStart = 0L;
        activeNanos = 0L;
    }

    /**
     * Needs all three: done set, a status other than -3 (read through getStatusSafe), and state
     * WAITING.
     */
    public boolean isActiveDownload() {
        return done && (getStatusSafe() != -3) && (state == TaskState.WAITING);
    }

    /**
     * Clears progress, timers, status, retry and backup cursor, error text and both JSON stores,
     * but keeps url, fileName, dirPath and the task id. dataJson is later rebuilt empty because
     * cachedJson is null too.
     */
    public void resetAll() {
        updateProgress(0L, true);
        setFileSize(0);
        setThreadCount(1);
        durationMs = 0L;
        waitStart = 0L;
        activeNanos = 0L;
        setStatus(0);
        remaining = 0;
        connectable = true;
        shareable = true;
        useBackup = false;
        isRetry = false;
        hash = null;
        lastError = null;
        extras = null;
        persistedJson = null;
        dataJson = null;
        cachedJson = null;
        // Deletes the stored preferences entry; getTaskIdOrCreate inside removeJson may assign an
        // id first.
        removeJson();
    }

    public boolean isCompleteStage() {
        return (getStatusSafe() != -3) && stage == Stage.WAITING;
    }

    /**
     * Needs a url, a file name and a path, and an existing regular file. Its length must be at
     * least the progress and at most fileSize, with progress below fileSize. For example, fileSize
     * 1000, progress 400 and length 500 passes; length 300 fails, and so does progress 1000.
     */
    public boolean isFileUsable() {
        if (isIncomplete()) return false;

        File f = new File(getFolderPath(), getFileNameOnly());
        boolean exists = f.exists();
        boolean directory = f.isDirectory();
        if (exists && !directory) {
            long fileLen = f.length();
            long progressBytes = getTotalBytes();
            if (fileLen > 0L && progressBytes > 0L) {
                long size = fileSize;
                if (size > 0L && chunkCount > 0 && fileLen >= progressBytes && fileLen <= size && progressBytes < size) {
                    return true;
                }
            }
        }
        return false;
    }

    public long getDurationMs() {
        return durationMs;
    }

    /**
     * Single-chunk tasks and tasks without a connection factory pass at once. Otherwise the stored
     * segment list must have exactly chunkCount entries, and their byte counts then replace the
     * progress value.
     */
    public boolean verifyChunks() {
        if (chunkCount > 1) {
            final ConnectionFactory blockFactory = DownloadManager2.getConnectionFactory();
            if (blockFactory != null) {
                final List<DownloadBlock> download = blockFactory.getSegments(getTaskIdOrCreate());
                if (download == null || download.size() != chunkCount) {
                    return false;
                }

                // The chunks' downloaded bytes must add up to the progress
                long blockByteSum = 0;
                for (DownloadBlock b : download) {
                    if (b != null) {
                        blockByteSum += b.getDownloadedBytes();
                    }
                }
                // For example, chunks holding 300 and 200 bytes with progress 600 set progress to
                // 500; null entries count as 0.
                if (blockByteSum != getTotalBytes())
                    setTotalBytes(blockByteSum);
            }
        }
        return true;
    }

    public long getActiveMillis() {
        return TimeUnit.NANOSECONDS.toMillis(activeNanos);
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public boolean isConnectable() {
        return this.connectable;
    }

    /**
     * Checks the file on disk first, so verifyChunks, which may change totalBytes, only runs for a
     * usable file.
     */
    public boolean isFileValid() {
        if (!isFileUsable()) {
            return false;
        }
        return verifyChunks();
    }

    public boolean isFileNew() {
        return this.shareable;
    }

    /**
     * Returns false unless connectable is set and both path parts are non-empty; then it is true
     * exactly when the file does not exist.
     */
    public boolean needsNewFile() {
        if (!connectable) {
            return false;
        }
        if (!TextUtils.isEmpty(getFolderPath())
            && !TextUtils.isEmpty(getFileNameOnly())) {
            return !new File(getFolderPath(), getFileNameOnly()).exists();
        }
        return false;
    }

    /**
     * When gzip is false, the result is true with no network check; otherwise it depends on
     * DownloadUtils.isNetworkConnected.
     */
    public boolean isNetworkOk() {
        return !isCompressed()
            || DownloadUtils.isNetworkConnected(DownloadManager2.getAppContext());
    }

    public int getProgressPercent() {
        return DownloadUtils.computeFileChecksumAt(getDirPath(), getFileName(), this.checksum);
    }

    /**
     * Returns true at once when wifiOnly is false; otherwise both flag bit 2 and a network
     * connection are required.
     */
    public boolean needsWifiCheck() {
        if (wifiOnly) {
            return hasFlagBit2() && DownloadUtils.isNetworkConnected(DownloadManager2.getAppContext());
        }
        return true;
    }

    /**
     * Statuses 3, 4, 5, 8 and -1 always count; 1 and 2 count only with progress above 0. For
     * example, status 2 with 0 bytes gives false.
     */
    public boolean isFinishedState() {
        final int status = getStatusSafe();
        return status == 4 || status == 3 || status == -1 || status == 5 || status == 8
            || (status == 1 || status == 2) && getTotalBytes() > 0L;
    }

    public boolean isStatusTerminal() {
        return DownloadStatus.isTerminal(getStatusSafe());
    }

    public boolean isWaiting() {
        return getStatusSafe() == 0;
    }

    public List<String> getUrls() {
        return this.urls;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    /**
     * Checks against fileSize, so an unknown size of 0 is what gets passed on to DownloadUtils.
     */
    public boolean fitsInDisk() {
        return DownloadUtils.hasEnoughSpace(fileSize);
    }

    public ParcelableException getLastError() {
        return lastError;
    }

    public boolean supportsRange() {
        return supportsRange;
    }

    /**
     * Does nothing until persistedJson has been loaded or written. apply() saves asynchronously,
     * so the call returns before the write reaches disk.
     */
    public void saveJson() {
        if (persistedJson == null) {
            return;
        }

        final Context c = DownloadManager2.getAppContext();
        if (c != null) {
            final SharedPreferences prefs = c.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
            final String key = Integer.toString(getTaskIdOrCreate());
            prefs.edit().putString(key, persistedJson.toString()).apply();
        }
    }

    public int getErrorCount() {
        return this.errorCount;
    }

    /**
     * Any Throwable from the preferences call is printed and swallowed, so resetAll always carries
     * on.
     */
    public void removeJson() {
        final Context c = DownloadManager2.getAppContext();
        if (c == null) {
            return;
        }
        try {
            final SharedPreferences p = c.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
            final String key = Integer.toString(getTaskIdOrCreate());
            p.edit().remove(key).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Timeout in milliseconds, never below one second. */
    public int getTimeoutMs() {
        // For example, 0 or 500 gives 1000, and 2500 gives 2500.
        return timeoutMs < 1000 ? 1000 : timeoutMs;
    }

    public int getOptIntA() {
        ensurePrefsJson();
        // Each of these readers loads the preferences JSON on first use and defaults to 0 when the
        // key is missing.
        return persistedJson.optInt(StringDecoder.decode(""), 0);
    }

    /**
     * All three of url, fileName and dirPath must be non-empty; folder is not considered here.
     */
    public boolean isIncomplete() {
        return TextUtils.isEmpty(url)
            || TextUtils.isEmpty(fileName)
            || TextUtils.isEmpty(dirPath);
    }

    public long getOptLongA() {
        ensurePrefsJson();
        return persistedJson.optLong(StringDecoder.decode(""), 0L);
    }

    public boolean isValidState() {
        return DownloadUtils.checkTaskFile(this);
    }

    public int getOptIntB() {
        ensurePrefsJson();
        return persistedJson.optInt(StringDecoder.decode(""), 0);
    }

    /** Advances to the next non-empty backup url, returns false when none is left. */
    public boolean nextUrl() {
        // Outside backup mode the current index is checked first; in backup mode it first steps
        // past the current entry. With urls ["a", "", "c"] and index 0: the first call stops at 0,
        // the next skips 1 and stops at 2, and the third reaches 3 and returns false, leaving
        // useBackup set.
        if (useBackup) {
            segmentIndex++;
        }
        if (urls != null && urls.size() != 0 && segmentIndex >= 0) {
            while (segmentIndex < urls.size()) {
                if (!TextUtils.isEmpty(urls.get(segmentIndex))) {
                    useBackup = true;
                    return true;
                }
                segmentIndex++;
            }
        }
        return false;
    }

    public long getOptLongB() {
        ensurePrefsJson();
        return persistedJson.optLong(StringDecoder.decode(""), 0L);
    }

    /**
     * The counter is seeded from dataJson only once; after that, the AtomicLong is the source and
     * dataJson holds a copy.
     */
    public long getDownloadedBytes() {
        ensureJson();
        if (downloaded == null) {
            downloaded = new AtomicLong(dataJson.optLong(StringDecoder.decode("")));
        }
        return downloaded.get();
    }

    public void putStoredInt(int value) {
        putInt(StringDecoder.decode(""), value);
    }

    public void putStoredLong(long value) {
        putInt(StringDecoder.decode(""), value);
    }

    /**
     * Unless force is set, progress only goes up. For example, with 500 stored, 400 is ignored and
     * 600 is kept.
     */
    public void updateProgress(long totalBytes, boolean force) {
        if (force) {
            setTotalBytes(totalBytes);
            return;
        }
        if (totalBytes > getTotalBytes()) {
            setTotalBytes(totalBytes);
        }
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setPhase(Phase phase) {
        this.phase = phase;
    }

    public void setState(TaskState state) {
        this.state = state;
    }

    /**
     * Duplicates, compared with equals, are ignored. If adding fails, the error goes to this
     * listener's onFailed with code 1038 instead of being thrown.
     */
    public synchronized void addListener(DownloadListener2 listener) {
        if (listener == null) {
            return;
        }

        try {
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            if (this.listeners == null) {
                this.listeners = new ArrayList<>();
            }

            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            listener.onFailed(new ParcelableException(1038, DownloadUtils.buildErrorMessage(e, StringDecoder.decode(""))));
        }
    }

    public void setLastError(ParcelableException e) {
        lastError = e;
    }

    /**
     * Copies chunk count, size, progress and active time before checking either task's pending
     * state. The status is copied last, so this task's own pending check uses its status from
     * before the copy.
     */
    public void copyFrom(DownloadTask other, boolean copyStatus) {
        if (other == null) return;

        setThreadCount(other.getChunkCount());
        setFileSize(other.getFileSizeValue());
        updateProgress(other.getTotalBytes(), true);
        this.activeNanos = other.activeNanos;

        if (!other.hasPendingState() && !this.hasPendingState()) {
            this.remaining = 0;
            this.cancelled = false;
            this.useBackup = false;
            this.segmentIndex = 0;
            this.isRetry = false;
        } else {
            // At least one side is still pending, so the other task's remaining count is kept and
            // the retry and backup cursor stay as they are.
            this.remaining = other.getProgressBytes();
        }
        setErrorMessage(other.getErrorMessage());

        if (copyStatus) setStatus(other.getStatusSafe());

        this.connectable = other.isConnectable();
        this.shareable = other.isFileNew();
        this.state = other.getState();
        // Keys already in this task's dataJson win; only keys it lacks are taken from the other
        // task.
        mergeJson(other.dataJson);
    }

    /**
     * Clears the old bindings and binds 39 values at positions 1 to 39, in the same order as
     * toContentValues; the statement's columns must follow that order. Null strings are bound as
     * "" because bindString does not accept null.
     */
    public void bindToStatement(SQLiteStatement stmt) {
        if (stmt == null) {
            return;
        }
        int index = 0;

        bindIndex = index;
        stmt.clearBindings();
        stmt.bindLong(++bindIndex, (long)this.taskId);
        stmt.bindString(++bindIndex, this.url == null ? "" : this.url);
        stmt.bindString(++bindIndex, this.dirPath == null ? "" : this.dirPath);
        stmt.bindString(++bindIndex, this.folder == null ? "" : this.folder);
        stmt.bindString(++bindIndex, this.fileName == null ? "" : this.fileName);
        stmt.bindLong(++bindIndex, (long)this.chunkCount);
        stmt.bindLong(++bindIndex, (long)this.getStatusSafe());
        stmt.bindLong(++bindIndex, this.getTotalBytes());
        stmt.bindLong(++bindIndex, this.fileSize);
        stmt.bindString(++bindIndex, this.hash == null ? "" : this.hash);
        stmt.bindLong(++bindIndex, this.gzip ? 1L : 0L);
        stmt.bindLong(++bindIndex, this.dirty ? 1L : 0L);
        stmt.bindLong(++bindIndex, (long)this.baseSize);
        stmt.bindString(++bindIndex, this.etag == null ? "" : this.etag);
        stmt.bindString(++bindIndex, this.targetName == null ? "" : this.targetName);
        stmt.bindString(++bindIndex, this.title == null ? "" : this.title);
        stmt.bindLong(++bindIndex, this.online ? 1L : 0L);
        stmt.bindLong(++bindIndex, (long)this.sortOrder);
        stmt.bindLong(++bindIndex, this.connectable ? 1L : 0L);
        stmt.bindLong(++bindIndex, this.shareable ? 1L : 0L);
        stmt.bindLong(++bindIndex, this.verified ? 1L : 0L);
        stmt.bindLong(++bindIndex, this.durationMs);
        stmt.bindString(++bindIndex, this.md5 == null ? "" : this.md5);
        stmt.bindString(++bindIndex, this.checksum == null ? "" : this.checksum);
        stmt.bindLong(++bindIndex, this.done ? 1L : 0L);
        stmt.bindLong(++bindIndex, (long)this.remaining);
        // state must not be null here, or ordinal() throws.
        stmt.bindLong(++bindIndex, (long)this.state.ordinal());
        stmt.bindLong(++bindIndex, this.autoRetry ? 1L : 0L);
        stmt.bindLong(++bindIndex, this.persisted ? 1L : 0L);
        stmt.bindString(++bindIndex, this.redirectUrl == null ? "" : this.redirectUrl);
        stmt.bindLong(++bindIndex, this.expired ? 1L : 0L);
        // May build and cache the url JSON text as a side effect.
        stmt.bindString(++bindIndex, getUrlsJson());
        stmt.bindLong(++bindIndex, (long)this.stepSize);
        stmt.bindLong(++bindIndex, this.activeNanos);
        stmt.bindLong(++bindIndex, (long)this.legacyCode);
        stmt.bindLong(++bindIndex, this.needDelete ? 1L : 0L);
        // May create dataJson and cache its text as a side effect.
        stmt.bindString(++bindIndex, this.getCachedJson());
        stmt.bindString(++bindIndex, this.payload == null ? "" : this.payload);
        stmt.bindLong(++bindIndex, (long)this.rank);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on only one side shifts every later value.
     */
    public void readFromParcel(Parcel src) {
        this.taskId = src.readInt();
        this.fileName = src.readString();
        this.title = src.readString();
        this.url = src.readString();
        this.dirPath = src.readString();
        this.folder = src.readString();
        this.gzip = src.readByte() != 0;
        this.etag = src.readString();
        this.threads = src.createTypedArrayList(AdItem.CREATOR);
        this.threadLimit = src.readInt();
        this.mirrors = src.createStringArray();
        this.ranges = src.createIntArray();
        this.baseSize = src.readInt();
        this.stepSize = src.readInt();
        this.dirty = src.readByte() != 0;
        this.supportsRange = src.readByte() != 0;
        this.errorCount = src.readInt();
        this.timeoutMs = src.readInt();
        this.urls = src.createStringArrayList();
        this.online = src.readByte() != 0;
        this.targetName = src.readString();
        this.verified = src.readByte() != 0;
        this.md5 = src.readString();
        this.checksum = src.readString();
        this.done = src.readByte() != 0;
        this.autoRetry = src.readByte() != 0;
        this.persisted = src.readByte() != 0;
        this.redirectUrl = src.readString();
        this.hash = src.readString();
        this.remaining = src.readInt();
        // The state ordinal comes before the status code in the stream, and setStatusFromCode maps
        // an unknown code to NONE.
        this.setStatusFromCode(src.readInt());
        this.forceNew = src.readByte() != 0;
        this.notified = src.readByte() != 0;
        this.referer = src.readString();
        this.segmentIndex = src.readInt();
        this.sortOrder = src.readInt();
        this.chunkCount = src.readInt();
        // setTotalBytes creates the counter if it is missing, so after unparcelling the progress
        // counter is never null.
        this.setTotalBytes(src.readLong());

        this.fileSize = src.readLong();
        this.setStatus(src.readInt());
        this.durationMs = src.readLong();
        this.activeNanos = src.readLong();

        this.useBackup = src.readByte() != 0;
        this.isRetry = src.readByte() != 0;

        // writeToParcel always writes a string here, "" when there is no log. A failure while
        // rebuilding the buffer is printed and reading goes on with the next field.
        try {
            if (this.logBuffer == null) {
                this.logBuffer = new StringBuffer(src.readString());
            } else {
                this.logBuffer.delete(0, this.logBuffer.length()).append(src.readString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.hasError = src.readByte() != 0;
        this.needsCheck = src.readByte() != 0;
        this.resumable = src.readByte() != 0;
        this.backupUrls = src.createStringArrayList();

        this.needDelete = src.readByte() != 0;
        // An unknown ordinal becomes LoadStrategy.NONE.
        this.setPriorityCode(src.readInt());
        this.autoStart = src.readByte() != 0;
        this.retryCount = src.readInt();
        this.tempName = src.readString();

        this.running = src.readByte() != 0;
        this.cancelled = src.readByte() != 0;
        this.cacheEnabled = src.readByte() != 0;
        this.failFast = src.readByte() != 0;
        this.expired = src.readByte() != 0;
        this.ignoreDisk = src.readByte() != 0;

        // Uses ParcelableException's class loader so the error object can be recreated in this
        // process.
        this.lastError = src.readParcelable(ParcelableException.class.getClassLoader());
        this.legacyCode = src.readInt();
        this.cachedJson = src.readString();
        this.canResume = src.readByte() != 0;
        this.payload = src.readString();
        this.rank = src.readInt();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Stores any value under the key, whatever its type. Errors from JSONObject.put, such as a
     * null key or a non-finite double, are swallowed. cachedJson is set to null under the same
     * lock so the next read serialises again.
     */
    public final void putInt(String key, Object value) {
        ensureJson();
        synchronized (dataJson) {
            try {
                dataJson.put(key, value);
            } catch (Exception ignored) {
            }
            cachedJson = null;
        }
    }

    /**
     * setNeedSort then rebuilds urls from the new list and resets the backup cursor.
     */
    public void setBackupUrls(List<String> backupUrls, boolean useBackupUrl) {
        this.backupUrls = backupUrls;
        setNeedSort(useBackupUrl);
    }

    /** Copies entries missing from the local json data. */
    public final void mergeJson(JSONObject src) {
        // For example, local {a:1} merged with {a:2, b:3} gives {a:1, b:3}. Null values are
        // skipped, and an exception stops the merge where it happened.
        if (src == null) {
            return;
        }
        ensureJson();
        synchronized (dataJson) {
            try {
                Iterator<String> keys = src.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = src.opt(key);
                    if (!dataJson.has(key) && value != null) {
                        dataJson.put(key, value);
                    }
                }
            } catch (Exception ignored) {
            }
            cachedJson = null;
        }
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    /**
     * Runs under the task's lock, like addListener, and the callbacks run while that lock is held.
     * The listener list is not cleared, so a second call notifies the same listeners again.
     */
    public void notifyListeners(boolean success, ParcelableException error) {
        synchronized (this) {
            running = false;
            if (listeners != null) {
                String message = StringDecoder.decode("") + success + StringDecoder.decode("")
                        + listeners.size();
                Logger2.debug(StringDecoder.decode(""), message);
                for (DownloadListener2 listener : listeners) {
                    if (listener != null) {
                        if (success) {
                            listener.onSuccess();
                            continue;
                        }
                        listener.onFailed(error);
                    }
                }
            }
        }
    }

    /**
     * Same url and same dirPath; if this task's url or dirPath is null, the result is false.
     */
    public boolean isSameAs(DownloadTask t) {
        if (t == null) return false;
        if (url != null && url.equals(t.getUrl())) {
            if (dirPath != null && dirPath.equals(t.getDirPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Before backup mode, any non-empty list counts. In backup mode there must be an index after
     * the current one; with 3 urls, index 1 gives true and index 2 gives false.
     */
    public boolean hasMoreUrls() {
        if (urls == null || urls.size() <= 0) {
            return false;
        }

        if (useBackup) {
            if (this.segmentIndex < 0
                || this.segmentIndex >= urls.size() - 1) {
                return false;
            }
        }
        return true;
    }

    public long getStoredLongD() {
        ensureJson();
        return dataJson.optLong(StringDecoder.decode(""), 0L);
    }

    public long getStoredLongB() {
        ensureJson();
        return dataJson.optLong(StringDecoder.decode(""));
    }

    public void putStoredIntB(int value) {
        putInt(StringDecoder.decode(""), value);
    }

    /**
     * Positive amounts only. The counter is seeded first, then the new total is written back into
     * dataJson.
     */
    public void addDownloadedBytes(long bytes) {
        if (bytes > 0L) {
            getDownloadedBytes();
            putInt(StringDecoder.decode(""), downloaded.addAndGet(bytes));
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * Overwrites durationMs with the time since markStartTime instead of adding to it, and a
     * negative stored duration becomes 0 first. addDuration is the method that adds.
     */
    public void updateDuration() {
        if (startTime == 0L) return;
        final long duration = SystemClock.uptimeMillis() - startTime;
        if (durationMs < 0) durationMs = 0;
        if (duration > 0)
            durationMs = duration;
    }

    public boolean getStoredBool() {
        ensureJson();
        return dataJson.optBoolean(StringDecoder.decode(""), false);
    }

    public String getEtag() {
        return etag;
    }

    /**
     * Creates the counter when missing, so the other constructors' null counter is filled in on
     * first use.
     */
    public void setStatus(int status) {
        if (statusCode != null) {
            this.statusCode.set(status);
        } else {
            this.statusCode = new AtomicInteger(status);
        }
    }

    /**
     * Reads the stored value and writes back the sum; amounts of 0 or less are ignored.
     */
    public void addStoredLongB(long value) {
        if (value > 0L) {
            putInt(StringDecoder.decode(""), getStoredLongB() + value);
        }
    }

    /**
     * The message is held in hash, so it is bound, stored and parcelled in that field's place.
     */
    public void setErrorMessage(String error) {
        hash = error;
    }

    public void setGzip(boolean isGzip) {
        this.gzip = isGzip;
    }

    /** Records the start marker if none is set yet. */
    public void markStartNano() {
        if (waitStart == 0L) {
            waitStart = System.nanoTime();
        }
    }

    public int getStoredIntB() {
        ensureJson();
        return dataJson.optInt(StringDecoder.decode(""), 0);
    }

    public String getCookie() {
        return md5;
    }

    public void setThreadCount(int threads) {
        chunkCount = threads;
    }

    public void setTotalBytes(long totalBytes) {
        if (this.totalBytes != null) {
            this.totalBytes.set(totalBytes);
        } else {
            this.totalBytes = new AtomicLong(totalBytes);
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public void clearStart() {
        waitStart = 0L;
    }

    public Bundle getExtras() {
        ensureExtras();
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getChannelValue() {
        return this.channel;
    }

    public void setRetries(int retries) {
        sortOrder = retries;
    }

    /**
     * totalBytes must already exist, created by a constructor other than the no-argument one or by
     * setTotalBytes, because there is no null check here.
     */
    public void addTotalBytes(long bytesIncrement) {
        totalBytes.addAndGet(bytesIncrement);
    }

    public void setCookie(String cookie) {
        md5 = cookie;
    }

    public void putStoredFlag(boolean value) {
        putInt(StringDecoder.decode(""), Integer.valueOf(value ? 1 : 0));
    }

    public boolean isForceNew() {
        return this.forceNew;
    }

    public int getStoredIntC() {
        ensureJson();
        return dataJson.optInt(StringDecoder.decode(""), 2);
    }

    public String getChecksum() {
        return checksum;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * Adds the nanoseconds since the start marker to the active time, then restarts
     * the marker when still active or clears it otherwise.
     */
    public void updateActiveTime(boolean isActive) {
        // With no marker, it only starts one when active. For example, with marker 1000, now 1500
        // and active set, activeNanos grows by 500 and the marker moves to 1500; when inactive the
        // marker becomes 0.
        long now = System.nanoTime();
        if (waitStart <= 0L) {
            if (isActive) waitStart = now;
            return;
        }

        long diff = now - waitStart;
        if (isActive) waitStart = now;
        else waitStart = 0L;
        if (diff > 0L) {
            activeNanos = activeNanos + diff;
        }
    }

    public boolean isAutoStartFlag() {
        return needDelete;
    }

    public long getMaxBytes() {
        return maxBytes;
    }

    public long getStoredLongC() {
        ensureJson();
        return dataJson.optLong(StringDecoder.decode(""));
    }

    /**
     * The divisor is errorCount + 1, or 101 when errorCount is 0 or less. For example, 10,100,000
     * bytes with errorCount 0 gives 100,000; 50 bytes gives 0, so 1,048,576 is returned.
     */
    public long computeChunkSize(long contentLength) {
        int division = this.errorCount;
        if (division <= 0) {
            division = 100;
        }
        division++;
        long size = contentLength / division;
        return size <= 0L ? 1048576L : size;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    /** Serializes the non-empty urls as a json array, cached after the first call. */
    public final String getUrlsJson() {
        // An empty or null list caches "", and the cached value is not refreshed when urls changes
        // later.
        if (rawUrlsJson == null) {
            if (urls != null && !urls.isEmpty()) {
                try {
                    JSONArray array = new JSONArray();
                    for (String item : urls) {
                        if (!TextUtils.isEmpty(item)) {
                            array.put(item);
                        }
                    }
                    rawUrlsJson = array.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (rawUrlsJson == null) {
            rawUrlsJson = "";
        }
        return rawUrlsJson;
    }

    public List<AdItem> getThreads() {
        return threads;
    }

    /**
     * For example, baseSize 100 with 30 downloaded gives 70; in backup mode stepSize is used
     * instead, and a negative result is clamped to 0.
     */
    public void setRemainingFromStep(int downloadedDataBytes) {
        remaining = (useBackup ? stepSize : baseSize) - downloadedDataBytes;
        if (remaining < 0) remaining = 0;
    }

    /**
     * This and the other persisted-JSON setters change only the in-memory object; saveJson is
     * needed to write them to preferences.
     */
    public void putOptLongA(long value) {
        ensurePrefsJson();
        try {
            persistedJson.put(StringDecoder.decode(""), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public boolean isExtraFlag() {
        return extraFlag;
    }

    public String getTag() {
        return tag;
    }

    public int getThreadLimit() {
        return threadLimit;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void putOptLongB(long value) {
        ensurePrefsJson();
        try {
            persistedJson.put(StringDecoder.decode(""), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCheck(String checksum) {
        this.checksum = checksum;
    }

    public void setCanResume(boolean canResume) {
        this.canResume = canResume;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public String getLogText() {
        if (logBuffer != null && logBuffer.length() != 0) {
            return logBuffer.toString();
        }
        return "";
    }

    public int getBaseSize() {
        return baseSize;
    }

    public void putOptIntA(int value) {
        ensurePrefsJson();
        try {
            persistedJson.put(StringDecoder.decode(""), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMaxBytes(long length) {
        maxBytes = length;
    }

    public void resetWith(String error) {
        updateProgress(0L, true);
        setFileSize(0);
        setErrorMessage(error);
        setThreadCount(1);
        durationMs = 0L;
        waitStart = 0L;
        activeNanos = 0L;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public boolean isFailFast() {
        return this.failFast;
    }

    /**
     * The same 39 values as bindToStatement, in the same order, except that null strings stay null
     * here instead of becoming "".
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), taskId);
        values.put(StringDecoder.decode(""), url);
        values.put(StringDecoder.decode(""), dirPath);
        values.put(StringDecoder.decode(""), folder);
        values.put(StringDecoder.decode(""), fileName);
        values.put(StringDecoder.decode(""), chunkCount);
        values.put(StringDecoder.decode(""), getStatusSafe());
        values.put(StringDecoder.decode(""), getTotalBytes());
        values.put(StringDecoder.decode(""), fileSize);
        values.put(StringDecoder.decode(""), hash);
        values.put(StringDecoder.decode(""), Integer.valueOf(gzip ? 1 : 0));
        values.put(StringDecoder.decode(""), Integer.valueOf(dirty ? 1 : 0));
        values.put(StringDecoder.decode(""), baseSize);
        values.put(StringDecoder.decode(""), etag);
        values.put(StringDecoder.decode(""), targetName);
        values.put(StringDecoder.decode(""), title);
        values.put(StringDecoder.decode(""), Integer.valueOf(online ? 1 : 0));
        values.put(StringDecoder.decode(""), sortOrder);
        values.put(StringDecoder.decode(""), Integer.valueOf(connectable ? 1 : 0));
        values.put(StringDecoder.decode(""), Integer.valueOf(shareable ? 1 : 0));
        values.put(StringDecoder.decode(""), Integer.valueOf(verified ? 1 : 0));
        values.put(StringDecoder.decode(""), durationMs);
        values.put(StringDecoder.decode(""), md5);
        values.put(StringDecoder.decode(""), checksum);
        values.put(StringDecoder.decode(""), Integer.valueOf(done ? 1 : 0));
        values.put(StringDecoder.decode(""), remaining);
        values.put(StringDecoder.decode(""), state.ordinal());
        values.put(StringDecoder.decode(""), Integer.valueOf(autoRetry ? 1 : 0));
        values.put(StringDecoder.decode(""), Integer.valueOf(persisted ? 1 : 0));
        values.put(StringDecoder.decode(""), redirectUrl);
        values.put(StringDecoder.decode(""), Integer.valueOf(expired ? 1 : 0));
        values.put(StringDecoder.decode(""), getUrlsJson());
        values.put(StringDecoder.decode(""), stepSize);
        values.put(StringDecoder.decode(""), activeNanos);
        values.put(StringDecoder.decode(""), legacyCode);
        values.put(StringDecoder.decode(""), Integer.valueOf(needDelete ? 1 : 0));
        values.put(StringDecoder.decode(""), getCachedJson());
        values.put(StringDecoder.decode(""), payload);
        values.put(StringDecoder.decode(""), rank);
        return values;
    }

    public int getStepSize() {
        return stepSize;
    }

    public void putOptIntB(int value) {
        ensurePrefsJson();
        try {
            persistedJson.put(StringDecoder.decode(""), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Restores the url list from its json array form. */
    public final void parseUrlsJson(String json) {
        // Empty input leaves everything as it was. Otherwise rawUrlsJson is set even when the text
        // fails to parse, and urls is replaced only by a non-empty array. For example,
        // ["a","","b"] gives urls [a, b].
        if (TextUtils.isEmpty(json)) {
            return;
        }
        this.rawUrlsJson = json;
        try {
            JSONArray array = new JSONArray(json);
            if (array.length() > 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String item = array.optString(i);
                    if (!TextUtils.isEmpty(item)) {
                        list.add(item);
                    }
                }
                this.urls = list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }

    public boolean isDirty() {
        return dirty;
    }

    public int getBindIndex() {
        return bindIndex;
    }

    /**
     * For example, baseSize 100 with stepSize 20 and three urls gives 160.
     */
    public int computeTotalSize() {
        int total = this.baseSize;
        if (urls != null && !urls.isEmpty()) {
            total = total + (stepSize * urls.size());
        }
        return total;
    }

    public int getOptIntDefault(int defaultValue) {
        ensureJson();
        return dataJson.optInt(StringDecoder.decode(""), defaultValue);
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    public long getTotalBytes() {
        if (totalBytes != null) {
            return totalBytes.get();
        }
        return 0L;
    }

    /**
     * Asks DownloadManager2 for an id only while taskId is 0, and keeps what it returns.
     */
    public int getTaskIdOrCreate() {
        if (taskId == 0) {
            taskId = DownloadManager2.resolveTaskId(this);
        }
        return taskId;
    }

    /**
     * In backup mode, baseSize and one stepSize for each earlier url are added. For example,
     * remaining 5, baseSize 100, stepSize 20 and index 2 give 145.
     */
    public int computeProgress() {
        int progress = this.remaining;
        if (useBackup) {
            progress += baseSize;
            if (segmentIndex > 0) {
                progress += (segmentIndex * stepSize);
            }
        }
        return progress;
    }

    public void putStoredIntC(int value) {
        putInt(StringDecoder.decode(""), value);
    }

    public void setIgnoreDisk(boolean ignoreDisk) {
        this.ignoreDisk = ignoreDisk;
    }

    public Phase getPhase() {
        return phase;
    }

    public String getFileName() {
        return fileName;
    }

    public List<String> getBackupUrls() {
        return this.backupUrls;
    }

    public void putStoredIntE(int value) {
        ensureJson();
        putInt(StringDecoder.decode(""), value);
    }

    public void putStoredBool(boolean value) {
        putInt(StringDecoder.decode(""), value);
    }

    public long getFileSizeValue() {
        return fileSize;
    }

    public String getDisplayName() {
        if (TextUtils.isEmpty(title)) {
            return fileName;
        }

        return title;
    }

    /** Picks the url to load: a backup url when one applies, else the main url. */
    public String getCurrentUrl() {
        // Branches in priority order: with status 8 and backup mode not yet entered, the first
        // backupUrls entry is used; in backup mode, a non-empty urls entry at segmentIndex; for a
        // verified url with the decoded prefix after a retry, the rewritten url. In every other
        // case the main url is returned.
        String current = url;
        if (getStatusSafe() == 8 && backupUrls != null
            && !backupUrls.isEmpty() && !useBackup) {
            current = backupUrls.get(0);
        } else if (useBackup
            && urls != null && urls.size() > 0
            && this.segmentIndex >= 0
            && this.segmentIndex < urls.size()) {
            String backup = urls.get(this.segmentIndex);
            if (!TextUtils.isEmpty(backup)) {
                return backup;
            }
        } else if (!TextUtils.isEmpty(url)
            && url.startsWith(StringDecoder.decode(""))
            && verified && isRetry) {
            return url.replaceFirst(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return current;
    }

    public void putStoredIntD(int value) {
        putInt(StringDecoder.decode(""), value);
    }

    /** Rebuilds the url list from the backup urls, skipping the first when asked. */
    public final void setNeedSort(boolean useBackupUrl) {
        // For example, backupUrls [p, q, r] with true gives urls [q, r]. The existing list is
        // cleared in place, so anyone sharing it sees the change; a list too short leaves urls and
        // the cursor as they were.
        int index = useBackupUrl ? 1 : 0;
        if (backupUrls != null && backupUrls.size() > index) {
            if (urls == null) {
                urls = new ArrayList<>();
            } else {
                urls.clear();
            }
            useBackup = false;
            segmentIndex = 0;
            for (; index < backupUrls.size(); index++) {
                urls.add(backupUrls.get(index));
            }
        }
    }

    public String getErrorMessage() {
        return hash;
    }

    public String getUrl() {
        return url;
    }

    public final void setPriorityCode(int priorityCode) {
        priority = priorityCode == LoadStrategy.FIRST.ordinal() ? LoadStrategy.FIRST
                : priorityCode == LoadStrategy.LAST.ordinal() ? LoadStrategy.LAST : LoadStrategy.NONE;
    }

    public boolean isUsingBackup() {
        return this.useBackup;
    }

    public String getReferer() {
        return referer;
    }

    public String getDirPath() {
        return dirPath;
    }

    /**
     * Uses two clocks: uptime for updateDuration, and wall-clock time stored in dataJson.
     */
    public void markStartTime() {
        startTime = SystemClock.uptimeMillis();
        putInt(StringDecoder.decode(""), System.currentTimeMillis());
    }

    public final void setStatusFromCode(int code) {
        state = code == TaskState.WAITING.ordinal() ? TaskState.WAITING
                : code == TaskState.RESTARTED.ordinal() ? TaskState.RESTARTED
                : code == TaskState.FINISHED.ordinal() ? TaskState.FINISHED : TaskState.NONE;
    }

    public int getRetries() {
        return sortOrder;
    }

    /**
     * dirPath when it is non-empty, otherwise folder, as chosen by DownloadUtils.firstNonEmpty.
     */
    public String getFolderPath() {
        return DownloadUtils.firstNonEmpty(dirPath, folder);
    }

    public String getOptString() {
        ensureJson();
        return dataJson.optString(StringDecoder.decode(""));
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getFileNameOnly() {
        return DownloadUtils.formatString(fileName);
    }

    public int getStoredIntD() {
        ensureJson();
        return dataJson.optInt(StringDecoder.decode(""), 0);
    }

    /**
     * Read as (no error and online) or (error and either needsCheck or resumable).
     */
    public boolean shouldRetry() {
        return !hasError && online || hasError && (needsCheck || resumable);
    }

    public String getFullPath() {
        return DownloadUtils.joinPath(dirPath, fileName);
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + taskId + StringDecoder.decode("") + fileName + "'" + StringDecoder.decode("")
                + title + "'" + StringDecoder.decode("") + url + "'" + StringDecoder.decode("") + dirPath + "'}";
    }

    /**
     * The first call may read SharedPreferences and assign a task id through getFlags.
     */
    public boolean hasFlagBit2() {
        return (getFlags() & 2) > 0;
    }

    public String getTargetName() {
        return targetName;
    }

    public boolean isPersisted() {
        return this.persisted;
    }

    public boolean hasFlagBit1() {
        return (getFlags() & 1) > 0;
    }

    public boolean isVerified() {
        return verified;
    }

    /** Status with -5 reported as -2. */
    public int getStatusSafe() {
        // Used by every database write, and isStatusCancelled reads the raw code so it still sees
        // -5.
        if (statusCode != null) {
            int status = statusCode.get();
            return status == -5 ? -2 : status;
        }
        return 0;
    }

    public boolean isStatusCancelled() {
        return getStatusCode() == -2
            || getStatusCode() == -5;
    }

    public boolean isDone() {
        return this.done;
    }

    public LoadStrategy getPriority() {
        return this.priority;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.taskId);
        dest.writeString(this.fileName);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.dirPath);
        dest.writeString(this.folder);
        dest.writeByte((byte) (this.gzip ? 1 : 0));
        dest.writeString(this.etag);
        dest.writeTypedList(this.threads);
        dest.writeInt(this.threadLimit);
        dest.writeStringArray(this.mirrors);
        dest.writeIntArray(this.ranges);
        dest.writeInt(this.baseSize);
        dest.writeInt(this.stepSize);
        dest.writeByte((byte) (this.dirty ? 1 : 0));
        dest.writeByte((byte) (this.supportsRange ? 1 : 0));
        dest.writeInt(this.errorCount);
        dest.writeInt(this.timeoutMs);
        dest.writeStringList(this.urls);
        dest.writeByte((byte) (this.online ? 1 : 0));
        dest.writeString(this.targetName);
        dest.writeByte((byte) (this.verified ? 1 : 0));
        dest.writeString(this.md5);
        dest.writeString(this.checksum);
        dest.writeByte((byte) (this.done ? 1 : 0));
        dest.writeByte((byte) (this.autoRetry ? 1 : 0));
        dest.writeByte((byte) (this.persisted ? 1 : 0));
        dest.writeString(this.redirectUrl);
        dest.writeString(this.hash);
        dest.writeInt(this.remaining);
        dest.writeInt(this.state.ordinal());
        dest.writeByte((byte) (this.forceNew ? 1 : 0));
        dest.writeByte((byte) (this.notified ? 1 : 0));
        dest.writeString(this.referer);
        dest.writeInt(this.segmentIndex);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.chunkCount);
        dest.writeLong(this.getTotalBytes());

        dest.writeLong(this.fileSize);
        dest.writeInt(this.getStatusCode());
        dest.writeLong(durationMs);
        dest.writeLong(activeNanos);

        dest.writeByte((byte) (this.useBackup ? 1 : 0));
        dest.writeByte((byte) (this.isRetry ? 1 : 0));

        // Always a non-null string, which readFromParcel relies on when it rebuilds the buffer.
        dest.writeString(logBuffer != null ? logBuffer.toString() : "");
        dest.writeByte((byte) (this.hasError ? 1 : 0));
        dest.writeByte((byte) (this.needsCheck ? 1 : 0));
        dest.writeByte((byte) (this.resumable ? 1 : 0));
        dest.writeStringList(this.backupUrls);
        dest.writeByte((byte) (this.needDelete ? 1 : 0));
        dest.writeInt(this.priority.ordinal());
        dest.writeByte((byte) (this.autoStart ? 1 : 0));
        dest.writeInt(this.retryCount);
        dest.writeString(this.tempName);
        dest.writeByte((byte) (this.running ? 1 : 0));
        dest.writeByte((byte) (this.cancelled ? 1 : 0));
        dest.writeByte((byte) (this.cacheEnabled ? 1 : 0));
        dest.writeByte((byte) (this.failFast ? 1 : 0));
        dest.writeByte((byte) (this.expired ? 1 : 0));
        dest.writeByte((byte) (this.ignoreDisk ? 1 : 0));
        dest.writeParcelable(this.lastError, flags);
        dest.writeInt(this.legacyCode);
        // May create dataJson just to write its text.
        dest.writeString(this.getCachedJson());
        dest.writeByte((byte) (this.canResume ? 1 : 0));
        dest.writeString(this.payload);
        dest.writeInt(this.rank);
    }

    /**
     * Writes 3 under the decoded key, then saves through saveJson; exceptions are swallowed.
     */
    public void markDone() {
        ensurePrefsJson();
        try {
            persistedJson.put(StringDecoder.decode(""), 3);
            saveJson();
        } catch (Exception ignored) {
        }
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getProgressIndex() {
        return this.segmentIndex;
    }

    /**
     * Writes 1 under the decoded key and saves; failures are ignored in the same way as markDone.
     */
    public void markPending() {
        ensurePrefsJson();
        try {
            persistedJson.put(StringDecoder.decode(""), 1);
            saveJson();
        } catch (Exception ignored) {
        }
    }

    public int getProgressBytes() {
        return remaining;
    }

    public boolean isRetryValue() {
        return this.isRetry;
    }

    public boolean isStoredTrue() {
        ensureJson();
        return dataJson.optInt(StringDecoder.decode(""), 0) == 1;
    }

    public boolean isStopped() {
        return cancelled;
    }

    /**
     * True if this item previously had an error
     */
    public boolean hasErrorFlag() {
        return hasError;
    }

    // Names other parts of the engine use for the members above.

    public int getId() {
        // May assign an id through getTaskIdOrCreate, so this getter is not free of side effects.
        return getTaskIdOrCreate();
    }

    public String getName() {
        return getFileName();
    }

    public String getSavePath() {
        return getDirPath();
    }

    public String getTempPath() {
        return getFolderPath();
    }

    public String getTempName() {
        return getFileNameOnly();
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return getStatusSafe();
    }

    public void setProgressIndex(int status) {
        setStatus(status);
    }

    public long getCurrentBytes() {
        return getTotalBytes();
    }

    /**
     * With force false, progress only goes up; see updateProgress.
     */
    public void setCurrentBytes(long bytes, boolean force) {
        updateProgress(bytes, force);
    }

    public long getFileSize() {
        return getFileSizeValue();
    }

    public void putInt(int value) {
        putStoredInt(value);
    }

    public boolean hasCreatedDirs() {
        return getStoredBool();
    }

    public boolean isIgnoreFileCheck() {
        return isForceNew();
    }

    public String getOriginalName() {
        return getTargetName();
    }

    public long getExpectedSize() {
        return getMaxBytes();
    }

    public boolean isDownloaded() {
        return getStatusSafe() == -1;
    }

    public boolean canAutoResume() {
        return isAutoRetry();
    }

    public boolean isNotificationEnabled() {
        return shouldRetry();
    }

    public boolean isSaving() {
        return isRunning();
    }

    public void setSaving(boolean saving) {
        setRunning(saving);
    }

    public void addSaveListener(DownloadListener2 listener) {
        addListener(listener);
    }

    public void onSaveFinished(boolean success, ParcelableException error) {
        notifyListeners(success, error);
    }

    public void setWaitingFlag(boolean waiting) {
        autoStart = waiting;
    }

    public void setAcceptRanges(boolean acceptRanges) {
        supportsRange = acceptRanges;
    }

    public boolean isBackupFlag() {
        return isUsingBackup();
    }

    public boolean isNeedDelete() {
        return isAutoStartFlag();
    }

    public int getSegmentIndex() {
        return getProgressIndex();
    }

    public boolean isStale() {
        return isStaleChecked();
    }

    // Names the download worker and the chunk writer use.

    public void setRemaining(int httpStatusCode) {
        setRetryCount(httpStatusCode);
    }

    public boolean isHidden() {
        return isIgnoreDisk();
    }

    public boolean isIgnoreRange() {
        return isIgnoreDisk();
    }

    public boolean isRunnable() {
        return isNetworkOk();
    }

    public boolean isAllowed() {
        return needsWifiCheck();
    }

    public void prepareRun() {
        normalizeState();
    }

    public boolean canDownloadNow() {
        return canRetryWithReplacedUrl();
    }

    public void setCheckedFlag(boolean retry) {
        setRetry(retry);
    }

    public String getOriginalUrl() {
        return getUrl();
    }

    public boolean isBackupHttpEnabled() {
        return isExtraFlag();
    }

    public void setMultiThread(boolean acceptRanges) {
        setAcceptRanges(acceptRanges);
    }

    public boolean isSameTarget(DownloadTask other) {
        return isSameAs(other);
    }

    public boolean canResumeNow() {
        return isFileValid();
    }

    /**
     * Adds to the duration, unlike updateDuration, which replaces it.
     */
    public void addDuration(long ms) {
        durationMs += ms;
    }

    /**
     * Sets the nanosecond marker only if none is set, so opening a stream twice does not restart
     * the active-time clock.
     */
    public void onStreamOpened() {
        markStartNano();
    }

    public long getCurBytes() {
        return getCurrentBytes();
    }

    public String getReportTag() {
        return getTag();
    }

    public String getReportExtra() {
        return getReferer();
    }

    // Run facts of the worker: kept on the record for reports, not stored.
    public boolean urlsReplaced;
    public int connectionSource;
    public long connectMillis;
    public long queueMillis;
    public String redirect;
    public boolean largeBuffer;
    public boolean flushed;

    /**
     * These run facts are left out of the Parcel, the database row and both JSON stores.
     */
    public boolean isUrlsReplaced() {
        return urlsReplaced;
    }

    public void markUrlsReplaced() {
        urlsReplaced = true;
    }

    public void setConnectionSource(int source) {
        connectionSource = source;
    }

    public void setLength(long millis) {
        connectMillis = millis;
    }

    public void setTimedValue(long millis) {
        queueMillis = millis;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public void setLargeBuffer(boolean largeBuffer) {
        this.largeBuffer = largeBuffer;
    }

    public void setFlushed(boolean flushed) {
        this.flushed = flushed;
    }

    /**
     * Collects values for the task constructor. Lists and arrays are handed over by reference, so
     * a built task shares them with the builder, and setNeedSort may clear such a shared urls list
     * in place.
     */
    public static class Builder {
        public String checksum;
        public long extraLong;
        public boolean done;
        public String redirectUrl;
        public boolean forceNew;
        public boolean needDelete;
        public boolean autoStart;
        public boolean extraFlag;
        public boolean expired;
        public String payload;
        public long maxBytes;
        public boolean failFast;
        public JSONObject extraJson;
        public int extraInt;
        public String fileName;
        public String title;
        public String dirPath;
        public String folder;
        public boolean gzip;
        public String etag;
        public List<AdItem> threads;
        public int threadLimit;
        public String[] mirrors;
        public int[] ranges;
        public int baseSize;
        public int stepSize;
        public boolean dirty;
        public int errorCount;
        public int timeoutMs;
        public List<String> urls;
        public boolean online;
        public String targetName;
        public boolean verified;
        public boolean hasError;
        public boolean needsCheck;
        public boolean persisted;
        public String md5;
        /**
         * Range support, auto retry and caching start enabled, and priority starts at NONE; the
         * other fields start at Java's zero values.
         */
        public boolean supportsRange = true;
        public boolean autoRetry = true;
        public LoadStrategy priority = LoadStrategy.NONE;
        public boolean cacheEnabled = true;
        public String url;

        public Builder() {}

        public Builder(String url) {
            this.url = url;
        }

        public Builder baseSize(int baseSize) {
            this.baseSize = baseSize;
            return this;
        }

        public Builder extraLong(long extraLong) {
            this.extraLong = extraLong;
            return this;
        }

        public Builder priority(LoadStrategy priority) {
            this.priority = priority;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder threads(List<AdItem> threads) {
            this.threads = threads;
            return this;
        }

        public Builder extraJson(JSONObject extraJson) {
            this.extraJson = extraJson;
            return this;
        }

        public Builder gzip(boolean gzip) {
            this.gzip = gzip;
            return this;
        }

        /**
         * Each call builds a new task from the current field values; repeated builds share the
         * same list and array objects.
         */
        public DownloadTask build() {
            return new DownloadTask(this);
        }

        public Builder stepSize(int stepSize) {
            this.stepSize = stepSize;
            return this;
        }

        public Builder maxBytes(long maxBytes) {
            this.maxBytes = maxBytes;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder urls(List<String> urls) {
            this.urls = urls;
            return this;
        }

        public Builder dirty(boolean dirty) {
            this.dirty = dirty;
            return this;
        }

        public Builder errorCount(int errorCount) {
            this.errorCount = errorCount;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder verified(boolean verified) {
            this.verified = verified;
            return this;
        }

        public Builder timeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder dirPath(String dirPath) {
            this.dirPath = dirPath;
            return this;
        }

        public Builder online(boolean online) {
            this.online = online;
            return this;
        }

        public Builder extraInt(int extraInt) {
            this.extraInt = extraInt;
            return this;
        }

        public Builder etag(String etag) {
            this.etag = etag;
            return this;
        }

        public Builder hasError(boolean hasError) {
            this.hasError = hasError;
            return this;
        }

        public Builder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }

        public Builder needsCheck(boolean needsCheck) {
            this.needsCheck = needsCheck;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder autoRetry(boolean autoRetry) {
            this.autoRetry = autoRetry;
            return this;
        }

        public Builder checksum(String checksum) {
            this.checksum = checksum;
            return this;
        }

        public Builder persisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public Builder redirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
            return this;
        }

        public Builder done(boolean done) {
            this.done = done;
            return this;
        }

        public Builder payload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder forceNew(boolean forceNew) {
            this.forceNew = forceNew;
            return this;
        }

        public Builder needDelete(boolean needDelete) {
            this.needDelete = needDelete;
            return this;
        }

        public Builder autoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public Builder expired(boolean expired) {
            this.expired = expired;
            return this;
        }
    }
}
