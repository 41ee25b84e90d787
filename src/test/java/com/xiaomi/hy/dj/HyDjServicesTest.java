package com.xiaomi.hy.dj;

import static com.xiaomi.hy.dj.PayFlowTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.mi.mobilead.GameActivity;
import com.xiaomi.hy.dj.config.URLConfig;
import com.xiaomi.hy.dj.crypto.AesUtils;
import com.xiaomi.hy.dj.crypto.ApkChecker;
import com.xiaomi.hy.dj.crypto.AppUtils;
import com.xiaomi.hy.dj.crypto.Base64Codec;
import com.xiaomi.hy.dj.crypto.DeviceIdStore;
import com.xiaomi.hy.dj.crypto.FileUtils;
import com.xiaomi.hy.dj.crypto.IntentLauncher;
import com.xiaomi.hy.dj.crypto.LoginManager;
import com.xiaomi.hy.dj.crypto.RealNameVerifier;
import com.xiaomi.hy.dj.crypto.StatReporter;
import com.xiaomi.hy.dj.model.AppInfo;
import com.xiaomi.hy.dj.model.ServiceToken;
import com.xiaomi.hy.dj.session.SessionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login, stat limits, real-name check, links, self-check, crypto and device facts of the pay SDK's glue. */
@RunWith(RobolectricTestRunner.class)
public class HyDjServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        HyDJ.getInstance().init(app, new AppInfo("2882303761517", "app-key", null), new InitCallback() {
            public void onInitCompleted() { }
            public void onInitFail(String msg) { events.add("init failed " + msg); }
        });
    }

    @After
    public void tearDown() throws Exception {
        URLConfig.LOGIN_URL_ANONYMOUS = URLConfig.URL_STAT_INFO = "";
        server.shutdown();
    }

    @Test
    public void anonymousLoginAnswersNotSignedIn() throws Exception {
        LoginManager.LoginCallback callback = new LoginManager.LoginCallback() {
            public void onComplete(String userId, String session, String ext) { events.add("signed in"); }
            public void onError(String error) { events.add("error"); }
            public void onAntiAddicton(int mins, String message, String token) { events.add("anti-addiction"); }
        };
        LoginManager.getInstance().login(app, "2882303761517", null, callback);
        await(() -> events.size() == 1);
        URLConfig.LOGIN_URL_ANONYMOUS = server.url("/login").toString();
        server.enqueue(new MockResponse().setBody("not a login answer"));
        LoginManager.getInstance().login(app, "2882303761517", null, callback);
        await(() -> events.size() == 2);

        assertEquals(List.of("error", "error"), events);
        assertTrue(server.takeRequest().getBody().readUtf8().contains("appId=2882303761517"));
        assertNull(SessionInfo.userId);
    }

    @Test
    public void statReportKeepsTheLimitsTheServerSets() throws Exception {
        URLConfig.URL_STAT_INFO = server.url("/stat").toString();
        server.enqueue(new MockResponse().setBody("{\"\":200}"));
        server.enqueue(new MockResponse().setBody("{\"\":500}"));
        StatReporter reporter = StatReporter.getInstance();
        assertEquals(10000, reporter.getLimitOne());
        StatReporter.ReportCallback callback = new StatReporter.ReportCallback() {
            public void onSuccess() { events.add("reported"); }
            public void onFailure() { events.add("failed"); }
        };

        reporter.report(app, "bid", "event-1", callback);
        await(() -> events.size() == 1);
        assertTrue(reporter.isReady());
        assertEquals(200, reporter.getLimitOne());
        reporter.report(app, "bid", "event-2", callback);
        await(() -> events.size() == 2);

        assertEquals(List.of("reported", "reported"), events);
        assertEquals(200, reporter.getLimitTwo());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("eventId=event-1"));
    }

    @Test
    public void realNameCheckPassesWithoutASessionAndIsRefusedByTheStandIn() {
        OnRealNameVerifyProcessListener listener = new OnRealNameVerifyProcessListener() {
            public void onSuccess() { events.add("passed"); }
            public void onFailure(String msg) { events.add("refused"); }
        };
        RealNameVerifier.verifyRealName("game", "channel", null, listener);
        RealNameVerifier.verifyRealName("game", "channel", new ServiceToken("open-1", "", "42"), listener);
        RealNameVerifier.verifyRealName("game", "channel", new ServiceToken("open-1", "session", "42"), listener);

        assertEquals(List.of("passed", "passed", "refused"), events);
    }

    @Test
    public void webServiceAndOwnLinksOpenTheirActivities() {
        IntentLauncher.IntentCallback callback = new IntentLauncher.IntentCallback() {
            public void onHttpOpened(String url) { events.add("web " + url); }
            public void onIntentOpened(String pagePath) { events.add("page " + pagePath); }
            public void onPackageLaunched(String packageName) { events.add("package " + packageName); }
            public void onDialogConfirmed(String url) { events.add("confirmed " + url); }
            public void onMiServiceOpened(String url) { events.add("service " + url); }
        };
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        IntentLauncher.openUri(activity, "https://127.0.0.1/help", callback);
        Intent web = shadowOf(activity).getNextStartedActivity();
        IntentLauncher.openUri(activity, "miservicesdk://page/detail", callback);
        Intent service = shadowOf(activity).getNextStartedActivity();
        IntentLauncher.openUri(activity, "game://home", callback);
        Intent own = shadowOf(activity).getNextStartedActivity();

        assertEquals("https://127.0.0.1/help", web.getDataString());
        assertEquals("miservicesdk://page/detail", service.getDataString());
        assertEquals("own scheme opened from the current Activity", activity.getPackageName(), own.getPackage());
        assertEquals(List.of("web https://127.0.0.1/help", "service miservicesdk://page/detail"), events);
    }

    @Test
    public void cryptoHelpersKeepTheirRules() throws Exception {
        byte[] raw = {0x12, (byte) 0xAB, 0x7F};
        assertEquals("12AB7F", AesUtils.toHex(raw));
        assertArrayEquals(raw, AesUtils.fromHex("12AB7F"));
        assertNull(AesUtils.fromHex("ABC"));
        assertArrayEquals("order?a=1".getBytes(), Base64Codec.decode(Base64Codec.encode("order?a=1".getBytes())));
        try {
            AesUtils.encryptWithKeyBytes("data", new byte[8]);
            throw new AssertionError("an 8-byte AES key was taken");
        } catch (IllegalArgumentException expected) {
            // keys must be 16 bytes
        }
    }

    @Test
    public void deviceAndAppFacts() {
        String id = DeviceIdStore.getOrCreateDeviceId(app);
        assertEquals(id, DeviceIdStore.getOrCreateDeviceId(app));
        assertNotEquals(FileUtils.getChannel(app), id);

        assertFalse(FileUtils.fileExists(app, "pay.json"));
        assertTrue(FileUtils.writeFile(app, "pay.json", "{}"));
        assertTrue(FileUtils.fileExists(app, "pay.json"));
        assertTrue(FileUtils.deleteFile(app, "pay.json"));
        assertFalse(new java.io.File(FileUtils.copyAssetToFile(app, "absent.json")).exists());

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("b", 2);
        params.put("a", "1");
        params.put("c", "");
        assertEquals("a1b2", AppUtils.joinParams(params));
        assertEquals(1, AppUtils.parseVersion(""));
        assertFalse(AppUtils.isVersionCodeAtLeast(app));
        PackageInfo staged = new PackageInfo();
        staged.packageName = "";
        staged.versionName = "1.beta";
        shadowOf(app.getPackageManager()).installPackage(staged);
        assertFalse(AppUtils.isVersionAtLeast(app));
        assertEquals("com.other.game", ApkChecker.findLauncherActivity(app, "com.other.game"));
        ApkChecker.checkClasses(app);
    }
}
