package com.xiaomi.gamecenter.gamesdk.datasdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.mi.mobilead.GameActivity;
import com.xiaomi.gamecenter.gamesdk.datasdk.device.ActivityTracker;
import com.xiaomi.gamecenter.gamesdk.datasdk.device.CountFileStore;
import com.xiaomi.gamecenter.gamesdk.datasdk.device.DeviceInfo;
import com.xiaomi.gamecenter.gamesdk.datasdk.device.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void trackerStartedWithTheAppReportsForegroundAndBackground() throws Exception {
        // activities that earlier tests left started count too: start from none
        Field started = ActivityTracker.class.getDeclaredField("startedActivityCount");
        started.setAccessible(true);
        started.setInt(null, 0);
        List<String> events = new ArrayList<>();
        ActivityTracker.setListener(new ActivityTracker.ForegroundListener() {
            @Override
            public void onBackground() {
                events.add("background");
            }

            @Override
            public void onForeground() {
                events.add("foreground");
            }
        });
        try {
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            game.pause().stop();
            assertEquals(List.of("foreground", "background"), events);
            assertEquals(app, ActivityTracker.getApplication());
        } finally {
            ActivityTracker.setListener(null);
        }
    }

    @Test
    public void deviceInfoIsFilledFromTheContext() {
        app.getApplicationInfo().flags = ApplicationInfo.FLAG_DEBUGGABLE;
        DeviceInfo.initDeviceInfo(app);
        // the ids come from system services whose names are hidden strings, so only these are filled here
        assertEquals(app.getResources().getDisplayMetrics().densityDpi, DeviceInfo.screenDensityDpi);
        assertTrue(DeviceInfo.isDebuggable);
    }

    @Test
    public void prefsStoreKeepsItsValue() {
        PrefsStore.saveValue("v1");
        assertEquals("v1", PrefsStore.loadValue());
    }

    @Test
    public void atomicWriteReplacesAnExistingFile() throws Exception {
        File dir = new File(app.getFilesDir(), "count");
        dir.mkdirs();
        CountFileStore.writeFileAtomically("count", "day.json", "1");
        CountFileStore.writeFileAtomically("count", "day.json", "2");
        assertEquals("2", new String(Files.readAllBytes(new File(dir, "day.json").toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(new String[]{"day.json"}, dir.list());
    }
}
