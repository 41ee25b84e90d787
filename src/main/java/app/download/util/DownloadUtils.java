/*
 * Finalizes downloads, classifies failures and parses HTTP length and range data for a download
 * engine, all through static helpers. executeDownload and executeDownloadWithCheck move the
 * temporary file onto the destination with moveFile, check it with computeFileChecksum and
 * isResumableStatus, and report the outcome through DownloadListener2 callbacks. Concurrent
 * finalization of one task id is coordinated through the shared runningTasks and taskListeners
 * arrays, both guarded by the runningTasks monitor, or through the repository task's saving flag.
 * Throwables become numeric ParcelableException codes in handleException, which tests the
 * throwable's text first and then hands remaining IOExceptions to throwMappedIOException. Process
 * names, process-kind flags and compiled patterns are cached lazily in static fields.
 */
package app.download.util;

import app.download.DownloadBlock;
import app.download.DownloadTask;
import app.download.AdItem;
import app.download.FileOutput;
import app.download.error.HttpStatusException;
import app.download.error.ParcelableException;
import app.download.listener.AdListener;
import app.download.listener.DownloadListener2;
import app.download.log.Logger2;
import app.download.callback.ConnectionManager;
import app.telemetry.json.ReportBuilder;
import app.download.http.DownloadResult;
import app.download.service.AppRepository;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;
import app.download.status.TaskStatus;
import app.file.digest.FileDigest;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseArray;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.internal.http2.StreamResetException;

import org.json.JSONObject;

public class DownloadUtils {
    /**
     * Tag passed to the Logger2 calls in this class, except the two in the process-name lookups,
     * which pass their own decoded tag.
     */
    public static final String LOG_TAG = StringDecoder.decode("");

    static {
        Pattern.compile(StringDecoder.decode(""));
    }

    /**
     * Null means not yet computed; isMainProcess fills it on its first call and returns the cached
     * value from then on.
     */
    public static Boolean mainProcessCached = null;

    /**
     * Filled by getProcessName; while it holds a non-empty name, the ActivityManager and file
     * lookups are skipped.
     */
    public static String processName = null;

    /**
     * Null until isRemoteProcess first runs, after which that result is reused.
     */
    public static Boolean remoteProcessCached = null;

    /**
     * Divides by 1048576 (2^20), so 3145728 bytes gives 3.0.
     */
    public static double bytesToMegabytes(long bytes){
        return bytes / 1048576.0;
    }

    /**
     * Holds TRUE for a task id while executeDownload is finalizing that task, so a second call for
     * the same id waits instead of moving the file again. Its monitor also guards taskListeners,
     * and notifyTaskFinished removes the entry.
     */
    public static volatile SparseArray<Boolean> runningTasks = new SparseArray<>();

    /**
     * Listeners that arrived while their task id was already finalizing; notifyTaskFinished calls
     * them with the outcome and then drops the list.
     */
    public static volatile SparseArray<List<DownloadListener2>> taskListeners = new SparseArray<>();

    /**
     * Lowercase hex digits indexed by nibble value (0 to 15), read by bytesToHexRange.
     */
    public static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * A null array is a no-op and null elements are skipped. Each remaining closeable is closed in
     * order, and a failure is only printed, so one bad close does not stop the rest.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * True only when isRemoteProcess is false, the download service has started and
     * ConnectionManager reports a connection; && short-circuits, so the later checks are not run
     * once one fails.
     */
    public static boolean canDownloadInBackground() {
        return !isRemoteProcess() && DownloadManager2.isServiceStarted() &&
            ConnectionManager.getInstance(true).isConnected();
    }

    /**
     * Maps an ordinal back to PENDING or DONE; any other int, including the ordinals of other
     * TaskStatus constants, gives NONE.
     */
    public static TaskStatus toTaskStatus(int value){
        TaskStatus status = TaskStatus.NONE;
        if (value == TaskStatus.PENDING.ordinal()){
            status = TaskStatus.PENDING;
        } else if (value == TaskStatus.DONE.ordinal())
            status = TaskStatus.DONE;
        return status;
    }

    /**
     * -1 is the sentinel that parseContentLength and the range parsers return when no length can
     * be found.
     */
    public static boolean isUnknownLength(long totalLength) {
        return totalLength == -1;
    }

    /**
     * Copies with the source's last-modified time carried over.
     */
    public static boolean copyFile(File src, File dst) {
        return copyFileWithTimestamp(src, dst, true);
    }

    /**
     * Gives false without copying for null arguments, a missing or directory source, or two paths
     * with the same canonical form. Copying a file onto itself would truncate it when the output
     * stream opens. Failures during the copy come out as unchecked ParcelableExceptions, rethrown
     * either as is or after handleException maps them, not as a false result.
     */
    public static boolean copyFileWithTimestamp(File src, File dst, boolean preserveTimestamp) {
        try {
            if (src == null || dst == null) {
                return false;
            }
            if (!src.exists() || src.isDirectory()) {
                return false;
            }
            if (src.getCanonicalPath().equals(dst.getCanonicalPath())) {
                return false;
            }
            File dir = dst.getParentFile();
            // mkdirs also returns false when the directory already exists, so isDirectory
            // separates that case from a real failure, which is code 1053.
            if (dir != null && (!dir.mkdirs() && !dir.isDirectory())) {
                throw new ParcelableException(1053, StringDecoder.decode("") + dir + StringDecoder.decode(""));
            }
            new StringBuilder().append(StringDecoder.decode("")).append(src.getPath())
                    .append(StringDecoder.decode("")).append(dst.getPath());
            // An existing read-only destination is deleted so FileOutputStream can open it; a
            // writable one is left to be truncated and overwritten.
            if (dst.exists()) {
                if (!dst.canWrite()) {
                    if (!dst.delete()) {
                        throw new IOException(StringDecoder.decode("") + dst + StringDecoder.decode(""));
                    }
                }
            }

            // Checks the copied length and throws unchecked on any mismatch or I/O failure, so
            // reaching the next line means the copy is complete.
            transferFileChannel(src, dst, preserveTimestamp);
            return true;
        } catch (ParcelableException e) {
            throw sneakyThrow(e);
        } catch (Throwable e) {
            try {
                handleException(e, StringDecoder.decode(""));
            } catch (ParcelableException mapped) {
                throw sneakyThrow(mapped);
            }
        }
        return false;
    }

    /**
     * Reads the length header through getHeaderIgnoreCase. When it is empty and feature flag 1 is
     * on, the length comes from parseContentRangeLength instead. Otherwise the string is parsed,
     * and a missing or non-numeric value makes Long.parseLong throw NumberFormatException, which
     * leaves -1.
     */
    public static long parseContentLength(DownloadResult result){
        if (result == null) {
            return -1;
        }
        long contentLength = -1;
        String lengthStr = getHeaderIgnoreCase(result, StringDecoder.decode(""));
        if (TextUtils.isEmpty(lengthStr) && FeatureFlags.isEnabled(1)) {
            contentLength = parseContentRangeLength(result);
        } else {
            try {
                contentLength = Long.parseLong(lengthStr);
            } catch (NumberFormatException e) {
            }
        }
        return contentLength;
    }

    /**
     * Bounds are inclusive, so the length is end − start + 1: groups 0 and 499 give 500 bytes. A
     * missing header, no match or a parse error gives -1; parse errors are also logged.
     */
    public static long parseContentRangeLength(DownloadResult result) {
        if (result == null) {
            return -1;
        }
        String range = getHeaderIgnoreCase(result, StringDecoder.decode(""));
        if (TextUtils.isEmpty(range)) {
            return -1;
        }
        try {
            Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(range);
            if (matcher.find()) {
                long start = Long.parseLong(matcher.group(1));
                long end = Long.parseLong(matcher.group(2));
                return end - start + 1;
            }
        } catch (Exception e) {
            Logger2.warn(LOG_TAG, StringDecoder.decode("") + e);
        }
        return -1;
    }

