/*
 * Runs one shared manager that obtains the config, starts TTAdSdk with the app id found in it, and
 * keeps a copy on disk. init stores the placement id and SDK config, then loadConfig runs on a
 * background executor. That task reads the cached file, adopts it if no config is set yet,
 * initializes from it, and asks ConfigRequest for a fresh copy. The manager is the request's g.d_2
 * callback, so a(AdConfigResponse) replaces the config, initializes if not done, and saves it.
 * restart clears the init state and requests again unless configRequest.d() is true.
 */
package adapter.bytedance;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.network.g;
import com.xiaomi.ad.common.util.AndroidUtils;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.internal.loader.TaskCreateInterceptor;
import com.xiaomi.ad.mediation.internal.track.InitAction;
import com.xiaomi.ad.mediation.internal.track.MediationTracker;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;

import ad.mediation.adapters.MediationAdapterRegistry;

import java.io.File;

public class BytedanceSdkManager implements g.d_2<AdConfigResponse> {
    /**
     * volatile makes the instance written inside the lock visible to threads calling getInstance.
     */
    public static volatile BytedanceSdkManager instance;
    public MIMOAdSdkConfig sdkConfig;

    public static void initInstance(Context context) {
        if (instance == null) {
            synchronized (BytedanceSdkManager.class) {
                instance = new BytedanceSdkManager(context);
            }
        }
    }

    public static BytedanceSdkManager getInstance() {
        return instance;
    }

    public ConfigRequest configRequest;
    public AdConfigResponse config;
    public Context appContext;
    public boolean initialized = false;
    public String placementId;
    public MediationTracker tracker;

    public BytedanceSdkManager(Context context) {
        configRequest = new ConfigRequest();
        // Passes this manager to the request as its g.d_2 callback, so results arrive in the two
        // a(...) methods below.
        configRequest.a(this);
        // context可能是activity的context，这里保存全局AppContext
        appContext = context.getApplicationContext();
        // The tracker gets the context as passed, not the application context.
        tracker = new MediationTracker(context);
    }

    public AdConfigResponse getConfig() {
        return config;
    }

    @Override
    public void a(AdConfigResponse response) {
        // The fresh response always replaces the current config; initSdk runs again only while no
        // earlier call found an app id.
        config = response;
        if (!initialized) {
            initSdk();
        }
        // Saved after init so the next loadConfig starts from this copy.
        saveConfig(response);
    }

    @Override
    public void a(int errorCode) {
        // A failed request leaves the current config and init state as they were.
        MLog.w(StringDecoder.֏(""), StringDecoder.֏(""));
    }

    public final void trackInit(Context context, String appId) {
        InitAction.Builder builder = new InitAction.Builder(context);
        builder.dcid(appId)
                .dsp(StringDecoder.֏(""))
                .placementid(placementId)
                .action(StringDecoder.֏(""));
        tracker.trackAction(builder.build());
    }

    public void init(String placementId, MIMOAdSdkConfig adSdkConfig) {
        // Both are set before loadConfig because its task passes placementId to the request and
        // initSdk reads the debug flag from sdkConfig.
        this.placementId = placementId;
        this.sdkConfig = adSdkConfig;
        loadConfig();
    }

    public final void initSdk() {
        // Needs config to be non-null; every caller sets it first.
        String appId = config.getAppId();
        if (appId != null) {
            // Set only when an app id exists, so a config without one leaves initialized false and
            // the next response tries again.
            initialized = true;
            // 初始化穿山甲
            TTAdSdk.init(appContext, new TTAdConfig.Builder().appId(config.getAppId())
                    .useTextureView(true)
                    .appName(AndroidUtils.getApplicationName(appContext, appContext.getPackageName()))
                    .titleBarTheme(1)
                    // 是否允许sdk展示通知栏提示
                    .allowShowNotify(true)
                    // 是否允许sdk在锁屏页展示广告
                    .allowShowPageWhenScreenLock(true)
                    .debug(sdkConfig != null && sdkConfig.isDebug())
                    // 允许直接下载的网络状态集合
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(false)
                    .build());
            MediationAdapterRegistry.registerToutiaoAdapters(config.getAppId());
            TaskCreateInterceptor.setBytedanceInitState(true);
            MLog.i(StringDecoder.֏(""), StringDecoder.֏(""));
        } else {
            MLog.w(StringDecoder.֏(""), StringDecoder.֏(""));
        }
        // Tracked on both paths, with appId possibly null.
        trackInit(appContext, appId);
    }

