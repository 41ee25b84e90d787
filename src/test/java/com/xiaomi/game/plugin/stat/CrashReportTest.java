package com.xiaomi.game.plugin.stat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void appStartInstallsTheCrashHandlerWhichCatchesACrash() {
        // MainApplication -> StatInitializer.initStat -> MiGamePluginStat -> CrashReporter.init
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertEquals("com.xiaomi.game.plugin.stat.crash.CrashHandler", handler.getClass().getName());
        // the report is built and sent; its URL and prefs keys are hidden strings, so the send fails quietly
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
    }
}
