package com.mi.mobilead;

import android.app.Application;

import com.rendavio.rodlopoa.CrashHandler;
import com.xiaomi.gamecenter.gamesdk.datasdk.device.ActivityTracker;
import com.xiaomi.hy.dj.stat.StatInitializer;

import app.update.NetworkReceiver;
import app.update.UpdateManager;

import java.io.File;

/** The app's start: starts each part that expects to be started with the app. */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().install(this);
        ActivityTracker.init(this);
        NetworkReceiver.getInstance(this).register();
        if (UpdateManager.getInstance(this).shouldCheck()) UpdateManager.getInstance(this).scheduleCheck(new File(getFilesDir(), "update.apk").getPath());
        StatInitializer.initStat(this);
    }
}