    public final void saveConfig(final AdConfigResponse config) {
        // The file write runs on the shared executor, off the caller's thread.
        com.xiaomi.ad.common.util.c_2.f.submit(new Runnable() {
            @Override
            public void run() {
                File config_file = com.xiaomi.ad.common.util.a_2.a(getContext(BytedanceSdkManager.this), StringDecoder.֏(""), StringDecoder.֏(""));
                // toJson output is the same format fromJson reads back in loadConfig.
                String content = config.toJson();
                MLog.d(StringDecoder.֏(""), StringDecoder.֏(""));
                com.xiaomi.ad.common.io.a_2.a(content, config_file);
            }
        });
    }

    public final void loadConfig() {
        com.xiaomi.ad.common.util.c_2.f.submit(new Runnable() {
            @Override
            public void run() {
                File config_file = com.xiaomi.ad.common.util.a_2.a(getContext(BytedanceSdkManager.this), StringDecoder.֏(""), StringDecoder.֏(""));
                if (config_file.exists()) {
                    String json_string = com.xiaomi.ad.common.io.a_2.a(config_file);
                    if (!TextUtils.isEmpty(json_string)) {
                        AdConfigResponse config = AdConfigResponse.fromJson(json_string);
                        MLog.d(StringDecoder.֏(""), StringDecoder.֏("") + json_string);
                        // The cached copy fills in only when no config is set yet, so a network
                        // response that arrived first is not replaced by older file data.
                        if (readConfig(BytedanceSdkManager.this) == null) {
                            setConfig(BytedanceSdkManager.this, config);
                        }
                    }
                }

                if (readConfig(BytedanceSdkManager.this) != null) {
                    // With a cached or already received config, the SDK is started before the
                    // network request goes out.
                    triggerInitSdk(BytedanceSdkManager.this);
                }
                // 加载完检查更新
                getConfigRequest(BytedanceSdkManager.this).request(getContext(BytedanceSdkManager.this), getPlacementId(BytedanceSdkManager.this));
            }
        });
    }

    /**
     * These static accessors take the manager explicitly; the Runnables in saveConfig and
     * loadConfig reach its fields through them.
     */
    public static AdConfigResponse setConfig(BytedanceSdkManager sdkManager, AdConfigResponse config) {
        sdkManager.config = config;
        return config;
    }

    public static AdConfigResponse readConfig(BytedanceSdkManager sdkManager) {
        return sdkManager.config;
    }

    public static ConfigRequest getConfigRequest(BytedanceSdkManager sdkManager) {
        return sdkManager.configRequest;
    }

    public static String getPlacementId(BytedanceSdkManager sdkManager) {
        return sdkManager.placementId;
    }

    public static void triggerInitSdk(BytedanceSdkManager sdkManager) {
        sdkManager.initSdk();
    }

    public static Context getContext(BytedanceSdkManager sdkManager) {
        return sdkManager.appContext;
    }

    public void restart() {
        MLog.d(StringDecoder.֏(""), StringDecoder.֏(""));
        // When d() is true, restart only logs and leaves state and the request untouched.
        if (configRequest.d()) {
            MLog.w(StringDecoder.֏(""), StringDecoder.֏(""));
            return;
        }
        // Clearing both flags means the next response passes the initialized check and runs
        // initSdk again.
        initialized = false;
        TaskCreateInterceptor.setBytedanceInitState(false);
        // Registers this manager on whichever request object is current, including one made by
        // resetConfigRequest.
        configRequest.a(this);
        configRequest.request(appContext, placementId);
    }

    public void resetConfigRequest() {
        configRequest = new ConfigRequest();
    }
}
