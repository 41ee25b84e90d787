package ad.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.internal.DspWeight;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.TaskCreateInterceptor;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadListener;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;
import com.xiaomi.ad.mediation.mimo.MiMoAdBannerNewAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdFeedAdapter;
import com.xiaomi.ad.mediation.mimo.MiMoAdTemplateAdapter;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdBannerNewAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdFeedAdapter;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdInterstitialAdapter;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ad.mediation.adapters.MediationAdapterRegistry;
import ad.mediation.loader.AdLoaderRegistry;
import ad.mediation.loader.AdSdkManager;
import ad.mediation.loader.BaseAdLoader;
import ad.mediation.loader.CompositeAdError;
import ad.mediation.loader.DspStatusChecker;
import ad.mediation.wrappers.ToutiaoBannerAd;
import ad.mediation.wrappers.ToutiaoFeedAd;
import ad.mediation.wrappers.ToutiaoInterstitialAd;
import adapter.bytedance.BytedanceSdkManager;
import app.mediation.config.ConfigManager;
import app.mediation.config.ConfigRequest;
import app.mediation.config.MediationConfig;
import app.mediation.dsp.adapter.BannerAdAdapter;
import app.mediation.dsp.adapter.DspWeightParser;
import app.mediation.dsp.adapter.FeedAdAdapter;
import app.mediation.dsp.adapter.TemplateAdAdapter;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
        ConfigManager.instance = null;
        AdLoaderRegistry.instance = null;
        BytedanceSdkManager.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The ad shell's start of mediation fetches the config from the server it is pointed at. */
    @Test
    public void mediationStartFetchesConfigAndTestModeFetchesAgain() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"\":0}"));
        server.enqueue(new MockResponse().setBody("{\"\":0}"));
        ConfigRequest.baseUrl = server.url("/config").toString();
        MIMOAdSdkConfig sdkConfig = new MIMOAdSdkConfig.Builder().setDebug(true).setStaging(true).build();
        final CountDownLatch done = new CountDownLatch(1);
        final int[] failed = {0};

        MediationAdapterRegistry.getInstance().initSdk(app, sdkConfig, "app-key");
        MediationAdapterRegistry.getInstance().initSdkWithListener(app, sdkConfig, "app-key", new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onFailed(int errorCode) {
                failed[0] = errorCode;
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, failed[0]);
        assertTrue(MimoSdk.isSdkReady() && MimoSdk.isDebugOn() && MimoSdk.isStagingOn());
        assertTrue("debug set through the registry reaches the log switch", MLog.isDebugOn());
        assertTrue(ConfigManager.getInstance().getConfig().isSuccess());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath().contains(Build.MODEL) && request.getPath().contains("app-key"));
        assertNotNull("the other network's start runs beside it", BytedanceSdkManager.getInstance());

        AdSdkManager.setTestMode(true);
        assertNotNull("test mode asks again", server.takeRequest(5, TimeUnit.SECONDS));
        ConfigRequest.baseUrl = "";
    }

    /** The other network's SDK starts from the config its manager fetches, and its adapters register. */
    @Test
    public void bytedanceSdkStartsFromFetchedConfig() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"\":[{\"\":\"\"}]}"));
        BytedanceSdkManager.initInstance(app);
        BytedanceSdkManager.getInstance().configRequest.a_5 = server.url("/tt").toString();

        BytedanceSdkManager.getInstance().init("placement", new MIMOAdSdkConfig.Builder().build());

        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        for (int i = 0; i < 100 && !TaskCreateInterceptor.isBytedanceInitState(); i++) Thread.sleep(50);
        assertTrue(TaskCreateInterceptor.isBytedanceInitState());
        assertTrue(TTAdSdk.isInitSuccess());
        assertEquals(ToutiaoAdFeedAdapter.class, AdLoaderRegistry.getInstance().adapterClasses.values().iterator().next());
    }

    /** A banner is loaded through the registry and shown in the container. */
    @Test
    public void mimoBannerLoadsThroughRegistryIntoContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdSdkManager.registerDsp("mimo", "banner", "app-id", MiMoAdBannerNewAdapter.class);
        BaseAdLoader<MMBannerAd> loader = AdLoaderRegistry.getInstance().createLoader(activity, "mimo", "banner");
        Listener<MMBannerAd> listener = new Listener<>();

        loader.load(config("tag-1", activity, container), listener);
        shadowOf(Looper.getMainLooper()).idle();
        Banner banner = new Banner();
        listener.ads.get(0).show(banner);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, container.getChildCount());
        assertTrue(banner.shown);
        container.getChildAt(0).performClick();
        assertTrue(banner.clicked);
    }

    /** The other network's express banner renders into the container; a dislike removes it. */
    @Test
    public void toutiaoBannerRendersAndDislikeRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Listener<ToutiaoBannerAd> listener = new Listener<>();

        new ToutiaoAdBannerNewAdapter(activity, "app-id").load(config("code-1", activity, container), listener);
        shadowOf(Looper.getMainLooper()).idle();
        Banner banner = new Banner();
        listener.ads.get(0).show(banner);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(banner.shown);
        container.getChildAt(0).performLongClick();
        assertEquals(0, container.getChildCount());
        assertTrue(banner.dismissed);
    }

    /** The other network's interstitial tells its listener when it is shown and when it is tapped. */
    @Test
    public void toutiaoInterstitialReportsShowAndClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInternalConfig config = config("code-4", null, null);
        config.insertActivity = activity;
        Listener<ToutiaoInterstitialAd> listener = new Listener<>();

        new ToutiaoAdInterstitialAdapter(activity, "app-id").load(config, listener);
        shadowOf(Looper.getMainLooper()).idle();
        Banner interstitial = new Banner();
        listener.ads.get(0).show(interstitial);
        shadowOf(Looper.getMainLooper()).idle();
        listener.ads.get(0).expressAd.getExpressAdView().performClick();

        assertTrue(interstitial.shown && interstitial.clicked);
    }

    /** Feed ads of both networks report a tap on their registered view; the other network's reports its download state. */
    @Test
    public void feedAdsReportClicksOnRegisteredViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listener<FeedAdAdapter> mimo = new Listener<>();
        Listener<ToutiaoFeedAd> toutiao = new Listener<>();
        new MiMoAdFeedAdapter(activity, "app-id").load(config("tag-3", activity, null), mimo);
        new ToutiaoAdFeedAdapter(activity, "app-id").load(config("code-3", activity, null), toutiao);
        shadowOf(Looper.getMainLooper()).idle();
        final List<MMFeedAd> clicked = new ArrayList<>();
        MMFeedAd.FeedAdInteractionListener listener = new MMFeedAd.FeedAdInteractionListener() {
            public void onAdClicked(MMFeedAd ad) {
                clicked.add(ad);
            }

            public void onAdShown(MMFeedAd ad) {}
        };

        FrameLayout mimoRoot = new FrameLayout(activity);
        View mimoCta = new View(activity);
        mimo.ads.get(0).registerView(activity, mimoRoot, mimoCta, Collections.singletonList(mimoCta), null, null, listener, null);
        mimoRoot.performClick();
        FrameLayout toutiaoRoot = new FrameLayout(activity);
        View toutiaoCta = new View(activity);
        toutiao.ads.get(0).registerView(activity, toutiaoRoot, toutiaoCta, Collections.singletonList(toutiaoCta), null, null, listener, null);
        toutiaoCta.performClick();
        final boolean[] idle = {false};
        toutiao.ads.get(0).setDownLoadListener(new MMFeedAd.FeedAdAppDownLoadListener() {
            public void onDownloadProgress(int percent) {}
            public void onDownloadPaused() {}
            public void onDownloadFailed() {}
            public void onDownloadFinished() {}
            public void onIdle() {
                idle[0] = true;
            }
            public void onInstalled() {}
        });

        assertEquals(2, clicked.size());
        assertTrue(idle[0]);
    }

    /** A no-fill answer of each network reaches the listener's error; the errors combine. */
    @Test
    public void noFillReachesListenersErrorAndErrorsCombine() {
        Listener<BannerAdAdapter> mimo = new Listener<>();
        Listener<ToutiaoBannerAd> toutiao = new Listener<>();

        new MiMoAdBannerNewAdapter(app, "app-id").load(config("", null, null), mimo);
        new ToutiaoAdBannerNewAdapter(app, "app-id").load(config("", null, null), toutiao);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mimo.ads.isEmpty() && toutiao.ads.isEmpty());
        assertEquals(MMAdError.ERROR_DSP_LOAD, mimo.error.errorCode);
        CompositeAdError all = new CompositeAdError(-1);
        all.addError(mimo.error);
        all.addError(toutiao.error);
        assertEquals(MMAdError.ERROR_DSP_LOAD + "R09E" + MMAdError.ERROR_DSP_LOAD, all.externalErrorCode);
        assertEquals(2, all.errors.size());
    }

    /** A template ad without a container answers error -300. */
    @Test
    public void templateWithoutContainerAnswersError() {
        Listener<TemplateAdAdapter> listener = new Listener<>();
        new MiMoAdTemplateAdapter(app, "app-id").load(config("tag-2", null, null), listener);
        shadowOf(Looper.getMainLooper()).idle();
        final MMAdError[] error = {null};

        listener.ads.get(0).showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            public void onAdShow() {}
            public void onAdClicked() {}
            public void onAdDismissed() {}
            public void onError(MMAdError e) {
                error[0] = e;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-300, error[0].errorCode);
    }

    /** A DSP's status comes from its group's extra; weights parse from JSON. */
    @Test
    public void dspStatusFromGroupExtraAndWeightsParse() throws Exception {
        ConfigManager.instance = new ConfigManager(app);
        MediationConfig config = new MediationConfig();
        MediationConfig.ConfigGroup group = new MediationConfig.ConfigGroup();
        group.name = "mimo";
        group.extra = "{\"\":\"\"}";
        config.groups.add(group);
        ConfigManager.instance.config = config;

        assertTrue(DspStatusChecker.checkDspStatus("mimo", 1));
        assertFalse(DspStatusChecker.checkDspStatus("mimo", 3));
        assertFalse(DspStatusChecker.checkDspStatus("other", 1));

        List<DspWeight> weights = new ArrayList<>();
        DspWeightParser.parseWeights(weights, new JSONArray("[{\"\":\"7\"}]"));
        assertEquals(1, weights.size());
        assertEquals(7, weights.get(0).weight);
        assertEquals("7", weights.get(0).placementId);
    }

    /** Entries saved and read back keep the positions the server gave them. */
    @Test
    public void savedEntriesKeepTheServersOrder() throws Exception {
        MediationConfig config = new MediationConfig();
        MediationConfig.ConfigGroup group = new MediationConfig.ConfigGroup();
        // every entry field reads the one hidden key, so an entry's type and id are both its value
        config.parseEntries(group, new JSONArray("[{\"\":\"30\"},{\"\":\"12\"}]"));
        MediationConfig.ConfigGroup reloaded = new MediationConfig.ConfigGroup();
        config.parseEntries(reloaded, config.entriesToJson(group.entries));
        assertEquals(0, reloaded.getEntry("3030").index);
        assertEquals(1, reloaded.getEntry("1212").index);
    }

    private static AdInternalConfig config(String tagId, Activity activity, FrameLayout container) {
        AdInternalConfig config = new AdInternalConfig();
        config.adPositionId = "position";
        config.tagId = tagId;
        config.bannerActivity = activity;
        config.bannerContainer = container;
        return config;
    }

    private static class Listener<T> implements AdLoadListener<T> {
        final List<T> ads = new ArrayList<>();
        MMAdError error;

        @Override
        public void onError(MMAdError e) {
            error = e;
        }

        @Override
        public void onLoaded(List<T> list) {
            ads.addAll(list);
        }
    }

    private static class Banner implements MMBannerAd.AdBannerActionListener, MMInterstitialAd.AdInsertActionListener {
        boolean shown;
        boolean clicked;
        boolean dismissed;

        public void onAdClicked() {
            clicked = true;
        }

        public void onAdShow() {
            shown = true;
        }

        public void onAdDismissed() {
            dismissed = true;
        }

        public void onAdRenderFail(int code, String message) {}
    }
}
