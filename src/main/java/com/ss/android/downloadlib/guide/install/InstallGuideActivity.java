package com.ss.android.downloadlib.guide.install;

import app.cache.loader.AppContext;
import app.cache.loader.StatusUtils;
import app.install.guide.InstallGuidePrefs;
import app.download.install.DialogOptions;
import app.download.install.AppInstaller;
import app.download.data.AppRepository;
import app.download.error.ParcelableException;
import app.download.DownloadTask;
import app.download.util.DeviceRom;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.rendavio.rodlopoa.StringDecoder;
import com.ss.android.downloadlib.activity.TTDelegateActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallGuideActivity extends TTDelegateActivity {

    public static DialogOptions callback;

    public static void launch(int id, DialogOptions options) {
        callback = options;
        Intent intent = new Intent(AppContext.getContext(), InstallGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode(""), 6);
        intent.putExtra(StringDecoder.decode(""), id);
        AppContext.getContext().startActivity(intent);
    }

    private static void reportFallback(int id) {
        if (callback != null) {
            callback.onGuideFailed();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt(StringDecoder.decode(""), id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppContext.getDownloadMonitor().monitorError(null, new ParcelableException(0, jsonObject.toString()), 6);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext.getInstallGuideView().dismiss();
        callback = null;
    }

    @Override
    public final void handleIntent() {
        if (mIntent == null) {
            mIntent = getIntent();
        }
        if (mIntent.getIntExtra(StringDecoder.decode(""), 0) == 6) {
            int id = mIntent.getIntExtra(StringDecoder.decode(""), 0);
            String packageName = "";
            if (DeviceRom.matchesBuildVariant()) {
                packageName = StatusUtils.getPrimaryRomGuide(id);
            } else if (DeviceRom.matchesPrimaryRom()) {
                packageName = StatusUtils.getSecondaryRomGuide(id);
            } else if (DeviceRom.matchesSecondaryRom()) {
                packageName = StatusUtils.getTertiaryRomGuide(id);
            } else if (DeviceRom.matchesDefaultRom()) {
                packageName = StatusUtils.getQuaternaryRomGuide(id);
            }
            long enableTime = StatusUtils.getGuideEnableTime(id);
            DownloadTask task = AppRepository.getInstance(AppContext.getContext()).getDownloadTask(id);
            if (task == null) {
                reportFallback(id);
                return;
            }
            String appName = task.getName();
            Drawable appIcon = null;
            File apkFile = new File(task.getSavePath(), task.getName());
            if (apkFile.exists()) {
                PackageManager pm = AppContext.getContext().getPackageManager();
                PackageInfo info = null;
                try {
                    info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), AppInstaller.getArchiveInfoFlags());
                } catch (Exception e) {
                }
                if (info == null) {
                    reportFallback(id);
                    return;
                }
                ApplicationInfo appInfo = info.applicationInfo;
                if (appInfo == null) {
                    reportFallback(id);
                    return;
                }
                appInfo.publicSourceDir = apkFile.getAbsolutePath();
                appName = appInfo.loadLabel(pm).toString();
                appIcon = pm.getApplicationIcon(appInfo);
            }
            InstallGuidePrefs.saveLastShowTime();
            AppContext.getInstallGuideView().show(InstallGuideActivity.this, id, appName, appIcon, packageName, enableTime, callback);
        }
    }

}