    /**
     * Splits on a decoded separator and parses the second piece. Null input, fewer than two pieces
     * or a non-numeric piece gives -1, and the non-numeric case is logged.
     */
    public static long parseTotalLength(String rangeHeader){
        if (rangeHeader == null)
            return -1;
        String[] parts = rangeHeader.split(StringDecoder.decode(""));
        if (parts.length >= 2){
            try {
                return Long.parseLong(parts[1]);
            } catch (NumberFormatException e) {
                Logger2.warn(LOG_TAG, StringDecoder.decode("") + rangeHeader);
            }
        }
        return -1;
    }

    /**
     * Makes sure the directory and the file exist before wrapping the file in a FileOutput; an
     * existing regular file is passed on as is. The error codes are 1021 for an empty dir or name,
     * 1035 when the path is a directory, 1030 when mkdirs fails and 1036 for an IOException while
     * creating.
     */
    public static FileOutput createFileOutput(String dir, String fileName, int bufferSize) throws ParcelableException {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            throw new ParcelableException(1021, new IOException(StringDecoder.decode("")));
        }
        File file = new File(dir, fileName);
        if (file.exists() && file.isDirectory()) {
            String message = String.format(StringDecoder.decode(""), dir, file.isDirectory());
            throw new ParcelableException(1035, new IOException(message));
        }
        if (!file.exists()) {
            try {
                File parent = new File(dir);
                if (!parent.exists() || !parent.isDirectory()) {
                    // A non-directory sitting at the parent path is deleted before 1031 is thrown,
                    // so the next call finds nothing there and goes on to mkdirs.
                    if (parent.exists()) {
                        parent.delete();
                        throw new ParcelableException(1031, StringDecoder.decode(""));
                    }
                    if (!parent.mkdirs()) {
                        throw new ParcelableException(1030, StringDecoder.decode(""));
                    }
                }
                file.createNewFile();
            } catch (IOException e) {
                throw new ParcelableException(1036, e);
            }
        }
        return new FileOutput(file, bufferSize);
    }

    /**
     * Only 206 (partial content) and 200 are accepted.
     */
    public static boolean isPartialOrOk(int statusCode) {
        if (statusCode == 206) {
            return true;
        }
        if (statusCode == 200) {
            return true;
        }
        return false;
    }

    /**
     * value wins when it is non-empty, otherwise defaultValue is used; two empty inputs give null.
     * For example, ("a", "") gives "a" and ("a", "b") gives "b".
     */
    public static String firstNonEmpty(String defaultValue, String value) {
        if (TextUtils.isEmpty(defaultValue) && TextUtils.isEmpty(value)) {
            return null;
        }
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * A code of 0 counts as success alongside HTTP 200 and 201.
     */
    public static boolean isSuccessResponse(int responseCode) {
        return responseCode == 200 ||
                responseCode == 201 ||
                responseCode == 0;
    }

    /**
     * Turns the FileDigest status into pass or fail; statuses 0 and 2 pass, as decided by
     * isResumableStatus.
     */
    public static boolean verifyFileChecksum(File file, String expectedChecksum) {
        int status = computeFileChecksum(file, expectedChecksum);
        return isResumableStatus(status);
    }

    /**
     * FileDigest.verifyFile takes the checksum first. The int status it returns is read by
     * isResumableStatus and formatStatusMessage.
     */
    public static int computeFileChecksum(File file, String expectedChecksum) {
        return FileDigest.verifyFile(expectedChecksum, file);
    }

    /**
     * Same check as verifyFileChecksum, with the File built from the directory and name.
     */
    public static boolean verifyFileChecksumAt(String dir, String fileName, String expectedChecksum) {
        int status = computeFileChecksumAt(dir, fileName, expectedChecksum);
        return isResumableStatus(status);
    }

    /**
     * Gives false when the task has file checks turned off; otherwise the saved file must exist
     * and pass the checksum.
     */
    public static boolean checkTaskFile(DownloadTask downloadTask) {
        return isTaskFileValid(
            downloadTask,
            downloadTask.isIgnoreFileCheck(),
            downloadTask.getChecksum()
        );
    }

    /**
     * Builds a prefix holding the numeric code. Codes 0 to 6 and 99 go through the switch and get
     * a decoded suffix appended by the shared line after it. Any other code returns the prefix
     * alone.
     */
    public static String formatStatusMessage(int statusCode) {
        StringBuilder builder;
        String message = StringDecoder.decode("") + statusCode;
        message += StringDecoder.decode("");
        switch (statusCode) {
            case 99:
                builder = new StringBuilder();
                builder.append(message);
                message = "";
                break;
            case 0:
                builder = new StringBuilder();
                builder.append(message);
                message = "";
                break;
            case 1:
                builder = new StringBuilder();
                builder.append(message);
                message = "";
                break;
            case 2:
                builder = new StringBuilder();
                builder.append(message);
                message = "";
                break;
            case 3:
                builder = new StringBuilder();
                builder.append(message);
                message = "";
                break;
            case 4:
                builder = new StringBuilder();
                builder.append(message);
                message = "";
                break;
            case 5:
                builder = new StringBuilder();
                builder.append(message);
                message = "";
                break;
            case 6:
                builder = new StringBuilder();
                builder.append(message);
                message = "";
                break;
            default:
                return message;
        }
        message = builder.append(StringDecoder.decode(message)).toString();
        return message;
    }

    /**
     * A null context or empty permission gives false without asking the system.
     * checkCallingOrSelfPermission also grants when the caller is this app's own process.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context != null && !TextUtils.isEmpty(permission) &&
                context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the File from the directory and name, then delegates to computeFileChecksum.
     */
    public static int computeFileChecksumAt(String dir, String fileName, String expectedChecksum) {
        File file = new File(dir, fileName);
        return computeFileChecksum(file, expectedChecksum);
    }

    /**
     * Entries overwrite existing keys in the sparse array. Null keys are skipped because
     * SparseArray keys are primitive ints, and unboxing null would throw NullPointerException.
     */
    public static <K> void putAllSparse(SparseArray<K> sparseArray, Map<Integer, K> map) {
        if (map == null || sparseArray == null) {
            return;
        }
        for (Integer key : map.keySet()) {
            if (key != null) {
                K value = map.get(key);
                sparseArray.put(key, value);
            }
        }
    }

    /**
     * Null in gives null out. Entries are read by index with keyAt and valueAt, so each one is
     * copied once in ascending key order.
     */
    public static <K> HashMap<Integer, K> sparseArrayToMap(SparseArray<K> sparseArray) {
        if (sparseArray == null) {
            return null;
        }
        HashMap<Integer, K> map = new HashMap<>();
        int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            int key = sparseArray.keyAt(i);
            K value = sparseArray.valueAt(i);
            map.put(key, value);
        }
        return map;
    }

    /**
     * A maxLength of 0 gives "" even for null input. Null, empty or already short strings come
     * back unchanged. For example, ("abcdef", 3) gives "abc".
     */
    public  static String truncateString(String message, int maxLength){
        if (maxLength == 0)
            return "";
        return TextUtils.isEmpty(message) || message.length() <= maxLength ? message :
                message.substring(0, maxLength);
    }

    /**
     * Builds a name from a template in the settings' JSON config. A leading decoded prefix
     * character is dropped. If the template lacks a decoded marker, fileName is appended;
     * otherwise it is a String.format pattern, and a format error leaves the template unchanged.
     * No config or an empty template gives "".
     */
    public static String buildFileName(String fileName, SettingsStore settingsStore) {
        String fullFileName = "";
        JSONObject fileNameConfig = settingsStore == null ? null :
                settingsStore.optJSONObject(StringDecoder.decode(""));
        if (fileNameConfig != null) {
            fullFileName = fileNameConfig.optString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(fullFileName) && fullFileName.startsWith(StringDecoder.decode(""))) {
                fullFileName = fullFileName.substring(1);
            }
            if (!TextUtils.isEmpty(fullFileName)) {
                if (!fullFileName.contains(StringDecoder.decode(""))) {
                    fullFileName += fileName;
                } else {
                    try {
                        fullFileName = String.format(fullFileName, fileName);
                    } catch (Throwable ignored) {
                    }
                }
                // Keeps the last 255 characters, so the appended fileName at the end survives: a
                // 300-character result keeps characters 45 to 299.
                if (fullFileName.length() > 255) {
                    fullFileName = fullFileName.substring(fullFileName.length() - 255);
                }
            }
        }
        return fullFileName;
    }

    /**
     * Runs under the runningTasks monitor. Each waiting listener gets onSuccess or
     * onFailed(error), and then both entries for the id are cleared, so the next executeDownload
     * for that id starts over. Listeners run while the lock is held, so a slow one holds up every
     * thread entering executeDownload or this method.
     */
    public static void notifyTaskFinished(int taskId, boolean success, ParcelableException error)
    {
        synchronized (runningTasks) {
            List<DownloadListener2> listeners = taskListeners.get(taskId);
            if (listeners != null) {
                for (DownloadListener2 l : listeners) {
                    if (l != null) {
                        if (success) {
                            l.onSuccess();
                        } else {
                            l.onFailed(error);
                        }
                    }
                }
            }
            Logger2.debug(LOG_TAG, StringDecoder.decode("") + taskId);
            runningTasks.remove(taskId);
            taskListeners.remove(taskId);
        }
    }

    /**
     * Does nothing for a null task, an empty name or a name equal to the current one. Otherwise it
     * deletes the file at the task's current name (code 1037 on failure), then copies the file
     * named newFileName onto that current-name path (code 1001 if copyFile returns false).
     */
    public static void renameTaskFile(DownloadTask download, String newFileName) throws ParcelableException {
        if (download == null || TextUtils.isEmpty(newFileName) || newFileName.equals(download.getName())) {
            return;
        }
        File newFile = new File(download.getSavePath(), newFileName);
        File oldFile = new File(download.getSavePath(), download.getName());
        new StringBuilder().append(StringDecoder.decode("")).append(newFile.getPath())
                .append(StringDecoder.decode("")).append(oldFile.getPath());
        if (oldFile.exists()) {
            if (!oldFile.delete()) {
                throw new ParcelableException(1037, StringDecoder.decode(""));
            }
        }
        if (!copyFile(newFile, oldFile)) {
            throw new ParcelableException(1001, String.format(
                StringDecoder.decode(""), download.getSavePath(), newFileName, download.getSavePath(), download.getName()));
        }
    }

    /**
     * Removes the saved file as well as the temporary file.
     */
    public static void cleanupTask(DownloadTask task) {
        cleanupTaskFiles(task, true);
    }

    /**
     * When deleteTemp is true, the file at the save path and name is removed; the temporary file
     * is removed in every case. Parent directories are pruned only when the task created them. Any
     * throwable is printed and swallowed.
     */
    public static void cleanupTaskFiles(DownloadTask task, boolean deleteTemp) {
        if (task == null) {
            return;
        }
        try {
            if (deleteTemp) {
                deleteFileIfExists(task.getSavePath(), task.getName());
            }
            deleteFileIfExists(task.getTempPath(), task.getTempName());
            if (task.hasCreatedDirs()) {
                cleanupParentDirs(task);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Gives null if either part is empty; otherwise formats parent, File.separator and child with
     * a decoded pattern.
     */
    public static String joinPath(String parent, String child){
        if (TextUtils.isEmpty(parent) || TextUtils.isEmpty(child))
            return null;
        String format = StringDecoder.decode("");
        return String.format(format, parent, File.separator, child);
    }

    /**
     * Always throws. The chain stops at the first match, so subclasses are tested before their
     * parents. SocketTimeoutException extends InterruptedIOException and gets 1048, not 1064.
     * ConnectException, NoRouteToHostException and PortUnreachableException extend SocketException
     * and get 1041, 1056 and 1058, not 1059. An IOException matching none of these gets 1006 if
     * isRetryableError accepts its text, else 1023.
     */
    public static void throwMappedIOException (IOException e, String prefix) throws ParcelableException {
        if (prefix == null)
            prefix = "";
        int errCode = 1023;
        String msg = buildErrorMessage(e, prefix);
        if (e instanceof ConnectException){
            errCode = 1041;
        } else if (e instanceof UnknownHostException){
            errCode = 1055;
        } else if (e instanceof NoRouteToHostException){
            errCode = 1056;
        } else if (e instanceof UnknownServiceException){
            errCode = 1057;
        } else if (e instanceof PortUnreachableException){
            errCode = 1058;
        } else if (e instanceof SocketTimeoutException){
            errCode = 1048;
        } else if (e instanceof SocketException){
            errCode = 1059;
        } else if (e instanceof HttpRetryException){
            errCode = 1060;
        } else if (e instanceof ProtocolException){
            errCode = 1061;
        } else if (e instanceof MalformedURLException){
            errCode = 1062;
        } else if (e instanceof FileNotFoundException){
            errCode = 1063;
        } else if (e instanceof InterruptedIOException){
            errCode = 1064;
        } else if (e instanceof UnsupportedEncodingException){
            errCode = 1065;
        } else if (e instanceof EOFException){
            errCode = 1066;
        } else if (e instanceof StreamResetException){
            errCode = 1067;
        } else if (e instanceof SSLException){
            errCode = 1011;
        } else if (isRetryableError(e)){
            errCode = 1006;
        }
        throw new ParcelableException(errCode, msg);
    }

    /**
     * Never returns normally: every branch throws, and the outer catch rethrows through
     * sneakyThrow, so callers receive the ParcelableException or HttpStatusException unchecked.
     * The text-based checks come before the type mapping in throwMappedIOException. An IOException
     * whose text matches, for example, the storage marker therefore gets 1049 whatever its
     * subclass.
     */
    public static void handleException(Throwable e, String prefix) throws ParcelableException {
        try {
            if (TextUtils.isEmpty(prefix))
                prefix = "";
            // An already-mapped exception keeps its code and only gets the prefix added to its
            // message.
            if (e instanceof ParcelableException) {
                ParcelableException p = (ParcelableException) e;
                p.setErrorMessage(prefix + StringDecoder.decode("")  + p.getErrorMessage());
                throw p;
            }

            if (e instanceof SSLHandshakeException) {
                throw new ParcelableException(1011, buildErrorMessage(e, prefix));
            }

            if (isTimeoutError(e)) {
                throw new ParcelableException(1048, buildErrorMessage(e, prefix));
            }

            // Text matches from isServerError and isConnectionReset become HttpStatusException
            // code 1004 carrying status 412 or 416, the two statuses isRangeNotSatisfiable looks
            // for.
            if (isServerError(e)) {
                throw new HttpStatusException(
                    1004, 412, buildErrorMessage(e, prefix));
            }

            if (isConnectionReset(e)) {
                throw new HttpStatusException(
                    1004, 416, buildErrorMessage(e, prefix));
            }

            if (isHttpForbidden(e)) {
                throw new ParcelableException(1047, buildErrorMessage(e, prefix));
            }

            if (isStorageError(e)) {
                throw new ParcelableException(1049, buildErrorMessage(e, prefix));
            }

            if (isConnectionError(e)) {
                throw new ParcelableException(1041, buildErrorMessage(e, prefix));
            }

            if (e instanceof IOException) {
                throwMappedIOException((IOException)e, prefix);
            }

            // Only reached for non-IOException throwables with no text match, because
            // throwMappedIOException always throws.
            throw new ParcelableException(1000, buildErrorMessage(e, prefix));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Finalizes one task: it claims the id in runningTasks, decides from the destination and
     * temporary files what to do, moves the temporary file onto the destination, optionally
     * verifies the checksum and reports the result. The direct listener is called explicitly and
     * is not put in taskListeners, so it hears the outcome once, while listeners parked by
     * concurrent callers hear it through notifyTaskFinished.
     */
    public static void executeDownload(
        DownloadTask task, AdListener adListener, DownloadListener2 listener) {
        Logger2.debug(LOG_TAG, StringDecoder.decode("") + task.getTitle());

        try {
            // A second caller for an id already marked TRUE only parks its listener and returns;
            // the first caller's notifyTaskFinished delivers the outcome. A second caller with a
            // null listener gets no callback.
            synchronized (runningTasks) {
                Boolean b = runningTasks.get(task.getId());
                if (b == Boolean.TRUE) {
                    Logger2.debug(LOG_TAG, StringDecoder.decode(""));
                    if (listener != null) {
                        List<DownloadListener2> list = taskListeners.get(task.getId());
                        if (list == null){
                            list = new ArrayList<>();
                            taskListeners.put(task.getId(), list);
                        }
                        list.add(listener);
                    }
                    return;
                }
                Logger2.debug(LOG_TAG, StringDecoder.decode("") + task.getId());
                runningTasks.put(task.getId(), true);
            }

            File tmpFile = new File(task.getTempPath(), task.getTempName());
            File destFile = new File(task.getSavePath(), task.getName());

            // An existing destination that passes the checksum (status 0 or 2) is success on its
            // own; the temporary file is not touched, and the status is stored on the task.
            if (destFile.exists()) {
                Logger2.debug(LOG_TAG, StringDecoder.decode(""));
                int statusCode = computeFileChecksum(destFile, task.getChecksum());
                if (isResumableStatus(statusCode)) {
                    Logger2.debug(LOG_TAG, StringDecoder.decode(""));
                    task.putInt(statusCode);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    notifyTaskFinished(task.getId(), true, null);
                    return;
                }
                // With no temporary file there is nothing to move. Failure 1005 is reported now,
                // and the code continues only to delete the mismatching destination, then returns
                // at one of the checks below.
                boolean tmpExists = tmpFile.exists();
                if (!tmpExists) {
                    String errMsg = String.format(
                        StringDecoder.decode(""),
                            task.getTempPath(), task.getTempName(), task.getSavePath(), task.getName(),
                            formatStatusMessage(statusCode));
                    ParcelableException err = new ParcelableException(1005, errMsg);
                    if (listener != null) {
                        listener.onFailed(err);
                    }
                    notifyTaskFinished(task.getId(), false, err);
                }
                // The stale destination must be gone before the move. If it cannot be deleted
                // while a temporary file exists, the failure is 1037. Without a temporary file the
                // failure was already reported above, so only the ad listener, if any, gets a 1038
                // report.
                if (!destFile.delete()) {
                    if (tmpExists) {
                        String errMsg = StringDecoder.decode("") + formatStatusMessage(statusCode);
                        ParcelableException err = new ParcelableException(1037, errMsg);
                        if (listener != null){
                            listener.onFailed(err);
                        }
                        notifyTaskFinished(task.getId(), false, err);
                    } else if (adListener != null) {
                        ReportBuilder.reportToAdListener(adListener, task,
                            new ParcelableException(1038, StringDecoder.decode("")),
                            task.getStatus());
                    }
                    return;
                }
                if (!tmpExists) {
                    return;
                }
            } else if (!tmpFile.exists()) {
                String errMsg = String.format(
                    StringDecoder.decode(""),
                        task.getTempPath(), task.getTempName(), task.getSavePath(), task.getName());
                ParcelableException err = new ParcelableException(1005, errMsg);
                if (listener != null) {
                    listener.onFailed(err);
                }
                notifyTaskFinished(task.getId(), false, err);
                return;
            }

            // 移动至目录
            ParcelableException error = null;
            boolean moveFailed;
            // moveFile can throw from its copy fallback. Only ParcelableException is captured
            // here; other throwables go to the outer catch. A per-task setting decides whether a
            // captured exception counts as failure; when it does not, the move is treated as done,
            // the captured error is not used, and the checksum step below decides.
            try {
                moveFailed = !moveFile(tmpFile, destFile);
            } catch (Throwable t) {
                if (!(t instanceof ParcelableException)) {
                    throw t;
                }
                if (SettingsStore.obtain(task.getId()).optBoolean(StringDecoder.decode(""))) {
                    moveFailed = true;
                } else {
                    moveFailed = false;
                }
                error = (ParcelableException) t;
            }
            if (!moveFailed) {
                // maxRetry comes from a per-task setting and defaults to 2. At 0 or below the
                // checksum is skipped. At 1 the status is computed and stored, but a mismatch
                // still counts as success. At 2 or more a non-passing status fails with 1034, and
                // cleanupTask deletes the saved and temporary files.
                final int maxRetry = SettingsStore.obtain(task.getId()).optInt(
                    StringDecoder.decode(""), 2);
                if (maxRetry > 0) {
                    int statusCode = computeFileChecksum(destFile, task.getChecksum());
                    task.putInt(statusCode);
                    if (maxRetry >= 2 && !isResumableStatus(statusCode)){
                        String errMsg = formatStatusMessage(statusCode);
                        ParcelableException err = new ParcelableException(1034, errMsg);
                        if (listener != null) {
                            listener.onFailed(err);
                        }
                        notifyTaskFinished(task.getId(), false, err);
                        cleanupTask(task);
                        return;
                    }
                }
                if (listener != null){
                    listener.onSuccess();
                }
                notifyTaskFinished(task.getId(), true, null);
                return;
            }
            // error is null here when moveFile returned false without throwing, so a generic 1038
            // describing both paths is built.
            if (error == null){
                String errMsg = String.format(
                    StringDecoder.decode(""),
                        task.getTempPath(), task.getTempName(), task.getSavePath(), task.getName());
                error = new ParcelableException(1038, errMsg);
            }
            if (listener != null) {
                listener.onFailed(error);
            }
            notifyTaskFinished(task.getId(), false, error);
        } catch (Throwable e) {
            Logger2.debug(LOG_TAG, StringDecoder.decode("") + e.getMessage());
            if (listener != null){
                String errMsg = buildErrorMessage(e, StringDecoder.decode(""));
                listener.onFailed(new ParcelableException(1038, errMsg));
            }
        }
    }

    /**
     * Compiled on first use by extractFileName and tried before fileNamePattern.
     */
    public static Pattern contentRangePattern = null;

    /**
     * Does the same finalization, but coordinates through the repository's copy of the task and
     * its saving flag instead of runningTasks. If a save of that task is already in progress, the
     * listener is queued with addSaveListener. Otherwise the flag is set, the file is moved and
     * verified, and onSaveFinished closes the save. The checksum status is stored on the task
     * argument, not on the repository copy.
     */
    public static void executeDownloadWithCheck(
        DownloadTask task, DownloadListener2 listener) {
        Logger2.debug(LOG_TAG, StringDecoder.decode("") + task.getTitle());

        try {
            File tmpFile = new File(task.getTempPath(), task.getTempName());
            File destFile = new File(task.getSavePath(), task.getName());
            AppRepository repository = AppRepository.getInstance(DownloadManager2.getAppContext());
            DownloadTask downloadTask = repository.getTask(task.getId());

            // With no temporary file, a passing destination is success, and a save in progress
            // means waiting for it. Otherwise the code falls through to the move: renameTo fails,
            // copyFile returns false for the missing source, and the listener gets 1038.
            if (!tmpFile.exists()) {
                Logger2.debug(LOG_TAG, StringDecoder.decode(""));
                if (destFile.exists()) {
                    Logger2.debug(LOG_TAG, StringDecoder.decode(""));
                    if (verifyFileChecksum(destFile, task.getChecksum())) {
                        Logger2.debug(LOG_TAG, StringDecoder.decode(""));
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        return;
                    } else if (downloadTask != null && downloadTask.isSaving()) {
                        downloadTask.addSaveListener(listener);
                        return;
                    }
                } else {
                    Logger2.debug(LOG_TAG, StringDecoder.decode(""));
                    if (downloadTask != null && downloadTask.isSaving()) {
                        downloadTask.addSaveListener(listener);
                        return;
                    }
                }
            } else if (destFile.exists()) {
                Logger2.debug(LOG_TAG, StringDecoder.decode(""));
                int status = computeFileChecksum(destFile, task.getChecksum());
                if (isResumableStatus(status)) {
                    Logger2.debug(LOG_TAG, StringDecoder.decode(""));
                    if (listener != null){
                        listener.onSuccess();
                    }
                    return;
                } else {
                    if (downloadTask != null && downloadTask.isSaving()) {
                        downloadTask.addSaveListener(listener);
                        return;
                    }
                    if (downloadTask != null) {
                        // The flag is set before the delete, so a concurrent caller that checks
                        // isSaving queues its listener instead of racing on the same files.
                        downloadTask.setSaving(true);
                    }
                    new StringBuilder().append(StringDecoder.decode("")).append(destFile.getPath());
                    if (!destFile.delete()) {
                        String errMsg = StringDecoder.decode("") + formatStatusMessage(status);
                        ParcelableException err = new ParcelableException(1037, errMsg);
                        if (listener != null) {
                            listener.onFailed(err);
                        }
                        if (downloadTask != null) {
                            downloadTask.onSaveFinished(false, err);
                        }
                        return;
                    }
                }
            }
            if (downloadTask != null) {
                downloadTask.setSaving(true);
            }
            boolean moveFailed;
            ParcelableException error = null;
            // Unlike executeDownload, any ParcelableException from moveFile counts as a failed
            // move here, and its error is reported.
            try {
                moveFailed = !moveFile(tmpFile, destFile);
            } catch (Throwable t) {
                if (!(t instanceof ParcelableException)) {
                    throw t;
                }
                moveFailed = true;
                error = (ParcelableException) t;
            }
            if (!moveFailed) {
                // Same maxRetry rules as executeDownload: default 2, no check at 0 or below, fail
                // on mismatch only at 2 or more. Here the files are cleaned up before
                // onSaveFinished reports the failure.
                int maxRetry = SettingsStore.obtain(task.getId()).optInt(
                    StringDecoder.decode(""), 2);
                if (maxRetry > 0) {
                    int status = computeFileChecksum(destFile, task.getChecksum());
                    task.putInt(status);
                    if (maxRetry >= 2 && !isResumableStatus(status)){
                        String errMsg = formatStatusMessage(status);
                        ParcelableException err = new ParcelableException(1034, errMsg);
                        if (listener != null) {
                            listener.onFailed(err);
                        }
                        cleanupTask(task);
                        if (downloadTask != null) {
                            downloadTask.onSaveFinished(false, err);
                        }
                        return;
                    }
                }
                if (listener != null){
                    listener.onSuccess();
                }
                if (downloadTask != null) {
                    downloadTask.onSaveFinished(true, null);
                }
                return;
            }
            // Without a captured exception the message also records whether the temporary file
            // still exists after the failed move.
            if (error == null) {
                String errMsg = String.format(
                    StringDecoder.decode(""),
                        task.getTempPath(), task.getTempName(), task.getSavePath(), task.getName(),
                        tmpFile.exists());
                error = new ParcelableException(1038, errMsg);
            }
            if (listener != null) {
                listener.onFailed(error);
            }
            if (downloadTask != null) {
                downloadTask.onSaveFinished(false, error);
            }
        } catch (Throwable t) {
            Logger2.debug(LOG_TAG, StringDecoder.decode("") + t.getMessage());
            if (listener != null) {
                String errMsg = buildErrorMessage(t, StringDecoder.decode(""));
                listener.onFailed(new ParcelableException(1038, errMsg));
            }
        }
    }

    /**
     * renameTo is tried first. When it fails, for example across mount points, the content is
     * copied with copyFile, and the source delete is attempted only when copyFile returns; a
     * failed delete is printed, not thrown. An exception from copyFile propagates to the caller,
     * and both finalize methods catch it.
     */
    public static boolean moveFile(File src, File dst) {
        new StringBuilder().append(StringDecoder.decode("")).append(src.getPath())
                .append(StringDecoder.decode("")).append(dst.getPath());
        boolean result = src.renameTo(dst);
        if (!result) {
            result = copyFile(src, dst);
            try {
                new StringBuilder().append(StringDecoder.decode("")).append(src.getPath())
                        .append(StringDecoder.decode("")).append(dst.getPath());
                src.delete();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return result;
    }

    /**
     * FileDigest statuses 0 and 2 count as a passing file everywhere in this class.
     */
    public static boolean isResumableStatus(int status) {
        return status == 0 || status == 2;
    }

    /**
     * True for an HttpStatusException with status 403, or for any throwable whose toString
     * contains the decoded marker; the inner text test gives the same answer as the final one.
     */
    public static boolean isHttpForbidden(Throwable e) {
        if (e == null) {
            return false;
        }
        String text = describeThrowable(e);
        if (e instanceof HttpStatusException) {
            HttpStatusException error = (HttpStatusException) e;
            if (error != null && error.getHttpStatusCode() == 403 ||
                    (!TextUtils.isEmpty(text) && text.contains(StringDecoder.decode("")))) {
                return true;
            }
        }
        return !TextUtils.isEmpty(text) && text.contains(StringDecoder.decode(""));
    }

    /** Whether the app's data storage has room for the given number of bytes. */
    public static boolean hasEnoughSpace(long bytes) {
        try {
            // Measured on the data directory, not on a task's save path.
            return getAvailableSpace(android.os.Environment.getDataDirectory().getPath()) >= bytes;
        } catch (ParcelableException e) {
            return false;
        }
    }

    /**
     * API 18 and up use getAvailableBytes. Older versions multiply free blocks by block size after
     * widening to long: 3,000,000 blocks × 4096 bytes is 12,288,000,000, beyond int range. A path
     * StatFs rejects gives 1050, and any other failure gives 1052.
     */
    public static long getAvailableSpace(String dir) throws ParcelableException {
        try {
            StatFs stat = new StatFs(dir);
            return Build.VERSION.SDK_INT >= 18
                ? stat.getAvailableBytes() : (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (IllegalArgumentException e) {
            throw new ParcelableException(1050, e);
        } catch (Throwable t) {
            ParcelableException error = new ParcelableException(1052, t);
            throw error;
        }
    }

    /**
     * Matches on the throwable's toString text, so the marker may sit in the class name or the
     * message; handleException maps a match to 1049.
     */
    public static boolean isStorageError(Throwable e) {
        if (e == null) {
            return false;
        }
        String text = describeThrowable(e);
        if (!TextUtils.isEmpty(text) && text.contains(StringDecoder.decode(""))) {
            return true;
        }
        return false;
    }

    /**
     * Takes a file name from a response header via extractFileName. When that yields nothing, it
     * uses the hex digest of defaultValue, which is null for a null or empty defaultValue.
     */
    public static String getHeaderOrDefault(DownloadResult result, String defaultValue) {
        String value = extractFileName(result.getResponseHeader(StringDecoder.decode("")));
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return digestHex(defaultValue);
    }

    /**
     * Text match on toString; handleException maps a match to 1041.
     */
    public static boolean isConnectionError(Throwable e) {
        if (e == null) {
            return false;
        }
        String text = describeThrowable(e);
        if (!TextUtils.isEmpty(text) && text.contains(StringDecoder.decode(""))) {
            return true;
        }
        return false;
    }

    /**
     * Only ParcelableException codes count. The list covers most network codes from
     * throwMappedIOException and handleException, such as 1048 timeouts, 1059 socket errors and
     * 1004 range statuses, but not 1062 to 1066, the generic 1000 or the retry code 1006.
     */
    public static boolean isFatalError(Throwable e) {
        if (!(e instanceof ParcelableException)) {
            return false;
        }
        ParcelableException error = (ParcelableException) e;
        int code = error.getErrorCode();
        return code == 1055 ||
                code == 1023 ||
                code == 1041 ||
                code == 1022 ||
                code == 1048 ||
                code == 1056 ||
                code == 1057 ||
                code == 1058 ||
                code == 1059 ||
                code == 1060 ||
                code == 1061 ||
                code == 1067 ||
                code == 1049 ||
                code == 1047 ||
                code == 1051 ||
                code == 1004 ||
                code == 1011 ||
                code == 1002 ||
                code == 1013;
    }

    /**
     * True only for status -3 when the named file is absent; an empty dir or name counts as
     * absent, since fileExists gives false.
     */
    public static boolean isFileMissingError(int status, String dir, String fileName) {
        return status == -3 && !fileExists(dir, fileName);
    }

    /**
     * 1006 is always retryable. Codes 1023, 1039, 1040, 1054 and 1064 are retryable only when
     * their message contains a decoded marker. A plain IOException is retryable when its text
     * contains a marker. Everything else, including null, is not. throwMappedIOException uses this
     * as its last test before falling back to 1023.
     */
    public static boolean isRetryableError(Throwable e) {
        if (e == null) {
            return false;
        }
        if (e instanceof ParcelableException) {
            ParcelableException error = (ParcelableException) e;
            int code = error.getErrorCode();
            if (code == 1006) {
                return true;
            }
            boolean ok = false;
            if (code == 1023 ||
                    code == 1039 ||
                    code == 1040 ||
                    code == 1054 ||
                    code == 1064) {
                ok = true;
            }
            if (ok) {
                String errorMsg = error.getMessage();
                return !TextUtils.isEmpty(errorMsg) &&
                        errorMsg.contains(StringDecoder.decode(""));
            }
        } else if (e instanceof IOException) {
            String text = describeThrowable(e);
            if (!TextUtils.isEmpty(text) && text.contains(StringDecoder.decode(""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives null for empty input; otherwise the string goes into a decoded format pattern.
     */
    public static String formatString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String format = StringDecoder.decode("");
        return String.format(format, str);
    }

    /**
     * The result is cached after the first call, even when the name lookup failed. It is true only
     * when the process name is known, does not contain a decoded marker and equals the package
     * name, so a null name gives false.
     */
    public static boolean isMainProcess() {
        boolean result;
        if (mainProcessCached != null) {
            return mainProcessCached;
        }
        String processName = getProcessName(DownloadManager2.getAppContext());
        result = (processName == null ||
                !processName.contains(StringDecoder.decode("")))
                && processName != null
                && processName.equals(DownloadManager2.getAppContext().getPackageName());
        mainProcessCached = result;
        return result;
    }

    /**
     * Streams and channels close in reverse order through the nested try-with-resources blocks,
     * before the lengths are compared. Every failure, including the length check, is rethrown
     * unchecked through sneakyThrow.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void transferFileChannel(
        File src, File dst, boolean preserveTimestamp){
        try {
            // Opening a FileOutputStream on a directory would fail anyway; this check gives a
            // clearer IOException first.
            if (dst.exists() && dst.isDirectory()) {
                throw new IOException(StringDecoder.decode("") + dst + StringDecoder.decode(""));
            }

            try (FileInputStream fis = new FileInputStream(src)) {
                try (FileChannel i = fis.getChannel()) {
                    try (FileOutputStream fos = new FileOutputStream(dst)) {
                        try (FileChannel o = fos.getChannel()) {
                            long pos = 0;
                            long count;
                            long size = i.size();
                            // Copies in chunks, advancing by the bytes actually moved: a 70 MiB
                            // source takes 30, 30 and then 10 MiB.
                            while (pos < size) {
                                long size2 = size - pos;
                                // copy in chunks of at most 30 MiB
                                count = size2 > 30L * 1024 * 1024 ?
                                    30L * 1024 * 1024 : size2;
                                long n = o.transferFrom(i, pos, count);
                                // transferFrom returns 0 once the source has no more bytes, for
                                // example if it shrank after size() was read. Stopping avoids an
                                // endless loop, and the length comparison below then reports the
                                // shortfall.
                                if (n == 0) {
                                    break;
                                }
                                pos += n;
                            }
                        }
                    }
                }
            }
            long srcLen = src.length();
            long dstLen = dst.length();
            if (srcLen != dstLen) {
                throw new IOException(StringDecoder.decode("") + src + StringDecoder.decode("") + dst + StringDecoder.decode("")
                        + srcLen + StringDecoder.decode("") + dstLen);
            }
            // When preserveTimestamp is set, the destination takes the source's last-modified
            // time, for callers that compare modification times.
            if (preserveTimestamp) {
                dst.setLastModified(src.lastModified());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * An empty dir or name gives false without touching the file system.
     */
    public static boolean fileExists(String dir, String fileName) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        return new File(dir, fileName).exists();
    }

    /**
     * Gives false when checks are turned off, the path parts are empty or the file is missing. An
     * OutOfMemoryError from hashing a large file is caught and also gives false.
     */
    public static boolean isTaskFileValid(DownloadTask task,
        boolean ignoreFileCheck, String checksum) {
        if (ignoreFileCheck) {
            return false;
        }
        String destDir = task.getSavePath();
        String fileName = task.getName();
        if (TextUtils.isEmpty(destDir) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            File destFile = new File(destDir, fileName);
            if (destFile.exists()) {
                return verifyFileChecksumAt(destDir, fileName, checksum);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a new list, leaving the caller's unchanged, with the non-null input items, then the
     * optional default header, a fixed decoded header and the range header. A byteEnd of 0 selects
     * the format with only the start offset, for a range with no end. Any other byteEnd uses both
     * offsets, such as 500 and 999.
     */
    public static List<AdItem> appendRangeHeader(
        List<AdItem> adList, String defaultHeader, long byteStart, long byteEnd) {
        List<AdItem> newList = new ArrayList<AdItem>();
        if (adList != null && adList.size() > 0) {
            for (AdItem ah : adList) {
                if (ah != null) {
                    newList.add(ah);
                }
            }
        }
        if (!TextUtils.isEmpty(defaultHeader)){
            newList.add(new AdItem(StringDecoder.decode(""), defaultHeader));
        }
        newList.add(new AdItem(StringDecoder.decode(""), StringDecoder.decode("")));
        Logger2.debug(LOG_TAG, StringDecoder.decode("") + byteStart + StringDecoder.decode("") + byteEnd);
        String ranges;
        if (byteEnd == 0) {
            ranges = String.format(StringDecoder.decode(""), String.valueOf(byteStart));
        } else {
            ranges = String.format(StringDecoder.decode(""), String.valueOf(byteStart), String.valueOf(byteEnd));
        }
        newList.add(new AdItem(StringDecoder.decode(""), ranges));
        return newList;
    }

    /**
     * With flag 16777216 (1 << 24) set, only 206 or 1 allow resuming. Without it, codes 400 and up
     * are refused first. 206, 1, or a header equal to a decoded value then allows resuming.
     */
    public static boolean canResumeResponse(int code, String header) {
        if (FeatureFlags.isEnabled(16777216)) {
            return code == 206 || code == 1;
        }
        if (code >= 400) {
            return false;
        }
        return code == 206 ||
                code == 1 ||
                StringDecoder.decode("").equals(header);
    }

    /**
     * The listed codes always retry. Any other code, except 1049, 1055 and 1006, retries only
     * while the task has under 8 MiB (8,388,608 bytes) downloaded. Code 1041 at 5 MiB retries, at
     * 10 MiB it does not, and 1049 never does.
     */
    public static boolean shouldRetry(ParcelableException e, DownloadTask d) {
        if (e == null)
            return false;
        int code = e.getErrorCode();
        return code == 1000 ||
                code == 1032 ||
                code == 1033 ||
                code == 1034 ||
                code == 1008 ||
                code == 1026 ||
                code == 1027 ||
                code == 1044 ||
                code == 1020 ||
                (code != 1049 &&
                code != 1055 &&
                code != 1006 &&
                d != null && d.getCurrentBytes() < 8 * 1024 * 1024);
    }

    /**
     * Reads the file named from the current pid character by character. Reading stops at end of
     * stream or at the first NUL character, since the loop needs a positive value. Any failure
     * gives null, because the name is assigned only after the loop finishes.
     */
    public static String readProcessNameFromFile() {
        BufferedReader reader = null;
        String processName = null;
        try {
            String path = StringDecoder.decode("") +
                    android.os.Process.myPid() + StringDecoder.decode("");
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(path), StringDecoder.decode("")));
            final StringBuilder sb = new StringBuilder();
            int light;
            while ((light = reader.read()) > 0) {
                sb.append((char)light);
            }
            if (Logger2.isDebugEnabled()) {
                Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + sb.toString());
            }
            processName = sb.toString();
        } catch (Throwable e) {
        } finally {
            closeQuietly(reader);
        }
        return processName;
    }

    /**
     * An empty target matches any process; otherwise the current process name must equal it
     * exactly.
     */
    public static boolean isCurrentProcess(String targetProcessName) {
        if (TextUtils.isEmpty(targetProcessName))
            return true;
        String processName = getProcessName(DownloadManager2.getAppContext());
        return processName != null && processName.equals(targetProcessName);
    }

    /**
     * Searches the running app processes for the current pid and falls back to
     * readProcessNameFromFile. Whatever is found is stored in the static field, but a null or
     * empty result does not count as cached, so the next call searches again. If
     * getRunningAppProcesses returns null, the loop throws NullPointerException, which is caught
     * and leads to the file fallback.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName))
            return processName;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager)
                    context.getSystemService(StringDecoder.decode(""));
            if (activityManager != null){
                for (ActivityManager.RunningAppProcessInfo appProcess :
                        activityManager.getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        if (Logger2.isDebugEnabled()) {
                            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + appProcess.processName);
                        }
                        return processName = appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName = readProcessNameFromFile();
    }

    /**
     * Gives null for null or empty input and for any exception. The algorithm and the string
     * encoding come from decoded names, and the digest bytes are rendered by bytesToHex.
     */
    public static String digestHex(String string) {
        try {
            if (string == null || string.length() == 0){
                return null;
            }
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(""));
            md.update(string.getBytes(StringDecoder.decode("")));
            return bytesToHex(md.digest());
        } catch (Exception e) {
        }
        return null;
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        return bytesToHexRange(data, 0, data.length);
    }

    /**
     * Each byte becomes two lowercase hex characters, high nibble first. The & 0xFF keeps negative
     * bytes from sign-extending into a negative index. For example, byte -81 becomes 175, and 175
     * >> 4 is 10 and 175 & 15 is 15, giving "af".
     */
    public static String bytesToHexRange(byte[] data, int offset, int length) {
        if (data == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        if (offset < 0 || offset + length > data.length) {
            throw new IndexOutOfBoundsException();
        }
        char[] hexChars = new char[length * 2];
        int chIndex = 0;
        int m = offset;
        final int end = offset + length;
        while (m < end) {
            int v = data[m] & 0xFF;
            hexChars[chIndex++] = HEX_CHARS[v >> 4];
            hexChars[chIndex++] = HEX_CHARS[v & 0x0F];
            m += 1;
        }
        return new String(hexChars, 0, chIndex);
    }

    /**
     * toString gives the class name plus message, which the text-matching classifiers above
     * search. A toString that throws is caught, and a decoded fallback text is returned.
     */
    public static String describeThrowable(Throwable e) {
        if (e == null) {
            return "";
        }
        try {
            return e.toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return StringDecoder.decode("");
    }

    /**
     * Returns the smallest current offset, skipping null blocks and blocks whose current offset is
     * past a non-zero end offset; an end of 0 is treated as open-ended. Blocks (100, end 50),
     * (300, end 0) and (200, end 400) give 200. An empty list, or one where every block is
     * skipped, gives -1.
     */
    public static long findMinSegmentStart(List<DownloadBlock> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            return -1;
        }
        long minStart = -1;
        for (DownloadBlock info : infoList) {
            if (info == null || info.getCurrentOffset() > info.getEndOffset() && info.getEndOffset() != 0) {
                continue;
            }
            if (minStart == -1 || minStart > info.getCurrentOffset()) {
                minStart = info.getCurrentOffset();
            }
        }
        return minStart;
    }

    /**
     * The range starts at the segment's start offset, not its current offset.
     */
    public static List<AdItem> appendSegmentRangeHeader(
        List<AdItem> adList, String defaultHeader, DownloadBlock segment) {
        return appendRangeHeader(adList, defaultHeader, segment.getStartOffset(), segment.getEndOffset());
    }

    /**
     * Links sub-chunks to their host chunk by index, whichever comes first in the list; sub-chunks
     * seen before their host wait in pendingSegments. When a host arrives, it takes the pending
     * list, replacing any sub-chunk list it already had. The result holds only host chunks in
     * ascending chunk index, since SparseArray keeps keys sorted. With no host chunks, the input
     * list itself is returned.
     */
    public static List<DownloadBlock> mergeSegments(List<DownloadBlock> list) {
        SparseArray<DownloadBlock> segmentMap = new SparseArray<>();
        SparseArray<List<DownloadBlock>> pendingSegments = new SparseArray<>();
        for (DownloadBlock i : list) {
            if (i == null) {
                continue;
            }
            if (i.isHostChunk()) {
                segmentMap.put(i.getChunkIndex(), i);
                List<DownloadBlock>  list1 = pendingSegments.get(i.getChunkIndex());
                if (list1 != null) {
                    for (DownloadBlock i1 : list1)
                        i1.setHostChunk(i);
                    i.setSubChunks(list1);
                }
            } else {
                DownloadBlock segment = segmentMap.get(i.getHostChunkIndex());
                if (segment != null) {
                    List<DownloadBlock> list1 = segment.getSubChunks();
                    if (list1 == null) {
                        list1 = new ArrayList<>();
                        segment.setSubChunks(list1);
                    }
                    i.setHostChunk(segment);
                    list1.add(i);
                } else {
                    List<DownloadBlock> list1 = pendingSegments.get(i.getHostChunkIndex());
                    if (list1 == null) {
                        list1 = new ArrayList<>();
                        pendingSegments.put(i.getHostChunkIndex(), list1);
                    }
                    list1.add(i);
                }
            }
        }
        List<DownloadBlock> result = new ArrayList<>();
        for (int i = 0;i < segmentMap.size();i++){
            DownloadBlock info = segmentMap.get(segmentMap.keyAt(i));
            result.add(info);
        }
        return !result.isEmpty() ? result : list;
    }

    /**
     * Adds up each segment's downloaded bytes; an empty list gives 0.
     */
    public static long sumSegmentSizes(List<DownloadBlock> segments) {
        long acc = 0;
        for (DownloadBlock segment : segments) {
            acc += segment.getDownloadedBytes();
        }
        return acc;
    }

    /**
     * Tries two patterns, compiled on first use and cached in static fields, and returns group 1
     * of the first one that matches. No match or any exception gives null.
     */
    public static String extractFileName(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        try {
            if (contentRangePattern == null) {
                contentRangePattern = Pattern.compile(StringDecoder.decode(""));
            }
            Matcher matcher = contentRangePattern.matcher(contentDisposition);
            if (matcher.find()) {
                return matcher.group(1);
            }
            if (fileNamePattern == null) {
                fileNamePattern = Pattern.compile(StringDecoder.decode(""));
            }
            matcher = fileNamePattern.matcher(contentDisposition);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * True when the process name equals the package name plus a decoded suffix; cached after the
     * first call, like isMainProcess.
     */
    public static boolean isRemoteProcess() {
        boolean result;
        if (remoteProcessCached != null) {
            return remoteProcessCached;
        }
        String processName = getProcessName(DownloadManager2.getAppContext());
        result = processName != null && processName.equals(DownloadManager2.getAppContext().getPackageName() +
                StringDecoder.decode(""));
        remoteProcessCached = result;
        return remoteProcessCached;
    }

    /**
     * Needs an active network that reports isConnected; a missing service or any exception gives
     * false.
     */
    public static boolean isNetworkConnected(Context context){
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(StringDecoder.decode(""));
            if (connectivityManager == null)
                return false;
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return (info != null) && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks isAvailable, not isConnected. Type 1 is the value of ConnectivityManager.TYPE_WIFI,
     * so only an available Wi-Fi active network gives true.
     */
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(StringDecoder.decode(""));
            if (connectivityManager == null)
                return false;
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            boolean connected = (info != null) && info.isAvailable();
            if (connected && 1 == info.getType()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Matches the 412 and 416 HttpStatusExceptions that handleException builds from server-error
     * and connection-reset text.
     */
    public static boolean isRangeNotSatisfiable(ParcelableException e) {
        if (e instanceof HttpStatusException) {
            HttpStatusException t = (HttpStatusException)e;
            if (t.getHttpStatusCode() == 412
                    || t.getHttpStatusCode() == 416){
                return true;
            }
        }
        return false;
    }

    /**
     * When the global setting is on (default true), an empty lookup retries in lower case and then
     * upper case: "Ab-Cd", then "ab-cd", then "AB-CD". With the setting off, only the exact key is
     * tried.
     */
    public static String getHeaderIgnoreCase(DownloadResult result, String key){
        if (result == null || TextUtils.isEmpty(key))
            return null;
        String value = result.getResponseHeader(key);
        boolean ignoreKeyCase = SettingsStore.obtainGlobal().optBoolean(StringDecoder.decode(""), true);
        if (!ignoreKeyCase) {
            return value;
        }
        if (TextUtils.isEmpty(value)) {
            value = result.getResponseHeader(key.toLowerCase());
        }
        return TextUtils.isEmpty(value) ? result.getResponseHeader(key.toUpperCase()) : value;
    }

    /**
     * Text match on toString; handleException maps a match to HttpStatusException status 416.
     */
    public static boolean isConnectionReset(Throwable e) {
        if (e == null) {
            return false;
        }
        String text = describeThrowable(e);
        if (!TextUtils.isEmpty(text) && text.contains(StringDecoder.decode(""))) {
            return true;
        }
        return false;
    }

    /**
     * Only directories are removed, and File.delete refuses non-empty ones, so only empty
     * directories go. An empty path, a non-directory or a refused delete gives false.
     */
    public static boolean deleteDirectory(String dir){
        new StringBuilder().append(StringDecoder.decode("")).append(Thread.currentThread());
        if (!TextUtils.isEmpty(dir)){
            File file = new File(dir);
            if (file.isDirectory()) {
                if (!file.delete()){
                    StringDecoder.decode("");
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The delete result is ignored, so a file that cannot be removed is left in place silently.
     */
    public static void deleteFileIfExists(String dir, String fileName){
        if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(fileName)){
            File file = new File(dir, fileName);
            if (file.exists()){
                new StringBuilder().append(StringDecoder.decode("")).append(dir)
                        .append(StringDecoder.decode("")).append(fileName);
                file.delete();
            }
        }
    }

    /**
     * Characters at or below 31 and at or above 127, which covers control characters, DEL and all
     * non-ASCII, are replaced by a decoded format applied to their int code; all others are copied
     * as is.
     */
    public static String escapeNonPrintable(String url){
        StringBuilder message = new StringBuilder();
        int len = url.length();
        for (int i = 0;i < len;i++){
            char ch = url.charAt(i);
            if (ch <= 31 || ch >= 127){
                message.append(String.format(StringDecoder.decode(""), (int)ch));
            } else {
                message.append(ch);
            }
        }
        return message.toString();
    }

    /**
     * First deletes the configured file in the save directory. Then it rebuilds the templated name
     * with buildFileName and walks upward while the save directory's last segment equals the
     * name's. With name "a/b" and save path "/data/a/b", it deletes /data/a/b and then /data/a,
     * and stops when the name has no parent left. Only empty directories are removed.
     */
    public static void cleanupParentDirs(DownloadTask task) {
        if (task == null)
            return;
        SettingsStore settings = SettingsStore.obtain(task.getId());
        JSONObject fileNameConfig = settings.optJSONObject(StringDecoder.decode(""));
        if (fileNameConfig != null) {
            String fileName = fileNameConfig.optString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(fileName)) {
                // 第一层父目录文件
                deleteFileIfExists(task.getSavePath(), fileName);
            }
            fileName = task.getOriginalName();
            if (TextUtils.isEmpty(fileName))
                fileName = task.getName();
            fileName = buildFileName(fileName, settings);
            String destDir = task.getSavePath();
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(destDir)) {
                File fileNameDir = new File(fileName);
                File parentDir = new File(destDir);
                while (fileNameDir != null && parentDir != null &&
                        parentDir.isDirectory()
                        && TextUtils.equals(fileNameDir.getName(), parentDir.getName())) {
                    deleteDirectory(parentDir.getPath());
                    fileNameDir = fileNameDir.getParentFile();
                    parentDir = parentDir.getParentFile();
                }
            }
        }
    }

    /**
     * A null prefix gives the bare description. An empty prefix, which handleException passes for
     * null, still gets the decoded separator.
     */
    public static String buildErrorMessage(Throwable e, String prefix) {
        return prefix == null ? describeThrowable(e) :
            prefix + StringDecoder.decode("") + describeThrowable(e);
    }

    /**
     * Looper.myLooper is null on threads without a looper, which gives false.
     */
    public static boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * True for SocketTimeoutException, or when the text contains either of two decoded markers.
     */
    public static boolean isTimeoutError(Throwable e) {
        if (e == null) {
            return false;
        }
        String text = describeThrowable(e);
        if (e instanceof SocketTimeoutException) {
                return true;
        }
        else if (!TextUtils.isEmpty(text) && (text.contains(StringDecoder.decode("")) ||
                text.contains(StringDecoder.decode("")))) {
                return true;
        }
        return false;
    }

    /**
     * Code 1051 is also in the isFatalError list.
     */
    public static boolean isCancelled(ParcelableException e) {
        return e != null && e.getErrorCode() == 1051;
    }

    /**
     * Text match on toString; handleException maps a match to HttpStatusException status 412.
     */
    public static boolean isServerError(Throwable e) {
        if (e == null) {
            return false;
        }
        String text = describeThrowable(e);
        if (!TextUtils.isEmpty(text) && text.contains(StringDecoder.decode(""))) {
            return true;
        }
        return false;
    }

    /**
     * A single-chunk task reports its current bytes. A multi-chunk task with more than one segment
     * reports the smallest segment current offset. Any other case gives 0, and a null task gives
     * -1.
     */
    public static long getDownloadedBytes(DownloadTask task){
        if (task == null) {
            return -1;
        }
        List<DownloadBlock> segments = DownloadManager2.getConnectionFactory().getSegments(task.getId());
        long downloadedBytes = 0;
        int threadCount = task.getChunkCount();
        if (threadCount == 1) {
            downloadedBytes = task.getCurrentBytes();
        } else if (segments != null && segments.size() > 1) {
            final long findMinSegmentStart = DownloadUtils.findMinSegmentStart(segments);
            if (findMinSegmentStart >= 0) {
                downloadedBytes = findMinSegmentStart;
            }
        }
        return downloadedBytes;
    }

    /**
     * The header is added only for a positive expected size; 0 or a negative value adds nothing.
     */
    public static void appendExpectedSizeHeader(List<AdItem> headers, DownloadTask task) {
        long expectedSize = task.getExpectedSize();
        if (expectedSize > 0L) {
            String value = String.valueOf(expectedSize);
            String name = StringDecoder.decode("");
            headers.add(new AdItem(name, value));
        }
    }

    /**
     * The same reference, including two nulls, counts as equal. Otherwise the sizes must match and
     * the sets must be equal under AdItem.equals and hashCode, so duplicates are ignored: [A, A,
     * B] and [A, B, B] compare equal.
     */
    public static boolean isSameHeaderSet(List<AdItem> headers1, List<AdItem> headers2) {
        if (headers1 == headers2) {
            return true;
        }
        if (headers1 == null || headers2 == null) {
            return false;
        }
        if (headers1.size() != headers2.size()) {
            return false;
        }
        return  new HashSet<>(headers1).equals(new HashSet<>(headers2));
    }

    /**
     * Gives 0 unless the task is downloaded. A multi-chunk task is summed only when its segment
     * count equals its chunk count; otherwise it gives 0.
     */
    public static long getCompletedBytes(DownloadTask task){
        if (task == null)
            return 0;
        List<DownloadBlock> segments = DownloadManager2.getConnectionFactory().getSegments(task.getId());
        long completedBytes = 0;
        int threadCount = task.getChunkCount();
        boolean segment = threadCount > 1;
        if (task.isDownloaded()) {
            if (segment) {
                if (segments != null && threadCount == segments.size()) {
                    completedBytes = sumSegmentSizes(segments);
                }
            } else {
                completedBytes = task.getCurrentBytes();
            }
        }
        return completedBytes;
    }

    /**
     * Second pattern in extractFileName, compiled on first use.
     */
    public static Pattern fileNamePattern = null;

    /**
     * A null result counts as known length. With flag 8 set, a decoded header value also marks the
     * length as unknown, besides a -1 from parseContentLength.
     */
    public static boolean isLengthUnknown(DownloadResult url) {
        if (url == null)
            return false;
        if (FeatureFlags.isEnabled(8)) {
            String header = url.getResponseHeader(StringDecoder.decode(""));
            return StringDecoder.decode("").equals(header) || parseContentLength(url) == -1;
        }
        return parseContentLength(url) == -1;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erase the cast to Throwable, so no ClassCastException occurs and checked
        // exceptions pass undeclared. The RuntimeException return type lets callers write "throw
        // sneakyThrow(e)", so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
