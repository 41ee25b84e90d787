package com.xiaomi.game.plugin.stat;

import com.xiaomi.game.plugin.stat.crash.CrashReporter;
import com.xiaomi.game.plugin.stat.storage.StatPreferences;

import java.util.ArrayList;

/** The stat plugin's entry: watches crashes whose stack names a monitored package, and sends the daily report. */
public class MiGamePluginStat {
    private static final MiGamePluginStat sInstance = new MiGamePluginStat();

    private MiGamePluginStat() {
    }

    public static MiGamePluginStat getsInstance() {
        return sInstance;
    }

    public void initWithChannelAndPkgNameList(MiGamePluginStatConfig config) {
        ArrayList<String> monitored = new ArrayList<>();
        monitored.add(config.getMonitorPkgName());
        StatPreferences.putCacheEntries(monitored, config.getJarVersion());
        CrashReporter.getInstance().init(config);
    }
}
