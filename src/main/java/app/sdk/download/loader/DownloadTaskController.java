/*
 * Controls one download task. setTaskId loads the task spec from the repository, and most methods
 * then read taskSpec.model and taskSpec.controller, so it must be set first. startDownload builds
 * an AdConfig from the model and its settings and passes it to DownloadUtils.download.
 * DownloadAdapterImpl turns engine callbacks into what=3 messages on a main-looper HandlerHelper,
 * and dispatchMessage turns those into RecordMatcher and ProgressListener calls. The remaining
 * methods report state changes through EventBus2, choose the save path, gate storage permission
 * and decide whether to launch an install. resultListener fires at most once and is cleared after
 * its call.
 */
package app.sdk.download.loader;

import app.sdk.download.api.core.callback.DownloadCallback;
import app.sdk.download.api.core.callback.ServiceHandle;
import app.sdk.download.api.core.model.ProgressListener;
import app.sdk.download.api.core.model.RecordMatcher;
import app.sdk.download.api.core.result.ResultHolder;
import app.cache.clean.CacheCleaner;
import app.cache.entry.SyncRecord;
import app.cache.loader.AppContext;
import app.cache.loader.AppUtils;
import app.cache.loader.ConfigReader;
import app.cache.loader.DownloadRepository;
import app.cache.loader.TaskRegistry;
import app.download.error.ParcelableException;
import app.sdk.download.engine.impl.listener.DownloadAdapter;
import app.sdk.download.engine.impl.listener.DownloadListener;
import app.download.speed.DownloadTaskManager;
import app.download.service.DownloadManager2;
import app.sdk.download.engine.impl.service.DownloadServiceHelper;
import app.download.settings.SettingsStore;
import app.download.AdItem;
import app.download.DownloadTask;
import app.download.install.AdConfig;
import app.download.install.AppInstaller;
import app.sdk.download.engine.install.DownloadDispatcher;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载任務控制器
 */
public class DownloadTaskController implements HandlerHelper.PageHandler {
    /**
     * id.
     */
    public long taskId;
    /**
     * 下载任务封装.
     */
    public DownloadRepository.TaskSpec taskSpec;
    //app侧应用下载回调
    public ResultListener resultListener;
    //是否已经上报结果.
    public boolean reported = false;
    /**
     * handler helper.
     */
    public final HandlerHelper handler = new HandlerHelper(Looper.getMainLooper(), this);

    /**
     * 获取record matcher.
     */
    public static List<RecordMatcher> collectRecordMatchers(Map<Integer, Object> listeners) {
        // 使用List存储所有可回调的Listener
        List<RecordMatcher> targetListener = new ArrayList<>();
        // A null or empty map gives an empty list, never null, so callers can loop over the result
        // without a check.
        if (listeners != null && !listeners.isEmpty()) {
            for (Object entry : listeners.values()) {
                // An entry may be the matcher itself or a SoftReference to one. Cleared references
                // and entries of any other type are skipped.
                if (entry instanceof RecordMatcher) {
                    targetListener.add((RecordMatcher) entry);
                } else if (entry instanceof SoftReference
                        && ((SoftReference) entry).get() instanceof RecordMatcher) {
                    targetListener.add((RecordMatcher) ((SoftReference) entry).get());
                }
            }
        }

        return targetListener;
    }

