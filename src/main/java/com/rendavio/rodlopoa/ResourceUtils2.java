package com.rendavio.rodlopoa;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

public final class ResourceUtils2 {
    private static final String TYPE_STRING = StringDecoder.decode("FEcWDxwS");

    private static final String ALTERNATE_RESOURCE_TYPE = StringDecoder.decode("FEcdChc=");

    private static final String DEFAULT_RESOURCE_TYPE = StringDecoder.decode("Dlc=");

    private static final String TYPE_LAYOUT = StringDecoder.decode("C1IdCQcB");

    private static final String EXTRA_RESOURCE_TYPE = StringDecoder.decode("A0EFERMXHw4=");

    public static int getAlternateResourceId(Context context, String id) {
        return getIdentifier(context, id, ALTERNATE_RESOURCE_TYPE);
    }

    public static int getExtraResourceId(Context context, String id) {
        return getIdentifier(context, id, EXTRA_RESOURCE_TYPE);
    }

    public static int getResourceId(Context context, String id) {
        return getIdentifier(context, id, DEFAULT_RESOURCE_TYPE);
    }

    public static View inflateLayout(Context context, String id) {
        int layout = getIdentifier(context, id, TYPE_LAYOUT);
        return LayoutInflater.from(context).inflate(layout, null);
    }

    private static int getIdentifier(Context context, String id, String type) {
        return context.getResources().getIdentifier(id, type, context.getPackageName());
    }

    public static String getSharedString(Context context, String name, String key, String def) {
        SharedPreferences prefer = context.getSharedPreferences(name, 0);
        return prefer.getString(key, def);
    }

    public static String getStringResource(Context context, String id) {
        int strId = getIdentifier(context, id, TYPE_STRING);
        return context.getString(strId);
    }

    public static void putSharedString(Context context, String name, String key, String value) {
        SharedPreferences prefer = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
