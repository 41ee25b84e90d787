package com.xiaomi.ad.common.util;

import android.content.Context;

import java.io.File;

/** Stand-in for the mediation SDK's file locator: a file {@code name} in folder {@code dir} of the app's files dir. */
public final class a_2 {
    private a_2() {}

    public static File a(Context context, String dir, String name) {
        File folder = new File(context.getFilesDir(), dir);
        folder.mkdirs();
        return new File(folder, name);
    }
}
