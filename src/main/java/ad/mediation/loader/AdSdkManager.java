package ad.mediation.loader;

import android.content.Context;

import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

import app.mediation.config.ConfigManager;

public class AdSdkManager {
    public static SdkConfig sConfig;

    public static SdkConfig getConfig() {
        return sConfig;
    }

    public static void init(Context context, SdkConfig config, String appKey, IMediationConfigInitListener listener) {
        sConfig = config;

        if (config.debugMode) {
            MLog.setDebugOn();
        } else {
            MLog.setDebugOff();
        }

        ConfigManager.init(context, appKey, listener);
    }

    public static void setDebugMode(boolean debugMode) {
        if (sConfig != null) {
            sConfig.debugMode = debugMode;
        }
        if (debugMode) {
            MLog.setDebugOn();
        } else {
            MLog.setDebugOff();
        }
    }

    public static void setTestMode(boolean testMode) {
        if (sConfig != null) {
            sConfig.testMode = testMode;
        }
        if (ConfigManager.getInstance() != null) {
            ConfigManager.getInstance().reset();
            ConfigManager.getInstance().requestConfig();
        }
    }

    public static void registerDsp(String dspName, String adType, String appId,
                                   Class<? extends BaseDspAdapter> adLoaderCls) {
        AdLoaderRegistry.getInstance().register(dspName, adType, appId, adLoaderCls);
    }
}
