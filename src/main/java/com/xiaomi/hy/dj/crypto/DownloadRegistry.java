package com.xiaomi.hy.dj.crypto;

import android.content.Context;

/** LoginManager.login's posted step: runs the anonymous login. */
final class DownloadRegistry implements Runnable {
    private final LoginManager loginManager;
    private final Context context;
    private final String appId;
    private final LoginManager.LoginCallback callback;

    DownloadRegistry(LoginManager loginManager, Context context, String appId, LoginManager.LoginCallback callback) {
        this.loginManager = loginManager;
        this.context = context;
        this.appId = appId;
        this.callback = callback;
    }

    @Override
    public void run() {
        loginManager.requestAnonymousLogin(context, appId, callback);
    }
}
