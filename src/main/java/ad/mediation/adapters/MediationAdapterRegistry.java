package ad.mediation.adapters;

import ad.mediation.loader.AdSdkManager;
import ad.mediation.loader.SdkInitConfig;
import adapter.bytedance.BytedanceSdkManager;

import android.content.Context;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimo.MiMoAdBannerNewAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdFeedAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdFullScreenInterstitialAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdInterstitialAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdRewardVideoAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdSplashAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdTemplateAdapter;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdBannerNewAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdFeedAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdFullScreenInterstitialAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdInterstitialAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdRewardVideoAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdSplashAdapter;

/**
 * Registry for mediation adapters.
 * Registers the ByteDance and MiMo adapter classes.
 */
public class MediationAdapterRegistry {

    public static volatile MediationAdapterRegistry instance;

    public static MediationAdapterRegistry getInstance() {
        if (instance == null) {
            synchronized (MediationAdapterRegistry.class) {
                if (instance == null) {
                    instance = new MediationAdapterRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Register all ByteDance adapter classes.
     */
    public static void registerToutiaoAdapters(String sdkAppId) {
        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                sdkAppId,
                ToutiaoAdFullScreenInterstitialAdapter.class);

        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                sdkAppId,
                ToutiaoAdInterstitialAdapter.class);

        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                sdkAppId,
                ToutiaoAdRewardVideoAdapter.class);

        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                sdkAppId,
                ToutiaoAdBannerNewAdapter.class);

        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                sdkAppId,
                ToutiaoAdSplashAdapter.class);

        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                sdkAppId,
                ToutiaoAdFeedAdapter.class);
    }

    /**
     * Initialize SDK (direct init, no listener).
     */
    public void initSdk(Context context, MIMOAdSdkConfig config, String appId) {
        MimoSdk.init(context);
        MimoSdk.setDebugOn(config.isDebug());
        MimoSdk.setStagingOn(config.isStaging());
    }

    /**
     * Initialize SDK with config listener.
     */
    public void initSdkWithListener(Context context, MIMOAdSdkConfig config, String appId,
                                    IMediationConfigInitListener listener) {
        SdkInitConfig initConfig = new SdkInitConfig();
        initConfig.debugMode = config.isDebug();
        initConfig.staging = config.isStaging();
        AdSdkManager.init(context, initConfig, appId, listener);

        // Register MiMo adapters
        registerMimoAdapters(appId);
        BytedanceSdkManager.initInstance(context);
        BytedanceSdkManager.getInstance().init(appId, config);
    }

    /**
     * Register MiMo adapter classes.
     */
    public void registerMimoAdapters(String appId) {
        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                appId,
                MiMoAdRewardVideoAdapter.class);

        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                appId,
                MiMoAdFullScreenInterstitialAdapter.class);

        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                appId,
                MiMoAdInterstitialAdapter.class);

        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                appId,
                MiMoAdBannerNewAdapter.class);

        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                appId,
                MiMoAdSplashAdapter.class);

        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                appId,
                MiMoAdTemplateAdapter.class);

        AdSdkManager.registerDsp(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                appId,
                MiMoAdFeedAdapter.class);
    }
}