    /**
     * 开始下载.
     */
    public int startDownload(final Context context, final DownloadListener listener) {
        // Returns 0 without starting anything. DownloadUtils.download also returns 0 when the
        // config has no url or context.
        if (context == null) {
            return 0;
        }
        // Converts request headers into AdItem pairs. A null map gives an empty list, and null
        // entries are dropped.
        Map<String, String> modifiers = taskSpec.model.getHeaders();
        List<AdItem> list = new ArrayList<>();
        if (modifiers != null) {
            for (Map.Entry<String, String> m : modifiers.entrySet()) {
                if (m != null) {
                    list.add(new AdItem(m.getKey(), m.getValue()));
                }
            }
        }
        // JSON carrying the model id, log extra, ad flag and model type, passed to the engine
        // through extra().
        String extraString = JsonBuilder.buildJson(
                String.valueOf(taskSpec.model.getId()), taskSpec.model.getLogExtra(), taskSpec.model.isAd(),
                String.valueOf(taskSpec.model.getModelType()));
        // download task settings.
        SettingsStore settings = ConfigReader.getSettingsFor(taskSpec.model);
        // Uses the model's own download type unless the model is background or secondary (model
        // type 2), which forces type 4.
        int defaultDownloadType = taskSpec.model.getDownloadType();
        if (taskSpec.model.isBackground() || DownloadUtils.isSecondaryModel(taskSpec.model)) {
            defaultDownloadType = 4;
        }
        // The save path is resolved before the unique id because the id is computed from both the
        // url and this path.
        String savePath = getSavePath(settings);
        int uniqueId = DownloadManager2.resolveUniqueId(taskSpec.model.getDownloadUrl(), savePath);
        DownloadTask dlt = DownloadServiceHelper.with(AppContext.getContext()).getTask(uniqueId);
        // For model type 3, an existing task with the same id is marked waiting and cleaned up
        // before the new download is queued.
        if (dlt != null && 3 == taskSpec.model.getModelType()) {
            dlt.setWaitingFlag(true);
            app.download.util.DownloadUtils.cleanupTask(dlt);
        }
        // Settings supply the defaults: retry count 5, backup retries 0, chunk retry and
        // independent process on, and HTTPS retry, monitoring and plain retry off. Progress is
        // reported every 1000 ms or every 100 units.
        AdConfig config = new AdConfig(context, taskSpec.model.getDownloadUrl())
                .title(taskSpec.model.getTitle())
                .mimeType(taskSpec.model.getMimeType()).extra(extraString).headers(list)
                .showNotification(taskSpec.model.isShowNotification())
                .needWifi(taskSpec.model.isNeedWifi()).fileName(taskSpec.model.getFileName()).savePath(savePath)
                .appName(taskSpec.model.getAppName())
                .md5(taskSpec.model.getMd5())
                .extraJson(taskSpec.model.getExtraJson()).listener(listener)
                .autoInstall(taskSpec.model.isAutoInstall()
                        || settings.getInt(StringDecoder.decode(""), 0) == 1)
                .expectedSize(taskSpec.model.getExpectedSize())
                .versionCode(taskSpec.model.getVersionCode()).packageName(taskSpec.model.getPackageName())
                .progressInterval(1000)
                .progressStep(100)
                .settingsJson(ConfigReader.getSettingsJsonFor(taskSpec.model))
                .needRetryDelay(true).needReuseChunk(true)
                .retryCount(settings.getInt(StringDecoder.decode(""), 5))
                .backupRetryCount(settings.getInt(StringDecoder.decode(""), 0))
                .needReuseChunk(true)
                .needChunkRetry(settings.getInt(StringDecoder.decode(""), 1) == 1)
                .needHttpsRetry(settings.getInt(StringDecoder.decode(""), 0) == 1)
                .needIndependentProcess(settings.getInt(StringDecoder.decode(""), 1) == 1)
                .needMonitor(settings.getInt(StringDecoder.decode(""), 0) == 1)
                .monitorScene(settings.getString(StringDecoder.decode("")))
                .needRetry(settings.getInt(StringDecoder.decode(""), 0) == 1)
                .monitorDepend(ContextProvider.buildForUrl(taskSpec.model.getDownloadUrl(), taskSpec.model.getDownloadOptions()))
                .notificationListener(ContextProvider.build(taskSpec.model.getDownloadOptions())).downloadType(defaultDownloadType);
        // With no icon url on the model, a fixed decoded string is used instead.
        config.iconUrl(!TextUtils.isEmpty(taskSpec.model.getIconUrl()) ? taskSpec.model.getIconUrl() : StringDecoder.decode(""));
        CacheCleaner cleaner = null;
        // A CacheCleaner is attached only when that setting equals 1. It is created before the
        // task id exists and gets the id after download returns.
        if (settings.getInt(StringDecoder.decode(""), 0) == 1) {
            cleaner = new CacheCleaner();
            config.cacheCleaner(cleaner);
        }
        // canStartTask is passed as the fallback flag, which picks the default toast title inside
        // DownloadUtils.download.
        final int result = DownloadUtils.download(taskSpec.model, canStartTask(), config);
        if (cleaner != null) {
            cleaner.setTaskId(result);
        }
        return result;
    }

