/*
 * Builds the plugin statistics configuration from the given context, fixed channel, version and
 * monitored-package strings, with daily-active-user reporting turned on, and hands it to the
 * shared statistics instance to start it.
 */
package com.xiaomi.hy.dj.stat;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.game.plugin.stat.MiGamePluginStat;
import com.xiaomi.game.plugin.stat.MiGamePluginStatConfig;

public class StatInitializer {

    public static void initStat(Context context) {
        MiGamePluginStatConfig config = new MiGamePluginStatConfig.Builder()
                .setChannel(StringDecoder.decode(""))
                .setContext(context)
                .setJarVersion(StringDecoder.decode(""))
                .setReportDAU(true)
                .setMonitorPkgName(StringDecoder.decode(""))
                .build();

        MiGamePluginStat.getsInstance().initWithChannelAndPkgNameList(config);
    }
}
