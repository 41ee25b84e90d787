package com.rendavio.rodlopoa;

import android.os.Bundle;

import app.device.CustomEvent;
import app.device.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Helpers the event SDK calls into the app for: its key, byte encoding, and recording a bundle as a custom event. */
public class CommonUtils {
    /** The app's key for the id service, set by the app when it has one. */
    public static volatile String key;

    public static String getKey() {
        return key;
    }

    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static void sendBundle(String name, Bundle bundle) {
        JSONObject params = new JSONObject();
        for (String k : bundle.keySet()) {
            try {
                params.put(k, JSONObject.wrap(bundle.get(k)));
            } catch (JSONException ignored) {
            }
        }
        EventManager.enqueue(new CustomEvent(name, params));
    }

    public static void flush() {
        EventManager.flush();
    }
}
