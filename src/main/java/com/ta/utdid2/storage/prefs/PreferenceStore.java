package com.ta.utdid2.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * String values under keys: in the file {@code folder/name} on external storage when a folder is given
 * (and storage is mounted), else in the app's SharedPreferences file {@code name}.
 */
public class PreferenceStore {
    private final boolean readOnly;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private File file;
    private final Properties values = new Properties();

    public PreferenceStore(Context context, String folder, String name, boolean readOnly, boolean createFolder) {
        this.readOnly = readOnly;
        if (!TextUtils.isEmpty(folder)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(Environment.getExternalStorageDirectory(), folder);
            if (createFolder) {
                dir.mkdirs();
            }
            file = new File(dir, name);
            if (file.isFile()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (Exception e) {
                }
            }
        } else {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public String getString(String key) {
        return prefs != null ? prefs.getString(key, null) : values.getProperty(key);
    }

    public void putString(String key, String value) {
        if (readOnly || value == null) {
            return;
        }
        if (prefs != null) {
            editor().putString(key, value);
        } else {
            values.setProperty(key, value);
        }
    }

    public void remove(String key) {
        if (readOnly) {
            return;
        }
        if (prefs != null) {
            editor().remove(key);
        } else {
            values.remove(key);
        }
    }

    public boolean commit() {
        if (readOnly) {
            return false;
        }
        if (prefs != null) {
            return editor().commit();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }
}
