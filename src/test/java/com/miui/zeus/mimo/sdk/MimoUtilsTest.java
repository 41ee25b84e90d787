package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;

import com.miui.zeus.mimo.sdk.anim.ShakeAnimation;
import com.miui.zeus.mimo.sdk.landingpage.DeepLinkLauncher;
import com.miui.zeus.mimo.sdk.server.api.AdData;
import com.miui.zeus.mimo.sdk.server.api.ApiRequest;
import com.miui.zeus.mimo.sdk.server.invoker.ServerInvokerImpl;
import com.miui.zeus.mimo.sdk.tracker.AdTracker;
import com.miui.zeus.mimo.sdk.utils.AppContext;
import com.miui.zeus.mimo.sdk.utils.analytics.AnalyticsEvent;
import com.miui.zeus.mimo.sdk.utils.concurrent.NamedRunnable;
import com.miui.zeus.mimo.sdk.utils.io.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MimoUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deepLinkIsOpenedInTheInstalledApp() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(app.getPackageManager()).installPackage(other);
        DeepLinkLauncher launcher = new DeepLinkLauncher();

        assertTrue(launcher.launchUriWithPackage(app, "otherapp://item/7", "com.other.app"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("otherapp://item/7", started.getDataString());
        assertEquals("com.other.app", started.getPackage());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertTrue(launcher.tryLaunch(app, "otherapp://item/7", "com.other.app"));
        // a dry run without a package resolves the link: no app here handles it
        assertFalse(launcher.tryLaunch(app, "otherapp://item/7", null));
        assertFalse(launcher.tryLaunch(app, null, null));
        assertFalse(launcher.launchUriWithPackage(app, null, "com.not.installed"));
    }

    @Test
    public void adServerRequestFailsWithoutNetworkAndGetsNoFillWithIt() {
        AppContext.init(app);
        List<String> failures = new ArrayList<>();
        ApiRequest request = new ApiRequest();
        request.callback = e -> failures.add(e.getMessage());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(null);
        ServerInvokerImpl.getInstance().request(request);
        shadowOf(cm).setActiveNetworkInfo(network);
        ServerInvokerImpl.getInstance().request(request);

        assertEquals(2, failures.size());
        assertEquals("no fill", failures.get(1));
    }

    @Test
    public void adViewIsTrackedWithItsViewMonitors() throws Exception {
        AdData ad = new AdData("req-9", Collections.singletonList("http://127.0.0.1/view"),
                Collections.singletonList("http://127.0.0.1/click"));
        new AdTracker<AdData>(app, "track-1").trackEvent(AnalyticsEvent.c, ad);
        String line = null;
        for (int i = 0; i < 100 && line == null; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
                line = item.msg;
            }
            Thread.sleep(20);
        }
        assertTrue(line, line.startsWith("track-1 "));
        assertTrue(line, line.contains("req-9"));
        assertTrue(line, line.endsWith("monitors=[http://127.0.0.1/view]"));
    }

    @Test
    public void shakeAddsAnAnimatorOfTheView() {
        View view = new View(app);
        ShakeAnimation shake = new ShakeAnimation();
        shake.play(view);
        assertEquals(1, shake.getAnimatorSet().getChildAnimations().size());
        assertSame(view, ((ObjectAnimator) shake.getAnimatorSet().getChildAnimations().get(0)).getTarget());
    }

    @Test
    public void copyByPathLeavesTheSource() throws Exception {
        File src = tmp.newFile("a.txt");
        File dest = new File(tmp.getRoot(), "b.txt");
        assertTrue(FileUtils.writeString("hello", src));
        assertTrue(FileUtils.copyFileByPath(src.getPath(), dest.getPath()));
        assertEquals("hello", FileUtils.readToString(src));
        assertEquals("hello", FileUtils.readToString(dest));
        assertFalse(FileUtils.copyFileByPath("", dest.getPath()));
        String wide = "a" + new String(new char[700]).replace('\0', '\u00e9');
        assertTrue(FileUtils.writeString(wide, src));
        assertEquals(wide, FileUtils.readToString(src));
    }

    @Test
    public void namedRunnableLogsItsFailureInsteadOfThrowing() {
        IllegalStateException failure = new IllegalStateException("task failed");
        new NamedRunnable("named-tag", "job") {
            @Override
            public void execute() {
                throw failure;
            }
        }.run();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("named-tag");
        assertEquals(1, logs.size());
        assertSame(failure, logs.get(0).throwable);
    }
}
