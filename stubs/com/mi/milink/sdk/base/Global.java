package com.mi.milink.sdk.base;

import android.content.Context;

import com.mi.milink.sdk.data.ClientAppInfo;

/** Stands in for the MiLink SDK's global state: the app context and the client app's description. */
public class Global {
    private static Context sContext;
    private static ClientAppInfo sClientAppInfo = new ClientAppInfo(false, false);

    public static void init(Context context, ClientAppInfo clientAppInfo) {
        sContext = context.getApplicationContext();
        sClientAppInfo = clientAppInfo;
    }

    public static Context getContext() {
        return sContext;
    }

    public static ClientAppInfo getClientAppInfo() {
        return sClientAppInfo;
    }
}