    /**
     * 网云上报标识.
     */
    public int resolveFlag(boolean cached) {
        // Gives 1 only when the task is reportable and cached is true; any other combination gives
        // 0.
        return isReportable() && cached ? 1 : 0;
    }

    /**
     * 解析下载保存路径.
     */
    public final String getSavePath(SettingsStore settings) {
        // An explicit file path on the model wins outright, with no permission or existence
        // checks.
        if (!TextUtils.isEmpty(taskSpec.model.getFilePath())) {
            return taskSpec.model.getFilePath();
        }
        DownloadTask existTask = DownloadDispatcher.getInstance()
                .findTask(AppContext.getContext(), taskSpec.model.getDownloadUrl());
        boolean hasPerm = PermissionHelper
                .isPermissionGranted(StringDecoder.decode(""));
        // An earlier task for the same url keeps its path if permission is granted, if the path is
        // under the data directory, or if it is under the app's external downloads directory. Any
        // other path gets that task cleared, and a new path is chosen below.
        if (existTask != null && !TextUtils.isEmpty(existTask.getSavePath())) {
            String existPath = existTask.getSavePath();
            if (hasPerm) {
                return existPath;
            }
            if (existPath.startsWith(Environment.getDataDirectory().getAbsolutePath())) {
                return existPath;
            }
            try {
                File currentPath = AppContext.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (currentPath != null && existPath.startsWith(currentPath.getAbsolutePath())) {
                    return existPath;
                }
            } catch (Exception ioError) {
                ioError.printStackTrace();
            }
            // 其它路径都需要清除
            DownloadServiceHelper.with(DownloadManager2.getAppContext())
                    .clearTask(existTask.getId());
        }
        // Sends an event with value 1 when the permission is held and 2 when it is not.
        JSONObject data = new JSONObject();
        String k = StringDecoder.decode("");
        int v;
        if (hasPerm) {
            v = 1;
        } else {
            v = 2;
        }
        try {
            data.putOpt(k, v);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus2.getInstance().sendWithJson(StringDecoder.decode(""), data, taskSpec);
        String result = null;
        // The default result is the installer's directory. It stays null if that call throws.
        try {
            result = AppInstaller.getInstallDirectory();
        } catch (Exception error) {
        }

        // Download type 0 keeps the installer directory. Type 4, or type 2 without permission,
        // uses internal files. Type 3, or type 1 without permission, uses external downloads. For
        // example, type 2 with permission fails the inner test and returns the installer
        // directory.
        int downloadType = ConfigReader.getIntSetting(settings);
        if (downloadType != 0) {
            File dir;
            if (downloadType != 4 && (hasPerm || downloadType != 2)) {
                if (downloadType != 3 && (hasPerm || downloadType != 1)) {
                    return result;
                }
                // Use external files directory.
                dir = AppContext.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // If the external directory is unavailable or cannot be created, the result falls
                // back to the installer directory.
                if (null == dir) {
                    return result;
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (!dir.exists()) {
                    return result;
                }
            } else {
                // Use internal files directory.
                dir = AppContext.getContext().getFilesDir();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (!dir.exists()) {
                    return result;
                }
            }
            // Reached only when the chosen directory exists.
            result = dir.getAbsolutePath();
        }
        return result;
    }

    public void setTaskId(long id) {
        taskId = id;
        // Reloads the spec for the new id. When that spec is active, the current stack is
        // reported.
        taskSpec = DownloadRepository.getInstance().loadSpec(id);
        if (taskSpec.isActive()) {
            AppUtils.reportCurrentStack();
        }
    }

    /**
     * 读写权限保障.
     */
    public void ensurePermission(final DownloadCallback callback) {
        // Paths under the data directory need no storage permission, so the callback is allowed at
        // once without a request.
        if (!TextUtils.isEmpty(taskSpec.model.getFilePath())
                && taskSpec.model.getFilePath().startsWith(Environment.getDataDirectory().getAbsolutePath())) {
            // the path is in /data, return now.
            callback.onAllowed();
            return;
        }
        requestPermission(new DownloadCallback() {
            @Override
            public void onAllowed() {
                callback.onAllowed();
            }

            @Override
            public void onDenied(String payload) {
                // On denial, shows a toast and reports send result 1 before forwarding the denial
                // to the caller.
                AppContext.getDialogFactory().showToast(1, AppContext.getContext(), taskSpec.model, StringDecoder.decode(""), null, 1);
                EventBus2.getInstance().reportSendResultDefault(taskId, 1);
                callback.onDenied(payload);
            }
        });
    }

    /**
     * 处理应用侧结果.
     *
     * @param downloadTask laster download task.
     */
    public void dispatchResult(DownloadTask downloadTask) {
        // set to false here.
        reported = false;
        // One-shot: the listener is cleared after its call. Clearing reported first lets
        // reportCompletion report again.
        if (resultListener != null) {
            resultListener.onResult(downloadTask);
            resultListener = null;
        }
    }

    public void dispatchRecords(DownloadTask task, ResultHolder response, List<RecordMatcher> targetListeners) {
        // With no listeners nothing runs, and the response is not updated.
        if (targetListeners.isEmpty()) {
            return;
        }
        // A missing task or response still notifies every listener, as onIdle.
        if (task == null || response == null) {
            {
                for (RecordMatcher matcher : targetListeners) {
                    matcher.onIdle();
                }
            }
            return;
        }
        int progress = 0;
        try {
            // Percentage from bytes: 250 of 1000 gives 25. The product is computed in long before
            // the cast. An unknown total leaves 0.
            if (task.getTotalBytes() > 0) {
                progress = (int) (task.getCurrentBytes() * 100 / task.getTotalBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Negative results, for example from a negative current byte count, are clamped to 0.
        if (progress < 0) {
            progress = 0;
        }
        // The response is refreshed once, before any listener sees it.
        response.update(task);
        // Send callbacks.
        for (RecordMatcher matcher : targetListeners) {
            switch (task.getStatus()) {
                case -4:
                case 0: {
                    // Status -4 or 0 means idle for normal tasks. For special tasks it is reported
                    // as installed, with the response status forced to -3.
                    if (!AppUtils.isSpecialTask(taskSpec.model)) {
                        matcher.onIdle();
                    } else {
                        response.status = -3;
                        matcher.onInstalled(response);
                    }
                }
                break;
                case -3: {
                    if (!AppUtils.isSpecialTask(taskSpec.model)) {
                        // Status -3 is a finished download for normal tasks and an installed state
                        // for special tasks.
                        matcher.onDownloadFinished(response);
                    } else {
                        matcher.onInstalled(response);
                    }
                }
                break;
                case -2: {
                    matcher.onPaused(response, progress);
                }
                break;
                case -1: {
                    matcher.onFailed(response);
                }
                break;
                // Status 11 goes to onProgress for ProgressListener matchers. Other matchers fall
                // through and get onActive.
                case 11:
                    if (matcher instanceof ProgressListener) {
                        ((ProgressListener) matcher).onProgress(task);
                        break;
                    }
                    // other listeners are treated as active.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8: {
                    // task update.
                    matcher.onActive(response, progress);
                }
                break;
                // Statuses not listed, such as 6, notify no one.
                default:
                    break;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // what=1 is the message queued by sendDelayedStart. The report is sent only when a service
        // handle exists and is enabled.
        if (msg.what == 1) {
            ServiceHandle handle = AppContext.getServiceHandle();
            if (handle != null && handle.isEnabled()) {
                EventBus2.getInstance().reportWithItem(StringDecoder.decode(""), taskSpec);
            }
        }
    }

    public void dispatchMessage(Message msg, ResultHolder holder, Map<Integer, Object> listeners) {
        // handle events.
        if (msg != null && msg.what == 3) {
            // These messages come from DownloadAdapterImpl: the task is in obj and the callback
            // code is in arg1.
            DownloadTask task = (DownloadTask) msg.obj;
            switch (msg.arg1) {
                case 2: {
                    // Code 2 comes from onFirstSuccess. Only a connectable task is registered and
                    // has its waiting flag cleared. Completion is reported either way.
                    if (task.isConnectable()) {
                        TaskRegistry.getInstance().registerRecord(taskSpec.model, taskSpec.controller, taskSpec.eventConfig);
                        task.setWaitingFlag(false);
                    }
                    EventBus2.getInstance().reportCompleted(task);
                }
                break;
                default:
                    break;
            }
            // The holder is updated for every event code, not only for code 2.
            holder.update(task);
            // The switch below reads this mapped code as 1 active, 2 paused and 3 terminal. A
            // terminal code is then resolved using the raw task status.
            int status = AppInstaller.resolveStatusCode(task.getStatus());
            int progress = 0;
            long totalSize = task.getTotalBytes();
            // The one-shot result listener fires only after the total size is known. While the
            // total is 0, it stays pending.
            if (totalSize > 0) {
                progress = (int) (task.getCurrentBytes() * 100 / totalSize);
                if (resultListener != null) {
                    resultListener.onResult(task);
                    resultListener = null;
                }
            }
            // notify pending waiters.
            List<RecordMatcher> targetListeners = collectRecordMatchers(listeners);
            for (RecordMatcher matcher : targetListeners) {
                switch (status) {
                    case 1:
                        // Raw status 11 notifies the map's progress listeners instead of calling
                        // onActive.
                        if (task.getStatus() == 11) {
                            List<ProgressListener> progressListeners = collectProgressListeners(listeners);
                            for (ProgressListener progressListener : progressListeners) {
                                progressListener.onProgress(task);
                            }
                        } else {
                            matcher.onActive(holder, progress);
                        }
                        break;
                    case 2:
                        matcher.onPaused(holder, progress);
                        break;
                    case 3:
                        // A terminal code whose raw status is not -4, -1 or -3 notifies nothing.
                        if (task.getStatus() == -4) {
                            matcher.onIdle();
                        } else if (task.getStatus() == -1) {
                            matcher.onFailed(holder);
                        } else if (task.getStatus() == -3) {
                            if (AppUtils.isSpecialTask(taskSpec.model)) {
                                matcher.onInstalled(holder);
                            } else {
                                matcher.onDownloadFinished(holder);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public boolean isReportable() {
        // Reportable means a special task whose download mode is neither 0 nor 1.
        // isAllowedAndPermitted checks the opposite mode condition.
        return AppUtils.isSpecialTask(taskSpec.model)
                && !DownloadUtils.isDefaultMode(taskSpec.controller.getDownloadMode());
    }

    public boolean tryInstall(Context context, int packageStatus, boolean shouldWait) {
        // Special tasks remove any stored record's notification by its page index, then launch.
        // Other tasks launch only when the link mode allows it, a package name exists and the
        // setting is not 1.
        if (AppUtils.isSpecialTask(taskSpec.model)) {
            SyncRecord record = DownloadRepository.getInstance().findRecord(taskSpec.id);
            if (record != null) {
                DownloadTaskManager.getInstance().removeTaskAndCancelNotification(record.getPageIndex());
            }
            return DownloadGuard.launch(taskSpec);
        } else if (isFlagActive(packageStatus)
                && !TextUtils.isEmpty(taskSpec.model.getPackageName())
                && AppContext.getSettings().optInt(StringDecoder.decode("")) != 1) {
            return DownloadGuard.launchForStatus(taskSpec, packageStatus);
        }
        return false;
    }

    public void ensureResultListener() {
        // Created lazily, and an existing listener is kept. Its only action is to report event
        // type 2 with the task.
        if (resultListener == null) {
            resultListener = new ResultListener() {
                @Override
                public void onResult(DownloadTask task) {
                    EventBus2.getInstance().reportTypedEvent(
                            taskId, 2,
                            task);
                }
            };
        }
    }

    /**
     * 请求读写权限.
     */
    public final void requestPermission(final DownloadCallback callback) {
        // When permission is already held, onAllowed runs synchronously. Otherwise the result
        // comes later through PermissionHelper. A null callback is allowed in both cases.
        if (PermissionHelper.isPermissionGranted(StringDecoder.decode(""))) {
            if (callback != null) {
                callback.onAllowed();
            }
        } else {
            // requesting permission
            String[] permissions = new String[]{
                    StringDecoder.decode("")
            };
            PermissionHelper.requestPermissions(permissions,
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onDenied(String tag) {
                            if (callback != null) {
                                callback.onDenied(tag);
                            }
                        }

                        @Override
                        public void onGranted() {
                            if (callback != null) {
                                callback.onAllowed();
                            }
                        }
                    });
        }
    }

    /**
     * 网云结果返回.
     */
    public void reportCompletion(DownloadTask task) {
        // Only background ad models report. The code is 1 when the task's file is an intact
        // package, and 2 when it is not or the task is null.
        if (DownloadUtils.isBackgroundAdModel(taskSpec.model)) {
            boolean intactPackage = false;
            if (task != null && AppUtils.isPackageIntact(task.getFullPath())) {
                intactPackage = true;
            }
            // The reported flag limits this to one report until dispatchResult resets it.
            if (!reported) {
                EventBus2.getInstance().
                        reportWithCode(StringDecoder.decode(""), intactPackage ? 1 : 2, taskSpec);
                reported = true;
            }
        }
    }

    /**
     * 执行pending运行开启.
     */
    public boolean isPendingState(boolean packageStatus) {
        // True only when packageStatus is false and the controller's link mode is 1.
        return !packageStatus && taskSpec.controller.getLinkMode() == 1;
    }

    /**
     * 是否可以启动下载.
     */
    public final boolean canStartTask() {
        // Needs a model with a package name and download url, and an enabled controller.
        return hasValidParams() && hasActiveSpec();
    }

    public boolean shouldHandle(DownloadTask task) {
        // True for a non-special task whose status is -3, or for a special task in download mode 0
        // or 1.
        return isFailedTask(task) || isAllowedAndPermitted();
    }

    public void handleTaskState(DownloadTask task) {
        if (taskSpec.model == null || task == null) {
            return;
        }
        // An id of 0 means there is no real engine task, so no events are reported.
        if (task.getId() == 0) {
            return;
        }
        int state = task.getStatus();
        // Failed (-1) and canceled (-4) tasks, and every state of a background ad model, report
        // send result 2 before the per-state handling.
        if (state == -1
                || state == -4
                || DownloadUtils.isBackgroundAdModel(taskSpec.model)) {
            EventBus2.getInstance().reportSendResult(taskId, 2);
        }
        switch (state) {
            case -4:
            case -1: {
                // Failed or canceled tasks get a result listener and a SyncRecord stored under the
                // task id.
                ensureResultListener();
                DownloadRepository.getInstance().addRecord(
                        new SyncRecord(taskSpec.model, taskSpec.eventConfig,
                                taskSpec.controller, task.getId()));
            }
            break;
            case -3: {
                if (AppUtils.isSpecialTask(taskSpec.model)) {
                    AppUtils.reportCurrentStack();
                } else {
                    // A finished normal task reports event type 5. It then queues the delayed
                    // what=1 message that handleMessage reports 1200 ms later.
                    EventBus2.getInstance().reportTypedEvent(
                            taskId,
                            5, task);
                    sendDelayedStart();
                }
            }
            break;
            case -2: {
                EventBus2.getInstance().reportTypedEvent(
                        taskId,
                        4, task);
            }
            break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8: {
                // Active statuses report event type 3 and paused reports type 4. The result
                // listener reports type 2.
                EventBus2.getInstance().reportTypedEvent(
                        taskId,
                        3, task);
            }
            break;
            default:
                break;
        }
    }

    public final boolean hasValidParams() {
        return taskSpec.model != null
                && !TextUtils.isEmpty(taskSpec.model.getPackageName())
                && !TextUtils.isEmpty(taskSpec.model.getDownloadUrl());
    }

    public final boolean hasActiveSpec() {
        return taskSpec.controller.isEnabled();
    }

    public final boolean isFailedTask(DownloadTask task) {
        return isStorageError(task) && !AppUtils.isSpecialTask(taskSpec.model);
    }

    public final void sendDelayedStart() {
        // Message.obtain reuses pooled messages. The handler is bound to the main looper, so
        // handleMessage runs there.
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessageDelayed(message, 1200L);
    }

    public final boolean isStorageError(DownloadTask state) {
        // True only for a non-null task with status -3, the code DownloadAdapterImpl sends from
        // onSuccess.
        return state != null && state.getStatus() == -3;
    }

    public final boolean isFlagActive(int state) {
        // Link mode 3 is always active. Link mode 2 is active only when state is 2. Any other mode
        // is inactive.
        if (taskSpec.controller.getLinkMode() == 2 && state == 2) {
            return true;
        }
        return taskSpec.controller.getLinkMode() == 3;
    }

    public final boolean isAllowedAndPermitted() {
        return AppUtils.isSpecialTask(taskSpec.model)
                && DownloadUtils.isDefaultMode(taskSpec.controller.getDownloadMode());
    }

    /**
     * 获取progress listener.
     */
    public static List<ProgressListener> collectProgressListeners(Map<Integer, Object> listeners) {
        // 使用List存储所有可回调的Listener
        List<ProgressListener> targetListener = new ArrayList<>();
        // Same collection as collectRecordMatchers. An object implementing both interfaces appears
        // in both lists.
        if (listeners != null && !listeners.isEmpty()) {
            for (Object entry : listeners.values()) {
                if (entry instanceof ProgressListener) {
                    targetListener.add((ProgressListener) entry);
                } else if (entry instanceof SoftReference
                        && ((SoftReference) entry).get() instanceof ProgressListener) {
                    targetListener.add((ProgressListener) ((SoftReference) entry).get());
                }
            }
        }

        return targetListener;
    }

    /**
     * 应用侧处理回调.
     */
    public interface ResultListener {
        /**
         * 处理结果回调.
         *
         * @param task 当前{@code DownloadTask}
         */
        void onResult(DownloadTask task);
    }

    /**
     * download adapter.
     */
    public static class DownloadAdapterImpl extends DownloadAdapter {

        /**
         * The helper that receives every wrapped callback.
         */
        public HandlerHelper handler;

        public DownloadAdapterImpl(HandlerHelper helper) {
            handler = helper;
        }

        @Override
        public void onStart(DownloadTask task) {
            sendTaskMessage(task, 1);
        }

        /**
         * Every callback becomes a what=3 message with the task in obj and the event code in arg1:
         * 1 start, 4 prepare, 2 first success, 11 progress, -2 pause, -3 success, -1 failed, -4
         * cancel.
         */
        public final void sendTaskMessage(DownloadTask task, int what) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = task;
            message.arg1 = what;
            handler.sendMessage(message);
        }

        @Override
        public void onFailed(DownloadTask task, ParcelableException exception) {
            // Only the task is forwarded. The exception does not reach the message.
            sendTaskMessage(task, -1);
        }

        @Override
        public void onFirstSuccess(DownloadTask task) {
            sendTaskMessage(task, 2);
        }

        @Override
        public void onPrepare(DownloadTask task) {
            sendTaskMessage(task, 4);
        }

        @Override
        public void onPause(DownloadTask task) {
            sendTaskMessage(task, -2);
        }

        @Override
        public void onSuccess(DownloadTask task) {
            sendTaskMessage(task, -3);
        }

        @Override
        public void onCancel(DownloadTask task) {
            sendTaskMessage(task, -4);
        }

        @Override
        public void onProgress(DownloadTask task) {
            sendTaskMessage(task, 11);
        }
    }
}
