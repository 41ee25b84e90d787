package com.xiaomi.gamecenter.sdk.anti;

import android.app.Activity;

import com.xiaomi.gamecenter.gamesdk.datasdk.device.ActivityTracker;
import com.xiaomi.gamecenter.sdk.anti.core.AntiManager;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;

/** The game's sign-in state as the anti-addiction reporter sees it. */
public class AccountHelper {
    /** Whether the game lets the player in without signing in (the first report then waits). */
    public static volatile boolean loginFree;

    public static boolean isLoginFree() {
        return loginFree;
    }

    public static UserInfo getUserInfo() {
        return AntiManager.getInstance().getUserInfo();
    }

    /** The app's current Activity, as the app's Activity tracker last saw it (null before any). */
    public static Activity getActivity() {
        return ActivityTracker.getCurrentActivity();
    }
}
