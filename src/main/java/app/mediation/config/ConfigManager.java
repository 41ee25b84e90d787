/*
 * Holds one process-wide copy of the mediation configuration and keeps it current. The first init
 * creates the instance, starts a background read of the cached config file and starts a server
 * request; later init calls only start a new request. Server results come back through the two a
 * callbacks: a successful config is passed to observers, replaces the held one and is written back
 * to the cache on a background executor. The static initDone flag is shared by the cache load,
 * server success and server error paths, and the first of them to find it false sets it and
 * notifies the listener.
 */
package app.mediation.config;

import android.content.Context;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.network.g;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聚合广告配置管理器（单例）
 * 生命周期：init → 从缓存读取 → 后台请求服务器 → 缓存到本地
 */
public class ConfigManager implements g.d_2 {

    /**
     * Set only inside init, so getInstance returns null until init has run; volatile supports the
     * double-checked creation.
     */
    public static volatile ConfigManager instance;

    public Context context;
    public ConfigRequest requester;
    public MediationConfig config;
    public IMediationConfigInitListener listener;
    /**
     * Static and reset by every init call, so each init lets the next outcome notify the listener
     * again.
     */
    public static boolean initDone;
    /**
     * Stored only when the instance is first created; appKey and listener passed to later init
     * calls are ignored.
     */
    public static String appKey;
    public List<ConfigObserver> observers;

    public ConfigManager(Context context) {
        // The application context is kept so the long-lived singleton holds no shorter-lived
        // context.
        this.context = context.getApplicationContext();
        this.requester = new ConfigRequest();
        this.observers = new ArrayList<>();
    }

    /**
     * 初始化配置系统
     */
    public static void init(Context context, String appKey, IMediationConfigInitListener listener) {
        initDone = false;
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    ConfigManager.appKey = appKey;
                    instance = new ConfigManager(context);
                    instance.setListener(listener);
                    // The cache read is asynchronous, so the server reply may arrive before it;
                    // the null check inside loadCachedConfig stops the cache from overwriting a
                    // newer config.
                    instance.loadCachedConfig();
                    instance.requestConfig();
                }
            }
        } else {
            instance.requestConfig();
        }
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public static boolean isInitDone() {
        return initDone;
    }

    public MediationConfig getConfig() {
        return config;
    }

    /**
     * 注册配置变更观察者
     */
    public void addObserver(ConfigObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void setListener(IMediationConfigInitListener listener) {
        this.listener = listener;
    }

    /**
     * 从本地缓存加载配置
     */
    public void loadCachedConfig() {
        com.xiaomi.ad.common.util.c_2.f.submit(new Runnable() {
            @Override
            public void run() {
                File cacheFile = com.xiaomi.ad.common.util.a_2.a(context,
                        StringDecoder.decode(""), StringDecoder.decode(""));
                // A missing or empty cache file ends the task silently, so the listener then waits
                // for the server result.
                if (!cacheFile.exists()) return;

                String cacheStr = com.xiaomi.ad.common.io.a_2.a(cacheFile);
                if (TextUtils.isEmpty(cacheStr)) return;

                MediationConfig cachedConfig = MediationConfig.fromCache(cacheStr);
                MLog.d(StringDecoder.decode(""), StringDecoder.decode("") + cacheStr);
                if (cachedConfig != null) {
                    // Fills config only when no server config has arrived yet.
                    if (config == null) {
                        config = cachedConfig;
                    }
                    // A cached config counts as init success without checking isSuccess, and a
                    // later server error will then not call onFailed.
                    if (!initDone && listener != null) {
                        initDone = true;
                        listener.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * 请求服务器获取最新配置
     */
    public void requestConfig() {
        MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
        // When requester.d() returns true, the call logs a warning and returns without registering
        // a callback or starting a request.
        if (requester.d()) {
            MLog.w(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        // Registering this object first routes the request's outcome to a(int) and a(Object)
        // below.
        requester.a(this);
        // An empty key is not set, so ConfigRequest leaves that parameter out.
        if (!TextUtils.isEmpty(appKey)) {
            requester.setAppKey(appKey);
        }
        requester.start(context);
    }

    /**
     * 重置请求器
     */
    public void reset() {
        // The new requester has no callback registered, so the next requestConfig registers this
        // object again.
        requester = new ConfigRequest();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //// 回调处理

    @Override
    public void a(int errorCode) {
        MLog.e(StringDecoder.decode(""), StringDecoder.decode("") + errorCode);
        // An error reaches the listener only if nothing has already set initDone, for example a
        // cache load that succeeded.
        if (!initDone && listener != null) {
            initDone = true;
            listener.onFailed(errorCode);
        }
    }

    @Override
    public void a(Object result) {
        MediationConfig newConfig = (MediationConfig) result;
        onConfigReceived(newConfig);
    }

    public void onConfigReceived(MediationConfig newConfig) {
        MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
        // A reply whose code is not 0 is dropped: config, cache file and listener are all left
        // untouched.
        if (newConfig.isSuccess()) {
            // 通知观察者
            notifyConfigChanged(newConfig);
            config = newConfig;
            saveConfig(config);
            if (!initDone && listener != null) {
                initDone = true;
                listener.onSuccess();
            }
        }
    }

    public void notifyConfigChanged(MediationConfig newConfig) {
        if (observers == null || observers.isEmpty()) return;
        for (ConfigObserver observer : observers) {
            observer.onConfigChanged(newConfig);
        }
    }

    /**
     * 异步缓存配置到本地
     */
    public final void saveConfig(final MediationConfig newConfig) {
        // Writes to the same cache file that loadCachedConfig reads, off the calling thread.
        com.xiaomi.ad.common.util.c_2.f.submit(new Runnable() {
            @Override
            public void run() {
                File cacheFile = com.xiaomi.ad.common.util.a_2.a(context,
                        StringDecoder.decode(""), StringDecoder.decode(""));
                String jsonStr = newConfig.toJson();
                MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                com.xiaomi.ad.common.io.a_2.a(jsonStr, cacheFile);
            }
        });
    }
}
