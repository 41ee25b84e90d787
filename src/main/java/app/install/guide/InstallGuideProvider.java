package app.install.guide;

import app.cache.entry.SyncRecord;
import app.cache.loader.AppContext;
import app.cache.loader.JsonReporter;
import app.cache.loader.TaskRegistry;
import app.download.DownloadTask;
import app.download.install.DialogOptions;
import app.download.install.GuideProvider;

import com.rendavio.rodlopoa.StringDecoder;
import com.ss.android.downloadlib.guide.install.InstallGuideActivity;

public class InstallGuideProvider implements GuideProvider{
    @Override
    public boolean canShowGuide(DownloadTask task) {
        if (AppContext.getCurrentActivity() == null) {
            return false;
        }
        return InstallGuidePrefs.shouldShow(task.getTaskIdOrCreate());
    }

    @Override
    public void showGuide(DownloadTask task, DialogOptions options) {
        SyncRecord record = TaskRegistry.getInstance().toRecord(task);
        JsonReporter.getInstance().reportWithRecord(StringDecoder.decode(""), record);
        InstallGuideActivity.launch(task.getTaskIdOrCreate(), options);
    }
}
