package com.mi.mobilead;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Address;

import app.lib.net.core.config.DeviceInfoProvider;

import java.util.Map;

/**
 * The game's side of the network SDK (app.core.Sdk): its version, its config servers and a
 * key-value store. The game takes no location and has no app key or channel of its own.
 */
public class HostDeviceInfo implements DeviceInfoProvider {
    public static final String PREFS = "host_device_info";

    public final Context context;
    public final String[] configUrls;

    public HostDeviceInfo(Context context, String... configUrls) {
        this.context = context.getApplicationContext();
        this.configUrls = configUrls;
    }

    @Override
    public Address getAddress(Context context) {
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    @Override
    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public int getSdkVersion() {
        return 0;
    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public String[] getConfigUrls() {
        return configUrls;
    }

    @Override
    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    @Override
    public void putAll(Context context, Map<String, String> values) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, String> value : values.entrySet()) {
            editor.putString(value.getKey(), value.getValue());
        }
        editor.apply();
    }

    public final SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public final PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
