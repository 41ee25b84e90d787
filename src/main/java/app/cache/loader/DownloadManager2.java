/*
 * Routes download and deep-link requests. A lazily created singleton first checks the repository
 * for a known task and restarts it. Otherwise it binds the caller to the shared LaunchTimeTracker
 * queue and starts the download either directly or from a confirmation dialog. Deep links are
 * opened through a market helper or OpenHelper, and a successful open is saved as a new
 * SyncRecord. Null app or download configs are filled in from createRequest and the default
 * config, and every start shown here passes mode 2 to queue.startDownload.
 */
package app.cache.loader;

import app.common.api.DownloadActionListener;
import app.common.data.AppConfig;
import app.common.data.DownloadConfig;
import app.common.data.DownloadInfo;
import app.common.data.DownloadListener;
import app.common.model.DialogParams;
import app.core.DownloadRouter;
import app.core.model.Account2;
import app.core.model.DefaultDownloadConfig;
import app.core.model.DownloadModel;
import app.cache.entry.SyncRecord;
import app.download.settings.SettingsStore;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager2 implements DownloadRouter {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile DownloadManager2 instance;
    /**
     * Used as the log tag in showDownloadDialog; it stays null until assigned.
     */
    public static String cachedUrl;
    /**
     * Created when the singleton is constructed, so AppContext must already hold a context by the
     * first getInstance call.
     */
    public LaunchTimeTracker queue = LaunchTimeTracker.getInstance(AppContext.getContext());

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * details selects download mode 2, otherwise mode 0; all other options are the same, so
     * buildConfig(true) differs from getDefaultConfig() only in that mode.
     */
    public static DownloadConfig buildConfig(boolean details) {
        DefaultDownloadConfig.ConfigBuilder builder = new DefaultDownloadConfig.ConfigBuilder().setLinkMode(0)
                .setBackDialogEnabled(true).setAddToManager(false).setMultipleDownloadEnabled(false);
        if (details) {
            builder.setDownloadMode(2);
        } else {
            builder.setDownloadMode(0);
        }
        return builder.build();
    }

    public static DownloadConfig getDefaultConfig() {
        return buildConfig(false);
    }

    /**
     * Default app config for callers that pass none; each call builds a new object.
     */
    public static AppConfig createRequest() {
        return new Account2.AccountBuilder()
                .setClickTag(StringDecoder.decode(""))
                .setItemTag(StringDecoder.decode(""))
                .setClickLabel(StringDecoder.decode(""))
                .setContinueLabel(StringDecoder.decode(""))
                .setPauseLabel(StringDecoder.decode(""))
                .setInstallLabel(StringDecoder.decode(""))
                .setStartLabel(StringDecoder.decode(""))
                .setDenyLabel(StringDecoder.decode(""))
                .setScene(1)
                .setClickEventEnabled(false)
                .setV3EventEnabled(true)
                .setExtraEventEnabled(false)
                .build();
    }

    /**
     * Returns the dialog for the caller, or null when the task was restarted, started directly, or
     * refused. info must be non-null, because its id is read before any check.
     */
    @Override
    public Dialog showDownloadDialog(Context context, String source, boolean skipDialog, DownloadInfo info,
            AppConfig appConfig, DownloadConfig config, DownloadListener listener, int detail) {
        // An already known task is restarted instead of asking again
        if (hasTask(info.getId())) {
            restartTask(info.getId());
            return null;
        }
        // Without a context or a download URL, nothing is bound or started and null is returned.
        if (context != null && !TextUtils.isEmpty(info.getDownloadUrl())) {
            queue.bind(context, detail, listener, info);
            // firstNonNull keeps the caller's config when present; createRequest() and
            // getDefaultConfig() are still evaluated either way, because the arrays are built
            // first.
            AppConfig resolvedAppConfig = PackageUtils.firstNonNull(new AppConfig[]{appConfig, createRequest()});
            DownloadConfig resolvedConfig = PackageUtils.firstNonNull(new DownloadConfig[]{config, getDefaultConfig()});
            // The non-short-circuit | always evaluates the settings lookup. Either a skip request
            // or a setting equal to 1 starts the download without a dialog.
            if (skipDialog | AppContext.getSettings().optInt(StringDecoder.decode(""), 0) == 1) {
                queue.startDownload(info.getDownloadUrl(), info.getId(), 2, resolvedAppConfig, resolvedConfig);
                return null;
            }
            EventLogger.log(cachedUrl, StringDecoder.decode("") + info.getDownloadUrl(), null);
            Dialog dialog = AppContext.getDialogFactory()
                    .buildDialog(new DialogParams.DialogParamsBuilder(context).setTitle(info.getName())
                    .setMessage(StringDecoder.decode(""))
                    .setPositiveLabel(StringDecoder.decode(""))
                    .setNegativeLabel(StringDecoder.decode(""))
                    .setListener(new DialogParams.DialogListener() {
                @Override
                public void onShow(DialogInterface di) {
                    JsonReporter.getInstance().sendInfoEvent(StringDecoder.decode(""), info, resolvedAppConfig);
                    di.dismiss();
                }

                @Override
                public void onCancel(DialogInterface di) {
                    // The download starts from onCancel; onShow only reports an event and
                    // dismisses the dialog, and onDismiss only reports.
                    queue.startDownload(info.getDownloadUrl(), info.getId(), 2, resolvedAppConfig, resolvedConfig);
                    JsonReporter.getInstance().sendInfoEvent(StringDecoder.decode(""), info, resolvedAppConfig);
                    di.dismiss();
                }

                @Override
                public void onDismiss(DialogInterface di) {
                    JsonReporter.getInstance().sendInfoEvent(StringDecoder.decode(""), info, resolvedAppConfig);
                }
            }).setTheme(0).create());
            // Reported once when the dialog is built, separately from the callbacks' events.
            JsonReporter.getInstance().sendInfoEvent(StringDecoder.decode(""), info, resolvedAppConfig);
            return dialog;
        }
        return null;
    }

    /**
     * Restarts a known task from what the repository holds. Info alone starts with the default
     * configs. A record, with or without info (missing info is rebuilt from the record), starts
     * with an account built from the record and the config from record.toStats(). With neither, it
     * returns without starting.
     */
    public void restartTask(long id) {
        DownloadInfo info = DownloadRepository.getInstance().getInfo(id);
        SyncRecord record = DownloadRepository.getInstance().getRecordById(id);
        if (info == null && record != null) {
            info = record.toRequest();
        }
        if (info == null) {
            return;
        }
        if (record == null) {
            queue.startDownload(info.getDownloadUrl(), id, 2, createRequest(), getDefaultConfig());
            return;
        }
        // setClickLabel is called twice, so the decoded label replaces record.getClickLabel().
        Account2 account = new Account2.AccountBuilder().setClickTag(record.getClickTag())
                .setRefer(record.getRefer()).setClickLabel(record.getClickLabel()).setClickEventEnabled(false)
                .setClickLabel(StringDecoder.decode("")).setContinueLabel(StringDecoder.decode(""))
                .setPauseLabel(StringDecoder.decode("")).setInstallLabel(StringDecoder.decode(""))
                .setDenyLabel(StringDecoder.decode("")).build();
        queue.startDownload(info.getDownloadUrl(), id, 2, account, record.toStats());
    }

    /**
     * A task counts as known if either the info store or the record store has it.
     */
    public boolean hasTask(long id) {
        return DownloadRepository.getInstance().getInfo(id) != null ||
                DownloadRepository.getInstance().getRecordById(id) != null;
    }

    @Override
    public boolean openTask(Context ctx, long id, String tag, DownloadListener send, int detail) {
        SyncRecord record = DownloadRepository.getInstance().getRecordById(id);
        if (record != null) {
            queue.bind(ctx, detail, send, record.toRequest());
            return true;
        } else {
            DownloadInfo info = DownloadRepository.getInstance().getInfo(id);
            if (info != null) {
                queue.bind(ctx, detail, send, info);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean openDeepLink(Context context, Uri uri, DownloadInfo info) {
        return tryOpenDeepLink(context, uri, info, null, null);
    }

    /**
     * A setting equal to 1 or a null uri rejects at once. With no info, the uri is opened plainly
     * and success means code 5. Otherwise configs are resolved, the market path is tried, and only
     * then is the URL opened directly.
     */
    public boolean tryOpenDeepLink(Context context, Uri uri, DownloadInfo info, AppConfig appConfig,
            DownloadConfig config) {
        if (AppContext.getSettings().optInt(StringDecoder.decode("")) == 1) {
            return false;
        }
        if (uri == null) {
            return false;
        }
        // Falls back to the application context when the caller gives none.
        Context ctx = context == null ? AppContext.getContext() : context;
        if (info == null) {
            return OpenHelper.openUri(ctx, uri).getCode() == 5;
        }
        AppConfig resolvedAppConfig = PackageUtils.firstNonNull(new AppConfig[]{appConfig, createRequest()});
        boolean isModel = info instanceof DownloadModel;
        DownloadConfig resolvedConfig;
        // Mode 2 is chosen when a DownloadModel's empty URL is filled from the uri, which changes
        // the caller's info object, or when the URL begins with a decoded prefix; otherwise the
        // default mode 0 config is used.
        if (isModel && TextUtils.isEmpty(info.getDownloadUrl())) {
            ((DownloadModel) info).setDownloadUrl(uri.toString());
            resolvedConfig = buildConfig(true);
        } else if (!info.getDownloadUrl().startsWith(StringDecoder.decode(""))) {
            resolvedConfig = getDefaultConfig();
        } else {
            resolvedConfig = buildConfig(true);
        }
        DownloadRepository.ModelBundle bundle =
                new DownloadRepository.ModelBundle(info.getId(), info, resolvedAppConfig, resolvedConfig);
        // A non-empty query parameter becomes the target to open instead of the uri, and on a
        // DownloadModel it is also stored as its open URL.
        String queryParameter = uri.getQueryParameter(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(queryParameter) && isModel) {
            ((DownloadModel) info).setOpenUrl(queryParameter);
        }
        // The market is tried only when the info qualifies and a global setting equals 1; a failed
        // market attempt falls through to the direct open.
        if (PackageUtils.canUseMarket(info) && SettingsStore.obtainGlobal().getInt(StringDecoder.decode("")) == 1
                && MarketHelper.tryOpen(bundle)) {
            return true;
        }
        JsonReporter.getInstance().sendInfoEvent(StringDecoder.decode(""), info, bundle.appConfig);
        OpenResult result = OpenHelper.openUrl(ctx, TextUtils.isEmpty(queryParameter) ? uri.toString() : queryParameter);
        // Carries the original uri in both the success and the failure event.
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(""), uri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code 5 means the link was opened
        if (result.getCode() == 5) {
            JsonReporter.getInstance().sendBundleEvent(StringDecoder.decode(""), object, bundle);
            DownloadActionListener listener = AppContext.getActionListener();
            DownloadInfo bundleInfo = bundle.info;
            listener.onDeepLinkOpened(ctx, bundleInfo, bundle.config, bundle.appConfig, bundleInfo.getExtra());
            // The saved record gets status 2, the current time, source 4, and the query parameter
            // as its open URL when present.
            SyncRecord record = new SyncRecord(bundle.info, bundle.appConfig, bundle.config);
            if (!TextUtils.isEmpty(queryParameter)) {
                record.setOpenUrl(queryParameter);
            }
            record.setStatus(2);
            record.setTimestamp(System.currentTimeMillis());
            record.setSource(4);
            DownloadRepository.getInstance().saveRecord(record);
            return true;
        }
        // On failure, the open result's reason is added before the failure event is sent and false
        // is returned.
        try {
            object.put(StringDecoder.decode(""), result.getReason());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonReporter.getInstance().sendBundleEvent(StringDecoder.decode(""), object, bundle);
        return false;
    }

}
