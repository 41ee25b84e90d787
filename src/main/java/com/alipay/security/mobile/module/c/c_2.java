package com.alipay.security.mobile.module.c;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads a config file kept on external storage (see SecureStorage.writeValue). */
public final class c_2 {
    public static String a(String path) {
        if (!StorageState.isStorageReady()) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory(), path);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
