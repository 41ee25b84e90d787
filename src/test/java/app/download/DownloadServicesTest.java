package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import app.download.service.CacheBinderProvider;
import app.download.service.ConnectionFactory;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;

import com.ss.android.socialbase.downloader.downloader.SqlDownloadCacheService;
import com.ss.android.socialbase.downloader.ipc.e_2;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download engine's Android side: its services, their binders and what they hand on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {
    private Application app;

    @Before
    public void startEngine() {
        DownloadManager2.configApplied = false;
        DownloadManager2.appContext = null;
        DownloadManager2.connectionFactory = null;
        DownloadManager2.storageProvider = null;
        DownloadManager2.receiverRegistered = false;
        SettingsStore.refresh();
        app = RuntimeEnvironment.getApplication();
        app.onCreate();
    }

    @Test
    public void otherProcessesUseTheCacheThroughTheCacheServiceBinder() {
        IBinder binder = Robolectric.buildService(SqlDownloadCacheService.class).create().get()
                .onBind(new Intent(app, SqlDownloadCacheService.class));
        assertTrue(binder instanceof CacheBinderProvider);
        ConnectionFactory remote = new e_2(binder);

        DownloadTask task = new DownloadTask.Builder("http://127.0.0.1/a.apk").dirPath("/sdcard/dl").fileName("a.apk").build();
        task.setTaskId(42);
        assertFalse(remote.putTask(task));
        assertTrue(remote.putTask(task));
        remote.replaceSegments(42, Arrays.asList(
                new DownloadBlock.Builder(42).setBlockIndex(0).setEndOffset(99).setLength(100).build(),
                new DownloadBlock.Builder(42).setBlockIndex(1).setStartOffset(100).setLength(100).build()));
        remote.updateSegmentBytes(42, 1, 150L);
        assertEquals(-3, remote.markTaskPaused(42, 200L).getStatus());

        // each call crossed the binder as a parcel and was written to the cache's database
        DownloadTask stored = new CacheBinderProvider(app).getTask(42);
        assertEquals("a.apk", stored.getName());
        assertEquals(200L, stored.getCurrentBytes());
        assertEquals(150L, remote.getSegments(42).get(1).getCurrentOffset());
        assertEquals("/sdcard/dl", remote.getTask(42).getSavePath());
        assertTrue(remote.findTasksByKey("http://127.0.0.1/a.apk").size() == 1);
    }
}
