/*
 * Holds download tasks and their blocks in memory only. taskMap maps task ids to tasks, and
 * segmentMap maps a task id to its list of blocks. Status updates fetch the task through getTask,
 * which reads under the taskMap lock, and then change the task outside any lock. Block lists are
 * guarded by this instead of taskMap, while getSegments and updateSegmentBytes use no lock at all.
 * Queries by target name return null for an empty name or an empty store, and otherwise a list
 * that may be empty.
 */
package app.download.callback;

import android.text.TextUtils;
import android.util.SparseArray;

import app.download.model.DownloadStatus;
import app.download.DownloadBlock;
import app.download.DownloadTask;
import app.download.service.ConnectionFactory;

import java.util.ArrayList;
import java.util.List;

public class TaskStore implements ConnectionFactory {
    /**
     * Keyed by getTaskIdOrCreate. putTask never stores null.
     */
    public final SparseArray<DownloadTask> taskMap = new SparseArray<>();
    /**
     * Holds each task's block list. replaceSegments adds children as separate entries right after
     * their parent, and addSegment does not reject duplicates.
     */
    public final SparseArray<List<DownloadBlock>> segmentMap = new SparseArray<>();

    @Override
    public void insertTask(DownloadTask task) {
        putTask(task);
    }

    @Override
    public boolean putTask(DownloadTask task) {
        // A null task counts as already present (true), and nothing is stored.
        if (task == null)
            return true;
        synchronized (taskMap) {
            // Reports whether the id was already mapped. Storing task 7 in an empty store returns
            // false; storing it again returns true and replaces the old object.
            boolean val = taskMap.get(task.getTaskIdOrCreate()) != null;
            taskMap.put(task.getTaskIdOrCreate(), task);
            return val;
        }
    }

    @Override
    public boolean removeTask(int id) {
        // Always returns true, whether or not the id was present.
        synchronized (taskMap) {
            taskMap.remove(id);
            return true;
        }
    }

