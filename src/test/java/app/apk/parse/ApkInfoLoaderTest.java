package app.apk.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;

import app.config2.Config;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkInfoLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> reports = new ArrayList<>();
    final String settingsValue = Config.settingsValue;

    @Before
    public void captureReports() {
        DownloadManager2.reporter = (event, data) -> reports.add(event + data);
    }

    @After
    public void restoreEngine() {
        DownloadManager2.reporter = null;
        Config.defaultSettings.remove("");
        Config.settingsValue = settingsValue;
        SettingsStore.refresh();
    }

    /** `aapt package -M AndroidManifest.xml -I framework-res.apk -F tiny.apk` of com.example.tiny, versionCode 7, versionName 1.2.3. */
    File tinyApk() throws IOException {
        File apk = tmp.newFile("tiny.apk");
        Files.copy(getClass().getResourceAsStream("tiny.apk"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    @Test
    public void packageInfoOfAnArchiveIsRead() throws Exception {
        PackageInfo info = ApkInfoLoader.loadPackageInfo(app, tinyApk(), 0);
        assertEquals("com.example.tiny", info.packageName);
        assertEquals(7, info.versionCode);
        assertEquals("1.2.3", info.versionName);
        assertTrue(reports.isEmpty());
    }

    @Test
    public void settingOneTriesTheHiddenParserFirstAndReportsItsFailure() throws Exception {
        Config.defaultSettings.put("", 1); // the setting's key is a hidden string
        SettingsStore.refresh();
        assertEquals("com.example.tiny", ApkInfoLoader.loadPackageInfo(app, tinyApk(), 0).packageName);
        assertEquals(1, reports.size());
    }

    @Test
    public void unreadableArchiveGivesNoPackageInfoAndTheOwnParserRefusesIt() throws Exception {
        File junk = tmp.newFile("junk.apk");
        Files.write(junk.toPath(), "not an archive".getBytes());
        assertNull(ApkInfoLoader.loadPackageInfo(app, junk, 0));
        assertThrows(XmlParseException.class, () -> ApkInfoLoader.parseArchivePackageInfo(junk));
    }
}
