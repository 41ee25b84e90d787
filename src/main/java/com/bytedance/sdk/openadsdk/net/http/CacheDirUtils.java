package com.bytedance.sdk.openadsdk.net.http;

import android.content.Context;
import android.os.Environment;

import com.bytedance.sdk.openadsdk.core.SdkContext;

import java.io.File;

/** Where the media cache goes: the app's cache directory on external storage. */
public final class CacheDirUtils {
    private CacheDirUtils() {}

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getAppCacheDir() {
        Context context = SdkContext.getAppContext();
        return context == null ? null : context.getExternalCacheDir();
    }

    public static File createCacheFile(File dir, String name) {
        return new File(dir, name);
    }
}