    @Override
    public DownloadTask getTask(int id) {
        synchronized (taskMap) {
            // Any exception is printed and gives null, the same result as a missing id.
            try {
                return taskMap.get(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public List<DownloadTask> findTasksByKey(String key) {
        List<DownloadTask> list = new ArrayList<>();
        synchronized (taskMap) {
            try {
                int size = taskMap.size();
                for (int i = 0; i < size; i++) {
                    DownloadTask task = taskMap.valueAt(i);
                    boolean matches = false;
                    // Matches the URL exactly. A null key matches nothing and gives an empty list,
                    // not null as the target-name queries return. An exception during the scan
                    // returns the tasks collected up to that point.
                    if (key != null && key.equals(task.getUrl()))
                        matches = true;
                    if (matches)
                        list.add(task);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public void addSegment(DownloadBlock b) {
        // Synchronizes on this, not taskMap, so block writes do not exclude methods that hold the
        // taskMap lock.
        synchronized (this) {
            int taskId = b.getTaskId();
            List<DownloadBlock> list = segmentMap.get(taskId);
            // The list for a task is created on its first block.
            if (list == null) {
                list = new ArrayList<>();
                segmentMap.put(taskId, list);
            }
            list.add(b);
        }
    }

    @Override
    public void removeSegments(int taskId) {
        synchronized (this) {
            segmentMap.remove(taskId);
        }
    }

    @Override
    public List<DownloadBlock> getSegments(int taskId) {
        return segmentMap.get(taskId);
    }

    @Override
    public void updateSegmentInfo(int taskId, int index, int blockId, int value) {
    }

    @Override
    public synchronized void updateSegmentProgress(int taskId, int index, int blockId, long offset) {
        // blockId selects the parent block, index the child block within it; the lock is the one
        // addSegment takes, so the list is not added to while it is walked
        List<DownloadBlock> blocks = getSegments(taskId);
        if (blocks == null)
            return;
        for (DownloadBlock b : blocks) {
            if (b == null || b.getBlockIndex() != blockId || !b.hasChildren())
                continue;
            if (b.getChildren() != null) {
                for (DownloadBlock child : b.getChildren()) {
                    if (child != null && child.getBlockIndex() == index) {
                        child.setCurrentOffset(offset);
                        break;
                    }
                }
            }
            // Only the first parent with the matching index and with children is examined, whether
            // or not a child matched.
            break;
        }
    }

    @Override
    public DownloadTask updateProgress(int id, long progress) {
        DownloadTask task = getTask(id);
        if (task != null) {
            task.setCurrentBytes(progress, false);
            int statusVal = task.getStatusSafe();
            // Statuses -3, -2 and -4, and those DownloadStatus.isResumable accepts, keep their
            // progress index; any other status gets index 4. For example, a task with status 1
            // gets index 4, while one with status -3 only has its byte count updated.
            boolean terminal = statusVal == -3 || statusVal == -2 || DownloadStatus.isResumable(statusVal) || statusVal == -4;
            if (!terminal) {
                task.setProgressIndex(4);
            }
        }
        return task;
    }

    @Override
    public DownloadTask setErrorCode(int id, int code) {
        DownloadTask task = getTask(id);
        if (task != null) {
            task.setThreadCount(code);
        }
        return task;
    }

    @Override
    public void updateSegmentBytes(int taskId, int blockId, long bytes) {
        List<DownloadBlock> blocks = getSegments(taskId);
        if (blocks == null)
            return;
        for (DownloadBlock b : blocks) {
            // Updates the first entry with this index, without a lock. replaceSegments adds a
            // parent before its children, so a parent comes before its own children in the list.
            if (b == null || b.getBlockIndex() != blockId)
                continue;
            b.setCurrentOffset(bytes);
            break;
        }
    }

    @Override
    public DownloadTask markTaskStarted(int taskId, long totalBytes, String errorMessage, String fileName) {
        DownloadTask t = getTask(taskId);
        if (t != null) {
            t.setFileSize(totalBytes);
            t.setErrorMessage(errorMessage);
            // An existing file name is kept; the given name only fills an empty one.
            if (TextUtils.isEmpty(t.getFileName()) && !TextUtils.isEmpty(fileName)) {
                t.setFileName(fileName);
            }
            t.setProgressIndex(3);
        }
        return t;
    }

    @Override
    public DownloadTask markTaskCancelled(int id) {
        DownloadTask t = getTask(id);
        if (t != null) {
            t.setProgressIndex(5);
            t.setWaitingFlag(false);
        }
        return t;
    }

    @Override
    public DownloadTask markTaskRunning(int id) {
        DownloadTask t = getTask(id);
        if (t != null) {
            t.setProgressIndex(1);
        }
        return t;
    }

    @Override
    public DownloadTask markTaskFailed(int taskId, long currentBytes) {
        DownloadTask t = getTask(taskId);
        if (t != null) {
            t.setCurrentBytes(currentBytes, false);
            t.setProgressIndex(-2);
        }
        return t;
    }

    @Override
    public DownloadTask markTaskPaused(int taskId, long currentBytes) {
        DownloadTask t = getTask(taskId);
        if (t != null) {
            t.setCurrentBytes(currentBytes, false);
            t.setProgressIndex(-3);
            t.setWaitingFlag(false);
            t.setAcceptRanges(false);
        }
        return t;
    }

    @Override
    public DownloadTask markTaskPending(int id) {
        DownloadTask t = getTask(id);
        if (t != null) {
            t.setProgressIndex(2);
        }
        return t;
    }

    @Override
    public DownloadTask resetTask(int id, long newMax) {
        DownloadTask task = getTask(id);
        if (task != null) {
            task.setCurrentBytes(newMax, false);
            task.setProgressIndex(-1);
            task.setWaitingFlag(false);
        }
        return task;
    }

    @Override
    public boolean removeTaskAndSegments(int id) {
        // The two removals take different locks one after the other, so together they are not
        // atomic.
        removeTask(id);
        removeSegments(id);
        return true;
    }

    @Override
    public DownloadTask markTaskDeleted(int id) {
        DownloadTask t = getTask(id);
        if (t != null) {
            t.setProgressIndex(-7);
        }
        return t;
    }

    @Override
    public void replaceSegments(int taskId, List<DownloadBlock> list) {
        // A null list keeps the current blocks, while an empty list clears them.
        if (list == null)
            return;
        removeSegments(taskId);
        for (DownloadBlock b : list) {
            if (b == null)
                continue;
            addSegment(b);
            // Children are appended right after their parent as separate entries.
            if (b.hasChildren()) {
                for (DownloadBlock c : b.getChildren())
                    addSegment(c);
            }
        }
    }

    @Override
    public void onSegmentsChanged(int taskId, List<DownloadBlock> blocks) {
    }

    @Override
    public void onSegmentChanged(DownloadBlock b) {
    }

    /**
     * Return the live maps, not copies. Callers should take the same locks this class uses.
     */
    public SparseArray<DownloadTask> getTaskMap() {
        return taskMap;
    }

    public SparseArray<List<DownloadBlock>> getSegmentMap() {
        return segmentMap;
    }

    @Override
    public List<DownloadTask> findResumableTasks(String url) {
        // Keeps tasks whose target name equals the argument and whose status
        // DownloadStatus.isResumable accepts.
        if (TextUtils.isEmpty(url))
            return null;
        synchronized (taskMap) {
            if (taskMap.size() == 0)
                return null;
            List<DownloadTask> list = new ArrayList<>();
            for (int i = 0; i < taskMap.size(); i++) {
                int k = taskMap.keyAt(i);
                DownloadTask val = taskMap.get(k);
                if (val == null)
                    continue;
                if (TextUtils.isEmpty(val.getTargetName()))
                    continue;
                if (!val.getTargetName().equals(url))
                    continue;
                if (DownloadStatus.isResumable(val.getStatusSafe())) {
                    list.add(val);
                }
            }
            return list;
        }
    }

    @Override
    public List<DownloadTask> findPausedTasks(String b) {
        if (TextUtils.isEmpty(b))
            return null;
        synchronized (taskMap) {
            if (taskMap.size() == 0)
                return null;
            List<DownloadTask> list = new ArrayList<>();
            int i;
            for (i = 0; i < taskMap.size(); i++) {
                int k = taskMap.keyAt(i);
                DownloadTask val = taskMap.get(k);
                if (val == null)
                    continue;
                if (TextUtils.isEmpty(val.getTargetName()))
                    continue;
                if (!val.getTargetName().equals(b))
                    continue;
                // Only status -3 is matched here.
                if (val.getStatusSafe() == -3) {
                    list.add(val);
                }
            }
            return list;
        }
    }

    @Override
    public List<DownloadTask> findFailedTasks(String b) {
        if (TextUtils.isEmpty(b))
            return null;
        synchronized (taskMap) {
            if (taskMap.size() == 0)
                return null;
            List<DownloadTask> list = new ArrayList<>();
            for (int i = 0; i < taskMap.size(); i++) {
                int k = taskMap.keyAt(i);
                DownloadTask val = taskMap.get(k);
                if (val == null)
                    continue;
                if (TextUtils.isEmpty(val.getTargetName()))
                    continue;
                if (!val.getTargetName().equals(b))
                    continue;
                // Keeps tasks whose status DownloadStatus.isFailed accepts.
                if (DownloadStatus.isFailed(val.getStatusSafe())) {
                    list.add(val);
                }
            }
            return list;
        }
    }

    @Override
    public boolean supportsResume() {
        return false;
    }

    @Override
    public boolean supportsParallel() {
        return false;
    }

    @Override
    public void clearAll() {
        // Both maps are cleared under the taskMap lock only. The segment writers synchronize on
        // this, which this method does not take.
        synchronized (taskMap) {
            taskMap.clear();
            segmentMap.clear();
        }
    }
}
