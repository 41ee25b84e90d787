package app.download.util;

import app.download.service.DownloadManager2;

/** Feature bits of the engine, given at set-up (InitConfig.getFlags). */
public class FeatureFlags {
    public static boolean isEnabled(int bit) {
        return (DownloadManager2.getFlags() & bit) != 0;
    }
}
