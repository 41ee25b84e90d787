package com.rendavio.rodlopoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.mediation.config.ConfigManager;

import com.mi.mobilead.GameActivity;
import com.mi.mobilead.activity.PortraitSplashActivity;
import com.xiaomi.hy.dj.HyDJ;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The ad shell as the launcher Activity drives it; config and ad-slot servers are started on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AdShellTest {
    private final MockWebServer server = new MockWebServer();
    private final List<Integer> codes = new ArrayList<>();
    private final ResultCallback record = new ResultCallback() {
        @Override
        public void result(int code) {
            codes.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        AdSdkEntry.configUrl = server.url("/config").toString();
        AdSdkBridge.configUrl = server.url("/slot/").toString();
        setStatic(AdManager2.class, "instance", null);
        setStatic(AdSdkInitializer.class, "initialized", false);
        setStatic(AdSdkEntry.class, "ready", false);
        AdManager.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        AdSdkEntry.configUrl = "";
        AdSdkBridge.configUrl = "";
        server.shutdown();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (answers of the local servers come from OkHttp's threads). */
    private static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The window service is asked for by a hidden name ("" at run time): the test's device answers that name with
     * the Activity's window manager, before the Activity's onCreate runs.
     */
    private static void answerHiddenWindowServiceName() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new LifecycleAdapter() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                ShadowContextImpl context = Shadow.extract(activity.getBaseContext());
                context.setSystemService(CipherUtil.decode("", ""), activity.getWindowManager());
            }
        });
    }

    /** The launcher hands itself over; a failed config is asked again, its answer starts the SDKs and the banner rotation. */
    @Test
    public void launcherGetsBannerSlotsAndTheConfigAnswerStartsTheAdSdkAndTheBannerRotation() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("tt-app-key"));
        server.enqueue(new MockResponse().setBody("{}"));
        answerHiddenWindowServiceName();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        AdManager2 manager = AdManager2.getInstance();
        assertEquals(activity, manager.activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("the game's view and two banner slots", 3, content.getChildCount());
        assertEquals(content, manager.bannerContainer.getParent().getParent().getParent());
        assertNotNull("payment SDK started", HyDJ.getInstance().getAppInfo());
        assertNotNull("mediation SDK started", ConfigManager.getInstance());

        assertEquals("/config", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        idleFor(1);
        assertFalse(AdSdkEntry.isReady());
        idleFor(22); // the fourth refresh asks for the config again
        assertEquals("/config", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        awaitMain(AdSdkEntry::isReady);
        assertEquals("tt-app-key", AdSdkInitializer.getAppId());
        assertEquals("the app's label", "mobilead", com.bytedance.sdk.openadsdk.core.AdConfig.getInstance().getAppName());

        idleFor(7); // the next refresh fills the bottom banner slot through its slot config
        assertEquals("/slot/", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }

    /** Back once warns, back again within two seconds closes the game. */
    @Test
    public void backPressedTwiceWithinTwoSecondsFinishesTheGame() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10)); // the game has run a while
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse("too late for a second press", activity.isFinishing());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A reward video that can't be had opens the splash screen, whose ad closes it. */
    @Test
    public void rewardVideoThatFailsOpensTheSplashScreenWhichItsAdCloses() throws Exception {
        server.enqueue(new MockResponse().setBody("tt-app-key"));
        server.enqueue(new MockResponse().setBody("{\"\":\"1\"}"));
        server.enqueue(new MockResponse().setBody("{\"\":\"1\"}"));
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        awaitMain(AdSdkEntry::isReady);

        AdManager2.getInstance().showRewardVideo(record);
        awaitMain(() -> !codes.isEmpty());
        // the source list can't be split with the hidden separators: no reward video, the splash instead
        assertEquals(Arrays.asList(6, 3), codes);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PortraitSplashActivity.class.getName(), intent.getComponent().getClassName());

        PortraitSplashActivity splash = Robolectric.buildActivity(PortraitSplashActivity.class, intent).setup().get();
        ViewGroup decor = (ViewGroup) splash.getWindow().getDecorView();
        awaitMain(() -> decor.getChildCount() > 1); // the ad's view over the screen's own
        View ad = decor.getChildAt(decor.getChildCount() - 1);
        assertFalse(splash.isFinishing());
        idleFor(6); // the splash ad's countdown runs out
        assertTrue(splash.isFinishing());
        assertEquals(null, ad.getParent());
    }

    /** The splash screen closes after 15 s when no ad comes. */
    @Test
    public void splashScreenClosesAfterFifteenSecondsWithoutAnAd() throws Exception {
        // the servers never answer
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AdManager2.getInstance().showSplash();
        Intent intent = shadowOf(game).getNextStartedActivity();

        PortraitSplashActivity splash = Robolectric.buildActivity(PortraitSplashActivity.class, intent).setup().get();
        idleFor(14);
        assertFalse(splash.isFinishing());
        idleFor(1);
        assertTrue(splash.isFinishing());
    }

    /** The PIN popup's close button (its id looked up by a hidden name) closes it. */
    @Test
    public void pinPopupClosesOnItsCloseButton() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        PinInputPopup popup = new PinInputPopup(activity, new EditText(activity), 4, false);
        View close = new View(activity);
        close.setId(ResourceUtils2.getResourceId(activity, StringDecoder.decode("")));
        popup.setContentView(close);
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        popup.onClick(close);
        assertFalse(popup.isShowing());
    }

    /** The fixed pool, sized by the processor count, runs a task. */
    @Test
    public void fixedPoolRunsATask() throws Exception {
        ManagedExecutorService pool = ManagedExecutorService.newFixedThreadPool();
        assertEquals("done", pool.submit(new Callable<String>() {
            @Override
            public String call() {
                return "done";
            }
        }).get(5, TimeUnit.SECONDS));
        pool.shutdown();
    }

    private abstract static class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }
}
