/*
 * Static helpers for starting downloads. download hands an AdConfig to DownloadDispatcher and, for
 * ad models, shows a toast when no install prompt config is matched. The rest are small checks on
 * model type, background flag and mode numbers, plus a reader for one field of a task's etag JSON.
 */
package app.sdk.download.loader;

import app.sdk.download.api.core.model.DownloadParams;
import app.sdk.download.cache.store.model.AdDownloadParams;
import app.cache.loader.AppContext;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;
import app.download.DownloadTask;
import app.download.install.AdConfig;
import app.sdk.download.engine.install.DownloadDispatcher;
import app.download.install.InstallPermissionHelper;
import app.sdk.download.engine.install.InstallPromptCallback;

import android.content.Intent;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadUtils {
    public static int download(DownloadParams params, boolean fallback, AdConfig config) {
        if (null != config && !TextUtils.isEmpty(config.getUrl())
                && null != config.getContext()) {
            // Returns the dispatcher's task id, or 0 when the config, its url or its context is
            // missing.
            int result = DownloadDispatcher.getInstance().download(config);
            // install prompter.
            SettingsStore settings = new SettingsStore(config.getSettingsJson());
            // The prompt is tried first. The toast appears only when no prompt was handled and the
            // params are an ad.
            if (!handlePrompt(config, settings) && params.isAd()) {
                String title = settings.getString(StringDecoder.decode(""));
                if (TextUtils.isEmpty(title)) {
                    // An empty settings title is replaced by a default chosen by the fallback
                    // flag.
                    title = StringDecoder.decode(fallback ? "" : "");
                }
                AppContext.getDialogFactory().showToast(2, config.getContext(), params, title, null, 0);
            }
            return result;
        }
        return 0;
    }

    public static boolean isBackgroundAdModel(DownloadParams params) {
        // Requires all three: the background flag, the AdDownloadParams type and model type 1.
        return params.isBackground()
                && params instanceof AdDownloadParams
                && params.getModelType() == 1;
    }

    public static boolean isDefaultMode(int state) {
        // Modes 0 and 1 count as default.
        return state == 0
                || state == 1;
    }

    /**
     * 查找匹配的提示配置并交给安装权限处理.
     */
    public static boolean handlePrompt(AdConfig config, SettingsStore settings) {
        // A missing key gives false. The first array object whose type field matches is used, and
        // null entries are skipped.
        if (settings.has(StringDecoder.decode(""))) {
            JSONArray array = settings.getArray(StringDecoder.decode(""));
            int length = array.length();
            JSONObject target = null;
            for (int i = 0; i < length; i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    String type = item.optString(StringDecoder.decode(""));
                    if (StringDecoder.decode("").equals(type)) {
                        target = item;
                        break;
                    }
                }
            }
            if (target != null) {
                return InstallPermissionHelper.request(DownloadManager2.getAppContext(), (Intent) null, target, new InstallPromptCallback());
            }
            return false;
        }
        return false;
    }

    public static boolean isSecondaryModel(DownloadParams params) {
        return params != null && params.getModelType() == 2;
    }

    public static boolean isLinkMode(int state) {
        // Link modes 1 and 2 match.
        return state == 2
                || state == 1;
    }


    public static String readExtraField(DownloadTask task) {
        if (task == null) {
            return null;
        }
        try {
            // The etag holds JSON. A null task, an empty etag, a parse error or a missing field
            // all give null.
            String extra = task.getEtag();
            if (!TextUtils.isEmpty(extra)) {
                return new JSONObject(extra).optString(StringDecoder.decode(""), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
