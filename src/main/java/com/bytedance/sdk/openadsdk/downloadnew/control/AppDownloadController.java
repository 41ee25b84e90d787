/*
 * Drives one ad's app-download flow. The constructor turns the ad model into download request,
 * config and params objects and registers downloadListener with DownloadCleaner; onDestroy removes
 * that registration. A click enters through checkAndStart, which tries the DSP deep link, then the
 * app's download URL, then a browser launch from the trace id, and only then falls into
 * handleStatus. Unless the device is offline while idle, that path reaches handleClick, which
 * shows a confirm dialog or calls startDownload directly. Download callbacks write downloadStatus,
 * progress and handledFlag, which the click path reads back to pick its next branch, and send each
 * event to either the in-process dispatcher or the cross-process listener manager.
 */
package com.bytedance.sdk.openadsdk.downloadnew.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.AdClickReporter;
import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.DownloadInfo;
import com.bytedance.sdk.openadsdk.core.model.k;
import com.bytedance.sdk.openadsdk.downloadnew.control.builder.DownloadBuilder;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadListenerDispatcher;
import com.bytedance.sdk.openadsdk.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.event.EventTracker;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessChecker;
import com.bytedance.sdk.openadsdk.multipro.aidl.AidlManager;
import com.bytedance.sdk.openadsdk.multipro.aidl.dialog.RemoteDownloadListener;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.DialogUtils;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.bytedance.sdk.openadsdk.utils.WeakHandler;
import com.rendavio.rodlopoa.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements WeakHandler.IHandler so the handler field, bound to the main looper, delivers the
 * delayed message posted after a browser launch back to handleMessage on the main thread.
 */
public class AppDownloadController implements DownloadController, WeakHandler.IHandler {
    public final AdInfo adModel;
    /**
     * Taken from adModel.getAppInfo() and may be null; when it is, the constructor stops early and
     * most methods below return at once on their own null check.
     */
    public final DownloadInfo adInfo;
    public String logTag;
    public int adType = -1;
    // 1 idle, 2 started, 3 active, 4 paused, 5 failed, 6 finished, 7 installed
    public final AtomicInteger downloadStatus = new AtomicInteger(1);
    /**
     * Set true when a link, scheme or browser launch took the click, on install, and by
     * handleStatus on a finished download; set false by the active and paused callbacks.
     * tryLaunchLink reads it to decide whether its fallback may run again.
     */
    public final AtomicBoolean handledFlag = new AtomicBoolean(false);
    /**
     * Set by the fallback branch of tryLaunchLink. While it is true and handledFlag is false,
     * later calls skip that fallback, so it runs only once between handled clicks.
     */
    public boolean linkOpened = false;
    /**
     * Key under which remote listeners are registered and remote callbacks are sent, so every
     * process sees the same ad under one id.
     */
    public String uniqueKey;
    /**
     * Weak so the controller does not keep an Activity alive; getContext falls back to SdkContext
     * once it is cleared.
     */
    public WeakReference<Context> contextRef;
    public boolean active;
    /**
     * Last value written by a download callback, or by setProgress from outside.
     */
    public final AtomicLong progress = new AtomicLong();
    /**
     * Stays null when adInfo is null, because the constructor returns before creating it; its
     * users check for null.
     */
    public DownloadListenerDispatcher listenerDispatcher;
    public WeakReference<View> viewRef;
    /**
     * Created on first use; onDestroy walks it to unregister each code from DownloadCleaner. A
     * repeated code is stored once.
     */
    public HashSet<Integer> requestCodes;
    /**
     * True while downloadListener is registered with DownloadCleaner; registerListener and
     * unregisterListener both run synchronized on this controller.
     */
    public final AtomicBoolean listening = new AtomicBoolean(false);
    public boolean loadingFlag = false;
    public final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Binder proxy cached by getListenerManager. It stays null, and is queried again on the next
     * call, while the binder is unavailable.
     */
    public IListenerManager listenerManager;
    /**
     * Written by updateDirectDownload and read by handleMessage to decide whether to go on to the
     * download after a browser launch.
     */
    public boolean directDownload = true;
    /**
     * Turns on the extra logs and event reports in the launch methods. It also changes branches:
     * checkDownloadCondition uses it, and markDownloadStart is skipped while it is true.
     */
    public boolean logEnabled = false;
    /**
     * Read only by checkDownloadCondition, and only when logEnabled is true.
     */
    public boolean mobileAllowed = true;
    /**
     * These three are built in the constructor and remain null when adInfo is null.
     */
    public a.b.a.a.a.c.b_2 downloadConfig;
    public a.b.a.a.a.c.c_2 downloadParams;
    public a.b.a.a.a.c.d_2 downloadRequest;

