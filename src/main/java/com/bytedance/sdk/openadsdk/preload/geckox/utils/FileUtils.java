package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import java.io.File;

/** Deletes package files and folders. */
public final class FileUtils {
    private FileUtils() {}

    /** Deletes a file or a folder with all it holds; false when it wasn't there or stays. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        clearDirectory(file);
        return file.delete();
    }

    /** Deletes everything inside a folder and keeps the folder. */
    public static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
        }
    }
}
