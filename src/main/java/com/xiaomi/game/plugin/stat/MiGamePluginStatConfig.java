package com.xiaomi.game.plugin.stat;

import android.content.Context;

/** What the stat plugin reports with: the app's context and ids, its channel and the packages it watches. */
public class MiGamePluginStatConfig {
    private Context context;
    private String appId;
    private String appKey;
    private String channel;
    private String jarVersion;
    private boolean reportDAU;
    private String monitorPkgName;

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getJarVersion() {
        return jarVersion;
    }

    public String getMonitorPkgName() {
        return monitorPkgName;
    }

    public static class Builder {
        private final MiGamePluginStatConfig config = new MiGamePluginStatConfig();

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setJarVersion(String jarVersion) {
            config.jarVersion = jarVersion;
            return this;
        }

        public Builder setReportDAU(boolean reportDAU) {
            config.reportDAU = reportDAU;
            return this;
        }

        public Builder setMonitorPkgName(String monitorPkgName) {
            config.monitorPkgName = monitorPkgName;
            return this;
        }

        public MiGamePluginStatConfig build() {
            return config;
        }
    }
}