    /**
     * Order matters here. uniqueKey and the log tag are set before the null check, so they exist
     * even for an ad without app info. The dispatcher and download objects are created after it,
     * and start() runs last, because registerListener hands downloadRequest to DownloadCleaner.
     */
    public AppDownloadController(Context context, AdInfo adInfo, String logTag) {
        this.contextRef = new WeakReference<>(context);
        this.adModel = adInfo;
        this.adInfo = adInfo.getAppInfo();
        this.logTag = logTag;
        this.adType = AdUtils.parseAdType(adInfo.getAdKey());
        // The int hash and the JSON text are joined as strings before hashing; for example a hash
        // code of 12345 and JSON {"a":1} give the input 12345{"a":1}.
        uniqueKey = HashUtils.hash(adInfo.hashCode() + adInfo.toJsonObject().toString());
        logInfo(StringDecoder.decode("") + logTag);

        if (this.adInfo == null) {
            LogUtils.d(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        // Ensure SdkContext is initialized
        if (SdkContext.getContext() == null) {
            // Done here because getContext falls back to SdkContext.getContext() whenever the weak
            // reference is empty.
            SdkContext.init(context);
        }
        
        this.listenerDispatcher = new DownloadListenerDispatcher();

        // Build download objects using DownloadBuilder
        this.downloadRequest = DownloadBuilder.createRequest(logTag, adInfo, null).a();
        this.downloadConfig = DownloadBuilder.createConfig(adInfo).a();
        this.downloadParams = DownloadBuilder.createParams(adInfo, logTag).a();

        start();
    }

    @Override
    public void resetDownload() {
        // Passes 0 as the key; resetRegistration cancels the current download and registers again.
        resetRegistration(0);
    }

    @Override
    public void start() {
        // Registration comes first so download callbacks reach this controller before anything
        // else is started.
        registerListener();
        onDetach();
    }

    @Override
    public void addRequestCode(int requestCode, RequestCallback callback) {
        if (this.requestCodes == null) {
            this.requestCodes = new HashSet<>();
        }
        this.requestCodes.add(requestCode);
        DownloadCleaner.registerRequest(requestCode, callback);
    }

    public void setProgress(long progress) {
        this.progress.set(progress);
    }

    private void onDetach() {
    }

    @Override
    public void bindActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        String log = StringDecoder.decode("") + activity.getLocalClassName();
        LogUtils.d(StringDecoder.decode(""), log);
        this.contextRef = new WeakReference<Context>(activity);
        registerListener();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 9) {
            if (AdConfig.getInstance() != null && !AdConfig.getInstance().isDirectDownloadAllowed()) {
                reportEvent(false);
                if (directDownload) {
                    if (shouldInterceptDownload(directDownload)) {
                        return;
                    }
                    tryDownloadOrInstall();
                }
                return;
            }

            reportEvent(true);
        }
    }

    @Override
    public void bindView(View view) {
        if (view != null) {
            this.viewRef = new WeakReference<View>(view);
        }
    }

    @Override
    public void addListener(TTAppDownloadListener listener) {
        addListener(listener, true);
    }

    @Override
    public void addListener(TTAppDownloadListener listener, boolean remote) {
        if (listener == null) {
            return;
        }

        if (listenerDispatcher != null) {
            listenerDispatcher.addListener(listener);
        }

        if (remote) {
            registerRemoteListener(listener);
        }

        unregisterListener();
        registerListener();
    }

    /**
     * Returns false for a null context or an empty URL. If the URI can be resolved it builds and
     * starts an intent, and returns true even when startActivity throws an Exception, after
     * reporting a click. It returns false when the URI cannot be resolved, when no intent could be
     * built, or when any other Throwable escapes.
     */
    public boolean openAppOrUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        LogUtils.i(StringDecoder.decode(""), StringDecoder.decode("") + logEnabled);
        if (logEnabled) {
            LogUtils.i(StringDecoder.decode(""), StringDecoder.decode("") + url);

            AdEventReporter.reportStringEvent(getContext(), adModel, logTag,
                    StringDecoder.decode(""), url);
        }

