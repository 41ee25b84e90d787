package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Reads the versions of a channel from its numbered version folders. */
public final class FileSizes {
    private FileSizes() {}

    /** The numbers of the version folders in a channel folder; null when it can't be listed. */
    public static List<Long> listVersions(File channelDir) {
        File[] children = channelDir.listFiles();
        if (children == null) {
            return null;
        }
        List<Long> versions = new ArrayList<>();
        for (File child : children) {
            if (!child.isDirectory()) {
                continue;
            }
            try {
                versions.add(Long.parseLong(child.getName()));
            } catch (NumberFormatException e) {
                // not a version folder
            }
        }
        return versions;
    }

    /** The highest version in a channel folder, or null when it holds none. */
    public static Long getLatestVersion(File channelDir) {
        List<Long> versions = listVersions(channelDir);
        Long latest = null;
        if (versions != null) {
            for (Long version : versions) {
                if (latest == null || version > latest) {
                    latest = version;
                }
            }
        }
        return latest;
    }
}
