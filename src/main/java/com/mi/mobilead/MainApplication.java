package com.mi.mobilead;

import android.app.Application;

import app.core.Sdk;
import app.device.EventManager;
import app.device.HeaderSource;
import app.device.IdManager;
import app.device.PageInfo;
import app.device.SdkRuntime;

import com.rendavio.rodlopoa.CrashHandler;
import com.rendavio.rodlopoa.EmptyMarker;
import com.xiaomi.gamecenter.gamesdk.datasdk.device.ActivityTracker;

/** The app's start: starts each part that expects to be started with the app. */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().install(this);
        ActivityTracker.init(this);
        Sdk.setDeviceInfo(new HostDeviceInfo(this));
        Sdk.init(this, this, true);
        SdkRuntime.getInstance().context = this;
        HeaderSource headerSource = new HeaderSource(this, "event_sdk");
        EventManager.getInstance().init(this, headerSource, new IdManager(this, headerSource), new PageInfo(new EmptyMarker()));
    }
}
