package com.bytedance.sdk.openadsdk.downloadnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import ad.mediation.wrappers.ToutiaoFeedAd;

import app.cache.loader.DownloadRepository;
import app.config2.Config;
import app.download.install.AdConfig;
import app.sdk.download.engine.install.DownloadDispatcher;
import app.cache.loader.LaunchTimeTracker;
import app.download.service.DownloadManager2;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.DownloadInfo;
import com.bytedance.sdk.openadsdk.core.model.g;
import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.downloadnew.control.AppDownloadController;
import com.bytedance.sdk.openadsdk.multipro.aidl.BinderPoolService;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadListener;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdFeedAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A download ad's click through its AppDownloadController, to the download layer and its engine. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadControllerTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private Application app;

    private final TTAppDownloadListener listener = new TTAppDownloadListener() {
        public void onIdle() { calls.add("idle"); }
        public void onDownloadActive(long total, long current, String file, String name) { calls.add("active"); }
        public void onDownloadPaused(long total, long current, String file, String name) { calls.add("paused"); }
        public void onDownloadFailed(long total, long current, String file, String name) { calls.add("failed"); }
        public void onDownloadFinished(long total, String file, String name) { calls.add("finished"); }
        public void onInstalled(String file, String name) { calls.add("installed"); }
    };

    @Before
    public void start() throws Exception {
        // the download engine is static: undo an earlier test's start and start it again with this test's app
        DownloadManager2.configApplied = false;
        DownloadManager2.appContext = null;
        DownloadManager2.connectionFactory = null;
        DownloadManager2.fileSystemHelper = null;
        DownloadManager2.storageProvider = null;
        DownloadManager2.receiverRegistered = false;
        app = RuntimeEnvironment.getApplication();
        app.onCreate();
        DownloadRepository.getInstance().records.clear();
        DownloadRepository.getInstance().models.clear();
        LaunchTimeTracker.getInstance(app).handles.clear();
        // the host lets downloads start without asking on this network: the SDK's confirmation dialog answers
        // no one, as its intent extras' names are hidden ("")
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("5001").allowShowNotify(true)
                .directDownloadNetworkType(NetworkUtils.getNetworkType(app)).build());
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("5001").build());
        // the SDK's event batcher is static: drop the ad events these tests queued
        SdkContext.getEventBatcher().batcher.pending.clear();
    }

    /** A download ad as the SDK's model holds it: its id and its app, served by the local server. */
    private l downloadAd() {
        l ad = new l();
        ad.k("77");
        ad.k(4);
        DownloadInfo app = new DownloadInfo();
        app.setPackageName("com.example.game");
        app.setAppName("Game");
        app.setDownloadUrl(server.url("/game.apk").toString());
        ad.a(app);
        return ad;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void clickRunsTheDownloadFromTheServerAndTellsItsStatus() throws Exception {
        // the status is read from the task when told: the body comes late enough for the running download to be seen
        server.enqueue(new MockResponse().setBody("apk-bytes").setBodyDelay(200, TimeUnit.MILLISECONDS));
        // the storage permission's name is a hidden string ("")
        shadowOf(app).grantPermissions("");
        AppDownloadController controller = new AppDownloadController(app, downloadAd(), "feed");
        controller.addListener(listener);
        assertEquals("[idle]", calls.toString());

        controller.handleClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // the engine fetches the app, then stops at its temporary file, whose name format is hidden (""): failed
        waitFor(() -> calls.contains("failed"));
        assertEquals("/game.apk", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertEquals("[idle, active, failed]", new ArrayList<>(new LinkedHashSet<>(calls)).toString());
        assertEquals(5, controller.downloadStatus.get());
    }

    /** A download ad handed to the ad server, loaded and tapped as the mediation's feed ads are: the tap starts its download. */
    @Test
    public void servedDownloadAdsClickStartsItsDownload() {
        shadowOf(app).grantPermissions("");
        TTAdNative.serveDownloadAd(server.url("/game.apk").toString(), "com.example.game");
        AdInternalConfig config = new AdInternalConfig();
        config.tagId = "code-5";
        final List<ToutiaoFeedAd> ads = new ArrayList<>();
        new ToutiaoAdFeedAdapter(app, "app-id").load(config, new AdLoadListener<ToutiaoFeedAd>() {
            public void onError(MMAdError error) {}
            public void onLoaded(List<ToutiaoFeedAd> loaded) {
                ads.addAll(loaded);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        TTAdNative.serveDownloadAd(null, null);

        View cta = new View(app);
        ads.get(0).registerView(app, new FrameLayout(app), cta, Collections.singletonList(cta), null, null, null, null);
        cta.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AdConfig started = DownloadDispatcher.getInstance().getConfig(0); // every task id is 0: its key format is hidden
        assertEquals("the target name the engine retries", Config.appId, started.mimeType);
        assertTrue("with its notification, as the host allows", started.showNotification);
    }

    @Test
    public void callToActionOpensTheDeepLinkElseTheLandingPageInTheBrowser() {
        // the deep link's and the browser's intent actions are hidden strings (""): the app handling it is registered so
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.game";
        handler.activityInfo.name = "com.example.game.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("").setData(Uri.parse("game://open")), handler);
        l linked = downloadAd();
        linked.a(new g());
        linked.j("game://open");
        new AppDownloadController(app, linked, "feed").checkAndStart();
        assertEquals("game://open", shadowOf(app).getNextStartedActivity().getDataString());

        l landing = new l() {
            @Override
            public RenderConfig getRenderConfig() {
                return () -> 3;
            }
        };
        landing.k("78");
        DownloadInfo page = new DownloadInfo();
        page.setPackageName("com.example.game");
        page.setTraceId(server.url("/landing").toString());
        landing.a(page);
        new AppDownloadController(app, landing, "feed").checkAndStart();
        assertEquals(server.url("/landing").toString(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void withSeveralProcessesTheStatusReachesTheListenerThroughTheBinderService() throws Exception {
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("5001").supportMultiProcess(true).build());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BinderPoolService.class),
                Robolectric.setupService(BinderPoolService.class).onBind(new Intent()));
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        AppDownloadController controller = new AppDownloadController(app, downloadAd(), "feed");
        controller.addListener(listener);
        waitFor(() -> controller.listeners.size() == 1);

        controller.resetDownload();
        // the status names are hidden strings (""): the listener registry takes each for its first, onIdle
        waitFor(() -> calls.contains("idle"));
        assertEquals("idle", calls.get(0));
    }
}
