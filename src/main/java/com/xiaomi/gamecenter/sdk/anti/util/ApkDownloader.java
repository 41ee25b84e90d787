/*
 * Downloads an APK through the platform DownloadManager, checks it against an optional MD5 digest
 * and hands it to the package installer. startDownload runs a background task that first reuses a
 * valid file already in the app's external downloads directory, then does nothing if the last
 * enqueued download is still running, and otherwise enqueues a new request and registers a content
 * observer for progress. Broadcasts for the two actions added in registerReceiver reach
 * queryDownloadStatus or notifyNoNetwork through DownloadCompleteReceiver. Status changes are
 * posted to a main-looper handler, which forwards them to the optional listener on the main
 * thread.
 */
package com.xiaomi.gamecenter.sdk.anti.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.com.wali.basetool.log.Logger;
import cn.com.wali.basetool.utils.MD5;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;

public class ApkDownloader {
    /**
     * Message codes that DownloadHandler maps one-to-one onto DownloadListener callbacks.
     */
    private static final int MSG_DOWNLOAD_CANCELED = 1002;
    private static final int MSG_DOWNLOAD_FAILED = 1005;
    private static final int MSG_DOWNLOAD_PAUSED = 1001;
    private static final int MSG_DOWNLOAD_PROGRESS = 1003;
    private static final int MSG_DOWNLOAD_START = 1000;
    private static final int MSG_DOWNLOAD_SUCCESS = 1004;
    private static final String EMPTY_EXTRA = StringDecoder.decode("");
    private static final String LOG_TAG = StringDecoder.decode("");
    /**
     * Static, so it is shared by every ApkDownloader instance; each constructor call and each
     * setFileName overwrite it with the file named by that instance's fileName in the app-specific
     * external downloads directory.
     */
    private static File downloadFile = null;
    private String description;
    private String downloadUrl;
    /**
     * Id returned by DownloadManager.enqueue; -1 until the first enqueue, and isDownloadActive and
     * cancelDownload treat any value at or below zero as no download.
     */
    private long downloadId = -1;
    /**
     * Last status read by queryDownloadStatus; stays -1 until that method finds the download's
     * row.
     */
    private int downloadStatus = -1;
    /**
     * Set when a request is enqueued, or lazily in queryDownloadStatus; isDownloadActive and
     * cancelDownload use it only when downloadId is positive, which means an enqueue has already
     * set it.
     */
    private DownloadManager downloadManager;

    private String fileName = StringDecoder.decode("");

    private String notificationTitle;

    private Context context;
    private DownloadListener listener;
    private ProgressObserver progressObserver;
    /**
     * Bound to the main looper, so every listener callback sent through it runs on the main
     * thread, whichever thread posted the message.
     */
    private Handler handler = new DownloadHandler(Looper.getMainLooper());
    private String expectedMd5;

    /**
     * Owned by this instance and attached or detached only through registerReceiver and
     * unregisterReceiver.
     */
    private BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(this);


    public ApkDownloader(Context context) {
        this(context, null);
    }

    /**
     * The external files directory is resolved here, so the default fileName is used until
     * setFileName replaces downloadFile.
     */
    public ApkDownloader(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        downloadFile = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
    }

    /**
     * Calls onNoNetwork directly on the caller's thread rather than through the handler, so from
     * DownloadTask it runs on the background thread and from the receiver on the main thread. It
     * only reports; the caller carries on either way.
     */
    void notifyNoNetwork(Context context) {
        if (!isNetworkConnected(context)) {
            if (listener != null) {
                listener.onNoNetwork();
            }
            Logger.debug(LOG_TAG, StringDecoder.decode(""));
        }
    }

