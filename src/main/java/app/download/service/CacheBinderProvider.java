package app.download.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;

import app.download.DownloadBlock;
import app.download.DownloadTask;
import app.download.callback.TaskStore;

import com.ss.android.socialbase.downloader.ipc.IDownloadService;
import com.ss.android.socialbase.downloader.ipc.IMapTransfer;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite-backed download cache. Each record and each chunk is stored as its Parcel; the rows are read
 * into the TaskStore it is given (the engine's) when the cache opens, every change is applied to that store and
 * the changed rows are written back. It is also the cache's binder for other processes (SqlDownloadCacheService): their
 * IDownloadService calls (ipc.e_2) come to the cache calls listed in Stub.
 */
public class CacheBinderProvider extends Binder implements ConnectionFactory {
    private static final String DB_NAME = "download_cache.db";
    private static final String TASKS = "tasks";
    private static final String BLOCKS = "blocks";

    private final SQLiteOpenHelper helper;
    private final TaskStore store;
    private final Stub stub = new Stub();
    /** The binder a client last handed over (IDownloadService.addInfo). */
    public volatile IMapTransfer mapTransfer;

    public CacheBinderProvider(Context context, TaskStore store) {
        this.store = store;
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TASKS + " (id INTEGER PRIMARY KEY, data BLOB)");
                db.execSQL("CREATE TABLE " + BLOCKS + " (task_id INTEGER, block_index INTEGER, data BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        load();
    }

    private static byte[] marshall(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    private static Parcel unmarshall(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0);
        return parcel;
    }

    private void load() {
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor cursor = db.query(TASKS, new String[]{"data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                Parcel parcel = unmarshall(cursor.getBlob(0));
                store.putTask(new DownloadTask(parcel));
                parcel.recycle();
            }
        }
        try (Cursor cursor = db.query(BLOCKS, new String[]{"data"}, null, null, null, null, "task_id, block_index")) {
            while (cursor.moveToNext()) {
                Parcel parcel = unmarshall(cursor.getBlob(0));
                store.addSegment(new DownloadBlock(parcel));
                parcel.recycle();
            }
        }
    }

    private DownloadTask write(DownloadTask task) {
        if (task != null) {
            ContentValues values = new ContentValues();
            values.put("id", task.getTaskIdOrCreate());
            values.put("data", marshall(task));
            helper.getWritableDatabase().insertWithOnConflict(TASKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return task;
    }

    private void writeSegments(int taskId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(BLOCKS, "task_id = ?", new String[]{String.valueOf(taskId)});
            List<DownloadBlock> blocks = store.getSegments(taskId);
            if (blocks != null) {
                for (DownloadBlock block : blocks) {
                    ContentValues values = new ContentValues();
                    values.put("task_id", taskId);
                    values.put("block_index", block.getBlockIndex());
                    values.put("data", marshall(block));
                    db.insert(BLOCKS, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void deleteTask(int id) {
        helper.getWritableDatabase().delete(TASKS, "id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public synchronized void insertTask(DownloadTask task) {
        store.insertTask(task);
        write(task);
    }

    @Override
    public synchronized boolean putTask(DownloadTask task) {
        boolean existed = store.putTask(task);
        write(task);
        return existed;
    }

    @Override
    public synchronized boolean removeTask(int id) {
        store.removeTask(id);
        deleteTask(id);
        return true;
    }

    @Override
    public synchronized DownloadTask getTask(int id) {
        return store.getTask(id);
    }

    /** Every record the cache holds. */
    public synchronized List<DownloadTask> getAllTasks() {
        List<DownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < store.getTaskMap().size(); i++) {
            tasks.add(store.getTaskMap().valueAt(i));
        }
        return tasks;
    }

    @Override
    public synchronized List<DownloadTask> findTasksByKey(String url) {
        return store.findTasksByKey(url);
    }

    @Override
    public synchronized void addSegment(DownloadBlock block) {
        store.addSegment(block);
        writeSegments(block.getTaskId());
    }

    @Override
    public synchronized void removeSegments(int taskId) {
        store.removeSegments(taskId);
        writeSegments(taskId);
    }

    @Override
    public synchronized List<DownloadBlock> getSegments(int taskId) {
        List<DownloadBlock> blocks = store.getSegments(taskId);
        return blocks == null ? null : new ArrayList<>(blocks);
    }

    @Override
    public synchronized void updateSegmentInfo(int taskId, int index, int blockId, int value) {
        store.updateSegmentInfo(taskId, index, blockId, value);
        writeSegments(taskId);
    }

    @Override
    public synchronized void updateSegmentProgress(int taskId, int index, int blockId, long offset) {
        store.updateSegmentProgress(taskId, index, blockId, offset);
        writeSegments(taskId);
    }

    @Override
    public synchronized DownloadTask updateProgress(int id, long progress) {
        return write(store.updateProgress(id, progress));
    }

    @Override
    public synchronized DownloadTask setErrorCode(int id, int code) {
        return write(store.setErrorCode(id, code));
    }

    @Override
    public synchronized void updateSegmentBytes(int taskId, int blockId, long bytes) {
        store.updateSegmentBytes(taskId, blockId, bytes);
        writeSegments(taskId);
    }

    @Override
    public synchronized DownloadTask markTaskStarted(int taskId, long totalBytes, String etag, String fileName) {
        return write(store.markTaskStarted(taskId, totalBytes, etag, fileName));
    }

    @Override
    public synchronized DownloadTask markTaskCancelled(int id) {
        return write(store.markTaskCancelled(id));
    }

    @Override
    public synchronized DownloadTask markTaskRunning(int id) {
        return write(store.markTaskRunning(id));
    }

    @Override
    public synchronized DownloadTask markTaskFailed(int taskId, long currentBytes) {
        return write(store.markTaskFailed(taskId, currentBytes));
    }

    @Override
    public synchronized DownloadTask markTaskPaused(int taskId, long currentBytes) {
        return write(store.markTaskPaused(taskId, currentBytes));
    }

    @Override
    public synchronized DownloadTask markTaskPending(int id) {
        return write(store.markTaskPending(id));
    }

    @Override
    public synchronized DownloadTask resetTask(int id, long bytes) {
        return write(store.resetTask(id, bytes));
    }

    @Override
    public synchronized boolean removeTaskAndSegments(int id) {
        store.removeTaskAndSegments(id);
        deleteTask(id);
        writeSegments(id);
        return true;
    }

    @Override
    public synchronized DownloadTask markTaskDeleted(int id) {
        return write(store.markTaskDeleted(id));
    }

    @Override
    public synchronized void replaceSegments(int taskId, List<DownloadBlock> blocks) {
        store.replaceSegments(taskId, blocks);
        writeSegments(taskId);
    }

    @Override
    public synchronized void onSegmentsChanged(int taskId, List<DownloadBlock> blocks) {
        writeSegments(taskId);
    }

    @Override
    public synchronized void onSegmentChanged(DownloadBlock block) {
        if (block != null) {
            writeSegments(block.getTaskId());
        }
    }

    @Override
    public synchronized List<DownloadTask> findResumableTasks(String name) {
        return store.findResumableTasks(name);
    }

    @Override
    public synchronized List<DownloadTask> findPausedTasks(String name) {
        return store.findPausedTasks(name);
    }

    @Override
    public synchronized List<DownloadTask> findFailedTasks(String name) {
        return store.findFailedTasks(name);
    }

    @Override
    public boolean supportsResume() {
        return true;
    }

    @Override
    public boolean supportsParallel() {
        return false;
    }

    @Override
    public synchronized void clearAll() {
        store.clearAll();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TASKS, null, null);
        db.delete(BLOCKS, null, null);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
        return stub.onTransact(code, data, reply, flags);
    }

    /** The cache call each IDownloadService transaction stands for (by transaction code). */
    class Stub extends IDownloadService.DownloadServiceStub {
        @Override
        public void pauseAllTasks() {
            clearAll();
        }

        @Override
        public boolean isTaskPaused(int id) {
            return CacheBinderProvider.this.removeTask(id);
        }

        @Override
        public DownloadTask getInfo(int id) {
            return getTask(id);
        }

        @Override
        public List<DownloadTask> getInfosByName(String url) {
            return findTasksByKey(url);
        }

        @Override
        public List<DownloadTask> getInfosByUrl(String name) {
            return findResumableTasks(name);
        }

        @Override
        public List<DownloadTask> getInfosByTag(String name) {
            return findPausedTasks(name);
        }

        @Override
        public List<DownloadTask> getInfosByDomain(String name) {
            return findFailedTasks(name);
        }

        @Override
        public List<DownloadBlock> getChunks(int id) {
            return getSegments(id);
        }

        @Override
        public void removeTask(int id) {
            removeSegments(id);
        }

        @Override
        public void insertChunk(DownloadBlock block) {
            addSegment(block);
        }

        @Override
        public void updateChunk(DownloadBlock block) {
            onSegmentChanged(block);
        }

        @Override
        public void updateChunkSize(int taskId, int blockId, long bytes) {
            updateSegmentBytes(taskId, blockId, bytes);
        }

        @Override
        public void updateChunkOffset(int taskId, int index, int blockId, long offset) {
            updateSegmentProgress(taskId, index, blockId, offset);
        }

        @Override
        public void updateChunkStatus(int taskId, int index, int blockId, int value) {
            updateSegmentInfo(taskId, index, blockId, value);
        }

        @Override
        public DownloadTask queryInfoByIndex(int id, int chunkCount) {
            return setErrorCode(id, chunkCount);
        }

        @Override
        public boolean hasInfo(DownloadTask task) {
            return putTask(task);
        }

        @Override
        public boolean isDownloading(int id) {
            return removeTaskAndSegments(id);
        }

        /** Whether the record is there and finished. */
        @Override
        public boolean isCompleted(int id) {
            DownloadTask task = getTask(id);
            return task != null && task.getStatus() == -3;
        }

        @Override
        public void resumeAllTasks() {
            syncCache();
        }

        @Override
        public DownloadTask getInfoById(int id) {
            return markTaskCancelled(id);
        }

        @Override
        public DownloadTask queryInfoByIdentity(int id, long totalBytes, String etag, String fileName) {
            return markTaskStarted(id, totalBytes, etag, fileName);
        }

        /** The record as it stands. */
        @Override
        public DownloadTask queryInfoByTime(int id, long unused) {
            return getTask(id);
        }

        @Override
        public DownloadTask findLatestInfo(int id, long bytes) {
            return updateProgress(id, bytes);
        }

        @Override
        public DownloadTask getLastInfo(int id) {
            return markTaskRunning(id);
        }

        @Override
        public DownloadTask findInfoByKey(int id, long bytes) {
            return markTaskFailed(id, bytes);
        }

        @Override
        public DownloadTask findSegmentInfo(int id, long bytes) {
            return resetTask(id, bytes);
        }

        @Override
        public DownloadTask findFinishedInfo(int id, long bytes) {
            return markTaskPaused(id, bytes);
        }

        @Override
        public DownloadTask getCachedInfo(int id) {
            return markTaskPending(id);
        }

        @Override
        public DownloadTask getFailedInfo(int id) {
            return markTaskDeleted(id);
        }

        @Override
        public boolean hasActiveTasks() {
            return supportsResume();
        }

        @Override
        public boolean hasUnfinishedTasks() {
            return supportsParallel();
        }

        @Override
        public void updateInfo(DownloadTask task) {
            insertTask(task);
        }

        @Override
        public void saveChunks(int id, List<DownloadBlock> blocks) {
            onSegmentsChanged(id, blocks);
        }

        @Override
        public void replaceChunks(int id, List<DownloadBlock> blocks) {
            replaceSegments(id, blocks);
        }

        @Override
        public void addInfo(IMapTransfer transfer) {
            mapTransfer = transfer;
        }
    }
}
