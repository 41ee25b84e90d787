/*
 * Post-processes a finished download task. needsHandle decides, from the settings for the task's
 * id and the task's target name, whether the task qualifies. handle passes the file to the
 * app-wide event receiver, along with the stored record's extras run through
 * PackageUtils.copyJson. It then rewrites the task so its file name points at the sibling file
 * built by buildFile and clears its check value.
 */
package app.cache.loader;

import app.common.api.EventReceiver;
import app.common.util.FileUtils;
import app.cache.entry.SyncRecord;
import app.download.listener.BannerListener;
import app.download.DownloadTask;
import app.download.settings.SettingsStore;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;

import org.json.JSONObject;

public class CompletionHandler implements BannerListener {
    @Override
    public void handle(DownloadTask status) {
        EventReceiver callback = AppContext.getEventReceiver();
        // Without both a task and a registered receiver, nothing happens and the task is left
        // unchanged.
        if (status == null || callback == null) return;

        String type = status.getFileName();
        String path = status.getFullPath();
        File output = buildFile(type, path);

        JSONObject payload = null;
        SyncRecord record = DownloadRepository.getInstance().getRecordByTask(status);
        // With no stored record, the receiver gets a null payload.
        if (record != null) {
            payload = PackageUtils.copyJson(record.getExtras());
        }
        callback.handleFile(type, path, output, payload);
        // The task is renamed only after the receiver has run, so the receiver still sees the
        // original name and path.
        status.setTargetName(StringDecoder.decode(""));
        status.setFileName(output.getName());
        status.setCheck(null);
    }

    /**
     * Keeps the directory of path and swaps the part after the last dot for a decoded suffix: for
     * "/d/a.b.apk" the base is "a.b". A name with no dot, or whose only dot is at index 0 such as
     * ".x", uses type as the base.
     */
    public final File buildFile(String type, String path) {
        File meta = new File(path);
        String name = meta.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) name = name.substring(0, dot);
        else name = type;
        String output = name + StringDecoder.decode("");
        return new File(meta.getParent(), output);
    }

    @Override
    public boolean needsHandle(DownloadTask status) {
        if (status == null) return false;
        SettingsStore settings = SettingsStore.obtain(status.getTaskIdOrCreate());
        // The check uses the settings looked up by the task's id.
        return FileUtils.isSupported(settings, status.getTargetName());
    }
}
