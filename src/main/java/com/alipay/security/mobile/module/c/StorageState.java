package com.alipay.security.mobile.module.c;

import android.os.Environment;

/** Whether external storage is mounted for reading and writing. */
public final class StorageState {
    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
