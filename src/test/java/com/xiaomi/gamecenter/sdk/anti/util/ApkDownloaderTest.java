package com.xiaomi.gamecenter.sdk.anti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private ApkDownloader downloader(String md5) throws Exception {
        ApkDownloader d = new ApkDownloader(app, new ApkDownloader.DownloadListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(int progress) { events.add("progress " + progress); }
            public void onPaused() { events.add("paused"); }
            public void onCanceled() { events.add("canceled"); }
            public void onSuccess() { events.add("success"); }
            public void onFailed() { events.add("failed"); }
            public void onNoNetwork() { events.add("no network"); }
        });
        d.setFileName("game.apk");
        d.setDownloadUrl("http://127.0.0.1:1/game.apk");
        d.setExpectedMd5(md5);
        return d;
    }

    private File apkFile() throws Exception {
        File f = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        Files.write(f.toPath(), "apk".getBytes(StandardCharsets.US_ASCII));
        return f;
    }

    private void runTask() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void apkAlreadyDownloadedWithTheRightMd5IsInstalledThroughTheFileProvider() throws Exception {
        apkFile();
        downloader(md5("apk").toUpperCase()).startDownload();
        runTask();

        assertEquals(List.of("success"), events);
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("content://com.mi.mobilead/external_files/Download/game.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void apkWithTheWrongMd5IsDeletedAndDownloadedAgain() throws Exception {
        File apk = apkFile();
        downloader("00000000000000000000000000000000").startDownload();
        runTask();

        assertFalse(apk.exists());
        assertEquals(List.of("start"), events);
    }

    private static String md5(String s) throws Exception {
        return cn.com.wali.basetool.utils.MD5.getMD5(s.getBytes(StandardCharsets.US_ASCII));
    }
}
