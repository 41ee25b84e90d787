package com.mi.mobilead;

import android.app.Application;

import app.core.Sdk;

import com.rendavio.rodlopoa.CrashHandler;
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
    }
}