    /**
     * Returns without doing anything when the file is missing. From API 24 a file Uri can't be
     * handed to another app, so a FileProvider content Uri, whose authority is the package name
     * plus a suffix, is used along with a read grant; earlier versions use a plain file Uri.
     */
    private void installApk(File file) {
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent();
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + StringDecoder.decode(""), file);
            // 使用FileProvider的Uri时需要添加读取授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(StringDecoder.decode(""));
        } else {
            intent.setAction(StringDecoder.decode(""));
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, StringDecoder.decode(""));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns true only when the row is STATUS_RUNNING. As a side effect it removes paused,
     * pending and failed rows, so the caller enqueues a fresh request; a successful row is left in
     * place and reported as inactive. A missing row, a null cursor or an id at or below zero also
     * give false.
     */
    private boolean isDownloadActive(long downloadId) {
        Logger.debug(LOG_TAG, StringDecoder.decode("") + downloadId);
        // Checked before downloadManager is touched, because with no enqueued download the manager
        // may still be null.
        if (downloadId <= 0) {
            return false;
        }
        boolean result = false;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(StringDecoder.decode("")));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            downloadManager.remove(downloadId);
                            downloadManager.remove(downloadId);
                            result = false;
                            break;
                        case DownloadManager.STATUS_PENDING:
                            downloadManager.remove(downloadId);
                            result = false;
                            break;
                        case DownloadManager.STATUS_FAILED:
                            downloadManager.remove(downloadId);
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            result = true;
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, StringDecoder.decode(""), e);
            } finally {
                c.close();
            }
        }
        Logger.debug(LOG_TAG, downloadId + StringDecoder.decode("") + result);
        return result;
    }

    /**
     * Compares digests ignoring case, so an upper-case and a lower-case form of the same hex
     * digest match. Returns false when the file is missing, when either digest is empty, or when
     * hashing throws.
     */
    private boolean checkFileMd5(File file, String expectedMd5) {
        boolean result = false;
        try {
            if (file != null && file.exists()) {
                String actualMd5 = MD5.getFileMD5(file.getAbsolutePath());
                if (!TextUtils.isEmpty(actualMd5) && !TextUtils.isEmpty(expectedMd5)) {
                    result = TextUtils.equals(actualMd5.toLowerCase(), expectedMd5.toLowerCase());
                    Logger.debug(LOG_TAG, StringDecoder.decode("") + actualMd5);
                    Logger.debug(LOG_TAG, StringDecoder.decode("") + expectedMd5);
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(""), e);
        }
        return result;
    }

    /**
     * An existing file passes when no expected MD5 is given, and otherwise only on a digest match.
     * A failing existing file is deleted when deleteInvalidFile is set; a missing file gives false
     * and nothing is deleted.
     */
    private boolean validateFile(File file, String expectedMd5, boolean deleteInvalidFile) {
        boolean result = false;
        try {
            if (file != null && file.exists()) {
                Logger.debug(LOG_TAG, StringDecoder.decode("") + expectedMd5);
                if (TextUtils.isEmpty(expectedMd5)) {
                    result = true;
                } else {
                    result = checkFileMd5(file, expectedMd5);
                }
                Logger.debug(LOG_TAG, file.getAbsolutePath() + StringDecoder.decode("") + result);
                if (!result && deleteInvalidFile) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecoder.decode(""), e);
        }
        return result;
    }

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Works on the stored downloadId, not on any id the broadcast carries. It records the row's
     * status in downloadStatus and turns paused, successful and failed rows into handler messages;
     * running and other states send nothing.
     */
    void queryDownloadStatus(Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // This can run before any enqueue has set the manager, so it is fetched here when needed.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(StringDecoder.decode(""));
        }
        Cursor c = downloadManager.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    downloadStatus = c.getInt(c.getColumnIndex(StringDecoder.decode("")));
                    switch (downloadStatus) {
                        case DownloadManager.STATUS_PAUSED:
                            handler.sendEmptyMessage(MSG_DOWNLOAD_PAUSED);
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            String uriString = c.getString(c.getColumnIndex(StringDecoder.decode("")));
                            String fileName;
                            // Above API 23 the path is parsed from the URI string read above;
                            // older versions read the path directly from a second column.
                            if (Build.VERSION.SDK_INT > 23) {
                                fileName = uriString != null ? Uri.parse(uriString).getPath() : null;
                            } else {
                                fileName = c.getString(c.getColumnIndex(StringDecoder.decode("")));
                            }

                            Logger.debug(LOG_TAG, StringDecoder.decode("") + fileName);
                            Logger.debug(LOG_TAG, StringDecoder.decode("") + uriString);
                            // A null path makes the File constructor throw; the catch below logs
                            // it and no message is sent.
                            File file = new File(fileName);
                            // An invalid file is deleted here, so a later startDownload enqueues a
                            // new download instead of reusing it.
                            if (validateFile(file, expectedMd5, true)) {
                                handler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
                                installApk(file);
                            } else {
                                handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                Logger.error(LOG_TAG, "", e);
            } finally {
                // Closed in finally, so an exception during validation or install still releases
                // the cursor.
                c.close();
            }
        }
    }

    /**
     * Must be paired with unregisterReceiver; unregistering a receiver that was never registered
     * makes the platform throw IllegalArgumentException.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecoder.decode(""));
        context.registerReceiver(completeReceiver, filter);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(completeReceiver);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Only logs when no URL was set. The task captures the URL and expected MD5 at this call,
     * while fileName, title and description are read from the fields when the task runs.
     */
    public void startDownload() {
        if (TextUtils.isEmpty(downloadUrl)) {
            Logger.error(LOG_TAG, StringDecoder.decode("") + downloadUrl);
            return;
        }
        new DownloadTask(this.downloadUrl, expectedMd5).execute();
    }

    /**
     * Also rebuilds the shared static downloadFile, so the reuse check in DownloadTask looks at
     * whichever name was set last.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
        downloadFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), this.fileName);
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Acts only when a download was enqueued. Removes every row the id query returns and stops
     * progress updates; downloadId keeps its value.
     */
    public void cancelDownload() {
        if (downloadId > 0) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cur = downloadManager.query(query);
            if (cur != null) {

                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    long id = cur.getLong(cur.getColumnIndex(StringDecoder.decode("")));
                    downloadManager.remove(id);
                    Logger.debug(LOG_TAG, StringDecoder.decode("") + id);
                }
                cur.close();
            }
            if (progressObserver != null) {
                context.getContentResolver().unregisterContentObserver(progressObserver);
            }
        }
    }

    public void setExpectedMd5(String md5) {
        this.expectedMd5 = md5;
    }

    /**
     * Delegates to isDownloadActive, so calling it can remove a paused, pending or failed
     * download.
     */
    public boolean isDownloadInProgress() {
        return isDownloadActive(downloadId);
    }

    /**
     * All callbacks except onNoNetwork arrive through the main-looper handler; onNoNetwork runs on
     * whichever thread called notifyNoNetwork.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onPaused();

        void onCanceled();

        void onSuccess();

        void onFailed();

        void onNoNetwork();
    }

    // Reports download progress (0-99) to the handler.
    class ProgressObserver extends ContentObserver {
        private Handler handler;
        private long downloadId;
        private Context context;

        public ProgressObserver(Handler handler, Context context, long downloadId) {
            super(handler);
            this.handler = handler;
            this.downloadId = downloadId;
            this.context = context;
        }

        /**
         * Runs on the main thread because the observer was built with the main-looper handler.
         * Each change re-queries the download and posts progress scaled to 0-99, so 100 never
         * comes from here and completion is signalled only by MSG_DOWNLOAD_SUCCESS.
         */
        @Override
        public void onChange(boolean selfChange) {
            Cursor cursor = null;
            try {
                Logger.debug(StringDecoder.decode(""), String.valueOf(downloadId));
                super.onChange(selfChange);
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(StringDecoder.decode(""));
                cursor = downloadManager.query(query);

                while (cursor != null && cursor.moveToNext()) {
                    int downloadedBytes = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode("")));
                    int fileSizeBytes = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode("")));
                    // The long factor keeps downloadedBytes * 99 from overflowing int; for
                    // example, 50 of 200 bytes gives 4950 / 200 = 24. A total size of zero or less
                    // reports 0.
                    int progress = fileSizeBytes > 0 ? (int) (downloadedBytes * 99L / fileSizeBytes) : 0;
                    Message msg = handler.obtainMessage(MSG_DOWNLOAD_PROGRESS);
                    msg.getData().putInt(StringDecoder.decode(""), progress);
                    msg.sendToTarget();
                }
            } catch (Exception e) {
                Logger.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * The listener field is read when each message is handled, so setListener also affects
     * messages already queued.
     */
    class DownloadHandler extends Handler {

        public DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = msg.what;
            switch (type) {
                case MSG_DOWNLOAD_START:
                    if (listener != null) {
                        listener.onStart();
                    }
                    break;
                case MSG_DOWNLOAD_PAUSED:
                    if (listener != null) {
                        listener.onPaused();
                    }
                    break;
                case MSG_DOWNLOAD_CANCELED:
                    if (listener != null) {
                        listener.onCanceled();
                    }
                    break;
                case MSG_DOWNLOAD_PROGRESS:
                    if (listener != null) {
                        // Read from the data bundle under the same key ProgressObserver writes.
                        int progress = msg.getData().getInt(StringDecoder.decode(""));
                        listener.onProgress(progress);
                    }
                    break;
                case MSG_DOWNLOAD_SUCCESS:
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    break;
                case MSG_DOWNLOAD_FAILED:
                    if (listener != null) {
                        listener.onFailed();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the check-and-enqueue steps off the main thread, since hashing an existing file and
     * querying DownloadManager can block.
     */
    class DownloadTask extends AsyncTask<Void, Void, Void> {
        private String url;
        private String md5;

        public DownloadTask(String url, String md5) {
            this.url = url;
            this.md5 = md5;
        }


        protected Void download(Void... params) {
            try {
                // A valid file from an earlier run is installed without downloading; an invalid
                // one is deleted so it is not reused.
                if (validateFile(downloadFile, md5, true)) {
                    handler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
                    installApk(downloadFile);
                    return null;
                }
                // Prevents a duplicate request while the previous one is still running; this check
                // also removes stale paused, pending or failed entries.
                if (isDownloadActive(downloadId)) {
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + downloadId);
                    return null;
                }
                handler.sendEmptyMessage(MSG_DOWNLOAD_START);

                // Only notifies the listener; the request is still enqueued when offline.
                notifyNoNetwork(context);

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Roaming is disallowed, while mobile and Wi-Fi networks are both allowed below.
                request.setAllowedOverRoaming(false);
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // The MIME type is looked up from the URL's file extension and is null when the
                // extension is unknown.
                String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                request.setMimeType(mimeString);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setTitle(notificationTitle);
                request.setDescription(description);
                request.setVisibleInDownloadsUi(true);
                try {
                    // When the app-specific directory can't be used, the file goes to the public
                    // downloads directory, outside downloadFile's directory, so the reuse check at
                    // the start of the task won't find it there.
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
                } catch (IllegalStateException e) {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    Logger.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
                }

                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                downloadManager = (DownloadManager) context
                        .getSystemService(StringDecoder.decode(""));
                // The new id replaces any earlier one, and cancelDownload, isDownloadInProgress
                // and queryDownloadStatus all follow this latest id.
                downloadId = downloadManager.enqueue(request);
                // progressObserver always holds the most recently registered observer, and
                // cancelDownload unregisters that one.
                progressObserver = new ProgressObserver(handler, context, downloadId);
                context.getContentResolver().registerContentObserver(Uri.parse(StringDecoder.decode(""))
                        , true, progressObserver);
            } catch (Exception e) {
                // Any failure while building or enqueuing the request is only printed; no message
                // reaches the listener.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return download(params);
        }
    }

}
