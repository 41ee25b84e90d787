package com.bytedance.sdk.openadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.media.AudioManager;

import com.bytedance.sdk.openadsdk.b.c_2;
import com.bytedance.sdk.openadsdk.cache2.CleanPolicy;
import com.bytedance.sdk.openadsdk.cache2.DiskCacheCleaner;
import com.bytedance.sdk.openadsdk.database.CacheEntry;
import com.bytedance.sdk.openadsdk.database.DatabaseManager;
import com.bytedance.sdk.openadsdk.volume.VolumeController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkCachesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void indexEntriesArePutReadAndRemoved() {
        DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        CacheEntry entry = new CacheEntry("k", "etag", 10, 1, "x");
        db.put(entry);
        assertSame(entry, db.getEntry("k", 1));
        assertNull(db.getEntry("k", 0));
        db.remove(Collections.singletonList("k"), 1);
        assertNull(db.getEntry("k", 1));
    }

    @Test
    public void countCleanerKeepsItsLimitOfFiles() throws Exception {
        File last = fill(5, 10);
        clean(new c_2(3, 1), last, 1);
    }

    @Test
    public void sizeCleanerTrimsBelowHalfItsMaximum() throws Exception {
        File last = fill(4, 100);
        clean(new DiskCacheCleaner(300, false), last, 1);
    }

    private File fill(int count, int length) throws IOException {
        File file = null;
        for (int i = 0; i < count; i++) {
            file = folder.newFile("f" + i);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[length]);
            }
        }
        return file;
    }

    private void clean(CleanPolicy policy, File written, int expected) throws InterruptedException {
        policy.clean(written);
        for (int i = 0; i < 100 && folder.getRoot().list().length != expected; i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, folder.getRoot().list().length);
    }

    @Test
    public void muteThenUnmuteRestoresTheVolume() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        VolumeController volume = new VolumeController(context);
        volume.audioManager = audio;
        volume.setMuted(true);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setMuted(false);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
