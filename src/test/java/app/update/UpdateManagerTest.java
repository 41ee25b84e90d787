package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.archive.util.DebugLogger;
import app.archive.util.TaskExecutor;

import com.xiaomi.analytics.Analytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetSingletons() throws Exception {
        TaskExecutor.executor.submit(() -> { }).get(); // the check that this test's app start began
        UpdateManager.instance = null;
        NetworkReceiver.instance = null;
        VersionProvider.instance = null;
        DebugLogger.enabled = false;
        Analytics.updateEnable = true;
    }

    @Test
    public void appStartRegistersTheReceiverAndRunsTheCheck() throws Exception {
        app.onCreate();
        NetworkReceiver receiver = NetworkReceiver.getInstance(app);
        assertTrue(receiver.registered);
        // the receiver's actions are hidden strings: "" switches the debug log on
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DebugLogger.enabled);

        UpdateManager manager = UpdateManager.getInstance(app);
        assertTrue(manager.filePath.endsWith("update.apk"));
        TaskExecutor.executor.submit(() -> { }).get();
        // the update URL is hidden, so the request fails and the check time is cleared for the next start
        assertEquals(0L, manager.loadCheckTime());
        assertTrue(manager.shouldCheck());
    }

    @Test
    public void checkIsGatedByIntervalAndAnalyticsSwitch() {
        UpdateManager manager = UpdateManager.getInstance(app);
        manager.saveCheckTime(System.currentTimeMillis());
        assertFalse(manager.shouldCheck());
        manager.saveCheckTime(0L);
        Analytics.updateEnable = false;
        assertFalse(manager.shouldCheck());
    }

    @Test
    public void componentDownloadStopsAtItsHiddenRequestMethodWithoutWritingOrReporting() throws Exception {
        UpdateManager manager = UpdateManager.getInstance(app);
        List<Boolean> states = new ArrayList<>();
        manager.setStateCallback(states::add);
        File target = new File(app.getFilesDir(), "component.apk");
        manager.filePath = target.getPath();
        manager.url = "http://127.0.0.1:9/component";
        manager.downloadTask.run();
        assertFalse(target.exists());
        assertTrue(states.isEmpty());
    }
}