        try {
            if (AdUtils.canResolveUri(context, url)) {
                try {
                    Intent intent = AdUtils.buildIntent(context, url);
                    if (intent == null) {
                        return false;
                    }

                    // Download start is marked only when auto-clear is on and logEnabled is false;
                    // the same rule appears in the other launch methods.
                    if (SdkContext.getConfigManager().isAutoClear() && !logEnabled) {
                        AdUtils.markDownloadStart(adModel, logTag);
                    }

                    intent.putExtra(StringDecoder.decode(""), true);
                    context.startActivity(intent);
                    if (logEnabled) {
                        LogUtils.i(StringDecoder.decode(""), StringDecoder.decode(""));

                        AdEventReporter.reportSimpleEvent(getContext(), adModel,
                                logTag, StringDecoder.decode(""));
                    }

                    if (logEnabled) {
                        EventTracker.getInstance().trackEvent(adModel, logTag, true);
                    }
                    return true;
                } catch (Exception ignored) {
                    if (adModel.getTitle() != null) {
                        AdClickReporter.report(getContext(), adModel.getTitle(), adModel,
                                AdUtils.parseAdType(logTag), logTag, true);
                    }

                    if (logEnabled) {
                        LogUtils.i(StringDecoder.decode(""), StringDecoder.decode(""));

                        AdEventReporter.reportSimpleEvent(getContext(), adModel,
                                logTag, StringDecoder.decode(""));
                    }
                    return true;
                }
            }

            if (logEnabled) {
                LogUtils.i(StringDecoder.decode(""), StringDecoder.decode(""));

                AdEventReporter.reportSimpleEvent(getContext(), adModel, logTag,
                        StringDecoder.decode(""));
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    @Override
    public boolean updateDirectDownload(boolean isDirect) {
        directDownload = isDirect;
        return tryOpenAppOrBrowser();

    }

    @Override
    public void activate() {
        if (SdkContext.getContext() == null) {
            SdkContext.init(getContext());
        }

        active = true;
        registerListener();
    }

    /**
     * Clears listening, cancels through DownloadCleaner with downloadRequest.a(), then registers
     * again; registerListener sets listening back to true. Nothing happens for an ad without app
     * info.
     */
    public void resetRegistration(long key) {
        if (adInfo == null) {
            return;
        }
        listening.set(false);

        DownloadCleaner.getInstance().cancelDownload(downloadRequest.a(), true);
        registerListener();
    }

    @Override
    public boolean shouldInterceptDownload(boolean param) {
        return false;
    }

    @Override
    public void deactivate() {
        active = false;
    }

    public void setLoadingFlag(boolean flag) {
        this.loadingFlag = flag;
    }

    @Override
    public void onDestroy() {
        if (listenerDispatcher != null) {
            listenerDispatcher.clearListeners();
        }
        unregisterListener();

        if (requestCodes != null) {
            // Removal goes through the iterator so the set can shrink while it is being walked
            // without a ConcurrentModificationException.
            for (Iterator<Integer> iterator = requestCodes.iterator(); iterator.hasNext(); ) {
                int code = iterator.next();
                DownloadCleaner.unregisterRequest(code);
                iterator.remove();
            }
        }

        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    @Override
    public void handleClick() {
        if (checkDownloadCondition(adModel)) {
            startDownloadTracking(adModel);
        } else {
            startDownloadNow();
        }
    }

    public void setMobileAllowed(boolean allowed) {
        this.mobileAllowed = allowed;
    }

    @Override
    public void checkAndStart() {
        if (getContext() == null) {
            return;
        }

        if (adInfo == null) {
            return;
        }

        if (!tryLaunchLink()) {
            if (tryOpenScheme()) {
                return;
            }

            if (!tryOpenAppOrBrowser() && !shouldInterceptDownload(directDownload)) {
                tryDownloadOrInstall();
                return;
            }
        }

        handledFlag.set(true);
    }

    @Override
    public boolean hasDownloadParams() {
        return adModel != null && adModel.getRenderConfig() != null && adInfo != null &&
                adModel.getRenderConfig().getType() == 3 && adInfo.getTraceId() != null;
    }

    @Override
    public boolean handleStatus() {
        if (downloadStatus.get() == 1) {
            if (NetworkUtils.getNetworkType(getContext()) == 0) {
                try {
                    // A toast failure is swallowed so the click path keeps going.
                    Toast.makeText(getContext(), ResourceUtils.getString(getContext(), StringDecoder.decode("")), Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            } else {
                handleDownloadStart();
            }
            return true;
        }

        handleClick();
        if (downloadStatus.get() == 3 || downloadStatus.get() == 4) {
            handledFlag.set(false);
        } else if (downloadStatus.get() == 6) {
            handledFlag.set(true);
        }
        return false;
    }

    @Override
    public boolean tryOpenScheme() {
        if (adInfo == null) {
            return false;
        }

        String downloadUrl = adInfo.getDownloadUrl();
        if (!TextUtils.isEmpty(downloadUrl) && openAppOrUrl(getContext(), downloadUrl)) {
            handledFlag.set(true);
            if (!tryOpenDeepLink(logTag, StringDecoder.decode(""), adModel)) {
                String extraInfo = AdUtils.getExtraInfo(adModel);
                AdEventReporter.reportMapWithLabel(getContext(), adModel, logTag, extraInfo, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Despite its name, status is the network type passed in by checkDownloadCondition. Policy -1
     * confirms unless AdConfig blocks that type. Policy 0 never confirms, policy 2 confirms for
     * any type but 4, and policy 3 always confirms. Any other policy returns false for a blocked
     * type; otherwise it confirms when the size exceeds the configured limit.
     */
    private boolean shouldConfirmDownload(int status) {
        int configStatus = SdkContext.getConfigManager().getDownloadPolicy();
        if (configStatus == -1) {
            return !AdConfig.getInstance().isDownloadTypeBlocked(status);
        }
        if (configStatus == 0) {
            return false;
        }
        if (configStatus == 2) {
            return status != 4;
        }
        if (configStatus == 3) {
            return true;
        }
        if (AdConfig.getInstance().isDownloadTypeBlocked(status)) {
            return false;
        }

        // 100 MB when the ad gives no size
        long totalBytes = 100 * 1024 * 1024;
        // Only a positive getProgress() value replaces the default.
        if (adInfo != null && adInfo.getProgress() > 0) {
             totalBytes = adInfo.getProgress();
        }
        return totalBytes > SdkContext.getConfigManager().getDownloadLimit();
    }

    /**
     * Returns false for a null context, and for any Throwable thrown while parsing or starting,
     * including a null URL. The NEW_TASK flag lets a non-Activity context start the activity.
     * Callers pass logEnabled as fromMigration, which skips markDownloadStart.
     */
    public static boolean startBrowserIntent(Context context, String url, AdInfo adInfo, String logTag, boolean fromMigration) {
        if (context == null) {
            return false;
        }

        try {
            if (SdkContext.getConfigManager().isAutoClear() && !fromMigration) {
                AdUtils.markDownloadStart(adInfo, logTag);
            }

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecoder.decode(""), url);
            context.startActivity(intent);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static String getUriScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return "";
        }

        if (TextUtils.isEmpty(uri.getScheme())) {
            return "";
        }

        return uri.getScheme().toLowerCase();
    }

    /**
     * A true result means the confirm dialog is shown, and a null ad also gives true. Offline only
     * shows a toast and the checks go on. A type-4 ad with a session id yields false when
     * logEnabled is set or the skip mode is 2, the policy answer when the skip mode is 0, and true
     * otherwise. For other ads, logEnabled yields false when mobile is not allowed, else true only
     * with a non-zero render count. Without logEnabled, countdown mode 0 uses the policy answer,
     * and any other mode gives true.
     */
    private boolean checkDownloadCondition(AdInfo adInfo) {
        if (adInfo == null) {
            return true;
        }

        int status = NetworkUtils.getNetworkType(getContext());
        if (status == 0) {
            try {
                Toast.makeText(getContext(), ResourceUtils.getString(getContext(), StringDecoder.decode("")), Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }

        boolean shouldConfirm = shouldConfirmDownload(status);
        boolean isZero = adInfo.getCountdownMode() == 0;
        boolean isZero2 = adInfo.getSkipMode() == 0;
        boolean isTwo = adInfo.getSkipMode() == 2;
        boolean isRender0 = adInfo.getRenderCount() == 0;
        // This local adType hides the field of the same name.
        int adType = adInfo.getAdType();
        String trackId = adInfo.getSessionId();

        if (adType == 4 && !TextUtils.isEmpty(trackId)) {
            if (logEnabled) {
                return false;
            }

            if (isTwo) {
                return false;
            }

            if (isZero2) {
                return shouldConfirm;
            }

            return true;
        }

        if (logEnabled) {
            if (!mobileAllowed) {
                return false;
            }

            return !isRender0;
        }

        if (isZero) {
            return shouldConfirm;
        }

        return true;
    }

    /**
     * Delegates to DownloadCleaner with a fixed 1; a false return makes each caller send its own
     * fallback report.
     */
    private boolean tryOpenDeepLink(String tag, String label, AdInfo adInfo) {
        return DownloadCleaner.handleDeepLink(tag, label, adInfo, 1);
    }

    /**
     * Opens the trace id as a browser URL only when hasDownloadParams passes. On success it posts
     * message 9 with a 3000 ms delay for handleMessage; on failure it reports the event as false
     * at once.
     */
    private boolean tryOpenAppOrBrowser() {
        if (adInfo == null) {
            return false;
        }

        if (!hasDownloadParams()) {
            return false;
        }

        boolean opened = startBrowserIntent(getContext(), adInfo.getTraceId(), adModel, logTag, logEnabled);
        if (opened) {
            Message msg = Message.obtain();
            msg.what = 9;
            handler.sendMessageDelayed(msg, 3000L);
        } else {
            reportEvent(false);
        }
        return opened;
    }

    /**
     * Does nothing outside multi-process mode. The binder lookup and registration run on a new
     * thread. Each listener is wrapped in a RemoteDownloadListener and kept in listeners, so
     * unregisterRemoteListeners can later remove those same wrappers. If no binder is found, the
     * listener is dropped without error.
     */
    private void registerRemoteListener(TTAppDownloadListener listener) {
        String log = hashCode() + StringDecoder.decode("") + uniqueKey;
        LogUtils.d(StringDecoder.decode(""), log);

        if (!MultiProcessChecker.isMultiProcess()) {
            return;
        }

        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AidlManager manager = AidlManager.getInstance(SdkContext.getContext());
                    RemoteDownloadListener remoteListener = new RemoteDownloadListener(listener);
                    IListenerManager listenerManager = IListenerManager.Stub.asInterface(manager.queryBinder(AidlManager.BINDER_APP_DOWNLOAD));
                    if (listenerManager != null) {
                        try {
                            // Uses the same lock as the removal thread, so a registration and a
                            // removal cannot interleave on the list.
                            synchronized (listeners) {
                                listenerManager.registerTTAppDownloadListener(uniqueKey, remoteListener);
                                listeners.add(remoteListener);
                                LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + listeners.size());
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Collects the dialog inputs: the app name, an event key that hides the logTag field, the main
     * image URL or "" when there is none, and whether the ad is type 4. Only confirm starts the
     * download; cancel and dismiss do nothing.
     */
    private void startDownloadTracking(AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }

        String appName = adInfo.getAppName();
        String logTag = AdUtils.getEventKey(adInfo);

        k mainImage = adInfo.getMainImage();
        String imageUrl = "";
        if (mainImage != null) {
            imageUrl = mainImage.a();
        }

        boolean isDownloadAd = adInfo.getAdType() == 4;

        DialogUtils.showConfirmDialog(adInfo.getUniqueId(), appName, new DialogUtils.DialogActionListener() {
            @Override
            public void onConfirm() {
                startDownloadNow();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        }, logTag, imageUrl, isDownloadAd);
    }

    /**
     * Keeps callbackTask holding the newest values, then hands the executor a separate task
     * carrying those same values.
     */
    private void updateCallbackTask(String eventTag, long totalBytes, long currentBytes, String fileName, String appName) {
        if (callbackTask == null) {
            callbackTask = new DownloadCallbackTask(eventTag, totalBytes, currentBytes, fileName, appName);
        } else {
            callbackTask.setEventTag(eventTag);
            callbackTask.setTotalBytes(totalBytes);
            callbackTask.setCurrentBytes(currentBytes);
            callbackTask.setFileName(fileName);
            callbackTask.setAppName(appName);
        }

        // each event goes out in a task of its own, as the shared one may change before it runs
        ExecutorManager.getInstance().executeWrappedOnCachedPool(new DownloadCallbackTask(eventTag, totalBytes, currentBytes, fileName, appName), 5);
    }

    /**
     * Created on first use; when the binder is missing the result is null, and
     * DownloadCallbackTask.run catches the resulting failure.
     */
    public IListenerManager getListenerManager() {
        if (listenerManager == null) {
            listenerManager = IListenerManager.Stub.asInterface(AidlManager.getInstance(SdkContext.getContext()).queryBinder(AidlManager.BINDER_APP_DOWNLOAD));
        }

        return listenerManager;
    }

    public static void logInfo(String message) {
        LogUtils.i(StringDecoder.decode(""), message);
    }

    /**
     * A non-static inner class, so run can read the outer uniqueKey and call getListenerManager.
     * Any Throwable from the remote call, including a null manager, is logged rather than thrown.
     */
    public class DownloadCallbackTask implements Runnable {
        public String eventTag;
        public long totalBytes;
        public long currentBytes;
        public String fileName;
        public String appName;

        public DownloadCallbackTask() {
        }

        public DownloadCallbackTask(String eventTag, long totalBytes, long currentBytes, String fileName, String appName) {
            this.eventTag = eventTag;
            this.totalBytes = totalBytes;
            this.currentBytes = currentBytes;
            this.fileName = fileName;
            this.appName = appName;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public void setEventTag(String eventTag) {
            this.eventTag = eventTag;
        }

        public void setCurrentBytes(long currentBytes) {
            this.currentBytes = currentBytes;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        @Override
        public void run() {
            try {
                getListenerManager().executeAppDownloadCallback(uniqueKey, eventTag, totalBytes, currentBytes, fileName, appName);
            } catch (Throwable e) {
                LogUtils.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
    }

    /**
     * Starts as an empty task, so updateCallbackTask takes its setter branch.
     */
    public DownloadCallbackTask callbackTask = new DownloadCallbackTask();

    /**
     * Holds the remote wrappers registered under uniqueKey. The registration and removal threads
     * change it only while holding its lock.
     */
    public List<ITTAppDownloadListener> listeners = new ArrayList<>();

    /**
     * Multi-process only, and done on a new thread. Each wrapper is unregistered under uniqueKey
     * and the list is then cleared. With no binder or an empty list nothing changes. A
     * RemoteException partway through skips the clear, so the list keeps every entry.
     */
    private void unregisterRemoteListeners() {
        String log = hashCode() + StringDecoder.decode("") + uniqueKey;
        LogUtils.d(StringDecoder.decode(""), log);

        if (!MultiProcessChecker.isMultiProcess()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                IListenerManager listenerManager = IListenerManager.Stub.asInterface(AidlManager.getInstance(SdkContext.getContext()).queryBinder(AidlManager.BINDER_APP_DOWNLOAD));
                try {
                    synchronized (listeners) {
                        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + listeners.size());
                        if (listenerManager != null && listeners.size() > 0) {
                            Iterator<ITTAppDownloadListener> iterator = listeners.iterator();
                            while (iterator.hasNext()) {
                                ITTAppDownloadListener listener = iterator.next();
                                listenerManager.unregisterTTAppDownloadListener(uniqueKey, listener);
                            }
                            listeners.clear();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The two branches send different labels; handleMessage sends true or false, and a failed
     * browser launch sends false.
     */
    private void reportEvent(boolean isClick) {
        if (isClick) {
            AdEventReporter.reportLabelEvent(getContext(), adModel, logTag, StringDecoder.decode(""));
        } else {
            AdEventReporter.reportLabelEvent(getContext(), adModel, logTag, StringDecoder.decode(""));
        }
    }

    /**
     * Returns true only when the DSP deep-link activity actually starts. A link no app can handle,
     * or one with an empty URL, falls through to the fallback. A launch that throws returns false
     * after a click report. The fallback is skipped while the download is active or paused, and
     * also when linkOpened is set and handledFlag is clear. For example, the first idle call runs
     * the fallback and sets linkOpened, and a second call with handledFlag still false returns
     * early. The fallback branch returns false as well.
     */
    public boolean tryLaunchLink() {
        if (adModel.getDspInfo() == null) {
            return false;
        }

        String packageName = adModel.getDspInfo().getDeepLinkUrl();
        LogUtils.i(StringDecoder.decode(""), StringDecoder.decode("") + logEnabled);
        LogUtils.i(StringDecoder.decode(""), StringDecoder.decode("") + logEnabled);

        if (!TextUtils.isEmpty(packageName)) {
            Uri uri = Uri.parse(packageName);
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setData(uri);

            if (logEnabled) {
                LogUtils.i(StringDecoder.decode(""), StringDecoder.decode("") + getUriScheme(packageName));

                AdEventReporter.reportStringEvent(getContext(), adModel, logTag,
                        StringDecoder.decode(""), getUriScheme(packageName));
            }

            if (AdUtils.canHandleIntent(getContext(), intent)) {
                LogUtils.i(StringDecoder.decode(""), StringDecoder.decode(""));

                // Android needs NEW_TASK when an activity is started from a non-Activity context.
                if (!(getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                try {
                    if (SdkContext.getConfigManager().isAutoClear() && !logEnabled) {
                        AdUtils.markDownloadStart(adModel, logTag);
                    }

                    getContext().startActivity(intent);
                    if (!tryOpenDeepLink(logTag, StringDecoder.decode(""), adModel)) {
                        AdEventReporter.reportMapFallback(getContext(), adModel, logTag, StringDecoder.decode(""), null);
                    }

                    if (logEnabled) {
                        LogUtils.i(StringDecoder.decode(""), StringDecoder.decode(""));
                        AdEventReporter.reportSimpleEvent(getContext(), adModel, logTag, StringDecoder.decode(""));
                    }

                    // Runs only after a successful start, with logEnabled passed through.
                    EventTracker.getInstance().trackEvent(adModel, logTag, logEnabled);
                    return true;
                } catch (Throwable ignored) {
                    if (adModel.getTitle() != null) {
                        AdClickReporter.report(getContext(), adModel.getTitle(), adModel,
                                AdUtils.parseAdType(logTag), logTag, true);
                    }

                    if (logEnabled) {
                        LogUtils.i(StringDecoder.decode(""), StringDecoder.decode(""));

                        AdEventReporter.reportSimpleEvent(getContext(), adModel,
                                logTag, StringDecoder.decode(""));
                    }
                }

                return false;
            }

            if (logEnabled) {
                LogUtils.i(StringDecoder.decode(""), StringDecoder.decode(""));

                AdEventReporter.reportSimpleEvent(getContext(), adModel, logTag,
                        StringDecoder.decode(""));
            }
        }

        if (downloadStatus.get() == 4 || downloadStatus.get() == 3) {
            return false;
        }

        if (linkOpened && !handledFlag.get()) {
            return false;
        }

        linkOpened = true;
        if (!tryOpenDeepLink(logTag, StringDecoder.decode(""), adModel)) {
            AdEventReporter.reportMapFallback(getContext(), adModel, logTag, StringDecoder.decode(""), null);
        }
        return false;
    }

    /**
     * Falls back to the SDK context when no reference exists or the referent has been collected,
     * for example after onDestroy.
     */
    private Context getContext() {
        if (contextRef == null || contextRef.get() == null) {
            return SdkContext.getContext();
        }

        return contextRef.get();
    }

    /**
     * Marks download start under the auto-clear rule, runs the click, and then marks the click
     * handled.
     */
    private void handleDownloadStart() {
        if (SdkContext.getConfigManager().isAutoClear() && !logEnabled) {
            AdUtils.markDownloadStart(adModel, logTag);
        }

        handleRetry();
        handledFlag.set(true);
    }

    private void handleRetry() {
        handleClick();
    }

    /**
     * Removes remote listeners only when the stored context is an Activity that AdConfig does not
     * block. A missing reference, a non-Activity context or a blocked activity only logs.
     */
    private void resolveActivityState() {
        logInfo(StringDecoder.decode(""));
        Activity activity = null;
        if (contextRef == null) {
            logInfo(StringDecoder.decode(""));
            return;
        }

        if (contextRef.get() instanceof Activity) {
            activity = (Activity) contextRef.get();
        }

        if (activity == null) {
            logInfo(StringDecoder.decode(""));
            return;
        }

        if (!AdConfig.getInstance().isActivityBlocked(activity)) {
            unregisterRemoteListeners();
            return;
        }

        logInfo(StringDecoder.decode(""));
    }

    /**
     * Unregisters from DownloadCleaner only while listening; resolveActivityState runs whenever
     * adInfo exists. The id is this object's hashCode, which must match the one registerListener
     * used.
     */
    private synchronized void unregisterListener() {
        logInfo(StringDecoder.decode("") + listening.get());
        if (adInfo == null) {
            return;
        }

        boolean isListening = listening.get();
        if (isListening) {
            listening.set(false);
            DownloadCleaner.getInstance().unregister(downloadRequest.a(), hashCode());
        }
        resolveActivityState();
    }

    /**
     * Sets listening and registers on every call, even when already listening; downloadListener is
     * the callback and hashCode() is the id.
     */
    private synchronized void registerListener() {
        logInfo(StringDecoder.decode("") + listening.get());

        if (adInfo == null) {
            return;
        }

        boolean isListening = listening.get();
        listening.set(true);

        DownloadCleaner.getInstance().register(getContext(), hashCode(), downloadListener, downloadRequest);
    }

    /**
     * Stops when there is no context or no app info. When a permission controller forbids external
     * writes, it also stops silently if the cache path lies outside the data directory. For
     * example, a path under /storage stops it, while one under the data directory, or a null path,
     * goes on. A blocked package on a non-full-screen ad gets a toast instead. Otherwise
     * DownloadCleaner.startDownload runs with the package name, downloadRequest.d(), 2, params and
     * config.
     */
    private void startDownloadNow() {
        if (getContext() == null || adInfo == null) {
            return;
        }

        TTCustomController customController = AdConfig.getInstance().getPermissionController();
        if (customController != null && !customController.isCanUseWriteExternal()) {
            try {
                String savePath = DownloadCleaner.cachePath;
                String dataDir = Environment.getDataDirectory().getAbsolutePath();
                if (savePath != null && !savePath.startsWith(dataDir)) {
                    return;
                }
            } catch (Throwable ignored) {
            }
        }

        if (!adModel.isFullScreen() && DownloadCleaner.isDownloadBlocked(getContext(), adInfo.getPackageName())) {
            logInfo(StringDecoder.decode(""));
            try {
                Toast.makeText(getContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
            return;
        }

        logInfo(StringDecoder.decode("") + downloadStatus);
        DownloadCleaner.getInstance()
                .startDownload(adInfo.getPackageName(), downloadRequest.d(), 2, downloadParams, downloadConfig);
        logInfo(StringDecoder.decode("") + downloadStatus);
    }

    /**
     * Needs a package name; handleStatus then decides between starting the download and running
     * the click.
     */
    private void tryDownloadOrInstall() {
        if (adInfo == null || adInfo.getPackageName() == null) {
            return;
        }

        handleStatus();
    }

    /**
     * Registered by registerListener. Each callback stores its status code and, except for the
     * first, a progress value. It then sends the event to the remote manager through
     * updateCallbackTask in multi-process mode, and to the local dispatcher otherwise. Each event
     * object's c, d and e fields fill the total-bytes, current-bytes and file-name slots.
     */
    public final a.b.a.a.a.c.e_2 downloadListener = new a.b.a.a.a.c.e_2() {
        @Override
        public void a() {
            // Idle: the remote event carries zero bytes and no names.
            downloadStatus.set(1);
            logInfo(StringDecoder.decode(""));
            if (MultiProcessChecker.isMultiProcess()) {
                updateCallbackTask(StringDecoder.decode(""), 0L, 0L, null, null);
            } else if (listenerDispatcher != null) {
                listenerDispatcher.onIdle();
            }
        }

        @Override
        public void a(a.b.a.a.a.c.d_2 downloadInfo, a.b.a.a.a.c.b_2 downloadConfig) {
            // Progress comes from downloadInfo.d(); locally the dispatcher gets the same onIdle
            // call as the idle callback.
            downloadStatus.set(2);
            logInfo(StringDecoder.decode("") + downloadInfo.d());
            setProgress(downloadInfo.d());
            if (MultiProcessChecker.isMultiProcess()) {
                updateCallbackTask(StringDecoder.decode(""), 0L, 0L, null, null);
            } else if (listenerDispatcher != null) {
                listenerDispatcher.onIdle();
            }
        }

        @Override
        public void a(a.b.a.a.a.e.e_2 downloadEventObserver) {
            // handledFlag is left unchanged, so a failed download keeps whatever value the click
            // path set.
            downloadStatus.set(5);
            setProgress(downloadEventObserver.a);
            logInfo(StringDecoder.decode("") + downloadEventObserver.c + StringDecoder.decode("") + downloadEventObserver.d);
            if (MultiProcessChecker.isMultiProcess()) {
                updateCallbackTask(StringDecoder.decode(""), downloadEventObserver.c, downloadEventObserver.d, downloadEventObserver.e, adInfo.getAppName());
            } else if (listenerDispatcher != null) {
                listenerDispatcher.onDownloadFailed(downloadEventObserver.c, downloadEventObserver.d, downloadEventObserver.e, adInfo.getAppName());
            }
        }

        @Override
        public void a(a.b.a.a.a.e.e_2 downloadEventObserver, int percent) {
            // Clearing handledFlag makes handleStatus and tryLaunchLink treat the next click as
            // not yet handled.
            downloadStatus.set(3);
            handledFlag.set(false);
            setProgress(downloadEventObserver.a);
            logInfo(StringDecoder.decode("") + downloadEventObserver.c + StringDecoder.decode("") + downloadEventObserver.d);
            if (MultiProcessChecker.isMultiProcess()) {
                updateCallbackTask(StringDecoder.decode(""), downloadEventObserver.c, downloadEventObserver.d, downloadEventObserver.e, adInfo.getAppName());
            } else if (listenerDispatcher != null) {
                listenerDispatcher.onDownloadActive(downloadEventObserver.c, downloadEventObserver.d, downloadEventObserver.e, adInfo.getAppName());
            }
        }

        @Override
        public void b(a.b.a.a.a.e.e_2 downloadEventObserver) {
            // Setting handledFlag lets tryLaunchLink run its fallback again on a later click.
            downloadStatus.set(7);
            handledFlag.set(true);
            setProgress(downloadEventObserver.a);
            logInfo(StringDecoder.decode("") + downloadEventObserver.c + StringDecoder.decode("") + downloadEventObserver.d);
            if (MultiProcessChecker.isMultiProcess()) {
                updateCallbackTask(StringDecoder.decode(""), downloadEventObserver.c, downloadEventObserver.d, downloadEventObserver.e, adInfo.getAppName());
            } else if (listenerDispatcher != null) {
                listenerDispatcher.onInstalled(downloadEventObserver.e, adInfo.getAppName());
            }
        }

        @Override
        public void b(a.b.a.a.a.e.e_2 downloadEventObserver, int percent) {
            // Paused clears handledFlag the same way the active callback does.
            downloadStatus.set(4);
            handledFlag.set(false);
            setProgress(downloadEventObserver.a);
            logInfo(StringDecoder.decode("") + downloadEventObserver.c + StringDecoder.decode("") + downloadEventObserver.d);
            if (MultiProcessChecker.isMultiProcess()) {
                updateCallbackTask(StringDecoder.decode(""), downloadEventObserver.c, downloadEventObserver.d, downloadEventObserver.e, adInfo.getAppName());
            } else if (listenerDispatcher != null) {
                listenerDispatcher.onDownloadPaused(downloadEventObserver.c, downloadEventObserver.d, downloadEventObserver.e, adInfo.getAppName());
            }
        }

        @Override
        public void c(a.b.a.a.a.e.e_2 downloadEventObserver) {
            // The local finished event receives only the total bytes, file name and app name;
            // handledFlag is set later, by handleStatus, when it sees status 6.
            downloadStatus.set(6);
            setProgress(downloadEventObserver.a);
            logInfo(StringDecoder.decode("") + downloadEventObserver.c + StringDecoder.decode("") + downloadEventObserver.d);
            if (MultiProcessChecker.isMultiProcess()) {
                updateCallbackTask(StringDecoder.decode(""), downloadEventObserver.c, downloadEventObserver.d, downloadEventObserver.e, adInfo.getAppName());
            } else if (listenerDispatcher != null) {
                listenerDispatcher.onDownloadFinished(downloadEventObserver.c, downloadEventObserver.e, adInfo.getAppName());
            }
        }
    };
}
