package app.sdk.download.loader;

import app.cache.entry.SyncRecord;
import app.cache.loader.AppContext;
import app.cache.loader.DownloadRepository;
import app.cache.loader.JsonReporter;
import app.cache.loader.OpenHelper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

/** Opens the app of an ad that is already installed: by its deep link, else by its launcher entry. */
public class DownloadGuard {
    public static boolean launch(DownloadRepository.TaskSpec spec) {
        if (spec == null || spec.model == null) {
            return false;
        }
        Context context = AppContext.getContext();
        if (spec.model.getMirrorSource() != null
                && OpenHelper.openUrl(context, spec.model.getMirrorSource().getUrl()).getCode() == 5) {
            return true;
        }
        return openApp(context, spec.model.getPackageName());
    }

    public static boolean launchForStatus(DownloadRepository.TaskSpec spec, int status) {
        return launch(spec);
    }

    /** The dialog's open button for the installed app of a record. */
    public static void onNegativeClick(SyncRecord record) {
        if (openApp(AppContext.getContext(), record.getType())) {
            JsonReporter.getInstance().reportWithRecord(StringDecoder.decode(""), record);
        }
    }

    private static boolean openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
