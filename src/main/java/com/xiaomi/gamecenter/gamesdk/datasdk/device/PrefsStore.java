/*
 * Stores a single string in a private SharedPreferences file under one fixed key. saveValue and
 * loadValue are static and go through the holder-created singleton, using its cached preferences
 * and editor when set and otherwise fetching them from the application returned by
 * ActivityTracker.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendavio.rodlopoa.StringDecoder;

/**
 * SharedPreference 操作类
 */
public class PrefsStore {

    /**
     * SharePreference 文件名称
     */
    public static final String prefsName = StringDecoder.decode("");
    /**
     * SharePreference 存储的键
     */
    public static final String keyName = StringDecoder.decode("");
    /**
     * 共享实例
     */
    private static PrefsStore sharedInstance = null;

    /**
     * When null, getPreferences looks the preferences up from the application on each call.
     */
    private SharedPreferences prefs = null;

    /**
     * When null, getEditor opens a fresh editor from getPreferences.
     */
    private SharedPreferences.Editor editor = null;

    public static PrefsStore getInstance() {
        // The holder class is initialised on first access, so the single instance is created
        // lazily, and the JVM makes that creation thread-safe.
        return PrefsStore.InstanceHolder.instance;
    }

    /**
     * 增
     */
    public static void saveValue(String item) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(keyName, item);

        // commit writes synchronously on the calling thread; its success flag is not checked.
        editor.commit();
    }

    /**
     * 查
     */
    public static String loadValue() {
        SharedPreferences preferences = getPreferences();

        // Returns an empty string when nothing has been saved.
        return preferences.getString(keyName, "");
    }

    /**
     * 获得 SharedPreferences
     *
     * @return SharedPreferences
     */
    private static SharedPreferences getPreferences() {
        PrefsStore prefsStore = getInstance();
        SharedPreferences prefs = prefsStore.prefs;
        if (prefs == null) {
            return ActivityTracker.getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * 获得 SharedPreferences.Editor
     *
     * @return SharedPreferences.Editor
     */
    private static SharedPreferences.Editor getEditor() {
        PrefsStore prefsStore = getInstance();
        SharedPreferences.Editor editor = prefsStore.editor;
        if (editor == null) {
            return getPreferences().edit();
        }
        return editor;
    }

    /**
     * 单例创建
     */
    static class InstanceHolder {
        private static PrefsStore instance = new PrefsStore();

        private InstanceHolder() {
        }
    }
}
