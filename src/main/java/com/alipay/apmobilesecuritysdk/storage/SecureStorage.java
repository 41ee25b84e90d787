/*
 * Keeps string values encrypted with CryptoUtils under the password from CryptoUtils.buildKey,
 * along two separate paths. getSecret and putSecret go through SettingsStore, addressed by a key
 * and a field name, and need a Context. readValue and writeValue keep one JSON object per config
 * name: writeValue takes the text from b_2.a, adds or replaces one encrypted entry, sets the
 * result as a system property named by the config, and writes it to a file under external storage
 * when StorageState reports ready. Every failure is swallowed, so readers return null and writers
 * do nothing.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.os.Environment;

import com.alipay.security.mobile.module.c.b_2;
import com.alipay.security.mobile.module.c.SettingsStore;
import com.alipay.security.mobile.module.c.StorageState;
import com.alipay.security.mobile.module.util.CommonUtils2;
import com.alipay.security.mobile.module.util.crypto.CryptoUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecureStorage {
    public static String getSecret(Context context, String key, String fieldName) {
        String secret = null;
        // A null context or a blank key or field name returns null without touching SettingsStore.
        if (context != null && CommonUtils2.isNotBlank(key) && CommonUtils2.isNotBlank(fieldName)) {
            try {
                String stored = SettingsStore.getValue(context, key, fieldName, "");
                // An empty stored value returns null here instead of being passed to decrypt.
                if (CommonUtils2.isBlank(stored)) {
                    return null;
                }
                // decrypt also returns null when neither of its key schemes yields printable text,
                // so null covers both missing and unreadable values.
                secret = CryptoUtils.decrypt(CryptoUtils.buildKey(), stored);
            } catch (Throwable t) {
            }
        }
        return secret;
    }

    public static String readValue(String config, String key) {
        // This takes the same class lock as writeValue, so a read cannot run while writeValue is
        // part way through updating the JSON.
        synchronized (SecureStorage.class) {
            if (CommonUtils2.isNotBlank(config) && CommonUtils2.isNotBlank(key)) {
                try {
                    String storedConfig = b_2.a(config);
                    if (CommonUtils2.isNotBlank(storedConfig)) {
                        // getString throws when the key is absent, and the catch below turns that
                        // into null.
                        String encrypted = new JSONObject(storedConfig).getString(key);
                        if (CommonUtils2.isNotBlank(encrypted)) {
                            return CryptoUtils.decrypt(CryptoUtils.buildKey(), encrypted);
                        }
                    }
                } catch (Throwable t) {
                }
            }
            return null;
        }
    }

    public static void putSecret(Context context, String key, String fieldName, String value) {
        if (CommonUtils2.isNotBlank(key) && CommonUtils2.isNotBlank(fieldName) && context != null) {
            try {
                String encrypted = CryptoUtils.encrypt(CryptoUtils.buildKey(), value);
                Map<String, String> values = new HashMap<>();
                values.put(fieldName, encrypted);
                SettingsStore.putValues(context, key, values);
            } catch (Throwable t) {
            }
        }
    }

    public static void writeValue(String config, String key, String value) {
        synchronized (SecureStorage.class) {
            if (CommonUtils2.isNotBlank(config) && CommonUtils2.isNotBlank(key)) {
                try {
                    String storedConfig = b_2.a(config);
                    // Starting from an empty object means a missing or unparsable stored config is
                    // replaced by a new one. When parsing succeeds, the existing entries are kept.
                    JSONObject json = new JSONObject();
                    if (CommonUtils2.isNotBlank(storedConfig)) {
                        try {
                            json = new JSONObject(storedConfig);
                        } catch (Exception e) {
                            json = new JSONObject();
                        }
                    }
                    json.put(key, CryptoUtils.encrypt(CryptoUtils.buildKey(), value));
                    try {
                        // A failure to set the system property is ignored, and the file write
                        // still runs.
                        System.setProperty(config, json.toString());
                    } catch (Throwable t) {
                    }
                    if (StorageState.isStorageReady()) {
                        // The path is relative to the external storage directory and ends in the
                        // config name.
                        String path = StringDecoder.decode("") + File.separator + config;
                        try {
                            // Storage readiness is checked again right before the file is opened.
                            if (StorageState.isStorageReady()) {
                                File file = new File(Environment.getExternalStorageDirectory(), path);
                                // Missing parent directories are created, and the mkdirs result is
                                // not checked.
                                file.getParentFile().mkdirs();
                                // FileWriter truncates the file, so it holds only the latest
                                // complete JSON text.
                                FileWriter writer = new FileWriter(file);
                                writer.write(json.toString());
                                writer.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Throwable t) {
                }
            }
        }
    }
}
