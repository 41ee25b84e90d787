package com.mi.mobilead;

import android.app.Application;

import app.cache.loader.AppContext;
import app.config2.Config;
import app.download.http.OkHttpConnector;
import app.download.log.LogcatSink;
import app.download.log.Logger2;
import app.download.service.DownloadManager2;
import app.download.service.InitConfig;
import app.core.Sdk;
import app.device.EventManager;
import app.device.HeaderSource;
import app.device.IdManager;
import app.device.PageInfo;
import app.device.SdkRuntime;

import com.rendavio.rodlopoa.AdManager2;
import com.rendavio.rodlopoa.CrashHandler;
import com.rendavio.rodlopoa.EmptyMarker;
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
        Logger2.sink = new LogcatSink();
        DownloadManager2.setAppContext(this);
        OkHttpConnector okHttp = new OkHttpConnector();
        DownloadManager2.initialize(new InitConfig(() -> Config.defaultSettings).primaryConnector(okHttp).primaryDispatcher(okHttp));
        AppContext.init(this);
        Sdk.setDeviceInfo(new HostDeviceInfo(this));
        Sdk.init(this, this, true);
        SdkRuntime.getInstance().context = this;
        HeaderSource headerSource = new HeaderSource(this, "event_sdk");
        EventManager.getInstance().init(this, headerSource, new IdManager(this, headerSource), new PageInfo(new EmptyMarker()));
    }

    @Override
    public void onTerminate() {
        AdManager2.terminate(this);
        super.onTerminate();
    }
}
